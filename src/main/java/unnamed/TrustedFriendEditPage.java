/*
 * Edits one trusted friend, either standalone or as a wizard step, which attach marks. In a
 * wizard, the friend to edit may come from the host state under CURRENT_FRIEND_KEY; advancing
 * saves the friend, stores it back there and turns trusted friends on. Standalone, the stored
 * friend list is loaded and the item index picks a friend. A new friend is typed in or taken from
 * a contact. A picked contact arrives as a CONTACT_SELECTED reply, waits in pendingPick while the
 * view is unbound, or is fetched synchronously in initView.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

import unnamed.ItemEditPage.EditPageMode;

@ScreenInfo("AntitheftTrustedFriendEdit")
public class TrustedFriendEditPage extends EditorPage implements ChannelManager.ReplyListener, StepController {

    // data

    public static final StateStore.Key CURRENT_FRIEND_KEY = new StateStore.Key("current trusted friend");


    // setup

    private ModuleChannel requestSender;

    private TrustedFriendEditPage2 editView;
    /**
     * Set by a picked contact or restored arguments; selects the contact-based branches of
     * initView and is kept across state saves.
     */
    private boolean initFromContacts;
    /**
     * Form content restored from saved state and shown in place of a new contact request.
     */
    private TrustedFriend initialContact;

    /**
     * Non-null only after attach, when the page runs as a wizard step.
     */
    protected WizardContext host;

    public TrustedFriendEditPage() {

        editView = new TrustedFriendEditPage2();

        trustedFriends = new LinkedList<TrustedFriend>();
        editingContact = TrustedFriend.EMPTY;

        pendingPick = null;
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
    public void onPageAttached(PageFragment host) {

        super.onPageAttached(host);

        sendFragmentAction(R.string.page_trusted_friend);

        setSavedMessage("help_antitheft_trustedfriends_add");

        requestSender = ChannelFactory.createChannelForClass(TrustedFriendEditPage.class, this);
        requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT)); // for "pick" command

        // navigation

        editView.setMode(getEditorMode());


        // In a wizard, events go to the wizard's event source and only the friend in the wizard
        // state is loaded; otherwise the page listens itself and loads every stored friend.
        if (this.host != null) {
            editView.setListener(this.host.getEventSource());
            loadEditedContact();

            editView.showTrustedFriendHelp();


        }
        else {

            editView.setListener(new PageStateListener());
            loadTrustedFriends();

        }

        if (!TelephonyUtils.isSimPresent()) {
            editView.hideSimAlert();
        }

        // logic

        initView();
    }


    /**
     * Contact from a CONTACT_SELECTED reply that came before the view was bound; initView shows it
     * once and clears it.
     */
    private ScanProfile pendingPick;

    private void pickContact() {
        // The pending flag is raised before the pick command goes out.
        showContactPicker();
        requestSender.dispatchCommand(new CommandEvent(ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
    }

    private void loadEditedContact() {
        // A stored friend becomes the only entry of trustedFriends, so initView finds it when the
        // item index is 0.
        TrustedFriend savedFriends = (TrustedFriend) host.getState().get(CURRENT_FRIEND_KEY);
        if (savedFriends != null) {
            editingContact = savedFriends;
            trustedFriends.add(editingContact);
            editView.setMode(EditPageMode.EDIT_MODE);
            setListener(EditPageMode.EDIT_MODE);
        }
        else
            editView.setMode(EditPageMode.NEW_ITEM);
    }

    private LinkedList<TrustedFriend> trustedFriends;

    private TrustedFriend editingContact;

    private void loadTrustedFriends() {
        trustedFriends = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList);
    }

    @Override
    public void onStop () {
        requestSender.unregister();
        super.onStop();
    }

    public TrustedFriendEditPage2 getEditView() {
        return editView;
    }

    public void initView() {


        // A new friend comes from one of four sources, checked in order: a blank form, restored
        // form content, a contact picked while unbound, or else a synchronous CONTACTS_GET_CONTACT
        // request.
        if (getEditorMode() == EditPageMode.NEW_ITEM) {

            if (!initFromContacts) {
                editView.setFriend(TrustedFriend.EMPTY);
                // The blank form's edit mode follows isEditorInitialized, which attach sets.
                editView.setEditMode(isEditorInitialized());
            }
            else if (initialContact != null) {

                editView.setEditMode(false);
                editView.setFriend(initialContact, true);

            }
            else if (pendingPick != null) {

                editView.setEditMode(false);
                editView.setFriend(new TrustedFriend(pendingPick.getDescription(), toNames(pendingPick.getEntries())), true);
                pendingPick = null;

            }
            else {
                showContactPicker();
                CommandEvent catchingReply = new CommandEvent(ModuleAddress.CONTACTS, CmdCode.CONTACTS_GET_CONTACT);
                // The command comes back with its result set, so the contact is read at once
                // rather than from a reply.
                CommandEvent reply = requestSender.dispatchCommand(catchingReply);
                ScanProfile profile = (ScanProfile) reply.getResult();

                LinkedList<String> numbers = toNames(profile.getEntries());
                editView.setFriend(new TrustedFriend(profile.getDescription(), numbers));

                editView.setEditMode(false);
            }
        }

        else {

            // An out-of-range index keeps the current editingContact; a one-item list with index 0
            // picks that item.
            if (trustedFriends.size() > getCurrentItemIndex()) {
                editingContact = trustedFriends.get(getCurrentItemIndex());
            }
            editView.setFriend(editingContact);
            editView.setEditMode(false);
        }
    }

    @Override
    public void onReplyReceived(ReplyEvent ev) {
        if (ev.getReplyCode() == ReplyCmdCode.CONTACT_SELECTED) {


            // just load name and phones of the contact into my field
            initFromContacts = true;
            ScanProfile friend = (ScanProfile) ev.getPayload();

            // The form can only be filled once the view is bound, so an earlier reply is parked in
            // pendingPick.
            if (editView.isViewBound()) {
                editView.setEditMode(false);
                editView.setFriend(new TrustedFriend(friend.getDescription(), toNames(friend.getEntries())), true);
            }
            else {
                // delay
                pendingPick = friend;
            }
        }
    }

    
    /**
     * Collects each entry's text, in order, as the number list of a TrustedFriend.
     */
    private LinkedList<String> toNames(LinkedList<IndexedText> tags){
        LinkedList<String> numbers = new LinkedList<String>();
        for (IndexedText tag : tags) {
            numbers.add(tag.getText());
        }
        return numbers;
    }

    // logic

    @Override
    protected boolean getSelectionMask() {
        // Saves the form to settings and always returns true.
        saveContact();
        return true;
    }


    // wizard


    @Override
    public void attach(WizardContext host) {
        this.host = host;

        markEditorInitialized();

    }

    @Override
    public boolean accepts(Event ev) {
        // Only next saves; every event is accepted.
        if (ev == Event.next) {
            // save
            TrustedFriend trustedFriend = buildContact();

            // Settings are written first, then the same object goes into the wizard state.
            saveToSettings(trustedFriend);

            // add to wizard state
            host.getState().put(CURRENT_FRIEND_KEY, trustedFriend);

            // mark trusted friends active
            SettingsStore.setSetting(AppSetting.antitheftActiveTrustedFriends, true);
        }

        return true;
    }

    @Override
    public void onFragmentClicked(int action) {
        switch (action) {
            case R.id.add_from_contact_list:
                pickContact();
                break;
            case R.id.add_manually:
                editView.setEditMode(false);
                break;
            case R.id.pick_from_contact:
                pickContact();
                break;
        }
        super.onFragmentClicked(action);
    }

    // save

    private void saveContact() {
        TrustedFriend trustedFriend = buildContact();

        saveToSettings(trustedFriend);
    }

    private TrustedFriend buildContact() {

        TrustedFriend trustedFriend;

        // Editing fills editingContact.copy() from the view, and a new friend fills a fresh
        // TrustedFriend; any other mode throws UnsupportedOperationException.
        if (getEditorMode() == EditPageMode.EDIT_MODE) {
            // edited contacts are assembled from a copy of their initial form

            trustedFriend = editingContact.copy();
            editView.saveFriend(trustedFriend);

        }
        else if (getEditorMode() == EditPageMode.NEW_ITEM) {
            trustedFriend = new TrustedFriend();
            editView.saveFriend(trustedFriend);
        }
        else {

            throw new UnsupportedOperationException();
        }

        return trustedFriend;
    }

    private void saveToSettings(TrustedFriend trustedFriend) {

        if (getEditorMode() == EditPageMode.EDIT_MODE) {
            SettingsStore.updateListItem(AppSetting.antitheftTrustedFriendsList, trustedFriend);
        }

        else if (getEditorMode() == EditPageMode.NEW_ITEM && !trustedFriend.equals(TrustedFriend.EMPTY)) {
            // A new friend equal to EMPTY, such as an untouched blank form, is not added; edits
            // are always written through updateListItem.
            SettingsStore.addListItem(AppSetting.antitheftTrustedFriendsList, trustedFriend);
        }

    }

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> args) {

        initialContact = args.getSerializable(ControllerState.TRUSTED_FRIEND, TrustedFriend.class);
        initFromContacts = args.getBoolean(ControllerState.INIT_FROM_CONTACTS);

        super.onRestoreState(args);
    }
    @Override
    public void onSaveState(RequestWriter<ControllerState> args) {

        args.putBoolean(ControllerState.INIT_FROM_CONTACTS, initFromContacts);
        // The form is saved only while the view is bound; onRestoreState puts it in initialContact
        // so initView shows it again.
        if (editView.isViewBound()) {
            args.putSerializable(ControllerState.TRUSTED_FRIEND, buildContact());
        }

        super.onSaveState(args);
    }

    /**
     * Arguments for a new friend at index 0; true sends initView down a contact-based branch.
     */
    public static RequestWriter<ControllerState> createArguments(boolean initFromContacts) {
        RequestWriter<ControllerState> args = EditorPage.createArguments(EditPageMode.NEW_ITEM, 0);
        args.putBoolean(ControllerState.INIT_FROM_CONTACTS, initFromContacts);

        return args;
    }


    private void showContactPicker() {
        // In the wizard case the flag goes on the wizard's page.
        if (isEditorInitialized()) {

            host.getPage().setPendingFlag(true);
        }
        else {
            setPendingFlag(true);
        }
    }
}
