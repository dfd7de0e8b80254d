/*
 * Layout fragment offering a three-entry spinner: a placeholder at index 0, enable detection at 1
 * and don't enable at 2. isDetectionEnabled is true only for index 1, while any non-zero choice
 * tells the attached StateChangeListener that the step may continue. setController reports false
 * straight away, so the listener starts blocked until the user picks an entry. The selected index
 * is saved and restored as an int.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

public class PuaPage extends LayoutFragment implements BaseControl.ItemSelectionListener<String> {

	private WarningSpinnerControl<String> detectionSpinner;
	private StateChangeListener wizardController;

	public PuaPage() {
		setLayoutId(R.layout.pua_page);
	}

	@Override
	public void bindToView(View view) {
		// The insertion order fixes the indices 0, 1 and 2 that isDetectionEnabled and onSelect
		// compare against.
		List<String> options = new LinkedList<String>();
		options.add(ResourceHelper.getString2(R.string.common_select_one));
		options.add(ResourceHelper.getString2(R.string.startup_enable_unwanted_apps_detection));
		options.add(ResourceHelper.getString2(R.string.startup_dont_enable_unwanted_apps_detection));

		detectionSpinner = new WarningSpinnerControl<String>();
		detectionSpinner.bindView(view.findViewById(R.id.detect_pua_spinner));
		detectionSpinner.setItems(options);
		detectionSpinner.setLabel((String) null);
		detectionSpinner.setHeaderResource(R.string.common_select_one);

		detectionSpinner.setNormalColor(ResourceHelper.getColor2(R.color.text_dark));
		detectionSpinner.setSelectionListener(this);

		super.bindToView(view);
	}

	public boolean isDetectionEnabled() {
		return detectionSpinner.getSelectedIndex() == 1;
	}

	@Override
	public void saveState(RequestWriter<ParamKey> saveTarget) {
		saveTarget.putInt(ParamKey.DETECT_UNWANTED_APPLICATIONS, detectionSpinner.getSelectedIndex());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> saveTarget) {
		int value = saveTarget.getInt(ParamKey.DETECT_UNWANTED_APPLICATIONS);
		detectionSpinner.selectIndex(value);
	}

	/**
	 * Passing false leaves the selection unchanged instead of choosing index 2.
	 */
	public void setDetectionEnabled(final boolean onOff) {
		if (onOff) {
			detectionSpinner.selectIndex(1);
		}
	}

	@Override
	public void onSelect(int indexOfIndexList, String selectedItem) {
		if (wizardController != null) {
			// Uses the spinner's own selected index rather than the arguments; picking "don't
			// enable" (index 2) still reports true, since a choice was made.
			wizardController.onStateChanged(detectionSpinner.getSelectedIndex() != 0);
		}
	}

	public void setController(StateChangeListener next) {
		wizardController = next;
		// The listener is called at once, so a null argument throws here.
		wizardController.onStateChanged(false);
	}
}
