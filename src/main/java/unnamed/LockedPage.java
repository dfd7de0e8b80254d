package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Lock screen page: password entry plus the reminder phrase, reset and trusted-friend views, shown
 * according to the lock state.
 */
public class LockedPage extends LayoutFragment {

    private View reminderButton;
    private TextView reminderPhraseText;
    private View incorrectPasswordView;
    private EditText passwordField;
    private View resetButton;
    private boolean trustedFriendAvailable;
    private TextView passwordTypeText;
    private TextView lockDetailsText;
    private TextView resetResultText;
    private StateChangeListener listener;
    private MenuItemWithStatus resetCallPanel;
    private String resetCallNumber;
    private View resetResultLayout;
    private View trustedFriendInfo;

    public LockedPage() {
        setLayoutId(R.layout.page_locked);
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void bindToView(View target) {
        resetButton = target.findViewById(R.id.password_reset_button);
        resetButton.setOnClickListener(this);
        reminderButton = target.findViewById(R.id.reminder_phrase_button);
        reminderButton.setOnClickListener(this);
        passwordField = (EditText) target.findViewById(R.id.page_locked_password);
        reminderPhraseText = (TextView) target.findViewById(R.id.page_locked_reminder_phrase);
        passwordTypeText = (TextView) target.findViewById(R.id.lock_password_type);
        lockDetailsText = (TextView) target.findViewById(R.id.lock_details);
        resetResultLayout = target.findViewById(R.id.password_reset_result_layout);
        resetResultText = (TextView) target.findViewById(R.id.password_reset_result);
        trustedFriendInfo = target.findViewById(R.id.trusted_friend_info);
        incorrectPasswordView = target.findViewById(R.id.incorrect_password);

        // Every edit is reported to the listener as "password empty or not", so the unlock action
        // can follow it.
        passwordField.addTextChangedListener(new LockPasswordWatcher(this));
        bindEditorAction(passwordField, R.id.unlock_button);
        passwordField.requestFocus();

        resetCallPanel = new MenuItemWithStatus();
        resetCallPanel.bindToView(target.findViewById(R.id.password_reset_call_button));
        resetCallPanel.setNameRes(R.string.manual_password_reset_button_header);
        
        RtlLayoutHelper.mirrorViewForRtl(target.findViewById(R.id.page_locked_password_layout));
        RtlLayoutHelper.mirrorViewForRtl(target.findViewById(R.id.incorrect_password));
        RtlLayoutHelper.mirrorViewForRtl(target.findViewById(R.id.password_reset_result_layout));

        passwordField.setHint(R.string.common_password);
    }

    protected void notifyPasswordChanged() {
        if (listener != null) {
            listener.onStateChanged(!StringUtils.isEmpty(getPassword()));
        }
    }

    /**
     * Clears the typed password and shows the incorrect-password notice. Views shown by earlier
     * calls stay visible, because this method hides none of them.
     */
    public void showLockState(int lockState, boolean snoozed) {
        ViewUtils3.hideKeyboard(passwordField);
        passwordField.getText().clear();
        incorrectPasswordView.setVisibility(View.VISIBLE);
        switch (lockState) {
        // State 1 shows the reminder phrase. States 2 and 3 show the reset button unless snoozed.
        // In state 2 the trusted-friend info takes the reset button's place when it is available.
        case 1:
            showReminderPhrase();
            break;
        case 2:
            if (trustedFriendAvailable) {
                showTrustedFriendInfo();
            } else if (!snoozed) {
                showResetButton();
            }
            break;
        case 3:
            if (!snoozed) {
                showResetButton();
            }
            break;
        }
    }

    private void showTrustedFriendInfo() {
        trustedFriendInfo.setVisibility(View.VISIBLE);
        reminderPhraseText.setVisibility(View.GONE);
    }

    private void showResetButton() {
        resetButton.setVisibility(View.VISIBLE);
        reminderPhraseText.setVisibility(View.GONE);
    }

    /**
     * Hides the reminder, the trusted-friend info and the reset button, so that only the result
     * stays shown.
     */
    public void showResetResult(String resetResult) {
        resetResultLayout.setVisibility(View.VISIBLE);
        resetResultText.setText(resetResult);
        reminderPhraseText.setVisibility(View.GONE);
        trustedFriendInfo.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        // The manual call panel appears only when a reset call number has been set beforehand.
        if (!StringUtils.isEmpty(resetCallNumber)) {
            resetCallPanel.setRootVisibility(View.VISIBLE);
            resetCallPanel.setStatusText(ResourceHelper.getString2(R.string.manual_password_reset_call_number));
        }
    }

    public void setReminderPhrase(String phrase) {
        reminderPhraseText.setText(phrase);
        // With an empty phrase the reminder button is hidden, so the user cannot open a blank
        // reminder.
        reminderButton.setVisibility(StringUtils.isEmpty(phrase) ? View.GONE : View.VISIBLE);
    }

    public void showReminderPhrase() {
        reminderPhraseText.setVisibility(View.VISIBLE);
    }

    public MenuItemWithStatus getResetCallPanel() {
        return resetCallPanel;
    }

    public void setResetCallNumber(String resetPasswordCallNumber) {
        resetCallNumber = resetPasswordCallNumber;
    }

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    public void setTrustedFriendAvailable(boolean trustedFriendAvailable) {
        this.trustedFriendAvailable = trustedFriendAvailable;
    }

    public void showPasswordType(AccessLevel accessLevel) {
        // Any access level other than ADMIN gets the security-password texts.
        final boolean admin = AccessLevel.ADMIN.equals(accessLevel);

        passwordTypeText.setText(admin ? R.string.menu_admin_password : R.string.menu_security_password);
        lockDetailsText.setText(admin ? R.string.page_admin_lock_info : R.string.antitheft_page_lock_info);
    }
}
