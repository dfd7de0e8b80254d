/*
 * Lists the applications under one audit category, under a header that explains the category.
 * bindToView builds the list adapter, the header and the loading icon. setCategory may run before
 * or after binding, so both fill the header text, and whichever runs second finds the header view.
 * Each row shows an app's name and icon, with a warning background when its rule does not allow
 * the category. Taps on the name or the icon reach the listener with that row's rule.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.controls.fragments.VerticalScrollView;

import java.util.List;

public class ApplicationAuditCategoryFragment extends LayoutFragment implements SelectableList.ViewBinder<FilterRule> {

	private SelectableListAdapter<FilterRule> adapter;
	private ApplicationClickListener listener;
	private int category;
	private TextView categoryInfoView;
	/**
	 * Shown in place of app icons while the adapter reports scrolling, so icons are not looked up
	 * during a scroll.
	 */
	private Drawable loadingDrawable;

	public ApplicationAuditCategoryFragment() {
		setLayoutId(R.layout.security_audit_application_audit_category);
	}

	@Override
	public void bindToView(View rootLayout) {
		super.bindToView(rootLayout);
		VerticalScrollView.makeScrollable(rootLayout);

		adapter = new SelectableListAdapter<FilterRule>(R.layout.list_item_application, this);
		View header = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.security_audit_application_audit_category_header, null);
		adapter.setHeaderView(header);
		categoryInfoView = (TextView) header.findViewById(R.id.category_info);

		// The adapter is switched to its empty mode before it is bound to the list layout.
		adapter.setEmptyEnabled(true);

		adapter.bindToView(rootLayout.findViewById(R.id.list_layout));
		adapter.setSingleSelect(false);
		adapter.setEditable(true);

		loadingDrawable = ResourceHelper.getDrawable2(R.drawable.list_loading_indicator_spinner);

        // Set category info view
        AuditCategory category = AuditCategory.fromFlag(this.category);

        // fromFlag may return null, and then the header text is left as it is.
        if(category != null){
            categoryInfoView.setText(ResourceHelper.getString2(category.getInfoRes()));
        }
	}

	/**
	 * Items are added only when the sizes differ or the adapter is empty. A new list with the same
	 * nonzero size as the current one is not added, even if its contents differ.
	 */
	public void setItems(List<FilterRule> content) {

		// If new and current lists differ, update list
		if (adapter.size() != content.size() || adapter.size() == 0) {
			adapter.addItems(content);
		}
	}

	@Override
	public void bind(FilterRule item, View listItem, SelectableList.BindingDirection listOffset) {

		if (item != null) {
			String title = item.getName();

			TextView nameView = (TextView) listItem.findViewById(R.id.name);

			// The real icon is looked up from the rule's value only while the list is not
			// scrolling.
			Drawable icon = adapter.isScrolling() ? loadingDrawable : PackageUtils.getAppIcon(item.getValue());

			ImageView iconView = (ImageView) listItem.findViewById(R.id.icon);
			iconView.setImageDrawable(icon);
			iconView.setTag(nameView);
			iconView.setOnClickListener(this);

			nameView.setText(title);
			// onClick casts this tag back to FilterRule, so the name view's tag must hold the
			// row's rule.
			nameView.setTag(item);
			nameView.setOnClickListener(this);

			// The check uses this fragment's current category, so rows bound before setCategory
			// use the earlier value.
			if (item.isAllowed(category)) {
				listItem.setBackgroundResource(R.drawable.menu_item_background);
			} else {
				listItem.setBackgroundResource(R.drawable.menu_item_background_warning);
			}

			RtlLayoutHelper.mirrorViewForRtl(listItem);
		}
	}

	@Override
	public void onClick(View item) {
		// An ImageView is not a TextView, so the two branches never overlap. A tap with no
		// listener set does nothing.
		if (item instanceof TextView) {
			FilterRule rule = (FilterRule) (item.getTag());
			if (listener != null)
				listener.onItemClick(rule);
		} else if (item instanceof ImageView) // Icon click is forwarded to the name view kept in its tag
		{
			onClick((View) (item.getTag()));
		}
	}

	@Override
	public void onDestroy() {
		// adapter is created only in bindToView, so binding must have happened before destroy.
		adapter.release();
	}

	public void removeItem(FilterRule item){
		adapter.onItemUpdated(item);
	}

    public void setCategory(int category){
        this.category = category;

        AuditCategory auditCategory = AuditCategory.fromFlag(this.category);

        // The null check covers calls made before bindToView, which then fills the text itself.
        if(auditCategory != null && this.categoryInfoView != null){
            this.categoryInfoView.setText(ResourceHelper.getString2(auditCategory.getInfoRes()));
        }
    }

    public void setListener(ApplicationClickListener listener){
        this.listener = listener;
    }

    public interface ApplicationClickListener{
        void onItemClick(FilterRule item);
    }


}
