/*
 * Shows a popup with a number picker limited to a range, and reports the chosen value to a
 * listener when Done is pressed. The constructor stores the starting value and the bounds.
 * showWithHeader records the header resource and then shows the dialog, and bindToView later
 * applies the header, the bounds and the value to the views. Done reports the picker's value and
 * closes the dialog; Cancel closes it without reporting.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.controls.fragments.NumberPicker;

public class NumberPickerDialog extends PopupDialog {

    private NumberPicker picker;
    private TextView headerText;

    private int headerRes;
    private int value;
    private int minValue;
    private int maxValue;
    private ValueSelectedListener listener;

    public NumberPickerDialog(int startingValue, int minValue, int maxValue) {
        setLayoutResId(R.layout.dialog_number_picker);
        this.value = startingValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void bindToView(View view) {
        view.findViewById(R.id.done_button).setOnClickListener(this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);
        
        headerText = (TextView)view.findViewById(R.id.dialog_header);
        // headerRes is read at bind time, so it has to be set through showWithHeader before the
        // view is bound.
        headerText.setText(ResourceHelper.getString2(headerRes));

        picker = (NumberPicker )view.findViewById(R.id.numberPicker);
        // The bounds are set before the value, so the starting value is checked against the final
        // range.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);

        // The picker cannot take focus, either in touch mode or out of it.
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        //was clicked on done or cancel button
        if (v.getId() == R.id.done_button) {
            if (listener != null) {
                // The listener is optional. Without one, Done only closes the dialog.
                listener.onValueSelected(picker.getValue());
            }
            dismiss();
        } else if (v.getId() == R.id.cancel_button) {
            dismiss();
        }

        // Every click, including ones from neither button, is still passed on to the popup base
        // class.
        super.onClick(v);
    }

    public void showWithHeader(View anchor, int headerRes) {
        this.headerRes = headerRes;
        super.showDelayed(anchor);
    }

    public void setListener(ValueSelectedListener listener) {
        this.listener = listener;
    }

    public interface ValueSelectedListener {
        void onValueSelected(int value);
    }
}
