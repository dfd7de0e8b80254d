/*
 * Base for the device lock screens. On attach it marks the host unprotected, opens a reply channel
 * for the concrete page class and sends the lock module its init command; it then reacts to unlock
 * replies. Subclasses call super.onPageAttached first, so requestSender exists before they
 * dispatch on it.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class DeviceLockBasePage extends BasePage implements ChannelManager.ReplyListener {

    // setup

    protected ModuleChannel requestSender;

    // init

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);

        host.getHost().setProtected(false);

        requestSender = ChannelFactory.createChannelForClass(getClass(), this);
        requestSender.dispatchCommand(new CommandEvent(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK_INIT));
    }

    @Override
    public void onStop() {
        // Unregisters the channel opened in onPageAttached.
        requestSender.unregister();
        super.onStop();
    }

    // events

    @Override
    public void onReplyReceived(ReplyEvent ev) {
        switch (ev.getReplyCode()) {
            // On unlock the lock screen leaves its overlay window; any other lock page just returns to
            // the previous page.
            case DEVICE_LOCK_UNLOCK:
                if (getFragment() instanceof LockPageFragment) {
                    ((LockPageFragment) getFragment()).removeOverlay();
                }
                else {
                    navigateBack();
                }
                break;
            // The payload is read as a Boolean and handed to the lock fragment as its locked
            // state.
            case DEVICE_LOCK_TEMPORARY_UNLOCK:
                ((LockPageFragment) getFragment()).setLocked((Boolean) ev.getPayload());
                break;
        }
    }


}
