/*
 * Shows one found threat in a dialog and sends its resolution to the antivirus module with
 * ANTIVIRUS_OASCAN_RESOLVE_THREAT. The more-info button opens the module page with VirusInfoDetail
 * on the navigation stack, and the action button resolves the threat with priority 1. Any click
 * clears mThreat; if the dialog stops while mThreat is still set, onStop sends priority 2. The
 * arguments are written by createArguments and read back by onRestoreArgs under the same keys.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

@ScreenInfo("ThreatFoundDialog")
public class ThreatFoundDialog extends DetachedDialog {

    /**
     * Non-null means no decision has been sent yet; onFragmentClicked clears it.
     */
    private DetectionBase mThreat;
    private ThreatFoundDialog2 mThreatFragment = new ThreatFoundDialog2();

    @Override
    public void onArgsReady(BaseDialog fragment) {
        mThreatFragment.setOnFragmentClickLissener(this);
    }

    public void setThreat(DetectionBase threat) {
        mThreat = threat;
        mThreatFragment.showThreat(mThreat);
    }

    @Override
    public void onFragmentClicked(int id) {
        if (mThreat != null) {
            switch (id) {
                case R.id.more_info_button:
                    // Builds a fresh stack whose only page is VirusInfoDetail with this threat's
                    // arguments.
                    NavigationStack navigationStack = new NavigationStack();
                    navigationStack.add(VirusInfoDetail.class, DialogActivity.controllerStateBundle(
                            VirusInfoDetail.createArguments(mThreat)));
                    IntentLauncher.openModulePage(GuiModuleNavigationPath.modulePage(
                            NavigationHolder.ModuleType.ANTIVIR, navigationStack));
                    break;
                case R.id.action_button:
                    mThreat.setPriority(1);
                    ModuleBus.sendCommandWithData(ModuleAddress.ANTIVIRUS,
                            CmdCode.ANTIVIRUS_OASCAN_RESOLVE_THREAT, mThreat);
                    break;
            }
            // Cleared for any clicked id, so onStop will not send priority 2 after the user has
            // clicked.
            mThreat = null;
        }
        dismiss();
        super.onFragmentClicked(id);
    }

    @Override
    public BaseDialog getFragment() {
        return mThreatFragment;
    }

    @Override
    public void onStop() {
        // Reached only if no click handled the threat; it is then resolved with priority 2.
        if (mThreat != null) {
            mThreat.setPriority(2);
            ModuleBus.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_OASCAN_RESOLVE_THREAT,
                    mThreat);
        }
    }

    @Override
    public void onRestoreArgs(RequestReader<ControllerState> storage) {
        // The four strings go to the constructor in the order the save methods write them, with
        // the package-name key in the custom-text position.
        DetectionBase threat = new DetectionBase(storage.getString(ControllerState.FOUND_THREAT_PATH),
                storage.getString(ControllerState.FOUND_THREAT_NAME),
                storage.getString(ControllerState.FOUND_THREAT_APP_NAME), storage.getString(ControllerState.FOUND_THREAT_PACKAGE_NAME));
        threat.setEnabled(storage.getBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL));
        setThreat(threat);
        super.onRestoreArgs(storage);
    }

    @Override
    public void onSaveArgs(RequestWriter<ControllerState> storage) {
        // Writes the same five keys as createArguments, so onRestoreArgs can rebuild the threat.
        storage.putString(ControllerState.FOUND_THREAT_PATH, mThreat.getName());
        storage.putString(ControllerState.FOUND_THREAT_NAME, mThreat.getRawName());
        storage.putString(ControllerState.FOUND_THREAT_APP_NAME, mThreat.getDisplayName());
        storage.putString(ControllerState.FOUND_THREAT_PACKAGE_NAME, mThreat.getCustomText());
        storage.putBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL, mThreat.isEnabled());
        super.onSaveArgs(storage);
    }

    public static RequestWriter<ControllerState> createArguments(DetectionBase threat) {
        RequestWriter<ControllerState> storage = new RequestWriter<ControllerState>();
        storage.putString(ControllerState.FOUND_THREAT_PATH, threat.getName());
        storage.putString(ControllerState.FOUND_THREAT_NAME, threat.getRawName());
        storage.putString(ControllerState.FOUND_THREAT_APP_NAME, threat.getDisplayName());
        storage.putString(ControllerState.FOUND_THREAT_PACKAGE_NAME, threat.getCustomText());
        storage.putBoolean(ControllerState.FOUND_THREAT_APP_TO_INSTALL, threat.isEnabled());
        return storage;
    }
}
