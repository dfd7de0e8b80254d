package unnamed;

public interface ResultSource {
    ParamSet getResult();
}
