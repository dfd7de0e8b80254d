/*
 * Binds the customer-care form's five text fields, its log checkbox and two dependent spinners,
 * and moves their values to and from an AccountConfig. Each text edit and spinner selection reruns
 * validate, which reports through the StateChangeListener whether every field is filled and both
 * spinners are off their default. The issue spinner starts disabled and gets its items only after
 * a non-default case type is chosen. saveState and restoreState keep the same values by parameter
 * key, and the other methods use the widgets that bindToView looks up, so it must run first.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class CustomerCarePage extends LayoutFragment implements FieldWatcher.TextChangeCallback, SpinnerControl.ItemSelectionListener {
  private EditText username;
  private EditText firstName;
  private EditText lastName;
  private EditText email;
  private EditText description;
  private CheckBox applicationLog;
  private WarningSpinnerControl<CaseTypes.CaseType> caseTypeSpinner;
  private WarningSpinnerControl<CaseTypes.IssueType> issueTypeSpinner;
  private View view;
  /**
   * Receives validate's result as a boolean; when null, validate still returns its code.
   */
  private StateChangeListener listener;

  public CustomerCarePage() {
    setLayoutId(R.layout.customer_care_page);
  }

  @Override
  public void bindToView(View view) {
    super.bindToView(view);
    this.view = view;
    this.username = ((EditText) view.findViewById(R.id.customer_care_username));
    this.firstName = ((EditText) view.findViewById(R.id.customer_care_firstname));
    this.lastName = ((EditText) view.findViewById(R.id.customer_care_lastname));
    this.email = ((EditText) view.findViewById(R.id.customer_care_email));
    this.description = ((EditText) view.findViewById(R.id.customer_care_description));
    this.applicationLog = ((CheckBox) view.findViewById(R.id.customer_care_applicationLog));
    setupTextWatchers();
    setupCaseTypeSpinner(view);
    setupIssueSpinner(view);
    RtlLayoutHelper.mirrorViewForRtl(this.view);
  }

  private void setupTextWatchers() {
    this.username.addTextChangedListener(new FieldWatcher(this.username, this));
    this.firstName.addTextChangedListener(new FieldWatcher(this.firstName, this));
    this.lastName.addTextChangedListener(new FieldWatcher(this.lastName, this));
    this.email.addTextChangedListener(new FieldWatcher(this.email, this));
    this.description.addTextChangedListener(new FieldWatcher(this.description, this));
  }

  private void setupCaseTypeSpinner(View view) {
    this.caseTypeSpinner = new WarningSpinnerControl<>();
    this.caseTypeSpinner.bindView(view.findViewById(R.id.case_type_spinner));
    // Case types come from SupportTicketBuilder; the issue spinner gets its items later in
    // onSelect, from the chosen case type's id.
    this.caseTypeSpinner.setItems(SupportTicketBuilder.getSelectableOptions());
    this.caseTypeSpinner.setLabel(ResourceHelper.getString(R.string.customer_care_case_type));
    this.caseTypeSpinner.setDescriptionResource(R.string.customer_care_case_type_label);
    this.caseTypeSpinner.setSelectionListener(this);
  }

  private void setupIssueSpinner(View view) {
    this.issueTypeSpinner = new WarningSpinnerControl<>();
    this.issueTypeSpinner.bindView(view.findViewById(R.id.case_issue_spinner));
    this.issueTypeSpinner.setLabel(ResourceHelper.getString(R.string.customer_care_case_issue_type));
    this.issueTypeSpinner.setDescriptionResource(R.string.customer_care_issue_type_label);
    // Stays disabled until onSelect sees a non-default case type.
    this.issueTypeSpinner.setEnabled(false);
    this.issueTypeSpinner.setSelectionListener(this);
  }

  public WarningSpinnerControl<CaseTypes.IssueType> getIssueSpinner() {
    return this.issueTypeSpinner;
  }

  /**
   * The dialog reports its buttons to clickListener, so the caller receives the cancel and send
   * buttons of buttons_dialog_cancel_send. It is shown delayed against the bound root view.
   */
  public void showConnectionError(ProtectedFragment.FragmentClickListener clickListener) {
    ConnectionErrorDialog dialog = new ConnectionErrorDialog();
    dialog.setOnFragmentClickLissener(clickListener);
    dialog.setContent(R.string.common_connection_error, R.string.customer_care_connection_problem, R.layout.buttons_dialog_cancel_send);
    dialog.showDelayed(this.view);
  }

  public void hideUsername() {
    this.username.setVisibility(View.GONE);
  }

  /**
   * Null input leaves the form unchanged. Only the text fields are filled, using the same mapping
   * as writeToRequest; the spinners and the checkbox keep their state.
   */
  public void populateFromRequest(AccountConfig requestData) {
    if (requestData != null) {
      this.username.setText(requestData.getLabel());
      this.firstName.setText(requestData.getHost());
      this.lastName.setText(requestData.getLogin());
      this.email.setText(requestData.getSecret());
      this.description.setText(requestData.getAlias());
    }
  }

  /**
   * Username goes to label, first name to host, last name to login, email to secret, the case
   * type's name to comment, the issue type's id to extra, the description to alias and the log
   * checkbox to enabled. In debug builds the secret is a fixed literal instead of the typed email.
   * Both spinners need a selected item, since getSelectedItem is dereferenced directly.
   */
  public void writeToRequest(AccountConfig requestData) {
    requestData.setLabel(this.username.getText().toString());
    requestData.setHost(this.firstName.getText().toString());
    requestData.setLogin(this.lastName.getText().toString());
    if (PackageUtils.isDebugMode()) {
      requestData.setSecret("mobile@vendor.example");
    } else {
      requestData.setSecret(this.email.getText().toString());
    }
    requestData.setComment((this.caseTypeSpinner.getSelectedItem()).getName());
    requestData.setExtra((this.issueTypeSpinner.getSelectedItem()).getId());
    requestData.setAlias(this.description.getText().toString());
    requestData.setEnabled(this.applicationLog.isChecked());
  }

  /**
   * Returns 0 when every text field is non-empty and neither spinner is at its default selection,
   * otherwise 1. For example, a filled form whose issue spinner still shows its default returns 1
   * and reports false. The listener, if set, hears the same result on every call.
   */
  public int validate() {
    boolean isValid = !StringUtils.isEmpty(this.username.getText())
        && !StringUtils.isEmpty(this.firstName.getText())
        && !StringUtils.isEmpty(this.lastName.getText())
        && !StringUtils.isEmpty(this.email.getText())
        && !StringUtils.isEmpty(this.description.getText())
        && !this.caseTypeSpinner.hasDefaultSelection()
        && !this.issueTypeSpinner.hasDefaultSelection();
    if (this.listener != null) {
      this.listener.onStateChanged(isValid);
    }
    if (isValid) {
      return 0;
    }
    return 1;
  }

  @Override
  public void onSelect(int fragmentId, Object value) {
    // Validation runs before the issue spinner is reset below, so the state reported here uses the
    // issue selection from before this change.
    validate();
    switch (fragmentId) {
    case R.id.case_type_spinner:
      if (this.issueTypeSpinner != null) {
        // Any case-type change resets the issue choice to index 0. If the case type is back at its
        // default, the issue spinner is disabled and keeps its previous items.
        this.issueTypeSpinner.selectIndex(0);
        if (this.caseTypeSpinner.hasDefaultSelection()) {
          this.issueTypeSpinner.setEnabled(false);
          return;
        } else {
          // The list is rebuilt from the chosen CaseType's id, so value must be a CaseType when
          // the event comes from the case spinner.
          this.issueTypeSpinner.setItems(CaseTypes.getIssueTypes(((CaseTypes.CaseType) value).getId()));
          this.issueTypeSpinner.setEnabled(true);
        }
      }
      break;
    }
  }

  @Override
  public void onInputChanged() {
    validate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void saveState(RequestWriter<ParamKey> writer) {
    super.saveState(writer);
    writer.putString(ParamKey.USER_NAME, this.username.getText().toString());
    writer.putString(ParamKey.FIRST_NAME, this.firstName.getText().toString());
    writer.putString(ParamKey.LAST_NAME, this.lastName.getText().toString());
    writer.putString(ParamKey.CONTACT_EMAIL, this.email.getText().toString());
    writer.putString(ParamKey.DESCRIPTION, this.description.getText().toString());
    writer.putBoolean(ParamKey.INCLUDE_APPLICATION_LOG, this.applicationLog.isChecked());
    // Spinners are saved by index and their pickers closed after saving. restoreState selects by the same
    // indices, so the item lists must be the same on restore.
    writer.putInt(ParamKey.CASE_TYPE, this.caseTypeSpinner.getSelectedIndex());
    writer.putInt(ParamKey.ISSUE_TYPE, this.issueTypeSpinner.getSelectedIndex());
    this.caseTypeSpinner.release();
    this.issueTypeSpinner.release();
  }

  @Override
  public void restoreState(RequestReader<ParamKey> reader) {
    super.restoreState(reader);
    this.username.setText(reader.getString(ParamKey.USER_NAME));
    this.firstName.setText(reader.getString(ParamKey.FIRST_NAME));
    this.lastName.setText(reader.getString(ParamKey.LAST_NAME));
    this.email.setText(reader.getString(ParamKey.CONTACT_EMAIL));
    this.description.setText(reader.getString(ParamKey.DESCRIPTION));
    this.applicationLog.setChecked(reader.getBoolean(ParamKey.INCLUDE_APPLICATION_LOG));
    // Case type is restored before issue type, so the issue index is applied last.
    this.caseTypeSpinner.selectIndex(reader.getInt(ParamKey.CASE_TYPE));
    this.issueTypeSpinner.selectIndex(reader.getInt(ParamKey.ISSUE_TYPE));
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one.
   */
  public void setValidationListener(StateChangeListener stateChangeListener) {
    this.listener = stateChangeListener;
  }
}
