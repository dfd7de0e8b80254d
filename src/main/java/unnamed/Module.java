package unnamed;

/**
 * An initialization step that registers modules, dispatchers and activation entries.
 */
public interface Module {
  /**
   * Called once during startup to do this step's registrations.
   */
  void init();
}
