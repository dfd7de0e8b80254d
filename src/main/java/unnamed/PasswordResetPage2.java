/*
 * Builds the password-reset page from its layout. It has menu rows for trusted friend, web portal,
 * e-mail confirmation and online support, plus a reset-code text, a send-email button, a result
 * area and a call row. bindToView must run first because it fills the view fields the setters use;
 * only setResetCode checks for an unset view. showResult colours the result text by state and
 * enables the send-email button only on ERROR or when the text is empty. The three menu-row
 * visibility setters only ever hide rows: passing true leaves a row as it is.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Class editing reset password options.
 * 
 */
public class PasswordResetPage2 extends MenuItemsFragment {
	/**
	 * Reset password result state.
	 * 
	 */
	public static enum ResultState {
		/**
		 * Waiting for the result.
		 */
		WAIT,

		/**
		 * Request succeeded.
		 */
		OK,

		/**
		 * Request failed.
		 */
		ERROR
	}

	/**
	 * Created and bound in bindToView instead of being looked up as a menu item; setCallNumber
	 * shows it when given a non-empty number.
	 */
	private MenuItemWithStatus callButton;
	private TextView resetCodeText;
	private TextView resultText;
	/**
	 * Holds the last number passed to setCallNumber, even an empty one.
	 */
	private String pendingCallNumber;
	private Button sendEmailButton;

	/**
	 * Default constructor loading page from layout.
	 */
	public PasswordResetPage2() {
		setLayoutId(R.layout.page_lock_password_reset);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		// Each row is added first, then getDetailItem looks it up by the same id whose view was
		// just added.
		addMenuItem(view.findViewById(R.id.trusted_friend), R.string.menu_trusted_friends, R.drawable.menu_icon_trusted_friend);
		getDetailItem(R.id.trusted_friend).setStatusRes(R.string.antitheft_password_reset_trusted_friend);
		getDetailItem(R.id.trusted_friend).setDetailTextRes(R.string.antitheft_trusted_friends_info);
		
		addMenuItem(view.findViewById(R.id.web_portal), R.string.web_portal_menu, R.drawable.menu_icon_portal);
		getDetailItem(R.id.web_portal).setStatusRes(R.string.web_portal_password_reset);
		getDetailItem(R.id.web_portal).setDetailTextRes(R.string.web_portal_password_reset_detail);
		
		addMenuItem(view.findViewById(R.id.email_confirmation), R.string.antitheft_password_reset_email, R.drawable.menu_icon_email);
		getDetailItem(R.id.email_confirmation).setStatusRes(R.string.antitheft_password_reset_email_status);
		getDetailItem(R.id.email_confirmation).setDetailTextRes(R.string.antitheft_password_reset_email_detail);
				
		addMenuItem(view.findViewById(R.id.online_support), R.string.antitheft_password_reset_online_support,
				R.drawable.menu_icon_customer_care_form);
		getDetailItem(R.id.online_support).setStatusRes(R.string.antitheft_password_reset_online_support_status);
		getDetailItem(R.id.online_support).setDetailTextRes(R.string.antitheft_password_reset_online_support_status);	

		resetCodeText = (TextView) view.findViewById(R.id.password_reset_code);
		sendEmailButton = (Button) view.findViewById(R.id.send_email);
		sendEmailButton.setOnClickListener(this);

		resultText = (TextView) view.findViewById(R.id.password_reset_result);

		callButton = new MenuItemWithStatus();
		callButton.bindToView(view.findViewById(R.id.password_reset_call_button));
		callButton.setNameRes(R.string.manual_password_reset_button_header);

		View backButton = view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
	}

	/**
	 * Shows result after you or someone else asked for new password.
	 * 
	 * @param text
	 *            Text shown in result area.
	 * @param state
	 *            Current result state.
	 */
	public void showResult(String text, ResultState state) {
		// The defaults are grey text and a disabled button. WAIT and any other state keep them.
		boolean buttonEnabled = false;
		int color = R.color.gray;
		// Empty text hides the result area and enables the send-email button whatever the state
		// is.
		if (!StringUtils.isEmpty(text)) {
			switch (state) {
			case WAIT:
				buttonEnabled = false;
				break;
			case OK:
				color = R.color.text_secure;
				buttonEnabled = false;
				break;
			// For example, showResult(msg, ERROR) gives attention-colour text and an enabled
			// send-email button, while OK gives secure-colour text and a disabled one.
			case ERROR:
				color = R.color.text_attention_required;
				buttonEnabled = true;
				break;

			default:
				buttonEnabled = false;
			}

			resultText.setText(text);
			resultText.setVisibility(View.VISIBLE);
			resultText.setTextColor(ResourceHelper.getColor(color));
			sendEmailButton.setEnabled(buttonEnabled);
		} else {
			resultText.setVisibility(View.GONE);
			sendEmailButton.setEnabled(true);
		}
	}

	/**
	 * @return call button
	 */
	public MenuItemWithStatus getCallButton() {
		return callButton;
	}

	/**
	 * @param number
	 *            calling number
	 */
	public void setCallNumber(String number) {
		pendingCallNumber = number;
		// An empty number leaves the call row untouched. A non-empty one makes the row visible
		// with the call-number status text.
		if (!StringUtils.isEmpty(pendingCallNumber)) {
			callButton.setRootVisibility(View.VISIBLE);
			callButton.setStatusText(ResourceHelper.getString(R.string.manual_password_reset_call_number));
		}
	}

	/**
	 * @param resetCode
	 *            reset code
	 */
	public void setResetCode(String resetCode) {
		// Checked because the field stays null until bindToView has run.
		if (resetCodeText != null) {
			// The reset code is inserted into the localized template and set as markup text.
			ViewUtils3.setMarkupText(resetCodeText,
					StringUtils.format(false, ResourceHelper.getString(R.string.antitheft_password_reset_code), resetCode));
		}
	}

	/**
	 * @param visible
	 *            whether the e-mail option is shown
	 */
	public void setEmailVisible(boolean visible) {
		// The row is looked up by the id used when it was added in bindToView.
		if (!visible) {
			findMenuItem(R.id.email_confirmation).setRootVisibility(View.GONE);
		}
	}

	/**
	 * @param visible
	 *            whether the trusted friend option is shown
	 */
	public void setTrustedFriendVisible(boolean visible) {
		if (!visible) {
			findMenuItem(R.id.trusted_friend).setRootVisibility(View.GONE);
		}
	}

	public void setWebPortalVisible(boolean visible) {
		if (!visible) {
			findMenuItem(R.id.web_portal).setRootVisibility(View.GONE);
		}
	}

}
