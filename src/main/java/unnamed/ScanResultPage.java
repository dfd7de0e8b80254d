/*
 * Shows the threats from a finished on-demand scan and resolves them. On attach it fetches the
 * scan report synchronously. If there is no report, or every threat in it is already resolved, it
 * acknowledges the result and goes back at once; otherwise it shows the report. Resolving tags
 * each chosen threat with an action code, sends analytics and sends the threats to the antivirus
 * module. Acknowledging with ANTIVIRUS_ODSCAN_RESOLVE_THREATS and leaving the page happens in
 * getAdapter. The channel is created without a reply listener, so this page only sends commands
 * and reads direct results.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@ScreenInfo("AntivirusScanResult")
public class ScanResultPage extends AbstractListPage<DetectionBase> implements
        AbstractListPage.ItemClickListener<DetectionBase> {

    private ScanResultPage2 threatsView = new ScanResultPage2();
    private ModuleChannel channel;
    /**
     * Kept after attach so onAction can check it for unresolved threats.
     */
    ThreatReport report;

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.page_scan_finished);
        setDataSource(threatsView.getThreatsAdapter());
        setOverrideFlags(131082);
        threatsView.setOnFragmentClickLissener(this);
        channel = ChannelFactory.createChannelForClass(ScanResultPage.class, null);

        threatsView.setResolveAction(SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction));
        report = (ThreatReport) channel.sendCommand(
                ModuleAddress.ON_DEMAND_ANTIVIRUS,
                CmdCode.ANTIVIRUS_GET_SCAN_REPORT).getResult();
        // Example: a report with threats that are all resolved skips the list and returns
        // immediately; a report with no threats is shown with protection set on.
        if (report == null
                || (report.hasThreats() && !report.hasUnresolvedThreats())) {
            getAdapter();
        } else {
            getFragment().getHost().setProtected(!report.hasThreats());
            threatsView.showScanResult(report);
            threatsView.setFragmentClickListener(this);
        }
        setListener(this);
    }

    @Override
    public void onFragmentClicked(int id) {
        if (id == R.id.resolve_all_button) {
            LinkedList<DetectionBase> threats = threatsView.getThreatsAdapter()
                    .getEntities();
            // Resolve-all applies the stored default action to every listed threat, not only the
            // selected ones, then acknowledges and goes back.
            resolveThreats(threats, SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction));
            channel.dispatchCommand(new CommandEvent(
                    ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS,
                    threats));
            channel.dispatchCommand(new CommandEvent(
                    ModuleAddress.ANTIVIRUS,
                    CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS));
            getFragment().goBack();
        }
        super.onFragmentClicked(id);
    }

    @Override
    public void onAction(int actionId) {
        // This action only invalidates the data and returns before anything is sent.
        if (actionId == 536870912) {
            invalidateData();
            return;
        }

        LinkedList<DetectionBase> threats = null;

        switch (actionId) {
            case 2:
                threats = threatsView.getThreatsAdapter().getSelectedItems();
                resolveThreats(threats, 1);
                finishResolution();
                break;
            case 8:
                threats = threatsView.getThreatsAdapter().getSelectedItems();
                resolveThreats(threats, 0);
                finishResolution();
                break;
            case 131072:
                threats = threatsView.getThreatsAdapter().getSelectedItems();
                resolveThreats(threats, 3);
                finishResolution();
                break;
            // Applies action code 2 to every listed threat and, through the check below, always
            // leaves the page; the other actions stay on the page to refresh it.
            case 1073741824:
                threats = threatsView.getThreatsAdapter().getEntities();
                resolveThreats(threats, 2);
                break;
        }

        this.channel.dispatchCommand(new CommandEvent(
                ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS,
                threats));

        // The page is left when the report has no unresolved threats left or the apply-to-all
        // action was used.
        if (!report.hasUnresolvedThreats()
                || actionId == 1073741824) {
            getAdapter();
        }
    }

    /**
     * Tells the on-demand module the result has been handled, then goes back.
     */
    private void getAdapter() {
        this.channel.dispatchCommand(new CommandEvent(
                ModuleAddress.ANTIVIRUS,
                CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS));
        getFragment().goBack();
    }

    /**
     * For each threat, a package-name event is added only when custom text exists, and a name
     * event is always added before the action code is set. All events go out in one batch.
     * Example: two threats, one with custom text, give three events.
     */
    private void resolveThreats(final LinkedList<DetectionBase> threats, int action) {
        LinkedList<AnalyticsEvent2> events = new LinkedList<>();

        for (DetectionBase threat : threats) {
            if (threat.hasCustomText()) {
                events.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_VIRUS_PACKAGE_NAME, threat.getCustomText()));
            }

            events.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_VIRUS_NAME, threat.getRawName()));

            threat.setPriority(action);
        }

        AnalyticsTracker.sendEvents(events);
    }

    /**
     * Redraws the list from the report and returns the adapter and action bar from selection mode
     * to standard mode.
     */
    private void finishResolution() {
        threatsView.showScanResult(report);
        threatsView.getThreatsAdapter().setSelectionMode(false);
        getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
        getFragment().getHost().setStandardButtonsVisible(false);
        threatsView.getThreatsAdapter().deselectAll(false);
    }

    @Override
    public LayoutFragment getPageController() {
        return threatsView;
    }

    @Override
    public void onStop() {
        channel.unregister();
        threatsView.onDestroy();
    }

    @Override
    public void onItemClick(DetectionBase item) {
        // Null items are ignored; others open their detail page.
        if (item != null) {
            navigateToWithArgs(VirusInfoDetail.class, VirusInfoDetail.createArguments(item));
        }
    }
}
