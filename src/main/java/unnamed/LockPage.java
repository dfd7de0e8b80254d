package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Page shown while the device is locked.
 * 
 */
public class LockPage extends AntiTheftLockPage {
	private TextView statusText;
	private View lockIcon;

	private View ownerButton;
	private View emergencyButton;

	private View unlockButton;
	private View passwordLayout;
	private TextView waitCounter;

	/**
	 * Constructor setting page content.
	 */
	public LockPage() {
		super();
		setLayoutId(R.layout.antitheft_page_lock);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		unlockButton = view.findViewById(R.id.unlock_button);
		unlockButton.setOnClickListener(this);

		emergencyButton = view.findViewById(R.id.emergency_button);
		emergencyButton.setOnClickListener(this);

		ownerButton = view.findViewById(R.id.owner_button);
		ownerButton.setOnClickListener(this);

		lockIcon = view.findViewById(R.id.lock_icon);
		statusText = (TextView) view.findViewById(R.id.lock_reason);

		passwordLayout = view.findViewById(R.id.page_locked_password_layout);
		waitCounter = (TextView) view.findViewById(R.id.page_locked_wait_counter);
		RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.lock_header_layout));
	}

	@Override
	protected void onPasswordChanged() {
		// The unlock button stays disabled while the password field is empty.
		unlockButton.setEnabled(!StringUtils.isEmpty(getPassword()));
	}

	/**
	 * Sets text to display in the info area of the page.
	 * 
	 * @param text
	 *            Status text.
	 */
	public void setStatusText(String text) {
		statusText.setText(text);
	}

	/**
	 * Changes lock icon and info text according to lock reason.
	 * 
	 * @param lockCode reason code of the lock
	 */
	public void showLockReason(int lockCode) {
		// Unknown codes leave the message empty, so the text and icon below stay unchanged.
		String message = "";
		switch (lockCode) {
		case 1:
			message = ResourceHelper.getString(R.string.antitheft_sim_unavailable);
			break;
		case 2:
			message = ResourceHelper.getString(R.string.antitheft_sim_changed);
			break;
		case 3:
			message = ResourceHelper.getString(R.string.antitheft_remove_admin);
			break;
		case 4:
			message = ResourceHelper.getString(R.string.antitheft_sms_lock);
			break;
		case 5:
			message = getPortalLockMessage();
			break;
		case 6:
			message = ResourceHelper.getString(R.string.antitheft_unsuccessful_login);
			break;
		default:
			break;
		}

		// The blocked icon is set only when a known reason produced a message.
		if (!StringUtils.isEmpty(message)) {
			statusText.setText(message);
			lockIcon.setBackgroundResource(R.drawable.device_lock_blocked);
		}
	}

	/**
	 * Reason 5 picks its wording from the stored seat state; any state other than MISSING or
	 * STOLEN gets the generic portal text.
	 */
	private String getPortalLockMessage() {
		String message;
		switch (SettingsStore.getSetting(AppSetting.antitheftSeatState)) {
		case MISSING:
			message = ResourceHelper.getString(R.string.antitheft_portal_lock_missing);
			break;
		case STOLEN:
			message = ResourceHelper.getString(R.string.antitheft_portal_lock_stolen);
			break;
		default:
			message = ResourceHelper.getString(R.string.antitheft_portal_lock);
			break;
		}
		return message;
	}

	/**
	 * Hides button with option to show owner selection dialog.
	 */
	public void hideOwnerButton() {
		ownerButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the password input or the remaining wait time.
	 * 
	 * @param remainingWait
	 *            remaining wait time in milliseconds, 0 when the password can be entered.
	 */
	public void updateWaitCounter(int remainingWait) {
		// Only exactly 0 shows the password input; any other value, negative included, shows the
		// countdown.
		if (remainingWait == 0) {
			passwordLayout.setVisibility(View.VISIBLE);
			waitCounter.setVisibility(View.GONE);
			// Re-evaluates the unlock button from the current password, since the wait branch
			// below forces it off.
			onPasswordChanged();
		} else {
			passwordLayout.setVisibility(View.GONE);
			waitCounter.setVisibility(View.VISIBLE);
			// Integer division truncates, so 1999 ms shows as 1 second and anything under 1000 ms
			// shows as 0.
			String seconds = StringUtils.format(ResourceHelper.getString(R.string.common_time_seconds_format), remainingWait / 1000);
			String msg = StringUtils.format(ResourceHelper.getString(R.string.antitheft_wait), seconds);
			waitCounter.setText(msg);
			unlockButton.setEnabled(false);
		}
	}

	/**
	 * Hides the emergency button.
	 */
	public void hideEmergencyButton() {
		emergencyButton.setVisibility(View.GONE);
	}
}
