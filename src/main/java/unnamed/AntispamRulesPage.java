/*
 * Shows antispam rules as a single-select list and fills each row from one rule. The page is
 * itself the list's row binder, so the list calls bind for every row it shows. bind picks a header
 * and an optional detail from the rule type, shows or hides the custom-time marker, and sets
 * per-direction icons from the rule's apply-to mask, limited by the calls and SMS flags given at
 * construction. The two owner buttons are toggled as a pair by selectUserDefined and
 * selectAdminDefined, and their clicks go to this page. bindToView must run before the selectors
 * or getRuleList are used.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanorix.ems2.R;

/**
 * Rules list view. Displays the list of antispam rules.
 */
@ClassFlags(value = 2)
public class AntispamRulesPage extends LayoutFragment implements SelectableList.ViewBinder<AntispamRule> {
    /**
     * Null until bindToView creates it; getRuleList hands it out as is.
     */
    private EntityListView<AntispamRule> ruleList;
    private Button userDefinedButton;
    private Button adminDefinedButton;
    private LinearLayout rulesOwnerBar;

    /**
     * Both flags are fixed in the constructor and read on every bind; a false flag hides that
     * channel's two icons in each row, whatever the rule's mask says.
     */
    private boolean smsEnabled;
    private boolean callsEnabled;

    public AntispamRulesPage(boolean calls, boolean sms) {
        this.callsEnabled = calls;
        this.smsEnabled = sms;
        setLayoutId(R.layout.antispam_page_rules_list);
    }

    @Override
    public void bindToView(View rootView) {
        super.bindToView(rootView);

        // Passing this as the binder makes the list call bind below for each row, using the rule
        // item layout.
        this.ruleList = new EntityListView<>(R.layout.antispam_list_rule_item, this);
        this.ruleList.bindToView(rootView.findViewById(R.id.list_layout));
        this.ruleList.setSingleSelect(true);

        this.rulesOwnerBar = (LinearLayout) rootView.findViewById(R.id.rules_owner_bar);
        this.userDefinedButton = (Button) rootView.findViewById(R.id.user_defined_button);
        // Both owner buttons report their clicks to this page.
        this.userDefinedButton.setOnClickListener(this);
        this.adminDefinedButton = (Button) rootView.findViewById(R.id.admin_defined_button);
        this.adminDefinedButton.setOnClickListener(this);
    }

    @Override
    public void bind(AntispamRule item, View view, SelectableList.BindingDirection bindingDirection) {

        String header = null;
        String detail = null;
        boolean isBlocked = item.isBlock();

        // Only contacts (3) and profile (5) rules produce a detail line. Types 0, 1, 2 and 4 set
        // just a header from string resources, and any other type leaves the header null.
        switch (item.getType()) {
            case 3: // contacts
                header = item.getName();
                detail = joinRuleTargets(item);
                break;
            case 5: // profile
                // With a profile named Work at priority 2, the header reads "Work (2)" and the
                // detail is the profile's path followed by a space; a null profile leaves both
                // header and detail null.
                final FeatureItem file = item.getProfile();

                if (file != null) {
                    header = StringUtils.format("%s (%d)", file.getName(), file.getPriority());
                    detail = StringUtils.format("%s ", file.getPath());
                }
                break;
            case 2:
                header = ResourceHelper.getString2(R.string.antispam_anonymous);
                break;
            case 1:
                header = ResourceHelper.getString2(R.string.antispam_all_known);
                break;
            case 0:
                header = ResourceHelper.getString2(R.string.antispam_all_unknown);
                break;
            case 4:
                header = ResourceHelper.getString2(R.string.antispam_all);
                break;
            default:
                break;
        }

        ViewUtils.setText2(view, R.id.rule_header, header);

        // The detail view is hidden when no detail was built, so header-only rows show no detail
        // line.
        view.findViewById(R.id.rule_detail).setVisibility(detail != null ? View.VISIBLE : View.GONE);

        if (detail != null) {
            ViewUtils.setText2(view, R.id.rule_detail, detail);
        }

        // The custom-time marker is shown only for rules that do not ignore date and time.
        view.findViewById(R.id.custom_time).setVisibility(item.isDateTimeIgnores() ? View.GONE : View.VISIBLE);

        // Mask bits map to directions: 8 is call out, 4 call in, 1 SMS in and 2 MMS in. A blocked
        // rule gets the disabled icon variant and an allowed rule the enabled one, and only set
        // bits update an icon. For example, mask 5 with both flags on sets the call-in and SMS-in
        // icons.
        if (this.callsEnabled) {
            if ((item.getApplyToMask() & 8) != 0) {
                ViewUtils
                        .setImageResource2(view, R.id.apply_to_call_out, isBlocked ? R.drawable.icon_mini_call_out_disabled : R.drawable.icon_mini_call_out_enabled);
            }

            if ((item.getApplyToMask() & 4) != 0) {
                ViewUtils
                        .setImageResource2(view, R.id.apply_to_call_in, isBlocked ? R.drawable.icon_mini_call_in_disabled : R.drawable.icon_mini_call_in_enabled);
            }
        } else {
            // hidden if calls are disabled
            view.findViewById(R.id.apply_to_call_out).setVisibility(View.GONE);
            view.findViewById(R.id.apply_to_call_in).setVisibility(View.GONE);
        }

        if (this.smsEnabled) {
            if ((item.getApplyToMask() & 1) != 0) {
                ViewUtils.setImageResource2(view, R.id.apply_to_sms_in, isBlocked ? R.drawable.icon_mini_sms_in_disabled : R.drawable.icon_mini_sms_in_enabled);
            }

            if ((item.getApplyToMask() & 2) != 0) {
                ViewUtils.setImageResource2(view, R.id.apply_to_mms_in, isBlocked ? R.drawable.icon_mini_mms_in_disabled : R.drawable.icon_mini_mms_in_enabled);
            }
        } else {
            view.findViewById(R.id.apply_to_sms_in).setVisibility(View.GONE);
            view.findViewById(R.id.apply_to_mms_in).setVisibility(View.GONE);
        }

        // Mirroring runs last, so it applies to the row after all of its text and icons are set.
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    /**
     * The two selectors keep the owner buttons mutually exclusive. They need bindToView to have
     * run first, since the buttons are null before it.
     */
    public void selectUserDefined() {
        adminDefinedButton.setSelected(false);
        userDefinedButton.setSelected(true);
    }

    public void selectAdminDefined() {
        adminDefinedButton.setSelected(true);
        userDefinedButton.setSelected(false);
    }

    /**
     * Joins the rule's tags with "; ", putting the separator only between items: tags a, b and c
     * give "a; b; c", a single tag gives just that tag, and no tags give an empty string.
     */
    private String joinRuleTargets(AntispamRule rule) {
        final StringBuilder targets = new StringBuilder();

        boolean first = true;
        for (String tag : rule.getTags()) {
            if (!first) {
                targets.append("; ");
            }
            targets.append(tag);
            first = false;
        }


        return targets.toString();
    }

    /**
     * Returns null if called before bindToView.
     */
    public EntityListView<AntispamRule> getRuleList() {
        return ruleList;
    }

}
