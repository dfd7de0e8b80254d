/*
 * Shows a list of ComponentEntry items as menu rows and passes row taps on to a single listener.
 * bindToView creates the EntityListView over the customer_care_menu_items container and registers
 * this fragment as its row binder and its click handler, so it must run before setItems, which
 * reads menu. For each row, bind fills the name, an optional status, an icon background and a
 * premium flag. onLicenseTypeChanged re-syncs every current entity so the flag follows license
 * changes.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.SelectableList.BindingDirection;
import unnamed.SelectableList.OnItemClickListener;
import unnamed.SelectableList.ViewBinder;

public class CustomerCareFragment2 extends LayoutFragment
        implements ViewBinder<ComponentEntry>, OnItemClickListener<ComponentEntry> {

    /**
     * Receives the tapped entry. It is held in itemClickListener and may be left unset.
     */
    public interface ItemClickListener {
        public void onItemClick(ComponentEntry type);
    }

    private ItemClickListener itemClickListener;

    private EntityListView<ComponentEntry> menu;

    public CustomerCareFragment2() {
        setLayoutId(R.layout.page_customer_care_types);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        // The row layout and this binder are passed together, so every row the list fills goes
        // through bind below.
        menu = new EntityListView<ComponentEntry>(R.layout.menu_item_status_no_divider, this);
        menu.bindToView(view.findViewById(R.id.customer_care_menu_items));
        menu.setSingleSelect(false);
        menu.setEditable(true);
        menu.setOnItemClickListener(this);
    }

    @Override
    public void bind(ComponentEntry entity, View view, BindingDirection direction) {
        ViewUtils.setTextResource(view, R.id.menu_item_name, entity.getGroupId());

        // The rank value is passed as the text resource. A rank of zero or below hides the status
        // view with GONE so it takes no space: rank 0 leaves only the name and the icon.
        if (entity.getRank() > 0) {
            ViewUtils.setTextResource(view, R.id.menu_item_status, entity.getRank());
            view.findViewById(R.id.menu_item_status).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.menu_item_status).setVisibility(View.GONE);
        }

        View itemView = view.findViewById(R.id.menu_item_icon);
        itemView.setBackgroundResource(entity.getOrder());
        RtlLayoutHelper.mirrorViewForRtl(view);

        View premiumLabelView = view.findViewById(R.id.menu_item_premium);

        LicenseManager.LicenseState currentLicenseType = LicenseState.getLicenseType();

        // The flag shows only for a hidden entry under a FREE license. Every other case clears the
        // background to null, so a row that showed the flag in an earlier bind loses it.
        if (entity.isHidden() && currentLicenseType == LicenseManager.LicenseState.FREE) {
            int premiumFlagDrawableId = RtlLayoutHelper.isRtl() ? R.drawable.rtl_menu_icon_premium_flag
                    : R.drawable.menu_icon_premium_flag;
            premiumLabelView.setBackgroundResource(premiumFlagDrawableId);
        } else {
            premiumLabelView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onItemClick(ComponentEntry entity, View view) {
        // Taps are dropped without effect while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(entity);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<ComponentEntry> entities) {
        menu.setItems(entities);
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseState, boolean isActive) {
        // Syncing each entity runs bind again, so the premium flags match the new license state.
        // The two arguments are not read.
        for (ComponentEntry entity : menu.getEntities()) {
            menu.syncItem(entity);
        }
    }
}
