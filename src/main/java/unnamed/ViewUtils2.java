/*
 * Small view helpers: one shows or hides a view together with its direct children, and one scrolls
 * a list to a position once pending layout has run.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ViewUtils2 {

    /**
     * Only the first level of children changes; deeper descendants keep their own visibility. A
     * null view is ignored.
     */
    public static void setVisibilityWithChildren(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup)view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                view.setVisibility(View.GONE);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup)view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Posting defers the scroll until the list's queued work has run; a null list is ignored.
     */
    public static void selectFromTop(ListView listView, int position) {
        if (listView != null) {
            listView.post(new SelectFromTopRunnable(listView, position));
        }
    }
}
