/*
 * Holds one row of a ListView adapter: its entity, two layout ids, a selection flag and the view
 * it is currently bound to. bindView reuses a recycled view only when the row tagged on it has the
 * same view type, tags the view with this row, and asks the host to bind the entity. setSelected
 * switches between primary and secondary view types and restyles the bound view, if any, then
 * reports to the host. Both paths reset the background while keeping the view's padding.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

class ListItem<T> {

    //region --- Fields ---
    protected T entity;
    protected int layoutId;
    protected int secondaryLayoutId;
    /**
     * The view type is SECONDARY only after setSelected(true, true) with two different layout ids;
     * every other path leaves or puts it at PRIMARY.
     */
    private SelectableList.ButtonRole viewType = SelectableList.ButtonRole.PRIMARY;
    private boolean selected;
    protected ListHost<T> host;
    private View view;
    //endregion

    //region --- Constructor ---
    public ListItem(ListHost<T> host, int primaryLayoutId, int secondaryLayoutId, T value) {
        layoutId = primaryLayoutId;
        this.secondaryLayoutId = secondaryLayoutId;
        this.host = host;
        this.entity = value;
    }
    //endregion

    //region --- Properties ---
    public T getEntity() {
        return entity;
    }

    public SelectableList.ButtonRole getViewType() {
        return viewType;
    }

    public void setViewType(SelectableList.ButtonRole viewType) {
        this.viewType = viewType;
    }

    //endregion

    //region --- Methods ---
    public View bindView(View convertView) {

        // reuse only convertView with matching view-type
        if (convertView != null) {
            if (convertView.getTag() != null) {
                ListItem itemTag = (ListItem) convertView.getTag();
                if (itemTag.getViewType() != getViewType()) {
                    convertView = null;
                }
                // The row that last used the recycled view drops its reference, so its later
                // setSelected calls no longer restyle a view that now shows another row.
                itemTag.unbindView();
            }
        }


        if (convertView == null) {
            convertView = createView();
        }

        // The plain background goes on first, so a recycled view that was highlighted for another
        // row loses that highlight.
        applyBackground(convertView, false);
        convertView.setTag(this);

        convertView.setSelected(selected);

        host.bindItem(entity, convertView, SelectableList.BindingDirection.EntityToView);
        // The selected background is applied after binding, so it sits on top of whatever the
        // binder set.
        if (selected) {
            applyBackground(convertView, true);
        }
        view = convertView;

        return convertView;
    }

    private View createView() {
        if (getViewType() == SelectableList.ButtonRole.SECONDARY) {
            return createSecondaryView();
        }
        return createPrimaryView();
    }

    protected View createPrimaryView() {
        View convertView;
        convertView = host.inflateView(layoutId);
        convertView.setClickable(false);
        convertView.setLongClickable(false);
        return convertView;
    }

    protected View createSecondaryView() {
        View convertView;
        // Equal ids mean there is no distinct secondary layout, so the primary path is reused.
        if (secondaryLayoutId == layoutId) {
            convertView = createPrimaryView();
        } else {
            convertView = host.inflateView(secondaryLayoutId);
            convertView.setClickable(false);
            convertView.setLongClickable(false);
        }
        return convertView;
    }

    public void resetViewType() {
        viewType = SelectableList.ButtonRole.PRIMARY;
    }

    public boolean isSecondary() {
        return getViewType() == SelectableList.ButtonRole.SECONDARY;
    }

    public boolean isSelected() {
        return this.selected;
    }
    //endregion

    public void unbindView() {
        view = null;
    }

    public void setSelected(boolean select, boolean applyToAll) {
        // Repeating the current state returns early, so the host gets no onItemBound call for it.
        if (this.selected == select) {
            return;
        }
        selected = select;
        if (select) {
            // Example: selecting with applyToAll true and two different layout ids gives
            // SECONDARY; with equal ids, or applyToAll false, the row stays PRIMARY.
            if (applyToAll && secondaryLayoutId != layoutId) {
                setViewType(SelectableList.ButtonRole.SECONDARY);
            } else {
                setViewType(SelectableList.ButtonRole.PRIMARY);
            }
        } else {
            setViewType(SelectableList.ButtonRole.PRIMARY);
        }
        if (view != null) {
            applyBackground(view, false);
        }
        // The host is told even when no view is bound, in which case it receives null.
        host.onItemBound(this, view);
        if (view != null) {
            view.setSelected(selected);
            if (selected) {
                applyBackground(view, true);
            }
        }
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's own, so the four
     * paddings are saved and restored around it.
     */
    private static void applyBackground(View view, boolean selected) {
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        if (selected) {
            view.setBackgroundResource(R.drawable.list_item_selected);
        } else {
            view.setBackgroundResource(R.drawable.list_item_background);
        }
        view.setPadding(left, top, right, bottom);
    }
}
