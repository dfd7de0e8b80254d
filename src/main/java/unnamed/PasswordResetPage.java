/*
 * Lists the ways to reset a forgotten lock password: calling support, a reset email, a web portal
 * and trusted friends. Each option is shown only when the product config allows it, and calls also
 * need phone service. A reset code built from the device id is shown as well. Sending the email
 * shows a wait state and sends the request on the channel from DeviceLockBasePage; the Boolean
 * result reply switches the view to success or error.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

@ScreenInfo("DeviceLockedPasswordResetPage")
public class PasswordResetPage extends DeviceLockBasePage {


    // setup

    PasswordResetPage2 resetView;

    public PasswordResetPage() {

        resetView = new PasswordResetPage2();

    }


    @Override
    public LayoutFragment getPageController() {
        return resetView;
    }

    @Override
    public void onPageAttached(PageFragment host) {

        super.onPageAttached(host);

        resetView.setOnFragmentClickLissener(this);

        host.getHost().setTitle(R.string.page_password_reset);
        host.getHost().setStatus(ActionBarPage.StatusLevel.INVISIBLE);

        // logic

        if (TelephonyUtils.hasPhoneService()) {
            // Only with phone service is the support number set and this page registered on the
            // call button.
            resetView.setCallNumber(ProductConfigs.getProductConfig().supportPhone);

            resetView.getCallButton().setOnFragmentClickLissener(this);
        }


        // The same code as in DeviceLockPage's failure text: SecurityModule.transformText of the
        // best device id.
        resetView.setResetCode(SecurityModule.transformText(DeviceInfo.getBestDeviceId()));
        resetView.setEmailVisible(ProductConfigs.getProductConfig().emailResetAvailable);
        resetView.setWebPortalVisible(ProductConfigs.getProductConfig().hasWebUrl());
        // The trusted friend option needs both product support and phone service.
        resetView.setTrustedFriendVisible(ProductConfigs.getProductConfig().trustedFriendAvailable && TelephonyUtils.hasPhoneService());

    }


    // EVENTS

    @Override
    public void onFragmentClicked(int action) {

        switch (action) {
            case R.id.button_back:
                navigateBack();
                break;

            case R.id.send_email:
                resetView.showResult(ResourceHelper.getString(R.string.activation_please_wait), PasswordResetPage2.ResultState.WAIT);
                requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
                break;
            case R.id.password_reset_call_button:
                CallUtils.dialNumber(ProductConfigs.getProductConfig().supportPhone);
                break;

        }

        super.onFragmentClicked(action);
    }

    @Override
    public void onReplyReceived(ReplyEvent ev) {
        switch (ev.getReplyCode()) {
            case PASSWORD_RESET_REQUEST_RESULT:
                // True shows the success text in OK state; false shows the failure text in ERROR
                // state.
                if ((Boolean) ev.getPayload()) {
                    resetView.showResult(ResourceHelper.getString(R.string.antitheft_password_reset_request_success), PasswordResetPage2.ResultState.OK);
                }
                else {
                    resetView.showResult(ResourceHelper.getString(R.string.antitheft_password_reset_request_failed), PasswordResetPage2.ResultState.ERROR);
                }
                break;
        }

        // Passed on so unlock replies from the lock module are still handled.
        super.onReplyReceived(ev);
    }
}
