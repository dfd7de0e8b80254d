/*
 * Runs the lock screen's password entry: bindToView sends the forgot and reminder button taps to
 * this page's click handling and puts a PasswordTextWatcher on the field. Each run of that watcher
 * reaches onPasswordChanged, which tells passwordListener, if set, whether the field holds any
 * text. After a failed attempt resetPasswordInput clears the field and shows the error and the
 * forgot button; the reminder phrase appears only through showReminder.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AntiTheftLockPage extends LayoutFragment
{
   private EditText password;
   private TextView reminderPhrase;
   private View incorrectPasswordView;
   private View reminderButton;
   private TextView forgotButton;
   private StateChangeListener passwordListener;

   public AntiTheftLockPage()
   {
      setLayoutId(R.layout.antitheft_page_lock);
   }

   public String getPassword()
   {
      return password.getText().toString();
   }

   @Override
   public void bindToView(View rootView)
   {
      forgotButton = (TextView) rootView.findViewById(R.id.forgot_password_button);
      ViewUtils3.setMarkupText(forgotButton, ResourceHelper.getString2(R.string.common_forgot_password));
      forgotButton.setOnClickListener(this);

      reminderButton = rootView.findViewById(R.id.reminder_phrase_button);
      reminderButton.setOnClickListener(this);

      password = (EditText) rootView.findViewById(R.id.page_locked_password);
      reminderPhrase = (TextView) rootView.findViewById(R.id.page_locked_reminder_phrase);
      incorrectPasswordView = rootView.findViewById(R.id.incorrect_password);
      password.addTextChangedListener(new PasswordTextWatcher(this));

      bindEditorAction(password, R.id.unlock_button);
      // Focus goes to the field so typing can start at once.
      password.requestFocus();

      RtlLayoutHelper.mirrorViewForRtl(rootView.findViewById(R.id.page_locked_password_layout));
      RtlLayoutHelper.mirrorViewForRtl(rootView.findViewById(R.id.incorrect_password));
      password.setHint(R.string.common_password);
   }

   protected void onPasswordChanged()
   {
      if (null != passwordListener)
      {
         // true means the field holds at least one character.
         passwordListener.onStateChanged(!StringUtils.isEmpty(getPassword()));
      }
   }

   public void resetPasswordInput(int remainCount)
   {
      ViewUtils3.hideKeyboard(password);

      // After a failed attempt the reminder phrase is hidden again while the forgot button is
      // offered.
      password.getText().clear();
      incorrectPasswordView.setVisibility(View.VISIBLE);
      reminderPhrase.setVisibility(View.GONE);
      forgotButton.setVisibility(View.VISIBLE);
   }

   public void hideReminder(String phrase)
   {
      reminderPhrase.setVisibility(View.GONE);
      forgotButton.setVisibility(View.GONE);
   }

   public void setReminderPhrase(String phrase)
   {
      reminderPhrase.setText(phrase);
      // An empty phrase hides the button that reveals it.
      reminderButton.setVisibility(StringUtils.isEmpty(phrase) ? View.GONE : View.VISIBLE);
   }

   public void showReminder()
   {
      reminderPhrase.setVisibility(View.VISIBLE);
   }
}
