package unnamed;

public interface ResultListener {
    void onResult(Archive paramSet);
}
