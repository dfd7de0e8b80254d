/*
 * Layout fragment holding one checkbox for the submission feature: isEnabled and setEnabled read
 * and write it, and the state methods persist it under LIVE_GRID_ENABLED.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

public class MallwareSubmissionPage extends LayoutFragment {

	private CheckBox enabledCheckBox;

	public MallwareSubmissionPage() {
		setLayoutId(R.layout.mallware_submission_page);
	}

	@Override
	public void bindToView(View view) {
		enabledCheckBox = (CheckBox)view.findViewById(R.id.charon_enabled);
		super.bindToView(view);
	}

	public boolean isEnabled() {
		return enabledCheckBox.isChecked();
	}

	public void setEnabled(final boolean enabled) {
		enabledCheckBox.setChecked(enabled);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> saveTarget) {
		saveTarget.putBoolean(ParamKey.LIVE_GRID_ENABLED, enabledCheckBox.isChecked());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> saveTarget) {
		// A restore overwrites any value applied earlier through setEnabled.
		boolean liveGridEnabled = saveTarget.getBoolean(ParamKey.LIVE_GRID_ENABLED);
		enabledCheckBox.setChecked(liveGridEnabled);
	}
}
