/*
 * Turns a list of entities into ListItem rows for a ListView and keeps their selection state.
 * bindToView must be called with the ListView before items are added, since it creates the
 * inflater and the ListStateViews that addItems and refresh use; until then refresh does nothing.
 * Clicks toggle a row's selection, which ListItem reports back through onItemBound to the item
 * click listener, and when multiChoice is false other selected rows are cleared. Every change goes
 * through refresh, which notifies the ListView, updates the placeholders and calls the data change
 * listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectableListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewBindable, SelectableList<T>, ListHost<T> {

    //region --- Fields ---
    protected ListView listView;

    protected LayoutInflater inflater;
    protected boolean emptyEnabled = true;
    protected int primaryLayout;
    protected int secondaryLayout;
    private boolean loadingEnabled = true;
    protected int emptyLayout;
    protected int loadingLayout;
    private SelectableList.ViewBinder<T> binder;
    /**
     * Holds one ListItem per entity in display order; adapter positions index into it directly.
     */
    protected List<ListItem<T>> items = new ArrayList<ListItem<T>>();
    private SelectableList.OnSelectionListener<T> longClickListener;
    private SelectableList.OnItemClickListener<T> itemClickListener;
    private boolean multiChoice;
    private SelectableList.Callback dataChangeListener;
    /**
     * Set by setEditable; when false, insertItem skips entities equal to one already present.
     */
    private boolean allowDuplicates;
    private View headerView;
    private ListStateViews<T> stateViews;
    private View footerView;
    /**
     * True only during a fling; read through isScrolling.
     */
    private boolean scrolling;
    //endregion

    //region --- Constructor ---
    public SelectableListAdapter(int layoutId, int secondaryLayout, SelectableList.ViewBinder<T> binder) {
        this.primaryLayout = layoutId;
        this.secondaryLayout = secondaryLayout;
        this.emptyLayout = R.layout.control_listview_empty;
        this.loadingLayout = R.layout.control_listview_loading;
        this.binder = binder;
        // Here setSingleSelect only stores the flag, since refresh returns early while listView is
        // null.
        setSingleSelect(false);
    }

    public SelectableListAdapter(int layoutId, SelectableList.ViewBinder<T> binder) {
        // Passing the same id for both layouts means ListItem never switches to the secondary view
        // type.
        this(layoutId, layoutId, binder);
    }
    //endregion

    //region --- Methods ---

    @Override
    public void setItems(Iterable<T> items) {
        clear();
        addItems(items);
    }

    public void addItems(Iterable<T> items) {
        for (T item : items) {
            addItem(item);
        }
        // A batch ends the loading state, so the empty view can show if the batch held nothing.
        stateViews.setLoading(false);
    }

    public void addItem(T item) {
        insertItem(item, false);
    }

    public void setEmptyEnabled(boolean enabled) {
        emptyEnabled = enabled;
    }

    public void insertItem(T item, boolean insertFirst) {
        // Duplicates are found with equals on the entity, and each accepted insert refreshes on
        // its own, so adding n items refreshes n times.
        if (allowDuplicates || !containsItem(item)) {
             ListItem<T> listItem = new ListItem<T>(this, primaryLayout, secondaryLayout, item);
            if (insertFirst) {
                items.add(0, listItem);
            } else {
                items.add(listItem);
            }
            refresh();
        }
    }

    private void applySelection(ListItem<T> listItem, boolean select) {
        if (listItem.isSelected() != select) {
            boolean applyToAll = true;
            if (isMultiChoice()) {
                // in multi-choice mode the secondary layout is used only while no other item is selected
                switch (getSelectedCount()) {
                    case 0:
                        break;
                    case 1:
                        for (T item : getSelectedItems()) {
                            deselectItem(item);
                        }
                    default:
                        applyToAll = false;
                }
            }
            listItem.setSelected(select, applyToAll);
        }
    }

    /**
     * Only the view type of each row whose entity equals item is reset; selected flags stay as
     * they are, so getSelectedCount does not drop.
     */
    void deselectItem(T item) {
        boolean itemDeselected = false;
        for (ListItem<T> another : items) {
            T val = another.getEntity();
            if (val != null && val.equals(item)) {
                another.resetViewType();
                itemDeselected = true;
            }
        }
        if (itemDeselected) {
            refresh();
        }
    }

    protected void refresh() {
        // Before bindToView or after release, listView is null and nothing is notified.
        if (items != null && listView != null) {
            notifyDataSetChanged();
            stateViews.update();
            if (dataChangeListener != null) {
                dataChangeListener.onItemsChanged();
            }
        }
    }

    @Override
    public boolean handleTouch(View view) {
        // Returns true for rows in the secondary view type; the view must carry the ListItem tag
        // that bindView sets.
        return ((ListItem) view.getTag()).isSecondary();
    }

    @Override
    public void removeItem(T item) {
        ListItem<T> selected = null;
        // Only the first matching row is removed, even when duplicates are allowed.
        for (ListItem<T> itemListItem : items) {
            T val = itemListItem.getEntity();
            if (val != null && val.equals(item)) {
                selected = itemListItem;
                break;
            }
        }
        if (selected != null) {
            removeItem(selected);
        }
    }

    private void removeItem(ListItem<T> listItem) {
        items.remove(listItem);
        refresh();
    }

    public boolean containsItem(T item) {
        for (ListItem<T> listItem : items) {
            T val = listItem.getEntity();
            if (val != null && val.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
        refresh();
    }

    @Override
    public void bindToView(View view) {
        if (view instanceof ListView) {
            listView = (ListView) view;
            inflater = LayoutInflater.from(listView.getContext());
            if (headerView != null) {
                // Headers and footers are added before setAdapter, which older Android versions
                // require; the placeholders then follow the custom header as further headers.
                this.listView.addHeaderView(headerView, null, false);
            }
            if (this.footerView != null) {
                this.listView.addFooterView(this.footerView, null, false);
            }
            // A disabled state is passed as -1, which ListStateViews treats as no view.
            stateViews = new ListStateViews<T>(this, emptyEnabled ? emptyLayout : -1, loadingEnabled ? loadingLayout : -1);
            stateViews.setLoading(loadingEnabled);
            listView.setFocusableInTouchMode(true);
            listView.setAdapter(this);
            // The ListView's own choice mode is off because selection is tracked in the ListItem
            // rows.
            listView.setChoiceMode(listView.CHOICE_MODE_NONE);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
        } else {
            throw new IllegalArgumentException("ListViewFragment can be bind only to ListView!");
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public View inflateView(int layoutId) {
        // Inflating against the ListView without attaching lets the layout params from the XML
        // apply.
        return inflater.inflate(layoutId, listView, false);
    }

    public void onItemUpdated(T item) {
        refresh();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int getSelectedCount() {
        int selectedCount = 0;
        for (ListItem<T> listItem : items) {
            if (listItem.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    public LinkedList<T> getSelectedItems() {
        LinkedList<T> selectedItems = new LinkedList<T>();
        for (ListItem<T> listItem : items) {
            T val = listItem.getEntity();
            if (listItem.isSelected() && val != null) {
                selectedItems.add(val);
            }
        }
        return selectedItems;
    }

    @Override
    public void deselectAll(boolean enable) {
        // Every row is deselected through applySelection, then a single refresh follows.
        for (ListItem<T> item : items) {
            applySelection(item, false);
        }
        refresh();
    }

    @Override
    public void setSingleSelect(boolean singleSelect) {
        // The argument is stored as the multiChoice flag that onItemClick and applySelection read.
        this.multiChoice = singleSelect;
        if (singleSelect) {
            List<T> selectedItems = getSelectedItems();
            if (selectedItems.size() > 1) {
                for (T selectedItem : selectedItems) {
                    deselectItem(selectedItem);
                }
            }
        }
        refresh();
    }

    public boolean isMultiChoice() {
        return multiChoice;
    }

    @Override
    public void setOnSelectionListener(SelectableList.OnSelectionListener<T> listener) {
        longClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(SelectableList.OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setEditable(boolean editable) {
        allowDuplicates = editable;
    }

    @Override
    public void setLoadingEnabled(boolean checkable) {
        this.loadingEnabled = checkable;
    }

    public void release() {
        // Requires a prior bindToView, since listView is dereferenced; afterwards listView is null
        // and refresh does nothing until bindToView runs again.
        if (headerView != null) {
            this.listView.removeHeaderView(headerView);
            headerView = null;
        }
        if (stateViews != null) {
            stateViews.release();
        }
        if (footerView != null) {
            this.listView.removeFooterView(footerView);
            footerView = null;
        }
        listView.setAdapter(null);
        listView = null;
        items.clear();
    }

    //endregion

    //region --- Properties ---

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ListItem<T> getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= 0 && position < items.size()) {
            return items.get(position).bindView(convertView);
        }
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so it stays below getViewTypeCount; bindView also
        // checks the type before it reuses a view.
        return items.get(position).getViewType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return SelectableList.ButtonRole.values().length;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem<T> listItem = getAdapterItem(position);
        // Header positions give null here and return false; a row with a null entity still
        // consumes the long press but does nothing.
        if (listItem == null) {
            return false;
        }
        T entity = listItem.getEntity();
        if (entity != null) {
            if (longClickListener != null) {
                longClickListener.onSelection(entity);
            }
            onItemClick(parent, view, position, id);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem<T> listItem = getAdapterItem(position);

        if (listItem != null) {
            // Example: clicking an unselected row selects it, and when multiChoice is false every
            // other selected row is then deselected, each change reporting through onItemBound.
            boolean newSetting = !listItem.isSelected();
            applySelection(listItem, newSetting);

            if (!multiChoice) {
                for (ListItem<T> item2 : items) {
                    if (!item2.equals(listItem) && item2.isSelected()) {
                        applySelection(item2, false);
                    }
                }
            }
            refresh();
        }
    }

    private ListItem<T> getAdapterItem(int position) {
        // When headers are present, listView.getAdapter() is the header-wrapping adapter, so
        // positions that count header rows map to the right item and header positions give null.
        return (ListItem<T>) listView.getAdapter().getItem(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                scrolling = true;
                break;
            case SCROLL_STATE_IDLE:
                // Reaching idle refreshes the list, so visible rows are rebound once scrolling
                // stops.
                scrolling = false;
                refresh();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    //endregion

    @Override
    public void bindItem(T entity, View view, SelectableList.BindingDirection direction) {
        // Without a binder, rows are shown as inflated, with no entity data.
        if (binder != null) {
            binder.bind(entity, view, direction);
        }
    }

    @Override
    public void onItemBound(ListItem<T> listItem, View view) {
        // ListItem.setSelected calls this after each selection change, so the item click listener
        // fires on both select and deselect, with a null view when the row is off screen.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(listItem.getEntity(), view);
        }
    }
}
