/*
 * Drives an action bar page from a list's selection state. The constructors register the
 * controller as the list's click and selection listener; each click reads the selected count,
 * switches the bar between standard and selecting modes, shows the count and, when a provider is
 * set, picks buttons from the provider's masks. reset clears both the list and the bar, refresh
 * reapplies the current count, and exitSelecting applies a count of zero without touching the
 * list.
 */
package unnamed;

import android.view.View;

public class SelectionController<T> implements SelectableList.OnSelectionListener<T>,
        SelectableList.OnItemClickListener<T> {

    private SelectableList<T> list;

    private ActionBarPage actionMode;

    private SelectionProvider provider;

    private int initialIndex;

    private boolean multiSelect;


    private SelectionController(ActionBarPage actionMode, SelectableList<T> list, int initialIndex,
            boolean multiSelect) {
        this.actionMode = actionMode;
        setList(list);
        this.initialIndex = initialIndex;
        this.multiSelect = multiSelect;
    }

    public SelectionController(ActionBarPage actionMode, SelectableList<T> list, SelectionProvider provider) {
        this(actionMode, list, provider, false);
    }

    public SelectionController(ActionBarPage actionMode, SelectableList<T> list, SelectionProvider provider,
            boolean multiSelect) {
        this(actionMode, list, -1, multiSelect);
        this.provider = provider;
    }


    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * A null list is ignored and the previous list stays. The new list is put in its
     * non-single-select state and both of its listeners point here.
     */
    public void setList(SelectableList<T> list) {
        if (list != null) {
            this.list = list;
            list.setSingleSelect(false);
            list.setOnSelectionListener(this);
            list.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(T item, View view) {
        applyMode(list.getSelectedCount());
    }

    /**
     * Mode changes depend on isBackIconHidden: a count of zero returns to STANDARD only when it
     * reports true, and a nonzero count enters SELECTING_ITEMS only when it reports false. The
     * standard buttons are visible only for a nonzero count.
     */
    private void applyMode(int selectionCount) {
        if (selectionCount == 0) {
            if (actionMode.isBackIconHidden()) {
                actionMode.setMode(ActionBarPage.ActionBarMode.STANDARD);
                // In multi-select use, leaving selection undoes the setSingleSelect(true) made in
                // onSelection.
                if (multiSelect) {
                    list.setSingleSelect(false);
                }
            }
        } else if (selectionCount == 1) {
            if (!actionMode.isBackIconHidden()) {
                actionMode.setMode(ActionBarPage.ActionBarMode.SELECTING_ITEMS);
                if (initialIndex != -1) {
                    actionMode.setStandardButtons(ActionButtons.createButtons(initialIndex));
                }
            }
        } else {
            if (!actionMode.isBackIconHidden()) {
                actionMode.setMode(ActionBarPage.ActionBarMode.SELECTING_ITEMS);
            }
            if (initialIndex != -1) {
                actionMode.setStandardButtons(ActionButtons.createButtons(initialIndex));
            }
        }
        if (provider != null) {
            applyMask(selectionCount);
        }
        actionMode.setStandardButtonsVisible(selectionCount != 0);
        actionMode.showSelectionCount(selectionCount);
    }

    /**
     * With nothing selected, the provider's selection mask becomes the fixed buttons; otherwise
     * the standard buttons come from the mask for the current count.
     */
    private void applyMask(int selectionCount) {
        if (selectionCount == 0) {
            actionMode.setFixedButtons(ActionButtons.createButtons(provider.getSelectionMask()));
        } else {
            int mask = provider.getMaskFor(selectionCount);
            // Buttons of the mask that are not already in the selection mask
            int remaining = mask - (provider.getSelectionMask() & mask);
            actionMode.setStandardButtons(ActionButtons.createButtons(remaining));
        }
    }

    /**
     * A selection event puts a multi-select controller's list in its single-select state and
     * enters selecting mode directly, without checking isBackIconHidden.
     */
    @Override
    public void onSelection(T item) {
        if (multiSelect) {
            list.setSingleSelect(true);
        }
        actionMode.setMode(ActionBarPage.ActionBarMode.SELECTING_ITEMS);
        if (initialIndex != -1) {
            actionMode.setStandardButtons(ActionButtons.createButtons(initialIndex));
        } else if (provider != null) {
            applyMask(list.getSelectedCount());
        }
    }

    /**
     * The list is cleared before refresh, so applyMode then sees a count of zero.
     */
    public void reset() {
        list.setSingleSelect(false);
        list.deselectAll(false);
        actionMode.setMode(ActionBarPage.ActionBarMode.STANDARD);
        actionMode.setStandardButtonsVisible(false);
        refresh();
    }

    public void refresh() {
        if (provider != null) {
            applyMode(list.getSelectedCount());
        } else {
            // Without a provider nothing is applied; only a log entry is written.
            Logger.log(16, getClass(), new Object[]{
                    "${250}"});
        }
    }

    public void exitSelecting() {
        if (provider != null) {
            applyMode(0);
        } else {
            Logger.log(16, getClass(), new Object[]{
                    "${251}"});
        }
    }

    public SelectableList<T> getList() {
        return list;
    }

    public static interface SelectionProvider {

        public int getMaskFor(int selectionCount);

        public int getSelectionMask();

    }

}
