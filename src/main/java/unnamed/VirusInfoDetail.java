package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the details of one threat. The quarantine, remove and ignore clicks resolve it with
 * priorities 0, 1 and 3 by sending a one-item list through ModuleBus and navigating back.
 * More-info opens a description page built from the threat's name. The threat comes from setThreat
 * or is rebuilt in onRestoreState from the keys that createArguments and onSaveState write.
 */
@ScreenInfo("VirusInfoDetail")
public class VirusInfoDetail extends BasePage {

    private DetectionBase threat;

    private final VirusInfoPage threatFragment = new VirusInfoPage();

    /**
     * Static, so every instance of the page shows the same two button objects.
     */
    private static final ActionButton quarantineButton = new ActionButton(R.id.quarantine_button, 0, R.string.antivirus_quarantine);
    private static final ActionButton removeButton = new ActionButton(R.id.remove_button, 0, R.string.antivirus_remove);

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);
        host.setHostMode(R.string.antivirus_threat_detail);
        host.getHost().setStatus(ActionBarPage.StatusLevel.WARNING);
        threatFragment.setOnFragmentClickLissener(this);
        // The threat must already be set, through onRestoreState or setThreat, before the page
        // attaches.
        threatFragment.showThreat(threat);
        threatFragment.setFragmentClickListener(this);
        showButtons(quarantineButton, removeButton);
    }

    @Override
    public LayoutFragment getPageController() {
        return threatFragment;
    }

    @Override
    public void onFragmentClicked(int id) {
        // The base class handles the click first; only the listed ids are acted on here.
        super.onFragmentClicked(id);
        switch (id) {
            case R.id.quarantine_button:
                resolveThreat(0);
                break;
            case R.id.remove_button:
                resolveThreat(1);
                break;
            case R.id.ignore_button:
                resolveThreat(3);
                break;
            case R.id.more_info:
                // The threat name is put into a fixed description-page address and opened in an
                // external view.
                IntentLauncher.openUriView(buildDescriptionUrl(threat.getThreatInfo().getThreatName()));
                break;
        }
    }

    /**
     * Sets the priority on the shown threat itself before sending it, then leaves the page without
     * waiting for the module.
     */
    private void resolveThreat(int priority) {
        threat.setPriority(priority);
        List<DetectionBase> threats = new LinkedList<DetectionBase>();
        threats.add(threat);
        ModuleBus.sendCommand(new CommandEvent(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS, threats));
        navigateBack();
    }

    public void setThreat(DetectionBase threat) {
        this.threat = threat;
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> storage) {
        // Rebuilds a new threat object from the saved keys; the enabled flag is restored
        // separately because the constructor does not take it.
        DetectionBase threat = new DetectionBase(storage.getString(ControllerState.FOUND_THREAT_PATH),
                storage.getString(ControllerState.FOUND_THREAT_NAME),
                storage.getString(ControllerState.FOUND_THREAT_APP_NAME), storage.getString(ControllerState.FOUND_THREAT_PACKAGE_NAME));
        threat.setEnabled(storage.getBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL));
        setThreat(threat);
        super.onRestoreState(storage);
    }

    /**
     * The app-name key holds getTitle() here, whereas ThreatFoundDialog stores
     * getDisplayName() under the same key.
     */
    @Override
    public void onSaveState(RequestWriter<ControllerState> storage) {
        storage.putString(ControllerState.FOUND_THREAT_PATH, threat.getName());
        storage.putString(ControllerState.FOUND_THREAT_NAME, threat.getRawName());
        storage.putString(ControllerState.FOUND_THREAT_APP_NAME, threat.getTitle());
        storage.putString(ControllerState.FOUND_THREAT_PACKAGE_NAME, threat.getCustomText());
        storage.putBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL, threat.isEnabled());
        super.onSaveState(storage);
    }

    public static RequestWriter<ControllerState> createArguments(DetectionBase threat) {
        RequestWriter<ControllerState> storage = new RequestWriter<ControllerState>();
        storage.putString(ControllerState.FOUND_THREAT_PATH, threat.getName());
        storage.putString(ControllerState.FOUND_THREAT_NAME, threat.getRawName());
        storage.putString(ControllerState.FOUND_THREAT_APP_NAME, threat.getTitle());
        storage.putString(ControllerState.FOUND_THREAT_PACKAGE_NAME, threat.getCustomText());
        storage.putBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL, threat.isEnabled());
        return storage;
    }

    /**
     * Fills the given value into the format string's single %s placeholder.
     */
    private String buildDescriptionUrl(String version) {
        return StringUtils.format("http://www.threatinfo.example/en/Android_%s/description", version);
    }
}
