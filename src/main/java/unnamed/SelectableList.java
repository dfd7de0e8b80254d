/*
 * Contract for list adapters that support item selection, plus the callbacks they report to: item
 * clicks, selection events and binding a row in either direction between an item and its view.
 */
package unnamed;

import android.view.View;

import java.util.LinkedList;

public interface SelectableList<T> {

    void setOnItemClickListener(OnItemClickListener<T> listener);

    void setOnSelectionListener(OnSelectionListener<T> listener);

    boolean handleTouch(View view);

    int getSelectedCount();

    void bindToView(View listView);

    LinkedList<T> getSelectedItems();

    void setItems(Iterable<T> items);

    void setEditable(boolean editable);

    void setLoadingEnabled(boolean enabled);

    void setSingleSelect(boolean singleSelect);

    void deselectAll(boolean multiSelect);

    void removeItem(T item);

    /**
     * Tells a ViewBinder whether to copy item data into the view or read the view's contents back
     * into the item.
     */
    enum BindingDirection {
        EntityToView,
        ViewToEntity
    }

    enum ButtonRole {
        PRIMARY,
        SECONDARY
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, View view);
    }

    public interface OnSelectionListener<T> {
        void onSelection(T item);
    }

    public interface ViewBinder<T> {
        void bind(T item, View view, BindingDirection direction);
    }

    public interface Callback {
        void onItemsChanged();
    }

}
