/*
 * Lists the threats that are still unresolved and lets the user resolve the selected ones, resolve
 * all of them with the default action, or open one in VirusInfoDetail. On attach it opens a UI
 * channel to the antivirus module and requests the list. The list arrives in onReplyReceived, and
 * a list-changed reply triggers a new request. Before dispatching, each resolve stamps every
 * threat's priority with the chosen resolution code. onStop unregisters the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("AntivirusUnresolvedThreats")
public class AntivirusUnresolvedThreats extends AbstractListPage<DetectionBase> implements ChannelManager.ReplyListener,
        AbstractListPage.ItemClickListener<DetectionBase> {

    private ModuleChannel mUiChannel;
    /**
     * Owns the threat adapter that serves as both this page's data source and the source of
     * selected items.
     */
    private UnresolvedThreatsPage mThreatListFragment = new UnresolvedThreatsPage();

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);
        host.setHostMode(R.string.page_unresolved_threats);
        setDataSource(mThreatListFragment.getThreatsAdapter());
        // action flags 2 | 8 | 131072
        setOverrideFlags(131082);
        getFragment().getHost().setProtected(false);
        mThreatListFragment.resolveAllButton().setOnFragmentClickLissener(this);

        mUiChannel = ChannelFactory.createChannelForClass(getClass(), this);
        // The channel-init command is dispatched before the list request below.
        mUiChannel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS, CmdCode.UI_CHANNEL_INIT));
        mThreatListFragment.setResolveAction(SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction));
        mThreatListFragment.setFragmentClickListener(this);
        // Its return value is not read; the list is shown from the
        // ANTIVIRUS_GET_UNRESOLVED_THREATS reply handled in onReplyReceived.
        getAdapter();
        setListener(this);
    }

    private void getAdapter() {
        mUiChannel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS);
    }

    private void showThreats(List<DetectionBase> threatList) {
        mThreatListFragment.getThreatsAdapter().setItems(threatList);
        // An empty list leaves the page, for example after the last unresolved threat has been
        // resolved.
        if (threatList.size() == 0) {
            navigateBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mUiChannel.unregister();
        mThreatListFragment.onDestroy();
    }

    /**
     * Each action flag maps to a resolution for the selected threats: 2 resolves with 1, 8 with 0,
     * and 131072 with 3.
     */
    @Override
    public void onAction(int flags) {
        switch (flags) {
            case 2:
                resolveThreats(mThreatListFragment.getThreatsAdapter().getSelectedItems(), 1);
                break;
            case 8:
                resolveThreats(mThreatListFragment.getThreatsAdapter().getSelectedItems(), 0);
                break;
            case 131072:
                resolveThreats(mThreatListFragment.getThreatsAdapter().getSelectedItems(), 3);
                break;
        }
        super.onAction(flags);
    }

    @Override
    public void onFragmentClicked(int id) {
        if (id == R.id.resolve_all_button) {
            // Resolve-all covers every entity, not just the selected ones, and uses the default
            // action from settings; the page then dispatches the on-demand resolve command and
            // navigates back.
            resolveThreats(mThreatListFragment.getThreatsAdapter().getEntities(),
                    SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction));
            mUiChannel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS,
                    CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS));
            navigateBack();
        }
        // The listener is notified for every clicked id, not only for resolve-all.
        super.notifyListener(id);
    }

    /**
     * Priorities are set on the passed objects themselves, so the adapter's items carry the new
     * resolution code.
     */
    private void resolveThreats(List<DetectionBase> threats, int resolution) {
        setResolution(threats, resolution);
        mUiChannel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS,
                threats));
    }

    private void setResolution(List<DetectionBase> threats, int resolution) {
        for (DetectionBase detection : threats) {
            detection.setPriority(resolution);
        }
    }

    @Override
    public LayoutFragment getPageController() {
        return mThreatListFragment;
    }

    @Override
    public void onReplyReceived(ReplyEvent event) {
        switch (event.getReplyCode()) {
            // The list has changed in the module, so it is requested again and redrawn from the
            // next reply.
            case ANTIVIRUS_THREAT_LIST_CHANGED:
                getAdapter();
                break;
            case ANTIVIRUS_GET_UNRESOLVED_THREATS:
                showThreats((List<DetectionBase>) event.getPayload());
                break;
        }
    }

    @Override
    public void onItemClick(DetectionBase item) {
        if (item != null) {
            navigateToWithArgs(VirusInfoDetail.class,
                    VirusInfoDetail.createArguments(item));
        }
    }
}
