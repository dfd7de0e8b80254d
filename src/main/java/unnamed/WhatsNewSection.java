/*
 * One what's-new block: a version label and the items listed under it. getVersionText formats the
 * label into a resource string on each call, and getItems returns the internal list itself, so
 * callers share it.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewSection {

	private final List<WhatsNewItem> items = new ArrayList<>();
	private final String versionText;
	
	public WhatsNewSection(String versionText) {
		this.versionText = versionText;
	}

	public String getVersionText() {
		return ResourceHelper.getFormattedString(R.string.whats_new_version, new Object[]{versionText});
	}
	
	public void addItem(WhatsNewItem whatsNewItem) {
		items.add(whatsNewItem);
	}

	public List<WhatsNewItem> getItems() {
		return items;
	}
}
