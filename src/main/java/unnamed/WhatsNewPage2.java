/*
 * Page that lists release notes. bindToView looks up the version label and the list container;
 * setVersion then fills the label, and showSections adds one header-plus-list block per section,
 * with each item drawn by this class's bind. Both setters use views found in bindToView, so they
 * must run after it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

public class WhatsNewPage2 extends MenuItemsFragment implements SelectableList.ViewBinder<WhatsNewItem> {

	private TextView currentVersionView;
	private ViewGroup listContainer;
	private LayoutInflater inflater;

	public WhatsNewPage2() {
		super();
		setLayoutId(R.layout.whats_new_page);
	}

	public void setVersion(String version) {
		final String versionText = ResourceHelper.getString2(R.string.current_version) + " " + version;
		currentVersionView.setText(versionText);
	}

	@Override
	public void bindToView(View barView) {
		currentVersionView = (TextView) barView.findViewById(R.id.current_version);
		listContainer = (ViewGroup) barView.findViewById(R.id.list_whats_new);
		inflater = LayoutInflater.from(barView.getContext());
	}
	
	/**
	 * Blocks are appended and views already in the container are kept; an empty list adds nothing.
	 */
	public void showSections(List<WhatsNewSection> sections) {
		for (WhatsNewSection section : sections) {
			final View newLayout = inflater.inflate(R.layout.list_with_header, null);
			newLayout.setClickable(false);
			bindHeader(section.getVersionText(), newLayout);
			bindItems(section.getItems(), newLayout);
			
			listContainer.addView(newLayout);
			listContainer.setClickable(false);
		}
	}
	
	private void bindHeader(String header, View view) {
		final TextView headerView = (TextView) view.findViewById(R.id.header);
		headerView.setText(header);
	}
	
	private void bindItems(List<WhatsNewItem> items, View view) {
		// Each section gets its own list view, bound to the list_layout inside the inflated block,
		// with this page as the item binder.
		EntityListView<WhatsNewItem> listView = new EntityListView<>(R.layout.menu_item_whats_new, this);
		listView.setDividerLayout(R.layout.divider_empty);
		listView.bindToView(view.findViewById(R.id.list_layout));
		listView.setItems(items);
	}

	@Override
	public void bind(WhatsNewItem item, View view, SelectableList.BindingDirection direction) {
		ViewUtils.setText2(view, R.id.menu_item_name, item.getTitle());
		view.findViewById(R.id.menu_item_icon).setBackgroundResource(item.getIconRes());
		
		RtlLayoutHelper.mirrorViewForRtl(view);
	}
}
