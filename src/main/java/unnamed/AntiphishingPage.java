/*
 * Runs the antiphishing main page for the ANTIPHISHING module, with an AntiphishingMainMenuPage as
 * the visible content. On attach it marks the history item when unviewed blocked pages exist, and
 * a history click opens the history screen. Each selection-mask refresh, including every
 * session-timeout check, hides the note and sends ANTIPHISHING_GET_BROWSERS over the module
 * channel. The matching reply hands its payload list to the content as the browsers.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("AntiphishingMainPage")
public class AntiphishingPage
        extends ModuleFeaturePage
        implements ChannelManager.ReplyListener, ToggleMenuItem.ToggleListener {

    private AntiphishingMainMenuPage contentAdapter = new AntiphishingMainMenuPage();

    @Override
    public LayoutFragment getPageController() {
        return getPageFragment();
    }

    public AntiphishingPage() {
        super(ModuleAddress.ANTIPHISHING);
    }

    @Override
    public void onPageAttached(PageFragment pageFragment) {
        super.onPageAttached(pageFragment);

        sendFragmentAction(R.string.tile_antiphishing);

        setSavedMessage("help_antiphishing");

        // Отмечаем пункт истории, если есть новые заблокированные страницы
        int countUnviewedItems = SettingsStore
                .getSetting(AppSetting.antiphishingNewItemsCount).intValue();
        if (countUnviewedItems > 0) {
            contentAdapter.getStatusItem(R.id.antiphishing_history).setState(
                    MenuItem.MenuItemState.ATTENTION_REQUIRED);

            // The status text is the parental_blocked_pages plural chosen for that count.
            contentAdapter
                    .getStatusItem(R.id.antiphishing_history)
                    .setStatusText(
                            ResourceHelper.getQuantityString2(
                                    R.plurals.parental_blocked_pages,
                                    countUnviewedItems));
        }

        contentAdapter
                .setFragmentClickListener((ProtectedFragment.FragmentClickListener) this);
    }

    @Override
    public void checkSessionTimeout() {
        super.checkSessionTimeout();
        // Requests the browser list again after the superclass check.
        getSelectionMask();
    }

    @Override
    protected void getSelectionMask() {
        super.getSelectionMask();

        contentAdapter.setNoteVisible(false);
        getModuleChannel().sendCommand(ModuleAddress.ANTIPHISHING,
                CmdCode.ANTIPHISHING_GET_BROWSERS);
    }

    @Override
    public PremiumFeaturePage getPageFragment() {
        return contentAdapter;
    }

    @Override
    public void onFragmentClicked(int button) {
        if (button == R.id.antiphishing_history) {
            // Only the history button is handled here; other buttons keep the superclass
            // behaviour.
            navigateTo(AntiphishingHistoryFragment.class);
        } else {
            super.onFragmentClicked(button);
        }
    }


    @Override
    public void onReplyReceived(ReplyEvent reply) {
        // Only the browser-list reply is handled here, and every reply, this one included, still
        // goes on to the superclass.
        if (reply.getReplyCode() == ReplyCmdCode.ANTIPHISHING_GET_BROWSERS_RESULT) {
            contentAdapter
                    .setBrowsers((List) reply
                            .getPayload());
        }

        super.onReplyReceived(reply);
    }
}
