/*
 * Editor page for adding or changing one antispam rule, linking the rule form
 * (AntispamRuleFragment) to the antispam and contacts modules. Owner, person name and phone set in
 * onRestoreState feed onPageAttached, which filters rule types by owner, opens a channel to the
 * contacts module, fetches contact groups and the owner's rules, and fills the form. Saving goes
 * through getSelectionMask, which sends an add or update command and turns error codes into
 * toasts. Picked contacts arrive in onReplyReceived and are applied at once or held in
 * pendingContact for loadRule.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@ScreenInfo("AntispamRuleEdit")
public class AntispamRuleEditFragment extends EditorPage implements ChannelManager.ReplyListener {
	private AntispamRuleFragment ruleView;
	private ModuleChannel eventChannel;
	private LinkedList<AntispamRule> rules;
	private AntispamRule rule;

	private AntispamRule.RuleOwner ruleOwner;
	private String personName;
	private String personPhone;
	/**
	 * Contact picked while the form could not take it; loadRule applies it and clears it for new
	 * rules.
	 */
	private ScanProfile pendingContact = null;

	public AntispamRuleEditFragment() {
		ruleView = new AntispamRuleFragment(TelephonyUtils.hasPhoneService(), FileUtils.isBeforeKitKat());
	}

	@Override
	public LayoutFragment getPageController() {
		return getEditView();
	}

	@Override
	public ItemEditPage getPageFragmentController() {
		return getEditView();
	}

	@Override
	public void onPageAttached(PageFragment controller) {
		super.onPageAttached(controller);
		setupTitle();
		setSavedMessage("help_antispam_rules_add");
		ruleView.setRuleTypes(getRuleTypes());
		eventChannel = ChannelFactory.createChannelForClass(AntispamRuleEditFragment.class, this);
		eventChannel.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT));
		ruleView.setOnFragmentClickLissener(this);
		ruleView.setMode(getEditorMode());
		CommandEvent reply = ModuleBus.sendCommandTo(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_GET_CONTACT_GROUPS);
		// Both lookups are synchronous calls to the antispam core; rules must be loaded before
		// loadRule indexes into them.
		ruleView.setGroups((List) reply.getResult());
		reply = ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_GET_RULES, ruleOwner);
		rules = (LinkedList<AntispamRule>) reply.getResult();
		loadRule();
	}

	private void setupTitle() {
		sendFragmentAction(R.string.antispam_rule);
	}

	private List<AntispamRuleType> getRuleTypes() {
		List<AntispamRuleType> result = new ArrayList<>();
		result.addAll(AntispamRuleType.getAll());
		// Group rules are offered only for user-owned rules; a null owner also drops them.
		if (ruleOwner != AntispamRule.RuleOwner.USER)
			result.remove(AntispamRuleType.RULE_TYPE_GROUP);
		return result;
	}

	@Override
	public void onAction(int action) {
		super.onAction(action);
	}

	@Override
	protected boolean getSelectionMask() {
		// Form input is copied into the rule and the owner stamped before sending, so the module
		// receives the edited values.
		ruleView.saveRule(rule);
		rule.setOwner(ruleOwner);
		int errorCode;
		switch (getEditorMode()) {
			case EDIT_MODE:
				errorCode = (Integer) ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_UPDATE_RULE, rule).getResult();
				break;
			case NEW_ITEM:
				errorCode = (Integer) ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_ADD_RULE, rule).getResult();
				logRuleType(rule.getType());
				break;
			default:
				errorCode = 0;
				break;
		}

		// Example: code 165 from the module shows the missing contact group toast and the method
		// returns false; any unlisted code gets the generic invalid data message.
		if (errorCode != 0) {
			int message;
			switch (errorCode) {
				case 103:
					message = R.string.validation_missing_name;
					break;
				case 165:
					message = R.string.validation_missing_contact_group;
					break;
				case 160:
					message = R.string.validation_missing_phone_number;
					break;
				default:
					message = R.string.validation_invalid_data_entered;
					break;
			}
			IntentLauncher.showToast(message);
		}

		return (errorCode == 0);
	}

	@Override
	public void onFragmentClicked(int id) {
		switch (id) {
			case R.id.pick_from_contact:
				// The selected contact comes back through onReplyReceived, since this page is the
				// channel's listener.
				eventChannel.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
				break;
		}
		super.onFragmentClicked(id);
	}

	@Override
	public void onStop() {
		eventChannel.unregister();
		super.onStop();
	}

	public AntispamRuleFragment getEditView() {
		return ruleView;
	}

	private void loadRule() {
		int index = getCurrentItemIndex();
		if (getEditorMode() == ItemEditPage.EditPageMode.NEW_ITEM) {
			// A contact picked before the form was ready is applied here, then cleared so it is
			// used only once.
			if (pendingContact != null) {
				ruleView.loadContact(pendingContact);
				pendingContact = null;
			}

			rule = new AntispamRule();
			rule.regenerateUuid();
			// no phone: all unknown (0), empty phone: anonymous (2), otherwise: person (3)
			int type = personPhone != null ? "".equals(personPhone) ? 2 : 3 : 0;
			rule.setType(type);
			rule.setBlock(true);
			// 127 sets all seven low bits of the days mask.
			rule.setDaysMask(127);
			rule.setFromTime(0);
			// The time window runs from minute 0 to 1439, the last minute of a 1440-minute day.
			rule.setToTime(1440 - 1);
			rule.setApplyToMask(7);
			rule.setName(personName);
			LinkedList<String> tags = new LinkedList<String>();
			// An empty phone is still added as a tag; only a null phone leaves the tags empty.
			if (personPhone != null)
				tags.add(personPhone);
			rule.setTags(tags);
			rule.setDateTimeIgnores(true);
			ruleView.loadRule(rule);
		} else {
			// Edits act on a copy() of the stored rule; the index must be a valid position in
			// rules.
			rule = rules.get(index).copy();
			ruleView.loadRule(rule);
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		if (reply.getReplyCode() == ReplyCmdCode.CONTACT_SELECTED) {
			ScanProfile contact = (ScanProfile) reply.getPayload();
			// When updateOverlay returns false, the contact is kept in pendingContact for
			// loadRule.
			if (ruleView.updateOverlay()) {
				ruleView.loadContact(contact);
			} else {
				pendingContact = contact;
			}
		}
	}

	/**
	 * Index 0 goes unused here, since loadRule reads no index in NEW_ITEM mode.
	 */
	public static RequestWriter<ControllerState> createPersonRuleArgs(String name, String phone, AntispamRule.RuleOwner owner) {
		RequestWriter<ControllerState> args = createArguments(ItemEditPage.EditPageMode.NEW_ITEM, 0);
		args.putString(ControllerState.PERSONE_NAME, name);
		args.putString(ControllerState.PERSONE_PHONE, phone);
		args.putEnum(ControllerState.RULE_OWNER, owner);

		return args;
	}

	public static RequestWriter<ControllerState> createNewRuleArgs(AntispamRule.RuleOwner owner) {
		return createRuleArgs(ItemEditPage.EditPageMode.NEW_ITEM, 0, owner);
	}

	public static RequestWriter<ControllerState> createRuleArgs(ItemEditPage.EditPageMode mode, int index, AntispamRule.RuleOwner owner) {
		RequestWriter<ControllerState> args = createArguments(mode, index);
		args.putEnum(ControllerState.RULE_OWNER, owner);
		return args;
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> reader) {
		super.onRestoreState(reader);
		ruleOwner = reader.getEnum(ControllerState.RULE_OWNER, AntispamRule.RuleOwner.class);
		personName = reader.getString(ControllerState.PERSONE_NAME);
		personPhone = reader.getString(ControllerState.PERSONE_PHONE);
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> writer) {
		super.onSaveState(writer);
		writer.putEnum(ControllerState.RULE_OWNER, ruleOwner);
	}

	/**
	 * Maps the numeric rule type to an analytics label; an unlisted type is tracked with an empty
	 * label.
	 */
	private static void logRuleType(int ruleType) {
		String value = "";
		switch (ruleType) {
			case 0:
				value = "All Unknown";
				break;
			case 1:
				value = "All Known";
				break;
			case 2:
				value = "Anonymous";
				break;
			case 3:
				value = "Person";
				break;
			case 4:
				value = "All numbers";
				break;
			case 5:
				value = "Group";
				break;
		}
		AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.ANTISPAM_ADD_RULE, value);
	}
}
