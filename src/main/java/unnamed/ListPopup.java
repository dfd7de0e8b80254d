/*
 * Shows action menu items in a drop-down popup under an anchor view and reports the item the user
 * picks. Items are gathered with addItem, and the popup and its list adapter are built on the
 * first show and handed the item list then. The class binds each item's name into its row and
 * listens for row clicks; a click that leaves a row selected records the item, notifies the
 * listener and dismisses the popup.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

public class ListPopup extends ProtectedFragment implements SelectableList.ViewBinder<ActionMenuItem>,
        SelectableList.OnItemClickListener<ActionMenuItem> {

    private PopupWindow popupWindow;

    private LinearLayout container;

    private EntityListView<ActionMenuItem> adapter;

    private ActionMenuItem selected;

    private List<ActionMenuItem> items = new LinkedList<ActionMenuItem>();

    private OnItemSelectedListener listener;


    /**
     * The adapter works over the inflated container with this class as both row binder and click
     * listener, and the container then becomes the content of a focusable popup.
     */
    private void createPopup(View anchor) {
        adapter = new EntityListView<ActionMenuItem>(R.layout.control_popup_item, this);
        container = (LinearLayout)LayoutInflater.from(anchor.getContext()).inflate(R.layout.control_popup_list, null);
        adapter.bindToView(container);
        adapter.setSingleSelect(false);
        adapter.setOnItemClickListener(this);

        popupWindow = new PopupWindow(container);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
    }


    /**
     * Creation happens only once; later calls reuse the existing window and adapter.
     */
    private void ensurePopup(View view) {
        if (popupWindow == null) {
            createPopup(view);
            adapter.setItems(items);
        }
    }

    /**
     * Also reached from onItemClick; the listener is notified on every call, including calls made
     * from outside.
     */
    public void setSelected(ActionMenuItem item) {
        selected = item;
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    public void addItem(ActionMenuItem item) {
        items.add(item);
    }


    public void show(View anchor) {
        ensurePopup(anchor);
        // Calls while the popup is already showing do nothing. The selection is cleared first, so
        // a reopened popup shows no highlighted row.
        if (!popupWindow.isShowing()) {
            adapter.deselectAll(false);

            int right = anchor.getRight();
            container.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Aligns the popup's right edge with the anchor's, as an offset from the anchor's left
            // edge; e.g. anchor left 100, right 300 and container width 150 give x = 300 - 150 -
            // 100 = 50. RTL layouts use a fixed offset instead.
            int x = right - container.getWidth();
            x = RtlLayoutHelper.isRtl() ? 16 : x - anchor.getLeft();

            popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(anchor, x, 0);
            popupWindow.setFocusable(true);

            // Resizes the window that is now showing to the container's measured size.
            popupWindow.update(anchor, container.getMeasuredWidth(), container.getMeasuredHeight());

            // The widest TextView child, capped at the display width, is applied to every TextView
            // child so all rows share one width; e.g. widths 120, 200 and 180 on a 160-pixel
            // display all become 160.
            int maxWidth = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view instanceof TextView) {
                    view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    int width = view.getMeasuredWidth();
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                }
            }

            // The container was inflated from the anchor's context, so the anchor must belong to a
            // FragmentActivity or this cast fails.
            FragmentActivity listActivity = (FragmentActivity)container.getContext();
            int windowWidth = listActivity.getWindowManager().getDefaultDisplay().getWidth();

            if (maxWidth > windowWidth) {
                maxWidth = windowWidth;
            }

            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view instanceof TextView) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void bind(ActionMenuItem item, View view, SelectableList.BindingDirection direction) {
        TextView nameView = (TextView)view.findViewById(R.id.popup_item_name);
        nameView.setText(item.getName());
    }

    @Override
    public void onItemClick(ActionMenuItem item, View view) {
        // Clicks that leave the row unselected keep the popup open.
        if (view.isSelected()) {
            setSelected(item);
            popupWindow.dismiss();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ActionMenuItem item);
    }

}
