package unnamed;

public interface ResultListener {
    void onResult(ParamSet paramSet);
}
