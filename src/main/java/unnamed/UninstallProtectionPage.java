/*
 * Page that asks the user to enable the app as a device administrator and moves on once it is
 * active. On attach it opens a channel, registers for device admin status changes and, outside a
 * wizard, leaves at once if admin is already active. The enable button, a Next event from the
 * wizard and session checks all consult the admin state. While admin is not yet active,
 * awaitingChange is set and the page waits for a DEVICE_ADMIN_STATUS_CHANGED reply.
 * applyProtection then advances the wizard or navigates back, and awaitingChange is saved so a
 * recreated page keeps waiting.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("UninstallProtection")
public class UninstallProtectionPage extends BasePage implements ChannelManager.ReplyListener, StepController {
    UninstallProtectionPage2 protectionFragment = new UninstallProtectionPage2();
    WizardContext adminListener;
    ModuleChannel connector;
    /**
     * True from a DEVICEADMIN_ADD request until the wizard advances, or when state restored as
     * true.
     */
    boolean awaitingChange = false;

    @Override
    public LayoutFragment getPageController() {
        return getSelectionMask();
    }

    public UninstallProtectionPage2 getSelectionMask() {
        return protectionFragment;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        connector = ChannelFactory.createChannelForClass(UninstallProtectionPage.class, this);
        connector.sendCommand(ModuleAddress.DEVICE_ADMIN,
                CmdCode.DEVICEADMIN_REGISTER_CHANGE_STATUS_LISTENER);

        showButtons(null, new ActionButton(R.id.ok_button, 0, R.string.common_enable));
        if (!hasListener() && isAdminActive()) {
            applyProtection();
        }
    }

    @Override
    public void onStop() {
        if (connector != null) {
            // Unregisters the status listener before dropping the channel, mirroring the
            // registration in onPageAttached.
            connector.sendCommand(ModuleAddress.DEVICE_ADMIN,
                    CmdCode.DEVICEADMIN_UNREGISTER_CHANGE_STATUS_LISTENER);
            connector.unregister();
        }
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        // Replies are ignored unless a request is pending, so a status change the page did not ask
        // for does not move it on.
        if (awaitingChange && reply.getReplyCode().equals(ReplyCmdCode.DEVICE_ADMIN_STATUS_CHANGED)) {
            Boolean isEnabled = (Boolean) reply.getPayload();
            if (isEnabled) {
                applyProtection();
            }
        }
    }

    private void applyProtection() {
        if (hasListener()) {
            // Only the wizard path clears the pending flag; outside a wizard the page simply
            // navigates back.
            awaitingChange = false;
            adminListener.dispatch(Event.next);
        } else {
            navigateBack();
        }
    }

    @Override
    public void checkSessionTimeout() {
        super.checkSessionTimeout();
        // A user who enabled admin by another route passes through on the next session check.
        if (isAdminActive()) {
            applyProtection();
        }
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.ok_button:
                // When admin is already active the page moves on at once; otherwise it waits for
                // the reply.
                if (requestEnable()) {
                    applyProtection();
                }
                break;
            default:
                super.onFragmentClicked(id);
        }
    }

    private boolean requestEnable() {
        boolean active = isAdminActive();
        if (!active) {
            // wait for the device admin status change reply before moving on
            awaitingChange = true;
            if (hasListener()) {
                adminListener.getPage().setPendingFlag(true);
            }
            connector.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADD);
        }
        return active;
    }

    private Boolean isAdminActive() {
        Boolean active =
                (Boolean) connector.sendCommand(
                        ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult();
        return active;
    }

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }

    @Override
    public boolean accepts(Event event) {
        // Next is allowed only when admin is already active; every other event is accepted.
        return event == Event.next ? requestEnable() : true;
    }

    @Override
    public void attach(WizardContext listener) {
        adminListener = listener;
    }

    private boolean hasListener() {
        return adminListener != null;
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> writer) {
        writer.putBoolean(ControllerState.UNINTSTALL_PROTECTION_AWAITING_CHANGE, awaitingChange);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> reader) {
        awaitingChange = reader.getBoolean(ControllerState.UNINTSTALL_PROTECTION_AWAITING_CHANGE);
    }
}
