/*
 * Page holding a radio group for the trial length. bindToView keeps the root view so that
 * getSelectedTrialLength can later return the checked button's view id, or -1 when none is
 * checked.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import com.quanorix.ems2.R;

public class TrialSelectPage extends LayoutFragment {
	private View content;

	public TrialSelectPage() {
		setLayoutId(R.layout.muni_select_trial_page);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);
		this.content = rootView;
	}

	public int getSelectedTrialLength() {
		RadioGroup radioGroup = (RadioGroup) content
				.findViewById(R.id.radio_select_trial_length);
		return radioGroup.getCheckedRadioButtonId();
	}
}
