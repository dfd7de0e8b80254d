/*
 * Edits one trusted friend through a name field, a phone-number list and a checkbox that allows
 * the remote reset command, with wizard buttons to add the friend from contacts or manually.
 * Changes to the name or the number list revalidate through isInputValid. It reports the input as
 * valid only when the trimmed name is non-empty and at least one number is non-empty. setFriend
 * fills the fields unless state was restored, and saveFriend writes them back. saveState and
 * restoreState carry the typed values and the wizard-button visibility across recreation.
 * bindToView must run before setFriend, saveFriend, setEditMode or restoreState.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Control for editing trusted account.
 * 
 */
public class TrustedFriendEditPage2 extends ItemEditPage implements PhoneNumberListView.PhoneListListener {
	private EditText nameInput;
	private PhoneNumberListView phoneNumbersEditor;
	private View addFriendButtons;
	private View personInfo;
	private View simAlertInfo;
	private CheckBox allowResetCheck;

	/**
	 * When no listener is set, isInputValid skips the check and returns false.
	 */
	StateChangeListener listener;
	private View trustedFriendHelp;
	/**
	 * Remembers a showTrustedFriendHelp call made before bindToView, so the help view gets the
	 * right visibility once it is bound.
	 */
	private boolean helpVisible;

	public TrustedFriendEditPage2() {
		super();
		setLayoutId(R.layout.antitheft_page_trusted_friend_edit);
	}

	/**
	 * 
	 * @param listener
	 *            data changed listener.
	 */
	public void setListener(StateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @return {@code true} when the page is bound to its view.
	 */
	public boolean isViewBound() {
		// bindToView sets nameInput first, so a non-null value means the views have been looked
		// up.
		return nameInput != null;
	}

	@Override
	public void bindToView(View view) {
		nameInput = (EditText) view.findViewById(R.id.person_name);
		nameInput.addTextChangedListener(new TrustedFriendTextWatcher(this));

		trustedFriendHelp = view.findViewById(R.id.trusted_friend_help);
		trustedFriendHelp.setVisibility(helpVisible ? View.VISIBLE : View.GONE);

		simAlertInfo = view.findViewById(R.id.change_sim_alert_info);
		allowResetCheck = (CheckBox) view.findViewById(R.id.activate_reset_command);

		phoneNumbersEditor = new PhoneNumberListView();
		phoneNumbersEditor.bindToView(view.findViewById(R.id.phone_numbers));
		phoneNumbersEditor.setListener(this);

		addFriendButtons = view.findViewById(R.id.add_friend_from_buttons);
		Button addFromContacts = (Button) view.findViewById(R.id.add_from_contact_list);
		addFromContacts.setOnClickListener(this);

		Button addManually = (Button) view.findViewById(R.id.add_manually);
		addManually.setOnClickListener(this);

		View pickFromContact = view.findViewById(R.id.pick_from_contact);
		pickFromContact.setOnClickListener(this);

		personInfo = view.findViewById(R.id.person_info);
		TextView personNameLabel = (TextView) view.findViewById(R.id.person_name_label);
		personNameLabel.setText(view.getResources().getString(R.string.antitheft_trusted_friend_name));
		RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.person_info));
		super.bindToView(view);
	}

	/**
	 * Hides the SIM change alert info.
	 */
	public void hideSimAlert() {
		if (simAlertInfo != null) {
			simAlertInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onListChanged(PhoneNumberListView list) {
		// The result is not used here because isInputValid reports it to the listener itself.
		if (listener != null) {
			isInputValid();
		}
	}

	/**
	 * @param friend
	 *            Friend name and phone number to display.
	 */
	public void setFriend(TrustedFriend friend) {
		setFriend(friend, false);
	}

	/**
	 * @param friend edited friend/
	 * @param allowSetData allow setting data when state was restored.
	 */
	public void setFriend(TrustedFriend friend, boolean allowSetData) {
		// After a restore, the restored typed values are kept instead of the entity's data unless
		// allowSetData is true. Validation runs in both cases.
		if (allowSetData || !isStateRestored()) {
			nameInput.setText(friend.getName());
			phoneNumbersEditor.setItems(friend.getTags());
			allowResetCheck.setChecked(friend.isEnabled());
		}
		isInputValid();
	}

	/**
	 * @param friend
	 *            Friend name and phone number to display.
	 */
	public void saveFriend(TrustedFriend friend) {
		friend.setName(nameInput.getText().toString());
		// Copies the edited rows back into the entities before they are read.
		phoneNumbersEditor.syncAll(SelectableList.BindingDirection.ViewToEntity);
		friend.setEnabled(allowResetCheck.isChecked());
		friend.setTags(phoneNumbersEditor.getEntities());
	}

	public void setEditMode(boolean isEdit) {
		// With isEdit, the add buttons replace the person info unless state was restored. Without
		// it, the person info is shown instead.
		if (isEdit) {
			if (!isStateRestored()) {
				addFriendButtons.setVisibility(View.VISIBLE);
				personInfo.setVisibility(View.GONE);
			}
		} else {

			addFriendButtons.setVisibility(View.GONE);
			personInfo.setVisibility(View.VISIBLE);
			// Only a new item gets focus and the keyboard on the name field.
			if (getMode() == ItemEditPage.EditPageMode.NEW_ITEM) {
				nameInput.requestFocus();
				ViewUtils3.showKeyboard(nameInput);
			}

		}
	}

	final boolean isInputValid() {
		boolean valid = false;
		if (listener != null) {
			boolean numberValid = false;
			// For example, a name of only spaces is invalid, while name "A" with numbers ["",
			// "123"] is valid because one non-empty number is enough.
			if (nameInput.getText().toString().trim().length() > 0) {
				for (String s : phoneNumbersEditor.getEntities()) {
					if (s.length() > 0) {
						numberValid = true;
						break;
					}
				}
			}
			valid = numberValid;
			listener.onStateChanged(valid);
		}
		return valid;
	}

	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		super.saveState(writer);
		// Skipped before binding, while the view fields are still null.
		if (isViewBound()) {
			writer.putString(ParamKey.PERSONE_NAME, nameInput.getText().toString());
			writer.putStringList(ParamKey.PERSONE_NUMBERS, phoneNumbersEditor.getEntities());
			writer.putBoolean(ParamKey.ALLOW_REMOTE_RESET, allowResetCheck.isChecked());
			// Stores whether the wizard buttons were showing. restoreState passes this back to
			// setEditMode as its flag.
			writer.putBoolean(ParamKey.SHOW_WIZARD_ADD_BUTTONS, addFriendButtons.getVisibility() == View.VISIBLE);
		}
	}

	@Override
	public void restoreState(RequestReader<ParamKey> reader) {
		// Unlike saveState, this dereferences the views without a check, so it needs a bound page.
		// The fields are set before the base restore runs.
		nameInput.setText(reader.getString(ParamKey.PERSONE_NAME));
		phoneNumbersEditor.setItems(reader.getStringList(ParamKey.PERSONE_NUMBERS));
		allowResetCheck.setChecked(reader.getBoolean(ParamKey.ALLOW_REMOTE_RESET));
		setEditMode(reader.getBoolean(ParamKey.SHOW_WIZARD_ADD_BUTTONS));
		super.restoreState(reader);
	}

	/**
	 * Shows the trusted friend help.
	 */
	public void showTrustedFriendHelp() {
		// The flag is set even when the page is unbound, so bindToView can apply it later.
		helpVisible = true;
		if (trustedFriendHelp != null) {
			trustedFriendHelp.setVisibility(View.VISIBLE);
		}
	}
}
