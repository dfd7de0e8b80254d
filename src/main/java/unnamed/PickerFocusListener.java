/*
 * Manages text selection in a number picker's input field as focus moves. Gaining focus selects
 * all of the text. Losing focus clears the selection and applies the typed text to the picker.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.gui.controls.fragments.NumberPicker;

public class PickerFocusListener implements View.OnFocusChangeListener {
	final NumberPicker picker;

	public PickerFocusListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			NumberPicker.getInputText(picker).selectAll();
		} else {
			NumberPicker.getInputText(picker).setSelection(0,0);
			// Applies the typed text after the selection is cleared, so an edit is committed when
			// the user leaves the field.
			NumberPicker.applyInputText(picker, v);
		}
	}
}
