/*
 * Kinds of change that settings commands report through getChangeType.
 */
package unnamed;

public enum SettingsChangeType
{
	NONE,
	SET,
	LIST_ADDED,
	LIST_REMOVED
}
