/*
 * Shows the antispam rules of one owner at a time, user or admin, and sends list actions to the
 * rule editor or to the antispam modules. The rule list lives in the AntispamRulesPage controller.
 * On attach, this page binds that list as its data source and fills it through getAdapter, which
 * fetches the current owner's rules from ANTISPAM_CORE over the ModuleBus. The ruleOwner field is
 * the state everything shares: setRuleOwner switches it and reloads, the selection mask, item
 * masks and edit mode are derived from it, and it is saved and restored with the page state.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@ScreenInfo("AntispamRuleList")
public class AntispamRuleListPage extends AbstractListPage<AntispamRule>
    implements AbstractListPage.ItemClickListener<AntispamRule> {

  /**
   * Built with the phone-service and pre-KitKat flags. It owns the rule list and the owner toggle
   * buttons, and it is returned as the page controller.
   */
  private AntispamRulesPage ruleAdapter = new AntispamRulesPage(TelephonyUtils.hasPhoneService(),
      FileUtils.isBeforeKitKat());
  /**
   * Starts as USER. onPageAttached forces a load for whichever owner is current at attach time.
   */
  private AntispamRule.RuleOwner ruleOwner = AntispamRule.RuleOwner.USER;

  @Override
  public void onPageAttached(PageFragment pageFragment) {
    super.onPageAttached(pageFragment);
    setDataSource(ruleAdapter.getRuleList());
    setListener(this);
    ruleAdapter.setOnFragmentClickLissener(this);
    setSavedMessage("help_antispam_rules");
    sendFragmentAction(R.string.menu_rule_list);
    // Forced so the rules load on attach even though the owner has not changed; without force, the
    // equality check in setRuleOwner would skip this first fetch.
    setRuleOwner(ruleOwner, true);
  }

  @Override
  public void onFragmentClicked(int buttonId) {
    switch (buttonId) {
      // The owner switches and the list reloads only when the new owner differs from the current
      // one, so tapping the active button again does nothing here. super still receives every
      // button id.
      case R.id.user_defined_button:
        setRuleOwner(AntispamRule.RuleOwner.USER, false);
        break;
      case R.id.admin_defined_button:
        setRuleOwner(AntispamRule.RuleOwner.ADMIN, false);
        break;
      default:
        break;
    }
    super.onFragmentClicked(buttonId);
  }

  private void getAdapter() {
    // Replaces the list items with the ANTISPAM_GET_RULES result for the current owner, then
    // invalidates the data so the view redraws.
    LinkedList<AntispamRule> ruleList = (LinkedList<AntispamRule>) ModuleBus
        .sendCommandWithData(ModuleAddress.ANTISPAM_CORE,
            CmdCode.ANTISPAM_GET_RULES, ruleOwner).getResult();
    ruleAdapter.getRuleList().setItems(ruleList);
    invalidateData();
  }

  @Override
  public int getSelectionMask() {
    // Adds one owner-dependent bit to the inherited mask: 32768 for ADMIN, 4 for USER.
    int currentAccessRight = ruleOwner == AntispamRule.RuleOwner.ADMIN ? 32768 : 4;
    return super.getSelectionMask() | currentAccessRight;
  }

  @Override
  public int getMaskFor(int myPosition) {
    // Authorization flags depend on the position and on the selected rule owner
    int mask = 0;

    // Worked example for USER with no admin auth needed in the session: position 0 gives 4,
    // position 1 gives 1 | 2 = 3, and position 2 gives 2. For ADMIN when auth is needed, position
    // 1 gives 16384 | 65536.
    if (myPosition == 0) {
      mask |= ruleOwner == AntispamRule.RuleOwner.ADMIN ? 32768 : 4;
    }
    if (myPosition == 1) {
      mask |= isEditable() ? 1 : 16384;
    }
    if (myPosition > 0) {
      mask |= ruleOwner == AntispamRule.RuleOwner.ADMIN ? 65536 : 2;
    }
    return mask;
  }

  private void setRuleOwner(AntispamRule.RuleOwner ruleOwner, boolean force) {
    // Returns early when the owner repeats, unless forced. Otherwise it updates the field, moves
    // the button selection and fetches the rules again.
    if (!force && ruleOwner == this.ruleOwner) {
      return;
    }
    switch (ruleOwner) {
      case USER:
        this.ruleOwner = AntispamRule.RuleOwner.USER;
        ruleAdapter.selectUserDefined();
        break;
      case ADMIN:
        this.ruleOwner = AntispamRule.RuleOwner.ADMIN;
        ruleAdapter.selectAdminDefined();
        break;
      default:
        break;
    }
    getAdapter();
  }

  @Override
  public void onItemClick(AntispamRule rule) {
    // The editor arguments come from the current selection through buildEditArguments.
    RequestWriter<ControllerState> arguments = buildEditArguments();
    navigateToWithArgs(AntispamRuleEditFragment.class, arguments);
  }

  @Override
  public void onAction(int commandId) {
    switch (commandId) {
      // Command 1 edits the selected rule, 2 deletes every selected rule and reloads, and 4 opens
      // the editor for a new rule of the current owner. super.onAction runs afterwards for every
      // id.
      case 1:
        RequestWriter<ControllerState> arguments = buildEditArguments();
        navigateToWithArgs(AntispamRuleEditFragment.class, arguments);
        break;
      case 2: {
        for (AntispamRule rule : ruleAdapter.getRuleList().getSelectedItems()) {
          ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_UI,
              CmdCode.ANTISPAM_DELETE_RULE, rule);
        }
        // Reloads once, after all the deletes, so the list shows the removals.
        getAdapter();
        break;
      }
      case 4: {
        RequestWriter<ControllerState> args = AntispamRuleEditFragment
            .createNewRuleArgs(ruleOwner);
        navigateToWithArgs(AntispamRuleEditFragment.class, args);
        break;
      }
      default:
        break;
    }
    super.onAction(commandId);
  }

  private boolean isEditable() {
    // User rules are always editable. Admin rules are editable only when the session needs no
    // admin authorization.
    return this.ruleOwner == AntispamRule.RuleOwner.USER
        || !PasswordManager.isAuthRequiredForSession(
        AccessLevel.ADMIN);
  }

  private RequestWriter<ControllerState> buildEditArguments() {
    // Takes the first selected rule and its index in the full entity list. The editor opens in
    // EDIT_MODE or VIEW_MODE depending on isEditable.
    AntispamRule ruleToOpen = (AntispamRule) ruleAdapter.getRuleList().getSelectedItems()
        .getFirst();
    int position = ruleAdapter.getRuleList().getEntities().indexOf(ruleToOpen);
    ItemEditPage.EditPageMode editMode = isEditable() ?
        ItemEditPage.EditPageMode.EDIT_MODE
        : ItemEditPage.EditPageMode.VIEW_MODE;
    return AntispamRuleEditFragment.createRuleArgs(editMode, position, ruleOwner);
  }

  @Override
  public LayoutFragment getPageController() {
    return ruleAdapter;
  }

  @Override
  public void onSaveState(RequestWriter<ControllerState> writer) {
    super.onSaveState(writer);
    // Saves the owner so onRestoreState can bring back the same list.
    writer.putEnum(ControllerState.RULE_OWNER,
        ruleOwner);
  }

  @Override
  public void onRestoreState(RequestReader<ControllerState> state) {
    super.onRestoreState(state);
    ruleOwner = state.getEnum(ControllerState.RULE_OWNER, AntispamRule.RuleOwner.class);
  }
}
