package unnamed;

public interface SourceRegistry {
    void registerListener(ResultListener resultListener);

    void registerSource(ResultSource resultSource);
}
