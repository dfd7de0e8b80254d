/*
 * Lists the stored trusted friends and routes to their editor. On attach it binds the list as data
 * source, opens a channel to the contacts module and fills the list from settings. Actions open
 * the first selected friend, delete the selected ones, switch to single selection or start a new
 * friend. Loading from contacts sends a pick command; the CONTACT_SELECTED reply opens the editor
 * for a new friend with initFromContacts set.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@ScreenInfo("AntitheftTrustedFriendList")
public class TrustedFriendListPage extends AbstractListPage<TrustedFriend> implements ChannelManager.ReplyListener, AbstractListPage.ItemClickListener<TrustedFriend> {

    // setup

    private TrustedFriendListPage2 listView;

    public TrustedFriendListPage() {

        listView = new TrustedFriendListPage2();

    }

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);

        // navigation
        host.setHostMode(R.string.menu_trusted_friends);

        setDataSource(listView.getFriendList());
        setBaseFlags(4);

        setListener(this);
        listView.getFriendList().setOnItemClickListener(this);
        listView.setOnFragmentClickLissener(this);

        setSavedMessage("help_antitheft_trustedfriends");

        requestSender = ChannelFactory.createChannelForClass(getClass(), this);
        requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT)); // for "pick" command

        // Rereads the list from settings, so after deletions only the remaining friends show.
        getAdapter();
    }

    private void getAdapter() {
        LinkedList<TrustedFriend> friends = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList);
        listView.getFriendList().setItems(friends);
    }

    @Override
    public void onStop() {

        requestSender.unregister();
    }

    @Override
    public void onAction(int id) {
        switch (id) {
            case 1: { // open the first selected friend
                navigateToWithArgs(TrustedFriendEditPage.class, buildEditArguments());
                break;
            }
            case 2: { // delete all selected friends
                // Action 2 removes every selected friend, then reloads the list from settings.
                for (TrustedFriend item : listView.getFriendList().getSelectedItems()) {
                    SettingsStore.removeListItem(AppSetting.antitheftTrustedFriendsList, item);
                }
                getAdapter();
                break;
            }
            case 536870912: { // turn multiselection off
                listView.getFriendList().setSingleSelect(true);
                break;
            }
            case 4: { // new friend
                navigateTo(TrustedFriendEditPage.class);
                break;
            }

        }

        super.onAction(id);
    }

    @Override
    public void onFragmentClicked(int id) {
        if (id == R.id.load_from_contacts_btn) {
            // The pending flag is raised before the pick command is sent.
            setPendingFlag(true);
            // create a friend from the selected contact
            requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
        }

        super.onFragmentClicked(id);
    }


    @Override
    public LayoutFragment getPageController() {
        return listView;
    }


    @Override
    public void onItemClick(TrustedFriend value) {

        // The edit target comes from the list's selection, not from value.
        navigateToWithArgs(TrustedFriendEditPage.class, buildEditArguments());
    }

    private RequestWriter<ControllerState> buildEditArguments() {
        LinkedList<TrustedFriend> items = listView.getFriendList().getSelectedItems();
        // At least one item must be selected, since getFirst on an empty LinkedList throws
        // NoSuchElementException. The friend's position among all entities becomes the edit index:
        // the third friend gives 2.
        TrustedFriend first = items.getFirst();
        return TrustedFriendEditPage.createEditArguments(listView.getFriendList().getEntities().indexOf(first));
    }

    // permission

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }



    @Override
    public void onReplyReceived(ReplyEvent ev) {
        if (ev.getReplyCode() == ReplyCmdCode.CONTACT_SELECTED) {

            // Only the flag is passed, not the picked contact; the editor fetches the contact
            // itself with CONTACTS_GET_CONTACT in initView.
            navigateToWithArgs(TrustedFriendEditPage.class, TrustedFriendEditPage.createArguments(true));
        }
    }



    private ModuleChannel requestSender;
}
