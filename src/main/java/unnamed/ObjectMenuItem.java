/*
 * Connects an item picker to a status menu item, so that the text of the selected item shows as
 * the menu item's status. Each selection goes through toText, and the result is pushed to the
 * attached item view if there is one. The two bind methods set the selection group, the items, the
 * header and the selection in a fixed order, and call reset with the root view last.
 */
package unnamed;

import android.view.View;

import java.util.List;

import unnamed.SelectableList.ViewBinder;

/* Item picker that also shows the selected item's text in an attached menu item */
public class ObjectMenuItem<T> extends BaseControl<T> {

    private MenuItemWithStatus itemView;

    public ObjectMenuItem() {
    }

    public ObjectMenuItem(ViewBinder<T> binder) {
        super(binder);
    }

    public ObjectMenuItem(int rootViewLayoutId) {
        super(rootViewLayoutId);
    }

    @Override
    public void setSelectedItem(T item) {
        super.setSelectedItem(item);

        final String text = toText(item);
        // With no item view attached, only the base selection changes.
        if (itemView != null)
            itemView.setStatusText(text);
    }

    public void setItemView(MenuItemWithStatus itemView) {
        this.itemView = itemView;
    }

    /* override for custom text conversion */
    protected String toText(T item) {
        // A null item becomes an empty string. MenuItemWithStatus.setStatusText would ignore a
        // null instead of clearing the caption.
        return item != null ? item.toString() : "";
    }

    public void bindWithItemView(MenuItemWithStatus itemView, int headerRes, List<T> items, T selectedItem, View root) {
        // The item view is stored first so that setSelectedItem below can update its status text.
        this.itemView = itemView;

        // The row's view id is the selection group, so the menu item must already be bound to a
        // view, or getViewId fails.
        setSelectionGroup(itemView.getViewId());
        setItems(items);
        setHeaderResource(headerRes);
        // Items are set before the selected item so that the selection can refer to the list just
        // set. reset runs last, once every setting is in place.
        setSelectedItem(selectedItem);
        
        reset(root);
    }

    public void bindWithIndex(int selectionGroup, int headerRes, List<T> items, T selectedItem, View root) {
        setSelectionGroup(selectionGroup);
        setItems(items);
        setHeaderResource(headerRes);
        setSelectedItem(selectedItem);

        reset(root);
    }
}
