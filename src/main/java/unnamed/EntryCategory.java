/*
 * Kinds an analytics entry can have; AnalyticsEvent defaults to UI_EVENT.
 */
package unnamed;

public enum EntryCategory {
	UI_EVENT,
	STATISTICS_EVENT,
	SALES_EVENT,
	EXCEPTION_EVENT
}
