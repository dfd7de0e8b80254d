package unnamed;

/**
 * One row of the what's-new list: an icon and a title string.
 */
public class WhatsNewItem {
	private final int iconRes;
	private final int titleRes;

	public WhatsNewItem(int iconRes, int titleRes) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return ResourceHelper.getString2(titleRes);
	}
}
