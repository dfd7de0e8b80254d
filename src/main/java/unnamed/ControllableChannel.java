package unnamed;

public interface ControllableChannel extends SourceRegistry {
    int getMode();

    void setMode(int mode);
}
