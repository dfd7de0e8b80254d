package unnamed;

public interface ControllableChannel extends SourceRegistry {
    int getMode();

    void setMode(int mode);

    /**
     * Tells the item the store that holds it; the items keep no reference to it.
     */
    default void setStore(SettingsStore2 store) {
    }
}
