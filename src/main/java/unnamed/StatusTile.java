/*
 * Drives the home status tile. showStatus maps a ProtectionStatus to a text, an icon and whether
 * the tile can be tapped, and a touch listener tints the tile while it is pressed. bindToView must
 * run before showStatus or any touch, because both use the views and the filter it sets up.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class StatusTile extends ProtectedFragment implements View.OnTouchListener, ViewBindable {

  private ImageView statusBackground;
  private ImageView statusArrow;
  private PorterDuffColorFilter highlightFilter = null;
  private TextView statusText;

  @Override
  public void bindToView(View view) {
    // The highlight tint is built once here and reused on every press. SRC_ATOP tints only the
    // image's non-transparent pixels.
    final int highlightColor = view.getResources().getColor(R.color.tile_highlight_color_filter);
    highlightFilter = new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

    statusBackground = (ImageView) view.findViewById(R.id.status_background);
    // Clicks go to this tile's onClick; the touch listener handles only the highlight.
    statusBackground.setOnClickListener(this);
    statusBackground.setOnTouchListener(this);

    statusText = (TextView) view.findViewById(R.id.status_text);

    statusArrow = (ImageView) view.findViewById(R.id.status_arrow);
  }

  public void showStatus(ProtectionStatus status) {
    int icon;
    int text;
    boolean enabled;

    // The warning statuses always leave the tile enabled. FREE_PROTECTION, SPECIAL_OFFER_AVAILABLE
    // and the default case enable it only in the free version; in the paid version they show the
    // maximum protection text instead.
    switch (status) {
    case SCAN_IN_PROGRESS:
      icon = R.drawable.home_status_ok;
      text = R.string.antivirus_scan_in_progress;
      enabled = true;
      break;
    case VIRUS_DB_OLD:
      icon = R.drawable.home_status_warning;
      text = R.string.status_security_risks;
      enabled = true;
      break;
    case REALTIME_SCANNER_OFF:
      icon = R.drawable.home_status_warning;
      text = R.string.status_security_risks;
      enabled = true;
      break;
    case THREATS_FOUND:
      icon = R.drawable.home_status_warning;
      text = R.string.status_threats_found;
      enabled = true;
      break;
    case PREMIUM_LICENSE_EXPIRED:
      // Which expired-premium message is shown depends on the premium license being a trial.
      text = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).isTrial() ? R.string.status_trial_expired : R.string.premium_expired_global_status;
      icon = R.drawable.home_status_warning;
      enabled = true;
      break;
    case LICENSE_WILL_EXPIRE_SOON:
      // A valid subscription selects the trial wording; otherwise the premium wording is shown.
      text = LicenseState.isSubscriptionValid() ? R.string.status_trial_will_expire_soon : R.string.status_premium_will_expire_soon;
      icon = R.drawable.home_status_warning;
      enabled = true;
      break;
    case LICENSE_EXPIRED:
      icon = R.drawable.home_status_warning;
      text = R.string.status_premium_expired;
      enabled = true;
      break;
    case FREE_PROTECTION:
      text = ProductConfigs.getProductConfig().freeVersion ? R.string.status_free_version : R.string.status_maximum_protection;
      enabled = ProductConfigs.getProductConfig().freeVersion;
      icon = R.drawable.home_status_ok;
      break;
    case SPECIAL_OFFER_AVAILABLE:
      icon = R.drawable.home_status_warning;
      // This case keeps the warning icon even in the paid version, so the arrow still shows there
      // while the tile is disabled.
      text = ProductConfigs.getProductConfig().freeVersion ? R.string.status_special_offer_available : R.string.status_maximum_protection;
      enabled = ProductConfigs.getProductConfig().freeVersion;
      break;
    default:
      text = ProductConfigs.getProductConfig().freeVersion ? R.string.status_you_are_protected : R.string.status_maximum_protection;
      enabled = ProductConfigs.getProductConfig().freeVersion;
      icon = R.drawable.home_status_ok;
      break;
    }
    statusText.setText(text);
    statusBackground.setImageResource(icon);
    statusBackground.setEnabled(enabled);
    // the arrow is shown only with the warning icon
    statusArrow.setVisibility(icon == R.drawable.home_status_ok ? View.GONE : View.VISIBLE);
    // The animation starts whether or not the arrow was just hidden.
    ViewUtils3.startAnimation(statusArrow);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: {
      statusBackground.setColorFilter(highlightFilter);
      break;
    }
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP: {
      statusBackground.setColorFilter(null);
      break;
    }
    }
    // Returning false leaves the event unconsumed, so the click listener on the same view still
    // fires.
    return false;
  }
}
