/*
 * Binds and updates the widgets of a single audit item's detail view: status text coloured by
 * problem state, a resolve button, an optional recommendation and an ignore checkbox. bindToView
 * must run before any setter, since the setters use the widgets it caches.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AuditStatusView extends MenuItemsFragment {

	private View resolveButton;
	private TextView statusText;
	private View recommendationLayout;
	private TextView recommendationText;
	private CheckBox ignoreCheckBox;
	private View ignoreIssueLayout;

	public AuditStatusView(int pageId) {
		setLayoutId(pageId);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		// Resolve button
		resolveButton = view.findViewById(R.id.resolve_button);
		statusText = (TextView) view.findViewById(R.id.current_status);

		// Recommendation
		recommendationLayout = view.findViewById(R.id.recommendation_layout);
		recommendationLayout.setVisibility(View.GONE);
		recommendationText = (TextView) view.findViewById(R.id.recommendation);

		// Registering the button as a menu item lets setResolveText find and rename it through
		// findMenuItem; it stays hidden until a label is set.
		addMenuItem(resolveButton, R.string.device_audit_change_settings);
		resolveButton.setBackgroundResource(R.drawable.button_large_ok_background);
		resolveButton.setVisibility(View.GONE);

		ignoreIssueLayout = view.findViewById(R.id.ignore_issue_layout);
		ignoreCheckBox = (CheckBox) view.findViewById(R.id.ignore_issue);
		// The checkbox reports its clicks to this fragment rather than being added as a menu item.
		ignoreCheckBox.setOnClickListener(this);
	}

	public void setResolveText(String text) {
		// A null text hides the button but keeps its last label.
		if (text == null) {
			resolveButton.setVisibility(View.GONE);
		} else {
			findMenuItem(R.id.resolve_button).setName(text);
			resolveButton.setVisibility(View.VISIBLE);
		}
	}

	public void setStatus(String statusText, boolean problem) {
		this.statusText.setText(statusText);

		if (problem) {
			this.statusText.setTextColor(ResourceHelper.getColor(R.color.text_hint_error));
		} else {
			this.statusText.setTextColor(ResourceHelper.getColor(R.color.text_hint_ok));
		}
	}

	public void setRecommendation(String itemText) {
		recommendationText.setText(itemText);
		recommendationLayout.setVisibility(View.VISIBLE);
	}

	public void setIgnored(boolean ignored) {
		ignoreCheckBox.setChecked(ignored);
	}

	public boolean isIgnored() {
		return ignoreCheckBox.isChecked();
	}

	public void setIgnoreVisible(boolean visible) {
		ignoreIssueLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
