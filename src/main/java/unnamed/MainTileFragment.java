/*
 * Drives one dashboard tile: bindToView caches the tile's child views, then callers set its name,
 * icon, selected state and protection status, while license changes update a premium or trial
 * badge. Clicks on the tile go through ProtectedFragment's click routing with the tile view's id.
 * Every setter except the license callback uses the cached views without null checks, so
 * bindToView must run first.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;


public class MainTileFragment extends ProtectedFragment implements ViewBindable {

    private View tileView;
    private TextView nameView;
    private ImageView statusIcon;
    private ImageView iconView;
    private ImageView tileBackground;
    private ImageView premiumIcon;

    @Override
    public void bindToView(View view) {
        tileView = view;
        tileView.setOnClickListener(this);
        tileBackground = (ImageView) view.findViewById(R.id.tile);
        statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        iconView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.name);
        premiumIcon = (ImageView) view.findViewById(R.id.premium_icon);
    }

    public void setTileSelected(boolean selected) {
        tileView.setSelected(selected);
    }

    public void setStatus(ProtectionState status) {
        int statusId = 0;
        boolean clickable = true;

        // Switching on a null enum would throw, so null becomes DEFAULT; no case below matches
        // DEFAULT, leaving statusId at 0 and the tile clickable.
        if (status == null) {
            status = ProtectionState.DEFAULT;
        }

        // Only ATTENTION_REQUIRED also gets the warning background below; FORCED_PAUSE and
        // BACKGROUND_PROGRESS_ATTENTION_REQUIRED show a warning-style icon on the normal
        // background.
        switch (status) {
            case DISABLED:
                statusId = R.drawable.tile_status_disabled;
                // DISABLED is the only state that makes the tile unclickable; TURNED_OFF and BUY
                // use the same icon but stay clickable.
                clickable = false;
                break;
            case ATTENTION_REQUIRED:
                statusId = R.drawable.tile_status_warning;
                break;
            case FORCED_PAUSE:
                statusId = R.drawable.tile_status_warning;
                break;
            case TURNED_OFF:
                statusId = R.drawable.tile_status_disabled;
                break;
            case MAXIMUM_PROTECTION:
                statusId = R.drawable.tile_status_enabled;
                break;
            case BUY:
                statusId = R.drawable.tile_status_disabled;
                break;
            case BACKGROUND_PROGRESS:
                statusId = R.drawable.tile_status_progress;
                break;
            case BACKGROUND_PROGRESS_ATTENTION_REQUIRED:
                statusId = R.drawable.tile_status_progress_warning;
                break;
        }
        // warning background when attention is required
        tileBackground.setImageResource(status == ProtectionState.ATTENTION_REQUIRED ? R.drawable.tile_background_warning : R.drawable.tile_background_ok);
        statusIcon.setImageResource(statusId);
        tileView.setClickable(clickable);

        ViewUtils3.startAnimation(statusIcon);
    }

    public void setName(int nameId) {
        nameView.setText(nameId);
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean isTrial) {
        // The base call stores the license first; the badge changes only when the badge view
        // exists and premium mode is required.
        super.onLicenseTypeChanged(licenseType, isTrial);
        if (premiumIcon != null && isRequiredPremiumMode()) {

            // no badge for non-free licenses, unless it is an allowed trial
            if (licenseType != LicenseManager.LicenseState.FREE && (!isTrial || !ProductConfigs.getProductConfig().isTrialAllowed())) {
                // Traced cases: a FREE non-trial gets the premium badge; a FREE trial always gets
                // the trial badge; a non-FREE trial gets the trial badge only if the product
                // config allows trials; a non-FREE non-trial has its badge cleared.
                premiumIcon.setImageDrawable(null);
            } else {
                premiumIcon.setImageResource(isTrial ? R.drawable.tile_trial : R.drawable.tile_premium);
            }
        }
    }

}
