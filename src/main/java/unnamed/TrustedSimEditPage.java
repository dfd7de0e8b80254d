/*
 * Edits one trusted SIM entry, new or stored. On attach it loads the trusted SIM list and asks the
 * antitheft UI module for the current SIM's IMSI. It then fills the form through setCurrentIndex,
 * which also marks whether the shown entry is the SIM in the device. canSave updates an edited
 * entry in the settings list or appends a new one.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

import unnamed.ItemEditPage.EditPageMode;

@ScreenInfo("AntitheftTrustedSimEdit")
public class TrustedSimEditPage extends AbstractEditorPage {

    // setup

    private TrustedSimEditPage2 simModel;

    public TrustedSimEditPage() {

        simModel = new TrustedSimEditPage2();

    }

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);

        // navigation
        host.setHostMode(R.string.page_trusted_sim);
        setSavedMessage("help_antitheft_simguard_add");

        // logic

        trustedSims = SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList);

        // Synchronous command; its result is taken as the IMSI string, which may be null.
        currentImsi = (String) ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI).getResult();

        simModel.setMode(getEditorMode());
        simModel.setListener(new PageStateListener());

        if (getEditorMode() == EditPageMode.NEW_ITEM) {
            // New entries always use index 0.
            setCurrentIndex(0);
        }
        else {
            setCurrentIndex(getCurrentIndex());
        }

    }


    @Override
    protected boolean canSave() {

        if (getEditorMode() == EditPageMode.EDIT_MODE) {

            // Built from a copy of currentSim, which only the edit branch of setCurrentIndex sets.
            TrustedEntry entryToSave = currentSim.copy();
            simModel.saveSim(entryToSave);
            SettingsStore.updateListItem(AppSetting.antitheftTrustedSimList, entryToSave);
        }
        else if (getEditorMode() == EditPageMode.NEW_ITEM) {
            TrustedEntry entryToSave = new TrustedEntry();
            simModel.saveSim(entryToSave);
            SettingsStore.addListItem(AppSetting.antitheftTrustedSimList, entryToSave);
        }

        return true;
    }

    // data


    private LinkedList<TrustedEntry> trustedSims;
    private TrustedEntry currentSim;
    private String currentImsi;

    @Override
    public LayoutFragment getPageController() {
        return simModel;
    }

    @Override
    public void onFragmentClicked(int action) {
        if (action == R.id.load_current) {
            // force current sim
            TrustedEntry current = new TrustedEntry(currentImsi, currentImsi);
            // The IMSI fills both the name and the value.
            simModel.setSim(current);
        }

        super.onFragmentClicked(action);
    }




    private Boolean loadCurrentSim;

    @Override
    public void setCurrentIndex(int currentIndex) {

        // The index comes from getCurrentIndex(), not from the argument.
        int idx = getCurrentIndex();
        super.setCurrentIndex(idx);
        // fill in the fields
        TrustedEntry sim;
        boolean isCurrent = false;

        if (getEditorMode() == EditPageMode.NEW_ITEM) {
            // loadCurrentSim is read from LOAD_CURRENT_SIM in onRestoreState. When true, the name
            // joins the antitheft_my text, the operator name and the common_sim text with single
            // spaces, and the value is the current IMSI.
            if (loadCurrentSim) {

                String prefix = ResourceHelper.getString(R.string.antitheft_my) + " ";
                String postfix = " " + ResourceHelper.getString(R.string.common_sim);

                String name = prefix + PhoneState.getNetworkOperatorName() + postfix;

                sim = new TrustedEntry(name, currentImsi);
            } else {
                sim = TrustedEntry.EMPTY.copy();
            }

            // An empty or null IMSI never counts as current, so a blank entry is marked as a new
            // SIM.
            isCurrent = (!StringUtils.isEmpty(currentImsi) && currentImsi.equals(sim.getValue()));
            simModel.updateOverlayVisibility();
        }
        else {
            // Edit mode needs a valid index into trustedSims.
            currentSim = trustedSims.get(idx);
            sim = currentSim;
            isCurrent = (currentImsi != null && currentImsi.equals(currentSim.getValue()));

        }

        simModel.setNewSim(!isCurrent);
        simModel.setSim(sim);
    }




    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> args) {

        loadCurrentSim = (Boolean) args.getBoolean(ControllerState.LOAD_CURRENT_SIM);
        super.onRestoreState(args);
    }


    /**
     * Arguments for a new entry at index 0; true prefills the form from the SIM in the device.
     */
    public static RequestWriter<ControllerState> createArguments(boolean loadCurrentSim) {
        RequestWriter<ControllerState> args = AbstractEditorPage.createArguments(EditPageMode.NEW_ITEM, 0);
        args.putBoolean(ControllerState.LOAD_CURRENT_SIM, loadCurrentSim);
        return args;
    }
}
