package com.quanorix.ems2.gui.controls.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.PickerFocusListener;
import unnamed.TwoDigitFormatter;

/**
 * Picks a number between a minimum and a maximum: an up button, the value (typed or shown through
 * a formatter or a list of displayed values) and a down button. Values wrap around.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

    public interface PickerFormatter {
        String formatValue(int value);
    }

    public static final PickerFormatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();

    private final Button upButton;
    private final Button downButton;
    private final EditText inputText;
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private PickerFormatter formatter;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        upButton = new Button(context);
        upButton.setText("+");
        upButton.setOnClickListener(this);
        inputText = new EditText(context);
        inputText.setGravity(Gravity.CENTER);
        inputText.setSingleLine();
        inputText.setOnFocusChangeListener(new PickerFocusListener(this));
        downButton = new Button(context);
        downButton.setText("-");
        downButton.setOnClickListener(this);
        addView(upButton);
        addView(inputText);
        addView(downButton);
    }

    public static EditText getInputText(NumberPicker picker) {
        return picker.inputText;
    }

    /**
     * Takes the typed text as the new value: a displayed value by its position, otherwise a number.
     * Text that is neither leaves the value as it was.
     */
    public static void applyInputText(NumberPicker picker, View input) {
        String text = ((EditText) input).getText().toString().trim();
        if (picker.displayedValues != null) {
            for (int i = 0; i < picker.displayedValues.length; i++) {
                if (picker.displayedValues[i].equalsIgnoreCase(text)) {
                    picker.setValue(picker.minValue + i);
                    return;
                }
            }
        }
        try {
            picker.setValue(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            picker.updateText();
        }
    }

    @Override
    public void onClick(View view) {
        int range = maxValue - minValue + 1;
        int step = view == upButton ? 1 : -1;
        setValue(minValue + ((value - minValue + step) % range + range) % range);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * Values outside the range are moved to its nearest end.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateText();
    }

    public int getValue() {
        return value;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateText();
    }

    public void setFormatter(PickerFormatter formatter) {
        this.formatter = formatter;
        updateText();
    }

    /**
     * Time in ms of the scroll to a new value. This picker shows a new value at once, so the time
     * is not used.
     */
    public void setDuration(long duration) {
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        inputText.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        super.setFocusableInTouchMode(focusable);
        inputText.setFocusableInTouchMode(focusable);
    }

    private void updateText() {
        String text;
        if (displayedValues != null && value - minValue < displayedValues.length) {
            text = displayedValues[value - minValue];
        } else if (formatter != null) {
            text = formatter.formatValue(value);
        } else {
            text = String.valueOf(value);
        }
        inputText.setText(text);
    }
}
