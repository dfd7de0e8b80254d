package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

/**
 * The main page of the call and SMS filter: the module switch, "block last caller", the rules and
 * the history, which is marked while there are blocked items the user has not seen.
 */
@ScreenInfo("AntispamMainPage")
public class AntispamMenuPage2 extends ModuleFeaturePage implements ChannelManager.ReplyListener, ToggleMenuItem.ToggleListener {

    private AntispamMenuPage menuPage = new AntispamMenuPage();

    public AntispamMenuPage2() {
        super(ModuleAddress.ANTISPAM_UI);
    }

    @Override
    public void onPageAttached(PageFragment pageFragment) {
        super.onPageAttached(pageFragment);
        sendFragmentAction(R.string.menu_antispam);
        setSavedMessage("help_antispam");
        showNewBlockedCount((Integer) getModuleChannel().sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_NEW_BLOCKED_COUNT).getResult());
    }

    @Override
    public PremiumFeaturePage getPageFragment() {
        return menuPage;
    }

    private void showNewBlockedCount(int count) {
        MenuItemWithStatus history = menuPage.getStatusItem(R.id.antispam_history);
        history.setState(count > 0 ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        history.setStatusText(count > 0 ? ResourceHelper.getQuantityString2(R.plurals.antispam_new_blocked_items, count) : "");
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.antispam_block_last_comunication:
                getModuleChannel().sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_LAST_COMUNICATION);
                break;
            case R.id.antispam_rules:
                navigateTo(AntispamRuleListPage.class);
                break;
            case R.id.antispam_history:
                navigateTo(AntispamHistoryPage2.class);
                break;
            default:
                super.onFragmentClicked(id);
        }
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
            case ANTISPAM_GET_NEW_BLOCKED_COUNT:
                showNewBlockedCount((Integer) reply.getPayload());
                break;
            case ANTISPAM_GET_HISTORY_LAST:
                blockLastCaller((List<CallRecord>) reply.getPayload());
                break;
            default:
                break;
        }
        super.onReplyReceived(reply);
    }

    /**
     * Opens a new rule for the last caller; no entries means a rule blocks that caller already,
     * and a blocked entry that there was no other call or message.
     */
    private void blockLastCaller(List<CallRecord> entries) {
        if (entries == null) {
            IntentLauncher.showToast(R.string.antispam_last_caller_blocked);
        } else if (entries.isEmpty() || entries.get(0).getBlockState() == CallRecord.BlockState.BLOCKED) {
            IntentLauncher.showToast(R.string.antispam_no_last_caller);
        } else {
            CallRecord last = entries.get(0);
            navigateToWithArgs(AntispamRuleEditFragment.class,
                    AntispamRuleEditFragment.createPersonRuleArgs(last.getNumber(), last.getContactName(), AntispamRule.RuleOwner.USER));
        }
    }
}
