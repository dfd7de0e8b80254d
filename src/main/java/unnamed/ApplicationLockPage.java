/*
 * Lock screen that asks for a password at a configured access level before handing control back.
 * On attach it saves the fragment's click listener, takes over the clicks, and sets up the
 * password panel, the reset call option and the reminder phrase. Unlock sends the password to the
 * password protection module; on success it restores the saved listener, hides the buttons and
 * notifies the unlock listener. Cancel goes back unless keepLocked is set. Reset requests go
 * through a channel whose reply arrives in onReplyReceived, and that channel is unregistered in
 * onStop.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

@ScreenInfo("ApplicationLockScreen")
public class ApplicationLockPage extends BasePage implements ChannelManager.ReplyListener {
    @Override
    public LayoutFragment getPageController() {
        // The page controller is the password panel, so BasePage's authorization and license calls
        // act on it.
        return getPasswordPanel();
    }

    public interface PageUnlockListener {
        public void onPageUnlock();
    }

    public interface LockerReturnListener {
        public void onReturnFromPageLocker();
    }

    public static final ActionButton UNLOCK_BUTTON = new ActionButton(R.id.unlock_button,
            0, R.string.common_unlock);
    public static final ActionButton CANCEL_BUTTON = new ActionButton(R.id.cancel_button,
            0, R.string.common_cancel);

    private LockedPage passwordPanel;
    /**
     * The count shown by the panel's lock state; it is reset on attach, rises with each unlock
     * try, and gets extra steps when there is no reminder phrase or the SIM is not ready.
     */
    private int attempts = 0;
    private PageUnlockListener unlockListener;
    /**
     * Captured before super.onPageAttached installs this page as the listener, and handed back by
     * restoreFragmentListener.
     */
    private ProtectedFragment.FragmentClickListener savedFragmentListener;
    private ModuleChannel resetRequest;
    /**
     * Defaults to USER until configure changes it.
     */
    private AccessLevel authLevel = AccessLevel.USER;
    private LockerReturnListener returnListener;
    /**
     * When true, going back keeps the page in place instead of leaving it.
     */
    private boolean keepLocked;

    public ApplicationLockPage() {
        passwordPanel = new LockedPage();
    }

    @Override
    public void onPageAttached(PageFragment context) {
        // Must run before super.onPageAttached, which would otherwise replace the listener being
        // saved.
        savedFragmentListener = context.getOnFragmentClickLissener();
        super.onPageAttached(context);

        showButtons(CANCEL_BUTTON, UNLOCK_BUTTON);
        // Reset here, then loadReminderPhrase may raise it to 1.
        attempts = 0;
        passwordPanel.setOnFragmentClickLissener(this);
        if (TelephonyUtils.hasPhoneService()) {
            String phoneNumber = ProductConfigs.getProductConfig().passwordResetPhoneNumber;
            passwordPanel.setResetCallNumber(phoneNumber);
            passwordPanel.getResetCallPanel().setOnFragmentClickLissener(this);
        }
        passwordPanel.setListener(new PageStateListener());
        passwordPanel.showPasswordType(ProductConfigs.getProductConfig().passwordType);
        // The unlock button stays disabled until the panel's PageStateListener reports a true
        // state.
        getFragment().setRightButtonEnabled(false);
        loadReminderPhrase();
        AnalyticsTracker.trackPage(ApplicationLockPage.class);
    }

    @Override
    public void onFragmentClicked(int viewId) {
        if (passwordPanel != null) {
            switch (viewId) {
                case R.id.reminder_phrase_button:
                    passwordPanel.showReminderPhrase();
                    break;
                case R.id.unlock_button:
                    // The module's result is cast to Boolean and taken as the outcome of the
                    // attempt.
                    boolean success = (Boolean) ModuleBus.sendCommandWithData(
                            ModuleAddress.PASSWORD_PROTECTION,
                            CmdCode.AUTHORIZE_USER,
                            new PasswordProtection.PasswordAttempt(authLevel, passwordPanel.getPassword()))
                            .getResult();
                    // Counted whether the attempt succeeded or failed.
                    updateAttempts();
                    if (success) {
                        // The previous listener is put back before notifying, so later clicks
                        // reach it.
                        restoreFragmentListener();
                        refreshFragment();
                        if (unlockListener != null) {
                            unlockListener.onPageUnlock();
                        }
                    }
                    break;
                case R.id.cancel_button:
                    navigateBack();
                    break;
                case R.id.password_reset_call_button:
                    CallUtils.dialNumber(ProductConfigs.getProductConfig().passwordResetPhoneNumber);
                    break;
                case R.id.password_reset_button:
                    if (ProductConfigs.getProductConfig().passwordResetRequestEnabled) {
                        // The channel is created on the first request and reused for later ones.
                        if (resetRequest == null) {
                            resetRequest = ChannelFactory.createChannelForClass(getClass(), this);
                        }
                        passwordPanel
                                .showResetResult(ResourceHelper.getString2(R.string.activation_please_wait));
                        resetRequest
                                .dispatchCommand(new CommandEvent(
                                        ModuleAddress.CUSTOMER_CARE,
                                        CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
                    } else {
                        showResetFailed();
                    }
                    break;
            }
        }
    }

    private void updateAttempts() {
        // The second attempt counts twice when the SIM is not ready: starting at 0, the tries give
        // 1, then 3, then 4.
        if (++attempts == 2 && !TelephonyUtils.isSimReady()) {
            attempts++;
        }
        passwordPanel.showLockState(attempts, ProcessUtils.isRecoveryActivity());
    }

    public LockedPage getPasswordPanel() {
        return passwordPanel;
    }

    public void setListener(PageUnlockListener listener2) {
        this.unlockListener = listener2;
    }

    @Override
    public void navigateBack() {
        // The previous listener is restored whether the page leaves or stays.
        restoreFragmentListener();
        // With keepLocked set, the page stays and only hides the button bar.
        if (!keepLocked) {
            super.navigateBack();
        } else {
            refreshFragment();
        }
        if (returnListener != null) {
            returnListener.onReturnFromPageLocker();
        }
    }

    private void loadReminderPhrase() {
        String phrase = SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase);
        passwordPanel.setReminderPhrase(phrase);
        if (StringUtils.isEmpty(phrase)) {
            // A missing phrase adds one, so the displayed count starts at 1.
            attempts++;
        }
    }

    @Override
    public void onStop() {
        if (resetRequest != null) {
            resetRequest.unregister();
        }
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent replyEvent) {
        switch (replyEvent.getReplyCode()) {
            case PASSWORD_RESET_REQUEST_RESULT:
                // True shows the success text; false shows the failure text containing the device
                // id.
                boolean value = (Boolean) replyEvent.getPayload();
                if (value) {
                    passwordPanel
                            .showResetResult(ResourceHelper.getString2(R.string.antitheft_reset_request_success));
                } else {
                    showResetFailed();
                }
                break;
        }
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType) {
    }

    private void showResetFailed() {
        // The device id is passed through SecurityModule.transformText before it is put into the
        // failure message.
        String deviceId = SecurityModule.transformText(DeviceInfo.getBestDeviceId());
        String text = String.format(ResourceHelper.getString2(R.string.antitheft_reset_request_failed), deviceId);
        passwordPanel.showResetResult(text);
    }

    public void setCallbacks(LockerReturnListener listener) {
        this.returnListener = listener;
    }

    /**
     * Sets the level used by unlock attempts and the password type shown, and whether back keeps
     * the page locked.
     */
    public void configure(AccessLevel level, boolean keepLocked) {
        authLevel = level;
        this.keepLocked = keepLocked;
        passwordPanel.showPasswordType(level);
    }

    public boolean isKeepLocked() {
        return keepLocked;
    }

    private void restoreFragmentListener() {
        getFragment().setOnFragmentClickLissener(savedFragmentListener);
        // Cleared after handing it back; onPageAttached captures a fresh one.
        savedFragmentListener = null;
    }
}
