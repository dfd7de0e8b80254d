/*
 * Builds the activation menu. setMenuItems clears the container, then adds a colored header for
 * each license type in the order LicenseType.values() gives, followed by that type's entries. A
 * tap on an entry goes through a MenuItemClickHandler to onItemClick and from there to the
 * registered listener. bindToView must run before anything else, because it caches the container,
 * the license labels and the four info panels that updateLicenseInfo, showTypeInfo and
 * hideLicenseInfo change. Every inflated view is appended to the same container, so the order of
 * the calls sets the order on screen.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment for the list of activation methods, grouped by license type.
 */
public class ActivationTypesPage2 extends LayoutFragment {
	
	/**
	 * Receives the entry whose row was tapped; it is called only while a listener is set.
	 */
	public interface MenuItemClickListener {
		void onMenuItemClick(LicenseEntry item);
	}
	
	public ActivationTypesPage2() {
		setLayoutId(R.layout.activation_page_activation_types);
	}

	
	@Override
	public void bindToView(View root) {
		super.bindToView(root);
		menuContainer = (ViewGroup)root.findViewById(R.id.activation_types_layout);
		licenseType2 = (TextView)root.findViewById(R.id.license_type);
		expirationDate = (TextView)root.findViewById(R.id.expiration_date);
		noLicenseView = root.findViewById(R.id.activation_info_no_license);
		premiumView = root.findViewById(R.id.activation_info_premium);
		freeView = root.findViewById(R.id.activation_info_free);
		trialView = root.findViewById(R.id.activation_info_trial);
		
		// Link clicks come back to this fragment. The terms link is looked up separately inside
		// the free panel and inside the no-license panel, because both panels hold a view with
		// that same id.
		ViewUtils.setOnClickListener(root, R.id.activation_info_no_license_link, this);
		ViewUtils.setOnClickListener(freeView, R.id.activation_info_terms_of_service_link, this);
		ViewUtils.setOnClickListener(noLicenseView, R.id.activation_info_terms_of_service_link, this);
		ViewUtils.setOnClickListener(root, R.id.activation_info_premium_link, this);
		ViewUtils.setOnClickListener(root, R.id.activation_info_free_link, this);

		// Link texts are rendered as markup, and setLinkText skips any id that its given parent
		// does not contain.
		setLinkText(root, R.id.activation_info_no_license_link, R.string.customization_activation_info_no_license);
		setLinkText(freeView, R.id.activation_info_terms_of_service_link, R.string.customization_activation_info_terms_of_service);
		setLinkText(noLicenseView, R.id.activation_info_terms_of_service_link, R.string.customization_activation_info_terms_of_service);
		setLinkText(root, R.id.activation_info_premium_link, R.string.customization_activation_info_premium);
		setLinkText(root, R.id.activation_info_free_link, R.string.customization_activation_info_no_license);
	}

	/**
	 * The lookup is scoped to the given parent, and a null result is ignored, so a layout without
	 * the link does not fail.
	 */
	private void setLinkText(View root, int viewId, int stringId) {
		TextView link = (TextView) root.findViewById(viewId);
		if (link != null) {
			ViewUtils3.setMarkupText(link, ResourceHelper.getString2(stringId) );
		}
	}
	
	/**
	 * Adds new item to the license listing control.
	 */
	protected void addMenuItem(LayoutInflater inflater, ViewGroup container, LicenseEntry model) {
		// A nonzero layout id on the entry overrides the default row layout; 0 keeps itemLayout.
		int layoutId = itemLayout;
		if (model.getLayoutResId() != 0) {
			layoutId = model.getLayoutResId();
		}
		// inflateItem attaches the row to menuContainer before the row is bound.
		View item = inflateItem(inflater, layoutId);
		// With a target class, a new instance of that class binds the row, and no name, status,
		// icon or click handler from the entry is applied; otherwise bindMenuItem does the
		// standard binding.
		if (model.getTargetClass() != null) {
			Reflect.newInstanceOf(ViewBindable.class,model.getTargetClass()).bindToView(item);		
		} else {
			bindMenuItem(item, model);
		}				
				
	}
	
	private void bindMenuItem(View view, LicenseEntry model) {
		ViewUtils.setText2(view, R.id.menu_item_name, model.getDisplayName());
		
		TextView statusView = (TextView)view.findViewById(R.id.menu_item_status); 
		if (statusView != null) {
			// The status line shows only for a positive resource id; zero or a negative value
			// hides it. The status and icon views are optional in the row layout.
			if (model.getStatusResId() > 0) {
				statusView.setText(model.getStatusResId());
				statusView.setVisibility(View.VISIBLE);
			} else {
				statusView.setVisibility(View.GONE);
			}
		}
		
		View marker = view.findViewById(R.id.menu_item_icon);
		if (marker != null) {
			marker.setBackgroundResource(model.getIconResId());
		}
		
		// Each row gets its own handler holding this page and its entry, so a click reports
		// exactly which entry was tapped.
		view.setOnClickListener(new MenuItemClickHandler(this, model));
		RtlLayoutHelper.mirrorViewForRtl(view);
	}
	
	/**
	 * Only the entry is forwarded, and nothing happens when no listener is set.
	 */
	public void onItemClick(LicenseEntry item, View v) {
		if (listener != null) {
			listener.onMenuItemClick(item);
		}
	}
	
	/**
	 * Set listener for the menu item clicks.
	 */
	public void setListener(MenuItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Add all menu items to the control.
	 */
	public void setMenuItems(List<LicenseEntry> items) {
		// menuContainer must already be bound. Example: for items [A:OTHERS, B:EXISTING_LICENSE,
		// C:OTHERS], with EXISTING_LICENSE declared before OTHERS, the result is an
		// existing-license header and B, then an others header followed by A and C. A type with no
		// entries gets no header.
		LayoutInflater inflater = LayoutInflater.from(menuContainer.getContext());
		// Clearing first means a repeated call replaces the rows instead of appending to them.
		menuContainer.removeAllViews();
		for (LicenseEntry.LicenseType g : LicenseEntry.LicenseType.values()) {
			// The whole list is scanned once per type, so an entry whose type equals none of the
			// enum values, such as null, is never shown.
			List<LicenseEntry> subList = filterByType(g, items);
			if (subList.size() > 0) {
				addGroupHeader(inflater, g);
				for (LicenseEntry item : subList) {
					addMenuItem(inflater, menuContainer, item);
				}
			}
		}
	}

	private List<LicenseEntry> filterByType(LicenseEntry.LicenseType type, List<LicenseEntry> items) {
		List<LicenseEntry> result = new ArrayList<LicenseEntry>();
		for (LicenseEntry item : items) {
			if (item.getLicenseType() == type) {
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * Every type other than EXISTING_LICENSE and OTHERS keeps the "want to get" label and the
	 * new-license color.
	 */
	protected void addGroupHeader(LayoutInflater inflater, LicenseEntry.LicenseType type) {
		int labelId = R.string.activation_i_want_to_get;
		int colorId = R.color.activation_header_new_license;
		
		// The root of the header layout must be a TextView, as the cast requires.
		TextView label = (TextView) inflateItem(inflater, headerLayout);
		
		switch (type) {
			case EXISTING_LICENSE:
				labelId = R.string.activation_i_have_a_license;
				colorId = R.color.activation_header_existing_license;
				break;
			case OTHERS:
				labelId = R.string.activation_others;
				colorId = R.color.activation_header_others_license;
				break;
			default:
				break;
		}
		
		label.setText(labelId);
		label.setBackgroundResource(colorId);
	}

	protected View inflateItem(LayoutInflater inflater, int layoutId) {
		// The container is passed as parent so the layout params resolve, but attachToRoot is
		// false; the explicit addView then places each new view at the end.
		View item = inflater.inflate(layoutId, menuContainer, false);
		menuContainer.addView(item);
		return item;
	}

	/**
	 * Three branches. FREE shows the free label and hides the expiry line. PREMIUM shows the
	 * premium label and decides the expiry line by date. Any other state, null included, hides the
	 * label and shows an expired warning. enforceHide matters only for PREMIUM with a known date.
	 */
	public void updateLicenseInfo(LicenseManager.LicenseState state, Date licExpireDate, boolean enforceHide) {
		if (state == LicenseManager.LicenseState.FREE)
		{
			licenseType2.setText(R.string.about_free_version);
			licenseType2.setVisibility(View.VISIBLE);
			expirationDate.setVisibility(View.GONE);
		}
		else if (state == LicenseManager.LicenseState.PREMIUM)
		{
			String expiration = ResourceHelper.getString2(R.string.common_not_available);
			if(licExpireDate != null){
				expiration = DateTimeUtils.formatGmtDate(licExpireDate);
			}
			licenseType2.setVisibility(View.VISIBLE);
			licenseType2.setText(R.string.about_premium_version);
			
			// A premium state with no expiry date is shown as expired in the attention color. With
			// a date, the gray line reads the "will expire" string, a space and the GMT-formatted
			// date, but only when the product config enables it and enforceHide is false.
			if(licExpireDate == null){
				expirationDate.setText(ResourceHelper.getString2(R.string.status_license_expired));
				expirationDate.setTextColor(ResourceHelper.getColor2(R.color.text_attention_required));
				expirationDate.setVisibility(View.VISIBLE);
			} else if(ProductConfigs.getProductConfig().showLicenseExpiration && !enforceHide){
				expirationDate.setText(ResourceHelper.getString2(R.string.about_will_expire) + " " + expiration);
				expirationDate.setTextColor(ResourceHelper.getColor2(R.color.gray));
				expirationDate.setVisibility(View.VISIBLE);
			}
			else
			{
				expirationDate.setVisibility(View.GONE);
			}
		}
		else
		{
			licenseType2.setVisibility(View.GONE);
			expirationDate.setText(ResourceHelper.getString2(R.string.status_license_expired));
			expirationDate.setTextColor(ResourceHelper.getColor2(R.color.text_attention_required));
			expirationDate.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The checks run in order, so an active trial wins over any state. The method only makes one
	 * panel visible and hides none, so panels shown by earlier calls stay visible.
	 */
	public void showTypeInfo(LicenseManager.LicenseState state, boolean isTrialActive) {
		if (isTrialActive) {
			trialView.setVisibility(View.VISIBLE);
		} else if (LicenseManager.LicenseState.FREE == state) {
			freeView.setVisibility(View.VISIBLE);
		} else if (LicenseManager.LicenseState.PREMIUM == state) {
			premiumView.setVisibility(View.VISIBLE);
		} else {
			noLicenseView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the two license labels are hidden; the info panels are left as they are.
	 */
	public void hideLicenseInfo() {
		licenseType2.setVisibility(View.GONE);
		expirationDate.setVisibility(View.GONE);
	}


	// --- Data members -------------------------------------------------------
	
	private MenuItemClickListener listener;
	private ViewGroup menuContainer;
	private TextView licenseType2;
	private TextView expirationDate;
	private View noLicenseView;
	private View premiumView;
	private View freeView;
	private View trialView;
	
	/**
	 * Default row layout, used when an entry's layout id is 0.
	 */
	private int itemLayout = R.layout.activation_menu_item_status;
	private int headerLayout = R.layout.activation_group_header;
}
