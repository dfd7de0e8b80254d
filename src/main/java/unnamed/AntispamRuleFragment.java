/*
 * Edits one antispam rule through a form: a rule type spinner, allow/block toggles, a person name
 * and phone numbers or a contact group, SMS/MMS/call channel switches and a day-and-time window.
 * bindToView must run first, because it caches every view and registers this object as the click
 * and checked-change listener. After that, loadRule copies an AntispamRule into the views and
 * saveRule reads them back into one. saveState and restoreState reuse these two methods through a
 * temporary AntispamRule. Channels the device lacks are hidden and never saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

public class AntispamRuleFragment extends ItemEditPage implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Created in bindToView. Its selection decides whether the person or group section is shown,
	 * and the selected item's value becomes the saved rule type.
	 */
	private SpinnerControl<AntispamRuleType> ruleTypeSpinner;
	/**
	 * Keeps the most recently opened group picker so saveState can dismiss it.
	 */
	private ContactGroupPickerFragment groupPicker;
	private View rootView;
	private ToggleButton allowButton;
	private ToggleButton blockButton;
	private View personInfoLayout;
  private EditText personNameEdit;
	private View groupInfoLayout;
  private View groupButton;
	private TextView groupNameView;
  private TextView groupAccountView;
	/**
	 * The group chosen for a group rule, saved as the rule's profile. It stays null until a group
	 * is picked, loaded or restored by id.
	 */
	private FeatureItem selectedGroup;
  private View pickFromContactButton;
  private PhoneNumberListView phoneNumbersPicker;
  private View applyToSmsView;
  private View applyToMmsView;
  private View applyToCallInView;
  private View applyToCallOutView;
  private TextView systemNoSmsView;
  private CheckBox ignoreDateTimeCheck;
  private WeekDaySelector daysPicker;
  private View timeFromLayout;
  private View timeToLayout;
  private TimePickerDialog fromTimePicker;
  private TimePickerDialog toTimePicker;
  /**
   * Name and number restored from the saved-instance Bundle in onCreateView. When either is
   * non-empty, loadRule turns the rule it receives into a single-person rule with these values.
   */
  private String personName;
  private String personPhoneNumber;
  /**
   * Groups offered by the picker and searched by findGroupById. They must be set through setGroups
   * before the picker opens or state is restored.
   */
  private List<FeatureItem> groups;
  /**
   * Kept so the items reach the spinner whether setRuleTypes is called before or after bindToView
   * creates it.
   */
  private List<AntispamRuleType> ruleTypes;
  /**
   * Fixed at construction. A false value hides the matching channel options and keeps their bits
   * out of the saved mask.
   */
  private boolean callsSupported;
  private boolean smsSupported;

  public AntispamRuleFragment(boolean callsSupported, boolean smsSupported) {
    this.callsSupported = callsSupported;
    this.smsSupported = smsSupported;

    setLayoutId(R.layout.antispam_page_edit_rule);
  }

  public void setGroups(List<FeatureItem> groups) {
    this.groups = groups;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = super.onCreateView(inflater, container, savedInstanceState);
    // Only a re-created fragment has a Bundle. A fresh one leaves both values null, so loadRule
    // keeps the rule's own type and tags.
    if (savedInstanceState != null) {
      personName = savedInstanceState.getString("RULE_PERSON_NAME");
      personPhoneNumber = savedInstanceState.getString("RULE_PHONE_NUMBER");
    }
    return contentView;
  }

	public boolean updateOverlay()
	{
		// True once bindToView has run, since personInfoLayout is assigned only there.
		return personInfoLayout != null;
	}
	
	@Override
	public void bindToView(View view)
	{
    rootView = view;

		personInfoLayout = view.findViewById(R.id.person_info);
		personNameEdit = (EditText) view.findViewById(R.id.person_name);
		groupInfoLayout = view.findViewById(R.id.group_info);
    groupButton = view.findViewById(R.id.group_button);
    groupButton.setOnClickListener(this);
		groupNameView = (TextView) view.findViewById(R.id.group_name);
    groupNameView.setOnClickListener(this);
		groupAccountView = (TextView) view.findViewById(R.id.group_account);
    groupAccountView.setOnClickListener(this);
    phoneNumbersPicker = new PhoneNumberListView();
    phoneNumbersPicker.bindToView(view.findViewById(R.id.phone_numbers));
    applyToSmsView = view.findViewById(R.id.apply_to_sms);
    applyToMmsView = view.findViewById(R.id.apply_to_mms);
    applyToCallInView = view.findViewById(R.id.apply_to_call_in);
    applyToCallOutView = view.findViewById(R.id.apply_to_call_out);
    systemNoSmsView = (TextView) view.findViewById(R.id.text_system_does_not_support_sms_mms);
    // Unsupported channels are hidden here, and saveRule also drops their bits, so a selection
    // left on a hidden view never reaches the rule.
    if (!callsSupported) {
      applyToCallInView.setVisibility(View.GONE);
      applyToCallOutView.setVisibility(View.GONE);
    }
    // Without SMS support, the SMS and MMS options are replaced by a notice that the system lacks
    // them.
    if (!smsSupported) {
      applyToSmsView.setVisibility(View.GONE);
      applyToMmsView.setVisibility(View.GONE);
      systemNoSmsView.setVisibility(View.VISIBLE);
    }
    applyToSmsView.setOnClickListener(this);
    applyToMmsView.setOnClickListener(this);
    applyToCallInView.setOnClickListener(this);
    applyToCallOutView.setOnClickListener(this);
    ignoreDateTimeCheck = (CheckBox) view.findViewById(R.id.ignore_date_and_time);
    ignoreDateTimeCheck.setOnCheckedChangeListener(this);
    allowButton = (ToggleButton) view.findViewById(R.id.allow_button);
    blockButton = (ToggleButton) view.findViewById(R.id.block_button);
    allowButton.setOnClickListener(this);
    blockButton.setOnClickListener(this);
    pickFromContactButton = view.findViewById(R.id.pick_from_contact);
    pickFromContactButton.setOnClickListener(this);
    daysPicker = new WeekDaySelector();
    daysPicker.bindToView(view.findViewById(R.id.days_picker));
    fromTimePicker = new TimePickerDialog();
    fromTimePicker.setTimeView((TextView) view.findViewById(R.id.from_time));
    toTimePicker = new TimePickerDialog();
    toTimePicker.setTimeView((TextView) view.findViewById(R.id.to_time));
    timeFromLayout = view.findViewById(R.id.time_from_layout);
    timeToLayout = view.findViewById(R.id.time_to_layout);
    view.findViewById(R.id.pick_from_contact).setOnClickListener(this);

    // The spinner is built after all views are cached, because its selection listener calls
    // updateCommunicationType, which uses the person and group layouts.
    setupRuleTypeSpinner(view);

    // Mirrors these sections for right-to-left layouts.
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.comunication_type));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.time_from_layout));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.time_to_layout));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.person_info));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.rule_type_spinner));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.group_info));
    RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.days_picker));

		// The base class binds last, after every field here has been set.
		super.bindToView(view);
	}

  public void loadRule(AntispamRule antispamRule) {
    // Applies the rule only while isStateRestored() returns false; otherwise the form keeps its
    // current contents.
    if (!isStateRestored()) {
      // A name or number carried in the saved Bundle overrides the rule. The rule becomes type 3
      // with that name and a one-element tag list holding the number, which is null if only the
      // name was saved.
      if (!StringUtils.isEmpty(personName) || !StringUtils.isEmpty(personPhoneNumber)) {
        antispamRule.setName(personName);
        // 3 = rule for a single person
        antispamRule.setType(3);
        LinkedList<String> tags = new LinkedList<String>();
        tags.add(personPhoneNumber);
        antispamRule.setTags(tags);
      }
      // setAllowed repeats these toggle states and also recolours the channel and day toggles.
      blockButton.setChecked(antispamRule.isBlock());
      allowButton.setChecked(!antispamRule.isBlock());
      setAllowed(!antispamRule.isBlock());
      setSelectedGroup(antispamRule.getProfile());
      // Maps stored type codes to spinner items. Code 3 and any unrecognised code fall to the
      // person type; for example, a stored 5 selects the group type and 7 selects person.
      switch (antispamRule.getType()) {
        case 0:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_ALL_UNKNOWN);
          break;
        case 1:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_ALL_KNOWN);
          break;
        case 2:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_ANONYMOUS);
          break;
        case 4:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_ALL);
          break;
        case 5:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_GROUP);
          break;
        default:
          ruleTypeSpinner.setSelectedItem(AntispamRuleType.RULE_TYPE_PERSON);
          break;
      }
      fromTimePicker.setTime(antispamRule.getFromTime());
      toTimePicker.setTime(antispamRule.getToTime());
      personNameEdit.setText(antispamRule.getName());
      phoneNumbersPicker.setItems(antispamRule.getTags());
      // Each channel view's selected state mirrors one mask bit. A mask of 5 (4 | 1) selects
      // incoming calls and SMS only.
      applyToCallInView.setSelected((antispamRule.getApplyToMask() & 4) != 0);
      applyToCallOutView.setSelected((antispamRule.getApplyToMask() & 8) != 0);
      applyToSmsView.setSelected((antispamRule.getApplyToMask() & 1) != 0);
      applyToMmsView.setSelected((antispamRule.getApplyToMask() & 2) != 0);
      ignoreDateTimeCheck.setChecked(antispamRule.isDateTimeIgnores());
      daysPicker.setDaysMask(antispamRule.getDaysMask());
      fromTimePicker.setTime(antispamRule.getFromTime());
      toTimePicker.setTime(antispamRule.getToTime());
      // The time rows follow the ignore flag here directly, in addition to whatever the checkbox
      // listener does.
      timeFromLayout.setVisibility(antispamRule.isDateTimeIgnores() ? View.GONE : View.VISIBLE);
      timeToLayout.setVisibility(antispamRule.isDateTimeIgnores() ? View.GONE : View.VISIBLE);
      // Shows the person or group section for the loaded type. A group rule with no group opens
      // the picker at once.
      updateCommunicationType(antispamRule.getType());
      focusFirstField();
    }
  }

  private void setupRuleTypeSpinner(View view) {
    ruleTypeSpinner = new SpinnerControl<AntispamRuleType>(R.color.gray, R.color.gray);
    ruleTypeSpinner.bindView(view.findViewById(R.id.rule_type_spinner));
    ruleTypeSpinner.setSelectionListener(new RuleTypeSelectListener());
    ruleTypeSpinner.setHeaderResource(R.string.antispam_select_rule_type);
    // Items are applied here only if setRuleTypes already ran; otherwise setRuleTypes applies them
    // later.
    if (ruleTypes != null) {
      ruleTypeSpinner.setItems(ruleTypes);
    }
  }

  public void setRuleTypes(List<AntispamRuleType> ruleTypes) {
    this.ruleTypes = ruleTypes;
    if (ruleTypeSpinner != null) {
      ruleTypeSpinner.setItems(ruleTypes);
    }
  }

	/**
	 * The inverse of loadRule. It reads the whole form into the given rule and is also used by
	 * saveState.
	 */
	public void saveRule(AntispamRule antispamRule) {
    antispamRule.setBlock(blockButton.isChecked());
    antispamRule.setType(getRuleType());
    antispamRule.setName(personNameEdit.getText().toString());
    antispamRule.setProfile(selectedGroup);
    antispamRule.setTags(phoneNumbersPicker.getEntities());
    // mask bits: 1 = SMS, 2 = MMS, 4 = incoming call, 8 = outgoing call
    int applyToMask = 0;
    // A bit is set only when the view is selected and its channel is supported. For example, with
    // SMS and incoming calls selected but calls unsupported, the mask is 1.
    if (applyToCallInView.isSelected() && callsSupported) {
      applyToMask |= 4;
    }
    if (applyToCallOutView.isSelected() && callsSupported) {
      applyToMask |= 8;
    }
    if (applyToSmsView.isSelected() && smsSupported) {
      applyToMask |= 1;
    }
    if (applyToMmsView.isSelected() && smsSupported) {
      applyToMask |= 2;
    }
    antispamRule.setApplyToMask(applyToMask);
    antispamRule.setDateTimeIgnores(ignoreDateTimeCheck.isChecked());
    antispamRule.setDaysMask(daysPicker.getDaysMask());
    antispamRule.setFromTime(fromTimePicker.getTime());
    antispamRule.setToTime(toTimePicker.getTime());
	}

  private int getRuleType() {
    // The saved type is the value of the selected enum item, so the spinner must have a selection
    // when this runs.
    AntispamRuleType type = ruleTypeSpinner.getSelectedItem();
    return type.getValue();
  }

  private void setAllowed(boolean allowed) {
  	// Keeps the two toggles opposite. The four channel views and the day toggles get the allowed
  	// or blocked background, so their colour shows which action the rule takes.
  	allowButton.setChecked(allowed);
  	blockButton.setChecked(!allowed);
    applyToSmsView.setBackgroundResource(allowed ? R.drawable.day_picker_background_allowed : R.drawable.day_picker_background_blocked);
    applyToMmsView.setBackgroundResource(allowed ? R.drawable.day_picker_background_allowed : R.drawable.day_picker_background_blocked);
    applyToCallInView.setBackgroundResource(allowed ? R.drawable.day_picker_background_allowed : R.drawable.day_picker_background_blocked);
    applyToCallOutView.setBackgroundResource(allowed ? R.drawable.day_picker_background_allowed : R.drawable.day_picker_background_blocked);
    daysPicker.setToggleBackground(allowed ? R.drawable.day_picker_background_allowed : R.drawable.day_picker_background_blocked);
  }

  @Override
  public void onClick(View v) {
    // Channel views act as on/off switches through their selected state.
    switch (v.getId()) {
      case R.id.apply_to_call_in:
      case R.id.apply_to_call_out:
      case R.id.apply_to_sms:
      case R.id.apply_to_mms:
        v.setSelected(!v.isSelected());
        break;
      // A ToggleButton flips its own checked state before this listener runs, and setAllowed then
      // sets both toggles. Pressing an already checked Block therefore leaves it checked, and the
      // pair behaves like radio buttons.
      case R.id.block_button:
        setAllowed(false);
        break;
      case R.id.allow_button:
        setAllowed(true);
        break;
      // The group button, the group name and the account text all open the picker.
      case R.id.group_button:
      case R.id.group_name:
      case R.id.group_account:
        showGroupPicker();
        break;
    }
    // The base class receives every click after the cases above.
    super.onClick(v);
  }

  private void updateCommunicationType(int communicationType) {
    // Type 3 shows the person section and type 5 the group section; every other type hides both.
    personInfoLayout.setVisibility(communicationType == 3 ? View.VISIBLE : View.GONE);
    groupInfoLayout.setVisibility(communicationType == 5 ? View.VISIBLE : View.GONE);
    if (communicationType == 5 && selectedGroup == null) {
      showGroupPicker();
    }
  }

  private void showGroupPicker() {
    // A new picker is created on each call and kept in groupPicker. Its selection comes back
    // through GroupSelectListener to setSelectedGroup.
    groupPicker = new ContactGroupPickerFragment();
    groupPicker.setupPicker(-1, groups, selectedGroup, rootView);
    groupPicker.setSelectionListener(new GroupSelectListener());
  }

  private void setSelectedGroup(FeatureItem selectedGroup) {
    this.selectedGroup = selectedGroup;
    if (selectedGroup != null) {
      // Shows the name with the priority in parentheses, so a group named Family with priority 2
      // reads "Family (2)", and puts the path on the account line.
      groupNameView.setText(String.format("%s (%d)", selectedGroup.getName(), selectedGroup.getPriority()));
      groupAccountView.setText(selectedGroup.getPath());
    } else {
      // With no group, the name line shows placeholder text and the account line is empty.
      groupNameView.setText(R.string.antispam_select_group);
      groupAccountView.setText("");
    }
  }

  private void onGroupSelected(FeatureItem selectedGroup) {
    setSelectedGroup(selectedGroup);
  }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the ignore-date-and-time checkbox registers this listener. Checking it hides the
		// day picker container and both time rows; unchecking shows them.
		if (buttonView.getId() == R.id.ignore_date_and_time) {
      daysPicker.setContainerVisible(!isChecked);
      timeFromLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
      timeToLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
	}

  public void loadContact(ScanProfile profile) {
    // Fills the form from a contact profile: the description becomes the name, and each entry's
    // text becomes one number, in entry order. The rule type and group are left unchanged.
    personNameEdit.setText(profile.getDescription());
    LinkedList<String> list = new LinkedList<String>();
    for (IndexedText entry : profile.getEntries()) {
      list.add(entry.getText());
    }
    phoneNumbersPicker.setItems(list);

  }

  class GroupSelectListener implements BaseControl.ItemSelectionListener<FeatureItem> {
		@Override
		public void onSelect(int id, FeatureItem selectedGroup) {
			// Routes a picked group to onGroupSelected, which stores and displays it.
			onGroupSelected(selectedGroup);
		}
	}

  class RuleTypeSelectListener implements BaseControl.ItemSelectionListener<AntispamRuleType> {
    @Override
    public void onSelect(int id, AntispamRuleType selectedType) {
      // Changing the spinner item re-evaluates which section is shown.
      updateCommunicationType(selectedType.getValue());
    }
  }

  @Override
  public void restoreState(RequestReader<ParamKey> reader) {
    // Rebuilds a rule from the reader using the keys saveState writes. It passes the rule through
    // loadRule, then lets the base class restore its own part.
    AntispamRule state = new AntispamRule();
    state.setName(reader.getString(ParamKey.PERSONE_NAME));
    state.setTags(reader.getStringList(ParamKey.PERSONE_NUMBERS));
    state.setType(reader.getInt(ParamKey.ANTISPAM_RULE_TYPE));
    state.setBlock(reader.getBoolean(ParamKey.RULE_BLOCKED));
    state.setDaysMask(reader.getInt(ParamKey.DAYS_MASK));
    state.setFromTime(reader.getInt(ParamKey.FROM_TIME));
    state.setToTime(reader.getInt(ParamKey.TO_TIME));
    state.setApplyToMask(reader.getInt(ParamKey.ANTISPAM_APPLY_TO_MASK));
    state.setDateTimeIgnores(reader.getBoolean(ParamKey.ANTISPAM_DATE_TIME_IGNORED));
    // The group is stored by id and resolved against groups. An id with no match leaves
    // selectedGroup null.
    selectedGroup = findGroupById(reader.getInt(ParamKey.CONTACT_GROUP_ID));
    state.setProfile(selectedGroup);
    loadRule(state);

    super.restoreState(reader);
  }

  private FeatureItem findGroupById(int id) {
    // Linear search that returns the first group with the given id, or null if none matches.
    for (FeatureItem group : groups) {
      if (group.getId() == id) {
        return group;
      }
    }
    return null;
  }

  @Override
  public void saveState(RequestWriter<ParamKey> writer) {
    // Base state is written first; then the form is read through saveRule and written key by key.
    super.saveState(writer);
    AntispamRule state = new AntispamRule();
    saveRule(state);
    writer.putString(ParamKey.PERSONE_NAME, state.getName());
    writer.putStringList(ParamKey.PERSONE_NUMBERS, state.getTags());
    writer.putInt(ParamKey.ANTISPAM_RULE_TYPE, state.getType());
    writer.putBoolean(ParamKey.RULE_BLOCKED, state.isBlock());
    writer.putInt(ParamKey.DAYS_MASK, state.getDaysMask());
    writer.putInt(ParamKey.FROM_TIME, state.getFromTime());
    writer.putInt(ParamKey.TO_TIME, state.getToTime());
    writer.putInt(ParamKey.ANTISPAM_APPLY_TO_MASK, state.getApplyToMask());
    writer.putBoolean(ParamKey.ANTISPAM_DATE_TIME_IGNORED, state.isDateTimeIgnores());
    writer.putInt(ParamKey.CONTACT_GROUP_ID, state.getProfileId());
    // Open dialogs and pickers are dismissed after the state is written. Each may be null: before
    // bindToView, or, for groupPicker, before any picker was opened.
    if (fromTimePicker != null) {
      fromTimePicker.dismiss();
    }
    if (toTimePicker != null) {
      toTimePicker.dismiss();
    }
    if (ruleTypeSpinner != null) {
      ruleTypeSpinner.dismiss();
    }
    if (groupPicker != null) {
      groupPicker.dismiss();
    }
  }

  @Override
  public void refreshAuthorization() {
    super.refreshAuthorization();
    focusFirstField();
  }

  private void focusFirstField() {
    // Gives focus to the allow toggle, first making it focusable in touch mode so the request can
    // take effect. Called after a rule loads and after an authorization refresh.
    if (allowButton != null) {
      allowButton.setFocusableInTouchMode(true);
      allowButton.requestFocus();
    }
  }
}
