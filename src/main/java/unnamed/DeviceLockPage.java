/*
 * Drives the main lock screen. On attach it hides the back button and status bar and shows the SMS
 * lock message or the lock reason. It hides the emergency button without phone service and the
 * owner button when nobody can be contacted. Taps send unlock, emergency-call and password-reset
 * commands, or open the contact-owner and reset pages. A wait reply starts a countdown run by a
 * TimedTask and DeviceLockCountdownListener, which reads and clears countdownTimer and
 * countdownSeconds directly.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

@ScreenInfo("DeviceLocked")
public class DeviceLockPage extends DeviceLockBasePage implements ChannelManager.ReplyListener{

    // setup

    final LockPage lockView;

    public DeviceLockPage() {
        lockView = new LockPage();
    }

    @Override
    public void onPageAttached(PageFragment host) {

        super.onPageAttached(host);

        lockView.setOnFragmentClickLissener(this);

        // navigation
        host.setHostMode(R.string.full_product_name);
        host.getHost().setActionListener(null);

        host.getHost().setStatus(ActionBarPage.StatusLevel.INVISIBLE);
        host.getHost().setBackVisible(false);

        // Read before updateStatusText, which passes it to showLockReason when no SMS message is
        // set.
        this.waitSeconds = SettingsStore.getSetting(AppSetting.antitheftScreenLockState);


        updateStatusText();

        if (!TelephonyUtils.hasPhoneService()) {
            lockView.hideEmergencyButton();
        }

        if (!ContactOwnerPage.hasContactInfo()) {
            // nobody to contact
            lockView.hideOwnerButton();
        }

        loadUserMessage();

    }

    // logic

    private void loadUserMessage() {
        // message
        String message = SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase);
        lockView.setReminderPhrase(message);
        if (StringUtils.isEmpty(message)) {
            // With no reminder phrase the attempt counter starts at 1, so resetPasswordInput later
            // receives one more than the number of unlock taps.
            unlockAttempts++;
        }
    }

    @Override
    public LayoutFragment getPageController() {
        return lockView;
    }

    @Override
    public void onFragmentClicked(int action) {

        // The base click handling runs before this page's own switch.
        super.onFragmentClicked(action);

        switch (action) {

            case R.id.emergency_button:
                ModuleBus.sendCommandTo(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_EMERGENCY_CALL);
                break;

            case R.id.unlock_button:
                ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, lockView.getPassword());
                // The count grows on every tap, whatever the lock module decides about the
                // password.
                unlockAttempts++;
                lockView.resetPasswordInput(unlockAttempts);
                break;

            case R.id.owner_button:
                    navigateTo(ContactOwnerPage.class);
                break;

            case R.id.reminder_phrase_button:
                lockView.showReminder();
                break;
            case R.id.forgot_password_button:
                    navigateTo(PasswordResetPage.class);
                break;

            case R.id.password_reset_button: {
                // Without email reset support no request is sent; the failure text shows the
                // transformed device id as a code instead.
                if (ProductConfigs.getProductConfig().emailResetAvailable) {
                    lockView.setStatusText(ResourceHelper.getString(R.string.activation_please_wait));
                    requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
                } else {
                    showResetFailed();
                }
            }
            break;
            case R.id.password_reset_call_button: {
                CallUtils.dialNumber(ProductConfigs.getProductConfig().supportPhone);
            }
            break;

        }

    }

    @Override
    public void onReplyReceived(ReplyEvent ev) {

        switch (ev.getReplyCode()) {
            case PASSWORD_WAIT_BEFORE_AUTHORIZE:
                // The payload is the wait in seconds.
                startCountdown((Integer) ev.getPayload());
                break;
            case DEVICE_LOCK_UPDATE_USER_MESSAGE:
                // see if the text should be different
                updateStatusText();
                break;
        }

        // Passed on so the base still handles unlock replies.
        super.onReplyReceived(ev);
    }

    private int waitSeconds = 0;

    // timer

    private int unlockAttempts = 0;

    TimedTask countdownTimer;
    int countdownSeconds;

    private void startCountdown(int seconds) {
        lockView.updateWaitCounter(seconds);

        countdownSeconds = seconds;
        // A reply while a countdown runs only replaces countdownSeconds; the running timer keeps
        // ticking and the listener compares its ticks with the new value.
        if (countdownTimer == null) {
            countdownTimer = new TimedTask(new DeviceLockCountdownListener(this), 1000);
            countdownTimer.resend();
        }

    }

    /**
     * Shows the SMS lock message if one is set, otherwise the lock reason.
     */
    private void updateStatusText() {

        String reason = SettingsStore.getSetting(AppSetting.antitheftSmsLockMessage);

        if (!StringUtils.isEmpty(reason)) {
            lockView.setStatusText(reason);
        }
        else {
            lockView.showLockReason(waitSeconds);
        }

    }

    private void showResetFailed() {
        lockView.setStatusText(String.format(ResourceHelper.getString(R.string.antitheft_reset_request_failed), SecurityModule.transformText(DeviceInfo.getBestDeviceId())));
    }

}
