/*
 * Lists quarantined entries and lets the user delete or restore a selection. On attach it connects
 * the adapter, sets the action flags, opens a reply channel and requests the item list. The
 * ANTIVIRUS_QUARANTINE_ITEMS reply replaces the adapter contents. Change notices and failed
 * restores re-request the whole list, so the view follows the module's state. Delete and restore
 * send the selected entries and then pass the same selection to quarantineView.addItems.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@ScreenInfo("Quarantine")
public class QuarantinePage extends AbstractListPage<ModuleEntry> implements
        ChannelManager.ReplyListener {
    private ModuleChannel channel;
    private QuarantineListPage quarantineView = new QuarantineListPage();

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.menu_quarantine);
        setSavedMessage("help_antivirus_quarantine");
        setDataSource(quarantineView.getQuarantineAdapter());
        // delete (2) and restore (256) actions
        setOverrideFlags(258);
        channel = ChannelFactory.createChannelForClass(QuarantinePage.class, this);
        channel.dispatchCommand(new CommandEvent(ModuleAddress.QUARANTINE,
                CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS));
    }

    @Override
    public void refresh() {
        // Guarded because refresh can be reached before onPageAttached has created the channel;
        // super.refresh runs in both cases.
        if (channel != null) {
            channel.dispatchCommand(new CommandEvent(ModuleAddress.QUARANTINE,
                    CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS));
        }
        super.refresh();
    }

    @Override
    public void onStop() {
        // The channel is unregistered before the view is released and super.onStop runs.
        channel.unregister();
        quarantineView.onDestroy();
        super.onStop();
    }

    @Override
    public LayoutFragment getPageController() {
        return quarantineView;
    }

    @Override
    public void onAction(int actionId) {
        switch (actionId) {
            case 2:
                // The selected entries are sent as the command's data; the module removes them and
                // answers with change notices.
                this.channel
                        .dispatchCommand(new CommandEvent(ModuleAddress.QUARANTINE,
                                CmdCode.ANTIVIRUS_QUARANTINE_REMOVE, quarantineView
                                .getQuarantineAdapter().getSelectedItems()));
                quarantineView.addItems(quarantineView.getQuarantineAdapter()
                        .getSelectedItems());
                break;
            case 256:
                this.channel
                        .dispatchCommand(new CommandEvent(ModuleAddress.QUARANTINE,
                                CmdCode.ANTIVIRUS_QUARANTINE_RESTORE,
                                quarantineView.getQuarantineAdapter()
                                        .getSelectedItems()));
                quarantineView.addItems(quarantineView.getQuarantineAdapter()
                        .getSelectedItems());
                break;
        }
        super.onAction(actionId);
    }

    @Override
    public void onReplyReceived(ReplyEvent evt) {
        switch (evt.getReplyCode()) {
            case ANTIVIRUS_QUARANTINE_ITEMS:
                // A null payload becomes an empty list, so the adapter is never handed null.
                if (evt.getPayload() != null) {
                    quarantineView.getQuarantineAdapter().setItems(
                            (LinkedList<ModuleEntry>) evt.getPayload());
                } else {
                    quarantineView.getQuarantineAdapter().setItems(
                            new LinkedList<ModuleEntry>());
                }
                break;
            case ANTIVIRUS_QUARANTINE_RESTORE_FAILED:
                // After a failed restore the full list is reloaded so entries that stayed in
                // quarantine reappear.
                this.channel.dispatchCommand(new CommandEvent(
                        ModuleAddress.QUARANTINE,
                        CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS));
                break;
            case ANTIVIRUS_QUARANTINE_ITEMS_CHANGED:
                this.channel.dispatchCommand(new CommandEvent(
                        ModuleAddress.QUARANTINE,
                        CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS));
                break;
            default:
                break;
        }
    }
}
