package unnamed;

/**
 * Holds the fixed type, resource ids, order and flags that describe one audit item; every field is
 * set once in the constructor and read back through the AuditItem getters.
 */
public abstract class AuditItemBase<T extends Enum> implements AuditItem<T> {

	protected final T itemType;
	protected final int iconResId;
	protected final int textResId;
	protected final int typeValue;
	protected final int infoResId;
	protected final int orderValue;
	protected final int flagsValue;

	public AuditItemBase(T itemType, int iconResId, int textResId, int typeValue, int infoResId, int orderValue,
			int flags) {
		// Write-once members
		this.flagsValue = flags;
		this.typeValue = typeValue;
		this.textResId = textResId;
		this.itemType = itemType;
		this.iconResId = iconResId;
		this.infoResId = infoResId;
		this.orderValue = orderValue;
	}

	@Override
	public T getItemType() {
		return itemType;
	}

	@Override
	public int getIconResId() {
		return iconResId;
	}

	@Override
	public int getTextResId() {
		return textResId;
	}

	@Override
	public int getInfoResId() {
		return infoResId;
	}

	@Override
	public int getTypeValue() {
		return typeValue;
	}

	/**
	 * Always true here, so the pages keep such an item visible unless a subclass returns
	 * otherwise.
	 */
	@Override
	public boolean isMonitored() {
		return true;
	}

	@Override
	public int getOrderValue() {
		return orderValue;
	}

	@Override
	public int getFlagsValue() {
		return flagsValue;
	}
}
