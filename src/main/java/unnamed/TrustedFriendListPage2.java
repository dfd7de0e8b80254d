/*
 * Shows trusted friends in a single-select, editable entity list, with a button for loading
 * friends from contacts. bind renders each friend's name and joins its numbers with "; ". For
 * example, ["111", "222"] becomes "111; 222". The direction argument is ignored, so binding only
 * ever writes to the view.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * Trusted account list page.
 * 
 */
public class TrustedFriendListPage2 extends LayoutFragment implements SelectableList.ViewBinder<TrustedFriend> {
	private EntityListView<TrustedFriend> friendList;

	/**
	 * Default constructor which loads page from layout.
	 */
	public TrustedFriendListPage2() {
		setLayoutId(R.layout.antitheft_page_trusted_friend_list);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		View loadFromContacts = view.findViewById(R.id.load_from_contacts_btn);
		loadFromContacts.setOnClickListener(this);
		friendList = new EntityListView<TrustedFriend>(R.layout.antitheft_list_friend_item, this);
		friendList.bindToView(view.findViewById(R.id.list_layout));
		friendList.setSingleSelect(true);
		friendList.setEditable(true);
	}

	@Override
	public void bind(TrustedFriend friend, View view, SelectableList.BindingDirection direction) {
		ViewUtils.setText2(view, R.id.friend_name, friend.getName());
		StringBuilder phoneNumbers = new StringBuilder();
		for (String s : friend.getTags()) {
			// The separator goes before every number except the first, so an empty number list
			// gives an empty string.
			if (phoneNumbers.length() > 0) {
				phoneNumbers.append("; ");
			}
			phoneNumbers.append(s);
		}
		ViewUtils.setText2(view, R.id.phone_numbers, phoneNumbers.toString());
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	/**
	 * 
	 * @return List containing trusted accounts.
	 */
	public EntityListView<TrustedFriend> getFriendList() {
		return friendList;
	}

}
