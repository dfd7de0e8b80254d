/*
 * Static helpers that find a child view by id and set its text, image, visibility or click
 * listener. Another helper enables or disables a view.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
    /**
     * The id must name a TextView inside view. A missing child gives a NullPointerException, and a
     * view of another type gives a ClassCastException.
     */
    public static void setTextResource(View view, int targetViewId, int textResId) {
        TextView targetView = (TextView) view.findViewById(targetViewId);
        targetView.setText(textResId);
    }

    public static void setText2(View view, int targetViewId, CharSequence text) {
        TextView targetView = (TextView) view.findViewById(targetViewId);
        targetView.setText(text);
    }

    public static void setVisible(View view, boolean visible) {
        // Hidden views use GONE rather than INVISIBLE, so they give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideView(View view, int targetViewId) {
        View targetView = view.findViewById(targetViewId);
        // Like the text and image setters, this needs the child to exist.
        targetView.setVisibility(View.GONE);
    }

    public static void setImageResource2(View view, int targetViewId, int resId) {
        ImageView targetView = (ImageView) view.findViewById(targetViewId);
        targetView.setImageResource(resId);
    }

    /**
     * The flag is reversed: true disables. A disabled view also loses focus, and an EditText moves
     * its cursor to the start.
     */
    public static void setEnabledState(View view, boolean disabled) {
        view.setEnabled(!disabled);
        if (disabled) {
            view.clearFocus();
            if (view instanceof EditText) {
                ((EditText) view).setSelection(0);
            }
        }
    }

    public static void setOnClickListener(View v, int id, View.OnClickListener listener) {
        View v2 = v.findViewById(id);
        // This is the only helper here that skips a missing child instead of failing.
        if (v2 != null) {
            v2.setOnClickListener(listener);
        }
    }
}
