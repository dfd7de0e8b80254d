/*
 * Base fragment that routes view clicks to a FragmentClickListener, diverting them to
 * onPremiumRequired when the stored license is not premium and the clicked id requires premium. It
 * keeps the license last reported through onLicenseTypeChanged, a required access level that
 * defaults to EVERYONE, and an optional AccessAuthorizer to which authorizeAccess delegates.
 * Subclasses can override isRequiredPremiumMode(int) to gate single views instead of the whole
 * fragment.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quanorix.ems2.R;

@ClassFlags(128)
public abstract class ProtectedFragment extends Fragment implements View.OnClickListener, AccessAuthorizer {

    public interface FragmentClickListener {
        void onFragmentClicked(int id);
        void onPremiumRequired();
    }

    private FragmentClickListener fragmentClickListener;
    private boolean requiredPremiumMode;
    /**
     * Null until onLicenseTypeChanged runs, and null counts as not premium in onFragmentClick.
     */
    private LicenseManager.LicenseState licenseType;
    private boolean authorizationRequired;
    private AccessLevel accessRight;
    private AccessAuthorizer authorizer;

    public ProtectedFragment() {
        requiredPremiumMode = false;
        accessRight = AccessLevel.EVERYONE;
    }

    public void setOnFragmentClickLissener(FragmentClickListener lissener) {
        fragmentClickListener = lissener;
    }

    public FragmentClickListener getOnFragmentClickLissener() {
        return fragmentClickListener;
    }


    protected void onFragmentClick(int id) {
        // Without a listener, clicks are dropped.
        if (fragmentClickListener != null) {
            // exceptions thrown by the listener are caught and logged
            try {
                // Groups as (not premium and the id needs premium) or the id is the upgrade
                // button, so the upgrade button always reaches onPremiumRequired, even on a
                // premium license.
                if (licenseType != LicenseManager.LicenseState.PREMIUM && isRequiredPremiumMode(id)
                        || id == R.id.premium_upgrade_button) {
                    fragmentClickListener.onPremiumRequired();
                } else {
                    fragmentClickListener.onFragmentClicked(id);
                }
            } catch (Exception e) {
                Logger.log(16, ProtectedFragment.class, new Object[]{"${247}", e});
            }
        }
    }

    @Override
    public void onClick(View view) {
        onFragmentClick(view.getId());
    }

    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean isTrial) {
        this.licenseType = licenseType;
    }

    public LicenseManager.LicenseState getLicenseType() {
        return licenseType;
    }

    public void setRequiredPremiumMode(boolean mode) {
        requiredPremiumMode = mode;
    }

    public boolean isRequiredPremiumMode() {
        return requiredPremiumMode;
    }

    /**
     * Overrides to enable specific premium control based on <code>itemViewId</code>,
     * default implementation checks {@link #isRequiredPremiumMode()}.
     */
    protected boolean isRequiredPremiumMode(int itemViewId) {
        return requiredPremiumMode;
    }

    public void setAccessRight(AccessLevel includedRights) {
        accessRight = includedRights;
    }

    public AccessLevel getAccessRight() {
        return accessRight;
    }

    public void setAuthorizeAccess(AccessAuthorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void authorizeAccess(AccessLevel accessRight, AccessCallback callback) {
        // With no authorizer set, the request is dropped and the callback never runs.
        if (authorizer != null) {
            authorizer.authorizeAccess(accessRight, callback);
        }
    }

    protected boolean isAuthorizationRequired() {
        return authorizationRequired;
    }

    public void setAuthorizationRequired(boolean required) {
        authorizationRequired = required;
    }
}
