/*
 * Makes a menu item whose checkbox switches it between a remembered enabled state and a disabled
 * state, with optional status captions for each. The row itself is made non-clickable, and only
 * the checkbox reacts. For free-licensed premium items the checkbox feeds the click handling
 * instead, and its checked-change callback is not set. State changes driven by the checkbox call
 * the base setState directly, so the override's record of the enabled state is kept.
 * suppressCallback keeps changes made from code from re-applying state or notifying the listener.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quanorix.ems2.R;

/* Menu item that contains checkbox */
public class ToggleMenuItem extends MenuItemWithStatus implements CompoundButton.OnCheckedChangeListener {
    private CheckBox enabledCheckBox;

    /**
     * Holds the same root view as the base class's private field, so clickability can be changed
     * here.
     */
    private View rootView2;

    /**
     * True only while setEnabledChecked changes the checkbox, so onCheckedChanged skips the state
     * update and the listener.
     */
    private boolean suppressCallback = false;

    public interface ToggleListener {
        void onToggled(ToggleMenuItem item);
    }

    /**
     * The state applied when checked. Every call to setState updates it, and the default is
     * NORMAL.
     */
    private MenuItemState enabledState = MenuItemState.NORMAL;
    /**
     * The state applied when unchecked. The default is DISABLED, and setDisabledState can change
     * it.
     */
    private MenuItemState disabledState = MenuItemState.DISABLED;
    private int disabledTextRes = R.string.common_disabled;
    private int enabledTextRes = R.string.common_enabled;
    private boolean hasEnabledText = false;
    private boolean hasDisabledText = false;

    private ToggleListener listener;

    @Override
    public void bindToView(View view) {
        enabledCheckBox = (CheckBox)view.findViewById(R.id.menu_item_enabled);
        rootView2 = view;

        super.bindToView(view);

        // Clicks on the row are turned off, and this also becomes the clickable setting that later
        // state changes restore.
        setClickableState(false);
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseState, boolean isLicenseExpired) {
        super.onLicenseTypeChanged(licenseState, isLicenseExpired);

        // For a free-licensed item that needs premium, taps on the checkbox go to click handling
        // and the row stays non-clickable. In every other case the row gets back the clickable
        // setting and the checkbox's checked changes reach onCheckedChanged.
        if (licenseState == LicenseManager.LicenseState.FREE && isRequiredPremiumMode()) {
            enabledCheckBox.setOnClickListener(this);

            rootView2.setClickable(false);
        } else {
            rootView2.setClickable(isClickableEnabled());

            enabledCheckBox.setOnCheckedChangeListener(this);
        }
    }

    public void setEnabledChecked(boolean enabled) {
        // When the item is locked for premium the checkbox and state are not touched, and only the
        // caption is refreshed.
        if (getLicenseType() == LicenseManager.LicenseState.PREMIUM || !isRequiredPremiumMode()) {
            suppressCallback = true;
            enabledCheckBox.setChecked(enabled);
            suppressCallback = false;

            // A HIDDEN item stays hidden. Calling the base setState skips this class's override,
            // so enabledState is not overwritten with disabledState.
            if (getState() != MenuItemState.HIDDEN) {
                super.setState(enabled ? enabledState : disabledState);
            }
        }

        updateCaption();
    }

    public void setDisabledState(MenuItemState disabledState) {
        this.disabledState = disabledState;
    }

    @Override
    public void setStatusRes(int resId) {
        // While unchecked, the requested id is replaced by the disabled caption.
        if (enabledCheckBox.isChecked()) {
            super.setStatusRes(resId);
        } else {
            super.setStatusRes(disabledTextRes);
        }
    }

    public void setCaptionFlags(boolean hasEnabledText, boolean hasDisabledText) {
        this.hasEnabledText = hasEnabledText;
        this.hasDisabledText = hasDisabledText;

        updateCaption();
    }

    private void updateCaption() {
        if (enabledCheckBox.isChecked()) {
            if (hasEnabledText) {
                super.setStatusRes(enabledTextRes);
            }
        } else {
            if (hasDisabledText) {
                super.setStatusRes(disabledTextRes);
            }
        }
    }

    @Override
    public void setStatusText(String text) {
        if (enabledCheckBox.isChecked()) {
            super.setStatusText(text);
        } else {
            if (hasDisabledText) {
                super.setStatusText(ResourceHelper.getString2(disabledTextRes));
            } else {
                super.setStatusText(text);
            }
        }
    }

    @Override
    public void setState(MenuItemState state) {
        // The requested state is always stored as the enabled state, even when it is not applied
        // now.
        this.enabledState = state;

        // While the item shows DISABLED, only HIDDEN is applied straight away. For example,
        // setState(NORMAL) on an unchecked item is stored and shown once the checkbox is checked.
        if (getState() != MenuItemState.DISABLED || state == MenuItemState.HIDDEN) {
            super.setState(state);
        }
    }

    public void setEnabledText(int textRes) {
        this.enabledTextRes = textRes;
        this.hasEnabledText = true;

        updateCaption();
    }

    public void setDisabledTextRes(int textRes) {
        this.disabledTextRes = textRes;
        this.hasDisabledText = true;

        updateCaption();
    }

    public boolean isEnabledChecked() {
        return enabledCheckBox.isChecked();
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        // A HIDDEN item does not change state when toggled. The caption is still refreshed.
        if (!suppressCallback && getState() != MenuItemState.HIDDEN) {
            super.setState(enabled ? enabledState : disabledState);
        }

        updateCaption();

        // The listener hears only about user toggles, not changes made through setEnabledChecked.
        if (listener != null && !suppressCallback)
            listener.onToggled(this);
    }
}
