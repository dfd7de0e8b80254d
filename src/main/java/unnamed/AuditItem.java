package unnamed;

/**
 * One audited item shown by the audit pages: its fixed texts and icons (AuditItemBase) and its
 * live state, read from the module that audits it.
 */
public interface AuditItem<T extends Enum> {
	T getItemType();

	/** The view id of the item's row. */
	int getIconResId();

	int getTextResId();

	int getTypeValue();

	int getInfoResId();

	boolean isMonitored();

	int getOrderValue();

	int getFlagsValue();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	FeatureStatus getFeatureStatus();

	String getStatusText(FeatureStatus status);

	/** Opens the settings that resolve the item. */
	void refreshAudit();
}
