package unnamed;

/**
 * Looks up audit items by enum type, view id or type name, and lists them all.
 */
public interface AuditItemSource<T extends Enum> {

	public AuditItem getItemByType(T targetName);

	public AuditItem getItemById(int resourceId);

	public T getTypeByName(String targetName);

	public AuditItem[] getAllItems();

	boolean isEnabled();
}
