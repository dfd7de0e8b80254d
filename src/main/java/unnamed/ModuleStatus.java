package unnamed;

/**
 * Status of a module as it answers COMMON_GET_MODULE_STATUS and shows on its tile.
 */
public enum ModuleStatus {
	DEFAULT,
	DISABLED,
	TURNED_OFF,
	FORCED_PAUSE,
	ATTENTION_REQUIRED,
	MAXIMUM_PROTECTION,
	BUY,
	BACKGROUND_PROGRESS,
	BACKGROUND_PROGRESS_ATTENTION_REQUIRED;

	/**
	 * A module is active unless it is disabled or turned off; a paused module stays switched on.
	 */
	public boolean isActive() {
		return this != DISABLED && this != TURNED_OFF;
	}
}
