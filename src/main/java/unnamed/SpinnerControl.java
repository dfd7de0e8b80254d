/*
 * Spinner-like control bound to a view that holds an optional label and a description. It shows
 * the selected item's text in the description and colours that text by enabled state. A click on
 * the enabled root resets the control against the description view before the base click handling
 * runs, and updateHeader is an empty hook that runs after each selection.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class SpinnerControl<T> extends BaseControl<T> {

    protected TextView labelView;

    protected TextView descriptionView;

    protected View root = null;

    protected boolean enabled = true;

    private int enabledColor;

    private int disabledColor;

    public SpinnerControl() {
        this(R.color.text_dark, R.color.button_dialog_text_disabled);
    }

    public SpinnerControl(int enabledColor, int disabledColor) {
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
    }

    /**
     * Must run before setEnabled or setVisibility, which use root and the description view. The
     * label starts hidden until setLabel gives it text.
     */
    public void bindView(View controlView) {
        root = controlView;
        setSelectionGroup(controlView.getId());
        controlView.setOnClickListener(this);

        labelView = (TextView)controlView.findViewById(R.id.spinner_label);
        if (labelView != null) {
            labelView.setVisibility(View.GONE);
        }

        descriptionView = (TextView)controlView.findViewById(R.id.spinner_description);

        setEnabled(enabled);
    }

    public void setLabel(String label) {
        if (labelView != null) {
            // A null label hides the label again.
            if (label == null) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(label);
            }
        }
    }

    public void setDescriptionResource(int textRes) {
        setDescription(ResourceHelper.getString2(textRes));
    }

    protected void setDescription(String text) {
        if (descriptionView != null) {
            descriptionView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == root && enabled) {
            reset(descriptionView);
        }
        super.onClick(view);
    }

    @Override
    public void setSelectedItem(T item) {
        super.setSelectedItem(item);
        updateHeader();

        showValue(item);
    }

    /**
     * Uses toString, so the item must be non-null; for an IntKeyedPair this is the text
     * ResourceHelper gives for its key.
     */
    protected void showValue(T item) {
        setDescription(item.toString());
    }

    /**
     * Both colours are resource ids resolved to colour state lists. The description view must
     * exist, so the bound layout needs a spinner_description view.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        root.setEnabled(enabled);
        if (enabled) {
            descriptionView.setTextColor(ResourceHelper.getColorStateList(enabledColor));
        } else {
            descriptionView.setTextColor(ResourceHelper.getColorStateList(disabledColor));
        }
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    protected void updateHeader() {
    }

}
