/*
 * Makes a clickable menu row with an icon, a name and an optional premium badge, whose look and
 * clickability follow a MenuItemState. bindToView has to run first because the setters use the
 * views it stores; several of them, such as setNameRes, setBackgroundRes and setState, have no
 * null checks. clickableEnabled holds the caller's wish across rebinding and state changes, while
 * setState may turn clickability off for a while. Clicks go through an optional authorization step
 * before they reach the inherited handler, and the read-only overlay marks items that need it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/* Menu item that displays bitmap and text. Can be clicked and can represent disabled states. */
public class MenuItem extends ProtectedFragment implements ViewBindable {

    public enum MenuItemState {
        NORMAL, ATTENTION_REQUIRED, ATTENTION_REQUIRED_DISABLED, DISABLED, HIDDEN
    }

    private View rootView;

    private TextView nameText;
    private View iconView;
    private View premiumBadge;

    private MenuItemState state = MenuItemState.NORMAL;
    private int iconRes;
    private int attentionIconRes;
    private View readOnlyOverlay;

    /**
     * The caller's clickable setting. setState and bindToView put it back, so a disabled state
     * only hides it for a while.
     */
    private boolean clickableEnabled = true;

    @Override
    public void bindToView(View view) {
        rootView = view;
        rootView.setOnClickListener(this);
        rootView.setClickable(clickableEnabled);

        readOnlyOverlay = view.findViewById(R.id.read_only_overlay);
        if (readOnlyOverlay != null) {
            // Taps on the overlay go through the same click handling, so they also pass the
            // authorization step.
            readOnlyOverlay.setOnClickListener(this);
        }

        iconView = view.findViewById(R.id.menu_item_icon);
        nameText = (TextView) view.findViewById(R.id.menu_item_name);
        premiumBadge = rootView.findViewById(R.id.menu_item_premium);

        /* Invert UI. */
		RtlLayoutHelper.mirrorViewForRtl(rootView);
    }

    public void setClickableState(boolean clickable) {
        clickableEnabled = clickable;
        if (rootView != null) {
            rootView.setClickable(clickable);
        }
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseState, boolean isLicenseExpired) {
        super.onLicenseTypeChanged(licenseState, isLicenseExpired);
        if (premiumBadge != null) {
            // The badge is shown when the item needs premium and the license is free, or when it
            // is expired and the product offers a trial. Expired takes the trial-flag drawable and
            // otherwise the premium-flag one, each with its RTL variant. In every other case the
            // badge background is cleared.
            if (isRequiredPremiumMode() && (licenseState == LicenseManager.LicenseState.FREE || (isLicenseExpired && ProductConfigs.getProductConfig().trialAvailable))) {
                final int iconId = isLicenseExpired ?
                        (RtlLayoutHelper.isRtl() ? R.drawable.rtl_menu_icon_premium_trial_flag : R.drawable.menu_icon_premium_trial_flag)
                        : (RtlLayoutHelper.isRtl() ? R.drawable.rtl_menu_icon_premium_flag : R.drawable.menu_icon_premium_flag);
                premiumBadge.setBackgroundResource(iconId);
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                }
            } else {
                premiumBadge.setBackgroundDrawable(null);
            }
        }
    }

    public void setNameRes(int resId) {
        nameText.setText(resId);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setNameColor(int colorId) {
        nameText.setTextColor(ResourceHelper.getColor2(colorId));
    }

    public void setIconRes(int resId) {
        iconRes = resId;
        // A zero id hides the icon instead of setting an empty background. The null check is used
        // only on that path.
        if (iconRes != 0) {
            iconView.setBackgroundResource(resId);
        } else if (iconView != null){
            iconView.setVisibility(View.GONE);
        }
    }

    public void setBackgroundRes(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setDividerVisible(boolean visible) {
        rootView.findViewById(R.id.divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAttentionIconRes(int resId) {
        // Stored only. setState uses it, and only for ATTENTION_REQUIRED.
        attentionIconRes = resId;
    }

    public void setState(MenuItemState state) {
        this.state = state;

        // Visibility, enabled and clickable are reset first, so nothing left over from an earlier
        // state (for example HIDDEN) stays once a new state is applied.
        rootView.setVisibility(View.VISIBLE);
        rootView.setEnabled(true);
        rootView.setClickable(clickableEnabled);

        // The warning background is the default, so ATTENTION_REQUIRED and
        // ATTENTION_REQUIRED_DISABLED keep it, while DISABLED, HIDDEN and NORMAL switch to the
        // plain background.
        int backgroundRes = R.drawable.menu_item_background_warning;

        switch (state) {
        case ATTENTION_REQUIRED:
            break;

        case ATTENTION_REQUIRED_DISABLED:
            rootView.setEnabled(false);
            rootView.setClickable(false);
            break;

        case DISABLED:
            rootView.setEnabled(false);
            rootView.setClickable(false);
            backgroundRes = R.drawable.menu_item_background;
            break;

        case HIDDEN:
            rootView.setVisibility(View.GONE);
            backgroundRes = R.drawable.menu_item_background;
            break;

        default:
            backgroundRes = R.drawable.menu_item_background;
            break;
        }

        int iconResToUse;
        // The attention icon is used only for ATTENTION_REQUIRED with a positive id.
        // ATTENTION_REQUIRED_DISABLED shows the normal icon.
        if (state == MenuItemState.ATTENTION_REQUIRED && attentionIconRes > 0) {
            iconResToUse = attentionIconRes;
        } else {
            iconResToUse = iconRes;
        }

        // With no icon to use, the icon's current background is left unchanged.
        if (iconResToUse != 0) {
            iconView.setBackgroundResource(iconResToUse);
        }

        rootView.setBackgroundResource(backgroundRes);
    }

    public MenuItemState getState() {
        return state;
    }

    /**
     * The id of the row view (Fragment.getId() is final).
     */
    public int getViewId() {
        return rootView.getId();
    }

    protected boolean isClickableEnabled() {
        return clickableEnabled;
    }

    public void setRootVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * Lets the authorization callback reach the inherited click handler without going through this
     * override again, so authorization is not asked for a second time.
     */
    private void performFragmentClick(int viewId) {
        super.onFragmentClick(viewId);
    }

    @Override
    protected void onFragmentClick(final int viewId) {
        if (isAuthorizationRequired()) {
            // The click goes ahead only if access is granted, and then only later from the
            // callback. If access is not granted, the click is dropped.
            authorizeAccess(getAccessRight(), new AccessAuthorizer.AccessCallback() {
                @Override
                public void onAccessGranted() {
                    performFragmentClick(viewId);
                }
            });
        } else {
            performFragmentClick(viewId);
        }
    }

    @Override
    public void setAuthorizationRequired(boolean authorizationRequired) {
        super.setAuthorizationRequired(authorizationRequired);

        if (readOnlyOverlay != null) {
            if (authorizationRequired) {
                readOnlyOverlay.setVisibility(View.VISIBLE);
            } else {
                readOnlyOverlay.setVisibility(View.GONE);
            }
        }
    }
}
