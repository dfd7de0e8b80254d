/*
 * Lists scan logs and lets the user open or delete them. On attach it opens a channel and requests
 * every log, and the LOG_GET_ALL reply appends them to the adapter. Clicking opens
 * ScanLogDetailPage only when exactly one item is selected. Action 2 deletes the selection in
 * getAdapter. Every other action goes to super, but action 2 does not.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@ScreenInfo("AntivirusScanLogList")
public class ScanLogListPage extends AbstractListPage<LogEntryBase> implements
        ChannelManager.ReplyListener, AbstractListPage.ItemClickListener<LogEntryBase>, SelectionController.SelectionProvider {

    private ModuleChannel channel;
    private ScanLogsListPage logListView = new ScanLogsListPage();

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        setSavedMessage("help_antivirus_scanlogs");
        fragment.setHostMode(R.string.menu_scan_logs);
        setDataSource(logListView.getLogsAdapter());
        // delete action
        setOverrideFlags(2);
        setListener(this);
        channel = ChannelFactory.createChannelForClass(ScanLogListPage.class, this);
        channel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS,
                CmdCode.LOG_GET_ALL));
    }

    @Override
    public void onStop() {
        channel.unregister();
        super.onStop();
    }

    @Override
    public LayoutFragment getPageController() {
        return logListView;
    }

    @Override
    public void onReplyReceived(ReplyEvent evt) {
        switch (evt.getReplyCode()) {
            case LOG_GET_ALL: {
                LinkedList<LogEntryBase> logs = (LinkedList<LogEntryBase>) evt
                        .getPayload();
                // addItems appends, so a second LOG_GET_ALL reply would add the logs again rather
                // than replace them.
                logListView.getLogsAdapter().addItems(logs);
                break;
            }
        }
    }

    @Override
    public void onItemClick(LogEntryBase item) {
        // Opens details only when the selection count is exactly 1; with 0 or several selected, a
        // click does nothing here.
        if (logListView.getLogsAdapter().getSelectedCount() == 1) {
            navigateToWithArgs(ScanLogDetailPage.class,
                    ScanLogDetailPage.createArguments(item));
        }
    }

    @Override
    public void onAction(int actionId) {
        switch (actionId) {
            case 2:
                getAdapter();
                break;
            default:
                super.onAction(actionId);
        }
    }

    /**
     * Deletes the selected logs: sends LOG_DELETE over ModuleBus, removes each item from the
     * adapter without waiting for a reply, then leaves selection mode.
     */
    private void getAdapter() {
        final List<LogEntryBase> items = logListView.getLogsAdapter()
                .getSelectedItems();
        ModuleBus.sendCommandWithData(ModuleAddress.ANTIVIRUS,
                CmdCode.LOG_DELETE, items);

        for (LogEntryBase item : items) {
            logListView.getLogsAdapter().removeItem(item);
        }

        exitSelecting();
    }
}
