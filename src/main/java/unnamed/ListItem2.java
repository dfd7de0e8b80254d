/*
 * Manages one entity's views inside a LinearLayout owned by an EntityListView, without an adapter:
 * a primary view, an optional secondary view and a divider. Each is inflated lazily and tagged
 * with this row. attach inserts the current view and its divider after the previous row's divider,
 * at the top, or at the end, then binds the entity and replays the stored selection. Selection
 * swaps the primary and secondary views in place at the same child index and rebinds the view that
 * is shown. Before attach the state setters only record values, and addViewsTo applies the
 * selection later.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

class ListItem2<T> {

    //region --- Fields ---
    protected T entity;
    protected EntityListView<T> owner;
    protected int primaryLayoutId;
    protected int secondaryLayoutId;
    protected int dividerLayoutId;

    protected boolean selected = false;
    protected int visibility = View.VISIBLE;
    /**
     * Records whether the secondary view is the one shown; it counts through hasSecondary only
     * when the two layout ids differ.
     */
    protected boolean secondaryShown = false;
    protected boolean secondarySelected = false;
    protected boolean attached = false;
    /**
     * The row this one is placed after; when null, attach uses insertFirst instead.
     */
    private ListItem2<?> previousRow;
    protected AttachListener listener;
    protected View primaryView;
    protected View secondaryView;
    protected View dividerView;
    private boolean insertFirst;
    //endregion

    //region --- Constructor ---
    public ListItem2(EntityListView<T> owner, int primaryLayoutId, int secondaryLayoutId, int dividerLayoutId, T dataItem, boolean insertFirst) {
        this.primaryLayoutId = primaryLayoutId;
        this.secondaryLayoutId = secondaryLayoutId;
        this.dividerLayoutId = dividerLayoutId;

        this.owner = owner;
        this.entity = dataItem;

        this.insertFirst = insertFirst;
    }
    //endregion

    //region --- Properties ---
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select, boolean isSubItem) {
        // Before attach only the flags are stored below. Once attached, the view that ends up
        // shown is rebound and reported to the owner as clicked.
        if (isAttached()) {
            View targetView = applySelection(select, isSubItem);
            if (targetView != null) {
                owner.bind(entity, targetView, SelectableList.BindingDirection.EntityToView);
                owner.notifyItemClick(entity, targetView);
            }
        }
        selected = select;
        secondarySelected = isSubItem;
    }

    private View applySelection(boolean select, boolean isSubItem) {
        // Deselecting always returns to the primary view; selecting switches to the secondary view
        // only for a sub-item and otherwise keeps the current view.
        View targetView = getCurrentView();

        if (select) {
            if (primaryView != null) {
                primaryView.setSelected(true);
            }
            if (isSubItem) {
                targetView = showSecondary();
            }
            if (dividerView != null) {
                dividerView.setSelected(true);
            }
        } else {
            if (primaryView != null) {
                primaryView.setSelected(false);
            }
            if (dividerView != null) {
                dividerView.setSelected(false);
            }
            targetView = showPrimary();
        }
        // The flags are set here as well, because addViewsTo calls this method directly rather
        // than through setSelected.
        selected = select;
        secondarySelected = isSubItem;

        return targetView;
    }

    public View showPrimary() {
        View targetView = null;
        if (isAttached()) {
            // The index is read before the swap, and replaceViewAt removes that child and inserts
            // the new view at the same position, so the divider that follows stays in place.
            int idx = owner.getContainer().indexOfChild(getCurrentView());
            targetView = createPrimaryView();
            // With equal layout ids the new view is the same object as the old one, and
            // replaceViewAt then leaves the container unchanged.
            replaceViewAt(idx, targetView);
        }
        secondaryShown = false;
        return targetView;
    }

    public View showSecondary() {
        View targetView = null;
        if (isAttached()) {
            int idx = owner.getContainer().indexOfChild(getCurrentView());
            targetView = createSecondaryView();
            replaceViewAt(idx, targetView);
        }
        secondaryShown = true;
        return targetView;
    }

    public void setVisibility(int value) {
        if (isAttached()) {
            if (dividerView != null) {
                dividerView.setVisibility(value);
            }
            if (primaryView != null) {
                primaryView.setVisibility(value);
            }
            if (secondaryView != null) {
                secondaryView.setVisibility(value);
            }
        }
        visibility = value;
    }

    /**
     * With equal layout ids the secondary view is the primary view, so this reports false even
     * after showSecondary.
     */
    public boolean hasSecondary() {
        return secondaryShown && primaryLayoutId != secondaryLayoutId;
    }

    public void setEntity(T value) {
        entity = value;
    }

    public T getEntity() {
        return entity;
    }

    public void removeViews() {
        if (isAttached()) {
            LinearLayout container = owner.getContainer();
            // The divider sits right after the row view, so removing at the same index twice takes
            // the row first and then its divider.
            int index = container.indexOfChild(getCurrentView());
            if (index >= 0) {
                container.removeViewAt(index);
                if (dividerView != null) {
                    container.removeViewAt(index);
                }
            }
        }
    }
    //endregion

    //region --- Methods ---

    public View getCurrentView() {
        // Both create methods inflate only on first use and return the cached view after that.
        if (hasSecondary()) {
            return createSecondaryView();
        }
        return createPrimaryView();
    }

    protected View createPrimaryView() {
        if (primaryView == null) {
            LinearLayout container = owner.getContainer();
            primaryView = LayoutInflater.from(container.getContext())
                    .inflate(primaryLayoutId, container, false);
            primaryView.setTag(this);
            primaryView.setOnClickListener(owner);
            primaryView.setOnLongClickListener(owner);
        }
        return primaryView;
    }

    protected View createSecondaryView() {
        if (secondaryView == null) {
            if (secondaryLayoutId == primaryLayoutId) {
                secondaryView = createPrimaryView();
            } else {
                LinearLayout container = owner.getContainer();
                secondaryView = LayoutInflater.from(container.getContext())
                        .inflate(secondaryLayoutId, container, false);
                secondaryView.setTag(this);
                secondaryView.setOnClickListener(owner);
                secondaryView.setOnLongClickListener(owner);
            }
        }
        return secondaryView;
    }

    public void attach() {
        boolean hasPosition = isAttached();
        try {
            if (!hasPosition) {
                LinearLayout container = owner.getContainer();
                // A container that holds exactly one child is emptied before the row is inserted.
                if (container.getChildCount() == 1) {
                    container.removeAllViews();
                }
                int index;

                if (previousRow != null) {
                    // Placing the row after the previous row's divider keeps rows in order: if
                    // that divider is child 3, this row goes to 4 and its divider to 5.
                    index = previousRow.getNextChildIndex();

                } else {
                    // -1 makes addViewsTo append at the end.
                    index = insertFirst ? 0 : -1;
                }

                addViewsTo(container, index);
            }
        } catch (Exception ex) {
            // Any exception is logged and not rethrown, so a failed attach never reaches the
            // caller.
            Logger.log(16, ListItem2.class, "${252}", ex);
        }
    }

    protected void addViewsTo(LinearLayout container, int index) {
        // A new divider is inflated on every call, placed directly after the row view.
        dividerView = LayoutInflater.from(container.getContext())
                .inflate(dividerLayoutId, container, false);
        View targetView = getCurrentView();
        if (index >= 0) {
            container.addView(targetView, index);
            container.addView(dividerView, index + 1);
        } else {
            container.addView(targetView);
            container.addView(dividerView);
        }

        setVisibility(visibility);
        owner.getBinder().bind(entity, targetView, SelectableList.BindingDirection.EntityToView);
        // attached must be true before applySelection, because showPrimary and showSecondary only
        // touch the container when attached.
        attached = true;

        applySelection(selected, secondarySelected);

        if (listener != null) {
            listener.onAttached(this);
        }
    }

    protected boolean isAttached() {
        return attached;
    }

    private void replaceViewAt(int index, View newView) {
        LinearLayout container = owner.getContainer();
        // Nothing is replaced when there is no child at the index, which is the case for the -1
        // that indexOfChild returns for a missing view, or when the view is already there.
        if (container != null && container.getChildAt(index) != null && container.getChildAt(index) != newView) {
            container.removeViewAt(index);
            container.addView(newView, index);
        }
    }


    int getNextChildIndex() {
        LinearLayout container = owner.getContainer();
        // Without a divider, the slot after the row view is used; if the view is not in the
        // container, indexOfChild gives -1 and the result is 0.
        int nextIndex = dividerView != null
                ? container.indexOfChild(dividerView) + 1
                : container.indexOfChild(getCurrentView()) + 1;

        return nextIndex;
    }
    //endregion

    //region --- Nested classes ---
    public interface AttachListener {
        void onAttached(ListItem2<?> row);
    }
    //endregion
}
