/*
 * Base page for a selectable list. It owns a SelectionController created in onPageAttached and
 * supplies that controller with per-position flag masks. Item clicks go either to an optional
 * simple click listener or to the controller's selection handling. The flag setters call
 * invalidateData, which refreshes the controller, so they need onPageAttached to have run first.
 * The data-source, multi-select and listener setters log instead of acting when the controller
 * does not exist yet.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class AbstractListPage<T> extends BasePage
        implements SelectableList.OnItemClickListener<T>, SelectionController.SelectionProvider {
    private SelectionController<T> adapter;
    private ItemClickListener<T> listener2;
    /**
     * When nonzero, replaces the default mask for every position after the first.
     */
    private int overrideFlags = 0;
    private int baseFlags = 0;

    protected void setBaseFlags(int flags) {
        baseFlags = flags;
        invalidateData();
    }

    protected void setOverrideFlags(int flags) {
        overrideFlags = flags;
        invalidateData();
    }

    /**
     * Returns the mask for the item at the given position. Position 0 uses
     * {@link #getSelectionMask()}, other positions use the override flags if set.
     */
    @Override
    public int getMaskFor(int position) {
        // Without override flags, position 1 gives 2|1 = 3, position 5 gives 2, and a negative
        // position gives 0.
        int result = 0;
        if (position == 0) {
            result |= getSelectionMask();
        } else if (overrideFlags != 0) {
            result |= overrideFlags;
        } else {
            if (position > 0) {
                result |= 2;
            }
            if (position == 1) {
                result |= 1;
            }
        }
        return result;
    }

    @Override
    public int getSelectionMask() {
        // Adds the top bit while a saved message exists; for example, base flags 4 with a message
        // give 0x80000004.
        int result = baseFlags;
        if (hasSavedMessage()) {
            result |= 0x80000000;
        }
        return result;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        // The controller needs the fragment's host, so it can only be built after
        // super.onPageAttached has stored the fragment.
        adapter = new SelectionController<T>(getFragment().getHost(), null, this);
        setMultiSelectEnabled(true);
    }

    @Override
    public void onAction(int id) {
        // The list is reset only when this page is the fragment's active controller.
        if (getFragment().getController() == this) {
            this.refresh();
        }
        super.onAction(id);
    }

    protected void refresh() {
        getAdapter().reset();
    }

    protected void invalidateData() {
        adapter.refresh();
    }

    protected void exitSelecting() {
        adapter.exitSelecting();
    }

    @Override
    public void onItemClick(T item, View view) {
        // The simple listener takes the click only when the back icon is visible and exactly one item
        // is selected. Otherwise selection handling applies.
        if (listener2 != null && !getFragment().getHost().isBackIconHidden()
                && adapter.getList().getSelectedCount() == 1) {
            listener2.onItemClick(item);
        } else {
            getAdapter().onItemClick(item, view);
        }
    }

    private SelectionController<T> getAdapter() {
        return adapter;
    }

    protected void setDataSource(SelectableList<T> list) {
        if (adapter != null) {
            adapter.setList(list);
        } else {
            // Reached when setDataSource is called before onPageAttached; the given list is not
            // kept.
            Logger.log(16, getClass(), new Object[]{"${234}"});
        }
    }

    protected void setMultiSelectEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.setMultiSelect(enabled);
        } else {
            Logger.log(16, getClass(), new Object[]{"${235}"});
        }
    }

    protected void setListener(ItemClickListener<T> listener) {
        listener2 = listener;
        if (listener2 != null) {
            if (adapter != null) {
                // Clicks are routed to this page's onItemClick only when a listener is set;
                // passing null clears the field but leaves any earlier routing in place.
                adapter.getList().setOnItemClickListener(this);
            } else {
                Logger.log(16, getClass(), new Object[]{"${236}"});
            }
        }
    }

    public interface ItemClickListener<T> {
        public void onItemClick(T item);
    }
}
