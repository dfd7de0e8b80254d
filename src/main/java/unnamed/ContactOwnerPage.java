/*
 * Shows a locked device's user who to reach: the owner's contact email and one tappable row per
 * trusted friend phone number, both read from settings. On attach it hides the status bar and
 * fills the email and the rows. A row tap asks the device lock module to call that number, and the
 * back button returns to the previous page. hasContactInfo lets DeviceLockPage decide whether to
 * offer this screen.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@ScreenInfo("ContactOwner")
public class ContactOwnerPage extends DeviceLockBasePage implements SelectableList.OnItemClickListener<ContactOwnerPage.ContactItem> {

    // setup

    private final ContactOwnerPage2 contactsView;

    public ContactOwnerPage() {
        contactsView = new ContactOwnerPage2();

    }

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);

        // Both listeners are set before any rows are shown, so taps reach onFragmentClicked and
        // onItemClick.
        contactsView.setOnFragmentClickLissener(this);
        contactsView.setOnItemClickListener(this);

        // navigation
        host.getHost().setStatus(ActionBarPage.StatusLevel.INVISIBLE);

        // logic

        contactsView.showContactEmail(getOwnerPhone());
        loadContacts();

    }

    // logic

    /**
     * @return true if there is an owner email or at least one trusted friend to contact
     */
    public static boolean hasContactInfo() {
        // True when the contact email (or its fallback) is non-empty or the trusted friend list
        // has any entry; DeviceLockPage hides its owner button when this is false.
        return !StringUtils.isEmpty(getOwnerPhone()) || !SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).isEmpty();
    }

    /**
     * @return the owner's contact email, or the activation email when none is set
     */
    private static String getOwnerPhone() {
        String email = SettingsStore.getSetting(AppSetting.antitheftContactEmail);
        // An empty contact email falls back to the activation email.
        if (email.length() == 0) {
            email = SettingsStore.getSetting(AppSetting.activationDefaultEmail);
        }

        return email;
    }

    private void loadContacts() {
        LinkedList<TrustedFriend> friends = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList);

        // With no friends, showTrustedFriends is never called.
        if (friends.isEmpty()) {
            return;
        }

        List<ContactItem> contacts = new LinkedList<ContactItem>();
        // One row per number: a friend with two numbers yields two rows with the same name, in
        // stored order; friends without numbers add none.
        for (TrustedFriend friend : friends) {
            LinkedList<String> numbers = friend.getTags();
            if (numbers == null || numbers.isEmpty()) {
                continue; // TrustedFriend has no phone numbers
            }
            for (String number : numbers) {
                contacts.add(new ContactItem(friend.getName(), number));
            }
        }
        contactsView.showTrustedFriends(contacts);
    }

    @Override
    public LayoutFragment getPageController() {
        return contactsView;
    }

    // events


    @Override
    public void onFragmentClicked(int action) {

        switch (action) {
            case R.id.button_back:
                navigateBack();
                break;
        }

        super.onFragmentClicked(action);
    }

    @Override
    public void onItemClick(ContactItem contact, View item) {
        // Only the number travels with the command.
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRUSTED_CONTACT_CALL, contact.getNumber());
    }



    /**
     * Immutable pair of a friend's name and one of their numbers, one per list row.
     */
    public static class ContactItem {
        private final String name;
        private final String number;

        public ContactItem(String name, String number) {
            this.name = name;
            this.number = number;
        }
        public String getNumber() {
            return number;
        }
    }

}
