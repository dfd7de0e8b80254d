/*
 * Presents a list of items in a popup picker and tracks one selected item and its index. Callers
 * choose a row binder in the constructor (this class's own toString-based bind or a wrapped
 * external binder), supply items with setItems, then show the picker; bindToView builds the
 * EntityListView that show fills and preselects. Selection changes made by code, or by clicking an
 * already selected row, go through setSelectedItem, which reports them to the listener together
 * with the selection group unless callbacks are suppressed. ItemWrapperListener lets a picker over
 * IntKeyedPair elements display their keys while the caller's listener receives only the values.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.SelectableList.BindingDirection;
import unnamed.SelectableList.OnItemClickListener;
import unnamed.SelectableList.ViewBinder;

public class BaseControl<T> extends PopupDialog implements ViewBinder<T>, OnItemClickListener<T> {

    /**
     * Receives the picker's selection group as selectionCode, so one listener can tell several
     * pickers apart.
     */
    public static interface ItemSelectionListener<T> {
        void onSelect(int selectionCode, T item);
    }

    public static class ItemWrapperListener<T> implements
            ItemSelectionListener<IntKeyedPair<T>>, ViewBinder<IntKeyedPair<T>> {

        private ItemSelectionListener<T> lissener;

        public ItemWrapperListener(ItemSelectionListener<T> listener) {
            lissener = listener;
        }

        @Override
        public void bind(IntKeyedPair<T> element, View view, BindingDirection direction) {
            ((TextView) view.findViewById(R.id.name)).setText(element.getKey());
            RtlLayoutHelper.mirrorViewForRtl(view);
        }

        @Override
        public void onSelect(int selectionCode, IntKeyedPair<T> item) {
            // The pair is unwrapped here, so the wrapped listener sees only the value, never the
            // key.
            lissener.onSelect(selectionCode, item.getValue());
        }

    }


    /**
     * Holds the external binder passed to the two-argument constructor, which uses it in place of
     * this picker's own toString-based bind.
     */
    class BindingAdapter implements ViewBinder<T> {
        private ViewBinder<T> delegate;

        private BindingAdapter(ViewBinder<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void bind(T element, View view, BindingDirection direction) {
            delegate.bind(element, view, direction);
        }
    }

    protected List<T> items;

    /**
     * Follows selectedItem through items.indexOf, so it is -1 when the selection is null or not in
     * the list.
     */
    private int selectedIndex;
    private T selectedItem;
    private int selectionGroup;
    private ItemSelectionListener<T> itemListener;
    private EntityListView<T> adapter;
    private ViewBinder<T> itemBinder;
    /**
     * Layout of each list row, separate from the dialog layout set with setLayoutResId.
     */
    private int layoutRes = R.layout.list_item;


    private String headerText;
    /**
     * While true, notifySelectionChanged drops listener calls; show and setItems raise it around
     * their own selection changes.
     */
    private boolean suppressCallbacks;
    private TextView headerView;
    private ImageView headerIconView;
    private Drawable headerIcon = null;

    public BaseControl() {
        this(R.layout.list_item);
    }

    public BaseControl(int resource) {
        // The dialog frame always uses the picker layout; resource only selects the row layout.
        setLayoutResId(R.layout.dialog_item_picker);
        layoutRes = resource;
        itemBinder = this;
    }

    public BaseControl(ViewBinder<T> binder) {
        this(binder, R.layout.list_item);
    }

    public BaseControl(ViewBinder<T> adapter, int resource) {
        setLayoutResId(R.layout.dialog_item_picker);
        layoutRes = resource;
        itemBinder = new BindingAdapter(adapter);
    }


    @Override
    public void bindToView(View view) {
        // The list adapter is rebuilt on each bind, and show uses it without a null check, so
        // bindToView must have run before show fills it.
        adapter = new EntityListView<T>(layoutRes, itemBinder);
        adapter.setOnItemClickListener(this);
        adapter.setSelectionMode(true);
        adapter.setEditable(true);
        adapter.bindToView(view.findViewById(R.id.spiner_list_layout));

        headerView = (TextView) view.findViewById(R.id.dialog_header);
        headerIconView = (ImageView) view.findViewById(R.id.dialog_header_icon);
        updateHeader();

        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    /**
     * Does nothing until bindToView sets headerView, and bindToView calls it again, so a header
     * set earlier still appears; the icon view is only ever made visible here, never hidden.
     */
    private void updateHeader() {
        if (headerView != null) {
            headerView.setText(headerText);
            if (headerIcon != null) {
                headerIconView.setImageDrawable(headerIcon);
                headerIconView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fills the list anew and shows the picker over the given view.
     */
    public void reset(View anchor) {
        showDelayed(anchor);
    }

    /**
     * Closes the picker; it can be shown again with reset.
     */
    public void release() {
        dismiss();
    }

    public void setSelectionGroup(int group) {
        selectionGroup = group;
    }

    @Override
    public void show(View anchor) {
        // suppress changes during initialization
        suppressCallbacks = true;
        super.show(anchor);
        // Fills the freshly bound adapter and preselects selectedItem; any selection callbacks
        // these calls trigger are muted by the flag.
        adapter.setItems(items);
        adapter.setSingleSelect(false);
        adapter.selectItem(selectedItem);
        suppressCallbacks = false;
    }

    public void setItems(List<T> items) {
        // Saves and restores the flag, so a call nested inside show stays muted and a standalone
        // call ends unmuted; either way, the reset below never notifies the listener.
        boolean initializing = suppressCallbacks;
        suppressCallbacks = true;
        this.items = items;

        // always select first item if exists
        selectedIndex = 0;
        // items must not be null here. Empty list: the selection becomes null and selectedIndex
        // becomes -1. Otherwise the first item is selected; if it is already the selected object,
        // setSelectedItem does nothing and selectedIndex keeps the 0 set above.
        if (this.items.size() > 0) {
            setSelectedItem(this.items.get(0));
        } else {
            setSelectedItem(null);
        }

        suppressCallbacks = initializing;
    }

    /**
     * selects the item at the given index
     */
    public void selectIndex(int index) {
        // Out-of-range indexes and a missing list leave the selection unchanged; with three items,
        // index 3 is ignored and index 2 selects the last item.
        if (items != null && items.size() > index && index >= 0) {
            selectedIndex = index;
            setSelectedItem(items.get(index));
        }
    }

    public T getSelectedItem() {
        return selectedItem;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedItem(T item) {
        // Compares by reference, so passing the selected object again neither updates nor
        // notifies, while an equal but distinct object does; items must be non-null whenever the
        // item changes, since indexOf is called on it.
        if (item != selectedItem) {
            this.selectedItem = item;
            // change selection index
            selectedIndex = items.indexOf(item);
            notifySelectionChanged();
        }
    }

    protected void notifySelectionChanged() {
        if (itemListener != null && !suppressCallbacks) {
            itemListener.onSelect(selectionGroup, selectedItem);
        }
    }

    public void setHeaderResource(int stringRes) {
        headerText = ResourceHelper.getString2(stringRes);
        updateHeader();
    }

    public boolean hasDefaultSelection() {
        // True when nothing is selected or when the selection is the same object as the first list
        // item, which is what setItems picks.
        boolean isDefault = selectedItem == null;
        isDefault = isDefault || (selectedItem != null && items != null && !items.isEmpty()
                && selectedItem == items.get(0));
        return isDefault;
    }

    public void setSelectionListener(ItemSelectionListener<T> lissener) {
        itemListener = lissener;
    }

    @Override
    public void bind(T element, View view, BindingDirection direction) {
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(element.toString());
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    @Override
    public void onItemClick(T element, View view) {
        // A click on a row whose view is not selected changes nothing in this picker's state.
        if (view.isSelected()) {
            // update index
            selectedIndex = items.indexOf(element);
            setSelectedItem(element);

            // dismiss only when an already selected item is clicked again
            dismiss();
        }
    }
}
