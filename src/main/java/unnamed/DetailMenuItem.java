/*
 * Adds a detail section to a status menu item that opens and closes when the item is clicked.
 * After the base binding, bindToView finds the detail text and detail layout. Each click flips the
 * detail's visibility first and then passes on to the inherited click handling. Showing the detail
 * is refused while the item is premium-locked or before the layout is bound.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class DetailMenuItem extends MenuItemWithStatus {

    private boolean detailShown;

    private View detailLayout;
    private TextView detailText;

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        detailText = (TextView)view.findViewById(R.id.menu_item_detail_status);
        detailLayout = view.findViewById(R.id.menu_item_detail_layout);
    }

    /**
     * A zero resource id is ignored. This only fills in and shows the text; it never hides it
     * again.
     */
    public void setDetailTextRes(int textRes) {
        if (detailText != null) {
            if (textRes != 0) {
                detailText.setText(textRes);
                detailText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState state, boolean isLicenseExpired) {
        if (isPremiumLocked())
            setDetailVisible(false);

        super.onLicenseTypeChanged(state, isLicenseExpired);
    }

    public void setDetailVisible(boolean visible) {
        // Does nothing if the item is premium-locked or not yet bound, and detailShown then keeps
        // its old value.
        if (!isPremiumLocked() && detailLayout != null) {
            detailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            detailShown = visible;
        }
    }

    public void toggleDetail() {
        detailShown = !detailShown;
        setDetailVisible(detailShown);
    }

    @Override
    protected void onFragmentClick(int viewId) {
        // The detail toggles before the base handler runs, so any authorization step that the base
        // class adds happens after the detail has already changed.
        toggleDetail();
        super.onFragmentClick(viewId);
    }
}
