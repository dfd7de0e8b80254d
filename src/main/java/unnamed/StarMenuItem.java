/*
 * Adds a star checkbox to a status menu item that follows the item's state. The star is checked
 * only for NORMAL and cleared for every other state. setStarChecked can override that until the
 * next setState.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

public class StarMenuItem extends MenuItemWithStatus {
    private CheckBox starCheckBox;

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        starCheckBox = (CheckBox)view.findViewById(R.id.menu_item_star);
    }

    @Override
    public void setState(MenuItemState state) {
        // The base class applies the state first, and then the star is synced to it.
        super.setState(state);

        switch (state) {
            case NORMAL:
                // NORMAL is the only state that checks the star.
                starCheckBox.setChecked(true);
                break;

            case ATTENTION_REQUIRED:
            case ATTENTION_REQUIRED_DISABLED:
            case DISABLED:
            case HIDDEN:
                starCheckBox.setChecked(false);
                break;
        }
    }

    public void setStarChecked(boolean checked) {
        // The star view comes from bindToView, so this must run after binding.
        starCheckBox.setChecked(checked);
    }
}
