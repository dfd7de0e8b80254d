/*
 * Spinner variant that always shows its label, marks a default selection with a warning text
 * colour and background, and hides the first item view bound after each reset. The base click
 * handler resets on every click of the enabled root, so each such click hides one row again.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class WarningSpinnerControl<T> extends SpinnerControl<T> {

    private int textColor = ResourceHelper.getColor(R.color.text_dark);

    private boolean initialized = false;

    @Override
    public void bindView(View controlView) {
        super.bindView(controlView);
        labelView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the base colour logic first and then overwrites it with plain colours. The description
     * gets the warning colour whenever the control is enabled, and updateHeader may later replace
     * it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        root.setEnabled(enabled);
        if (enabled) {

            descriptionView.setTextColor(ResourceHelper.getColor(R.color.text_hint_warning));

            labelView.setTextColor(ResourceHelper.getColor(R.color.text_dark));
        } else {
            labelView.setTextColor(ResourceHelper.getColor(R.color.button_dialog_text_disabled));
            descriptionView.setTextColor(ResourceHelper.getColor(R.color.button_dialog_text_disabled));
        }
    }

    @Override
    protected void updateHeader() {
        super.updateHeader();

        if (root != null) {
            if (hasDefaultSelection()) {
                descriptionView.setTextColor(ResourceHelper.getColor(R.color.text_hint_warning));
                root.setBackgroundResource(R.drawable.spinner_warning_background);
            } else {
                // The normal colour starts as text_dark and can be changed with setNormalColor.
                descriptionView.setTextColor(textColor);
                root.setBackgroundResource(R.drawable.spinner_background);
            }
        }
    }

    public void setNormalColor(int color) {
        textColor = color;
    }

    @Override
    public void reset(View view) {
        initialized = false;
        super.reset(view);
    }

    @Override
    public void bind(T item, View view, SelectableList.BindingDirection direction) {
        // The first bound item view is hidden
        if (!initialized) {
            view.setVisibility(View.GONE);
            initialized = true;
        }
        super.bind(item, view, direction);
    }
}
