/*
 * Popup for choosing a time of day, kept as minutes since midnight. Clicking the attached text
 * view shows the popup and loads the hour, minute and AM/PM pickers from the stored value. Done
 * converts the picker values back to minutes, then stores and displays them and notifies the
 * listener, while Cancel only dismisses. The 12- or 24-hour format is read once, when the popup's
 * views are first bound.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.controls.fragments.NumberPicker;

public class TimePickerDialog extends PopupDialog {

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    private NumberPicker amPmPicker;

    private boolean is24Hour;

    private int minutes;

    private TextView timeView;

    private OnTimeChangedListener listener;

    public TimePickerDialog() {
        setLayoutResId(R.layout.dialog_time_picker);
    }

    @Override
    public void bindToView(View contentView) {
        contentView.findViewById(R.id.done_button).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_button).setOnClickListener(this);

        // Hours run from 0 to 23 in 24-hour mode and from 1 to 12 otherwise, where the AM/PM
        // picker is shown.
        is24Hour = DateTimeUtils.is24HourFormat();

        hourPicker = (NumberPicker)contentView.findViewById(R.id.hour);
        hourPicker.setMinValue(is24Hour ? 0 : 1);
        hourPicker.setMaxValue(is24Hour ? 23 : 12);
        hourPicker.setFocusable(false);
        hourPicker.setFocusableInTouchMode(false);

        minutePicker = (NumberPicker)contentView.findViewById(R.id.mins);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFocusable(false);
        minutePicker.setFocusableInTouchMode(false);
        minutePicker.setDuration(100L);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        amPmPicker = (NumberPicker)contentView.findViewById(R.id.am_pm);
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        amPmPicker.setFocusable(false);
        amPmPicker.setFocusableInTouchMode(false);
        amPmPicker.setDisplayedValues(DateTimeUtils.getAmPmStrings());
        amPmPicker.setVisibility(is24Hour ? View.GONE : View.VISIBLE);

        contentView.setOnClickListener(this);
        contentView.setOnKeyListener(this);
    }

    /**
     * Must be set before setTime, which writes into this view.
     */
    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
        this.timeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == timeView) {
            // showDelayed builds and binds the views synchronously and only the display is posted,
            // so the pickers exist before they are set here. E.g. 785 minutes gives minute 5, hour
            // 1 in 12-hour mode, and PM.
            showDelayed(timeView);
            minutePicker.setValue(minutes % 60);
            hourPicker.setValue(toHour(minutes, is24Hour));
            amPmPicker.setValue(minutes / 60 < 12 ? 0 : 1);
        } else if (view.getId() == R.id.done_button) {
            // In 24-hour mode the conversion ignores the hidden AM/PM value.
            int value = toTotalMinutes(hourPicker.getValue(), minutePicker.getValue(), amPmPicker.getValue() == 0,
                                       is24Hour);
            setTime(value);
            dismiss();
        } else if (view.getId() == R.id.cancel_button) {
            dismiss();
        }
        super.onClick(view);
    }

    /**
     * In 12-hour mode, hour 0 shows as 12 and hours above 12 drop by 12, so hour 12 stays 12 for
     * noon.
     */
    private int toHour(int totalMinutes, boolean is24Hour) {
        int hours = totalMinutes / 60;
        if (is24Hour) {
            return hours;
        } else {
            if (hours == 0) {
                return 12;
            } else if (hours > 12) {
                return hours - 12;
            } else {
                return hours;
            }
        }
    }

    /**
     * E.g. 12 AM with 30 minutes gives 30, 12 PM with 30 gives 750, and 3 PM with 15 gives 915.
     */
    private int toTotalMinutes(int hour, int minutes, boolean am, boolean is24Hour) {
        if (is24Hour) { // 24 hour format
            return hour * 60 + minutes;
        } else {
            if (am) { // 12 AM is midnight
                if (hour == 12) {
                    return minutes;
                } else {
                    return hour * 60 + minutes;
                }
            } else { // 12 PM is noon
                if (hour == 12) {
                    return hour * 60 + minutes;
                } else {
                    return (hour + 12) * 60 + minutes;
                }
            }
        }
    }

    /**
     * Minutes are turned into milliseconds for formatting; the largest value in a day, 1439, gives
     * 86,340,000, which fits in an int. The listener hears every change, including changes set
     * from code.
     */
    public void setTime(int totalMinutes) {
        this.minutes = totalMinutes;
        timeView.setText(DateTimeUtils.formatTime(totalMinutes * 60 * 1000, DateTimeUtils.TimeFormatStyle.SHORT, true,
                                                  true));
        if (listener != null) {
            listener.onTimeChanged(this);
        }
    }

    public int getTime() {
        return minutes;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePickerDialog picker);
    }

}
