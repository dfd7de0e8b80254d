/*
 * Trusted SIM list page. On attach it loads the stored trusted SIM list into its list fragment and
 * asks the antitheft UI module for the current SIM's IMSI. It offers a load-current button only
 * when that IMSI is known and not yet trusted. Item clicks and the edit action open
 * TrustedSimEditPage for the first selected entry, action 4 opens it for a new entry, and the
 * delete paths remove selected entries from the stored setting. The channel created on attach is
 * released in onStop.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@ScreenInfo("AntitheftTrustedSimList")
public class TrustedSimListPage extends AbstractListPage<TrustedEntry> implements AbstractListPage.ItemClickListener<TrustedEntry> {
    private TrustedSimListPage2 listFragment = new TrustedSimListPage2();
    private String currentImsi;
    private ModuleChannel connector;
    private LinkedList<TrustedEntry> selectedSims;

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);

        fragment.setHostMode(R.string.menu_trusted_sim_cards);

        setDataSource(listFragment.getSimList());
        setBaseFlags(4);
        setListener(this);
        listFragment.getSimList().setOnItemClickListener(this);
        listFragment.setOnFragmentClickLissener(this);

        setSavedMessage("help_antitheft_simguard");

        // The channel must exist before loadSimList, because that method sends the IMSI command
        // through it.
        connector = ChannelFactory.createChannelForClass(getClass(), null);

        loadSimList();
    }

    private void loadSimList() {
        LinkedList<TrustedEntry> list = SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList);
        listFragment.getSimList().setItems(list);

        //get imsi from current sim
        currentImsi = (String) connector.dispatchCommand(
                new CommandEvent(ModuleAddress.ANTITHEFT_UI,
                        CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI)).getResult();

        boolean currentExist = false;
        for(TrustedEntry trustedSim : list){
            // Matching uses the entry's value, which holds the IMSI; a null current IMSI matches
            // no entry here.
            if(trustedSim.getValue().equals(currentImsi)){
                currentExist = true;
                break;
            }
        }
        // Example: a current IMSI that is not in the list shows the button; an empty IMSI, or one
        // already listed, hides it.
        listFragment.setLoadCurrentVisible(!StringUtils.isEmpty(currentImsi) && !currentExist);
    }

    @Override
    public void onStop() {
        connector.unregister();
    }

    @Override
    public LayoutFragment getPageController() {
        return this.listFragment;
    }

    @Override
    public void onItemClick(TrustedEntry item) {
        navigateToWithArgs(TrustedSimEditPage.class, buildEditorArgs(ItemEditPage.EditPageMode.EDIT_MODE));
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.load_current:
                navigateToWithArgs(TrustedSimEditPage.class, TrustedSimEditPage.createArguments(true));
                break;
            case R.id.delete_button:
                // Action 2 sets selectedSims only when the selection includes the current SIM, so
                // this removes that held selection. A second click does nothing once it has been
                // cleared.
                if (selectedSims != null) {
                    for (TrustedEntry s : selectedSims) {
                        SettingsStore.removeListItem(AppSetting.antitheftTrustedSimList, s);
                    }
                    refresh();
                    selectedSims = null;
                }
                break;
        }
        super.onFragmentClicked(id);
    }

    @Override
    public void onAction(int actionId) {
        switch (actionId) {
            case 1:
                navigateToWithArgs(TrustedSimEditPage.class, buildEditorArgs(ItemEditPage.EditPageMode.EDIT_MODE));
                break;
            case 2:
                selectedSims = listFragment.getSimList().getSelectedItems();
                // The probe entry uses the current IMSI as both name and value, so whether it is
                // found depends on TrustedEntry's equality. When it is found, deletion waits for
                // delete_button.
                if (selectedSims.contains(new TrustedEntry(currentImsi, currentImsi))) {
                    listFragment.showLoadCurrentButton();
                } else {
                    for (TrustedEntry s : selectedSims) {
                        SettingsStore.removeListItem(AppSetting.antitheftTrustedSimList, s);
                    }
                    selectedSims = null;
                    // Reloading instead of refreshing also recomputes whether the load-current
                    // button should show.
                    loadSimList();
                }
                break;
            case 4:
                navigateToWithArgs(TrustedSimEditPage.class,
                        TrustedSimEditPage.createArguments(ItemEditPage.EditPageMode.NEW_ITEM, 0));
                break;
        }
        super.onAction(actionId);
    }

    private RequestWriter<ControllerState> buildEditorArgs(ItemEditPage.EditPageMode mode) {
        // Expects at least one selected item; the editor receives that item's position in the full
        // entity list.
        TrustedEntry selectedSim = (TrustedEntry) listFragment.getSimList().getSelectedItems().getFirst();
        int pos = listFragment.getSimList().getEntities().indexOf(selectedSim);
        return AbstractEditorPage.createArguments(mode, pos);
    }

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }
}
