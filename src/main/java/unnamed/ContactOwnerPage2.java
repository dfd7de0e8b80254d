/*
 * Contact-owner page that starts with both the trusted friends section and the email section
 * hidden and reveals each one only when its show method supplies data. Trusted friends appear as a
 * non-editable multi-select list whose rows show a phone number. Item clicks go to whatever
 * listener is passed to setOnItemClickListener, and the back button reports to this fragment.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

public class ContactOwnerPage2 extends LayoutFragment
        implements SelectableList.ViewBinder<ContactOwnerPage.ContactItem> {
    private EntityListView<ContactOwnerPage.ContactItem> friendsList;
    private TextView emailView;
    private View trustedFriendsLayout;
    private View emailLayout;

    public ContactOwnerPage2() {
        setLayoutId(R.layout.antitheft_page_lock_contact_owner);
    }

    @Override
    public void bindToView(View vPgBodyLogic) {
        super.bindToView(vPgBodyLogic);
        vPgBodyLogic.findViewById(R.id.button_back).setOnClickListener(this);

        trustedFriendsLayout = vPgBodyLogic.findViewById(R.id.trusted_friends_layout);
        // Both sections start hidden; showTrustedFriends and showContactEmail are the only places
        // that make them visible.
        trustedFriendsLayout.setVisibility(View.GONE);

        emailLayout = vPgBodyLogic.findViewById(R.id.contact_email_layout);
        emailLayout.setVisibility(View.GONE);
        emailView = (TextView) vPgBodyLogic.findViewById(R.id.contact_email);

        friendsList = new EntityListView<ContactOwnerPage.ContactItem>(R.layout.antitheft_list_call_trusted_friend_item, this);
        friendsList.bindToView(vPgBodyLogic.findViewById(R.id.list_layout));
        // Several rows can be selected at once, selection mode is on from the start, and the rows
        // cannot be edited.
        friendsList.setSingleSelect(false);
        friendsList.setSelectionMode(true);
        friendsList.setEditable(false);
    }

    public void showContactEmail(String email) {
        emailView.setText(email);
        emailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(ContactOwnerPage.ContactItem item, View view, SelectableList.BindingDirection direction) {
        // Only the phone number is bound into each row, and the row is mirrored for right-to-left
        // layouts.
        ViewUtils.setText2(view, R.id.phone_number, item.getNumber());
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    public void setOnItemClickListener(SelectableList.OnItemClickListener clickListener) {
        friendsList.setOnItemClickListener(clickListener);
    }

    public void showTrustedFriends(List<ContactOwnerPage.ContactItem> items) {
        friendsList.setItems(items);
        trustedFriendsLayout.setVisibility(View.VISIBLE);
    }
}
