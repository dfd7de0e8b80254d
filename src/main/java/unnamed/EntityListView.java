/*
 * Keeps a list of ListItem2 rows over a LinearLayout, each row wrapping one entity and drawing
 * itself through the ViewBinder. New rows are attached right away until ten have been attached;
 * after that, when throttled, they are queued and attached ten at a time by a callback rescheduled
 * every 50. Lookups by entity use equals and act on the first match, and selection follows single
 * or multi mode in applySelection. When the list is empty the container holds only the loading or
 * empty placeholder, and the change listener hears each row added by addItemSelected or removed by
 * removeEntry, but not clear.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows a list of entities as rows inside a LinearLayout that is supplied later through
 * bindToView. Every method that touches the container needs bindToView to have run first. Rows are
 * ListItem2 objects, and they find their way back from a view through its tag.
 */
public class EntityListView<T> implements View.OnClickListener, View.OnLongClickListener, ViewBindable, SelectableList<T>, CallbackScheduler.Callback {
  /**
   * Rows in insertion order; this list, not the container's children, is the source for counts,
   * lookups and selection.
   */
  protected List<ListItem2<T>> items = new LinkedList<ListItem2<T>>();
  /**
   * Set only by bindToView; clear, setVisible and the placeholder logic dereference it, so they
   * need binding to have happened.
   */
  protected LinearLayout container;

  // layout resources for rows and placeholders
  protected int itemLayout;
  protected int selectedItemLayout;
  protected int dividerLayout;
  protected int emptyLayout;
  protected int loadingLayout;
  /**
   * Subclasses may pass null to the constructor and call setBinder later; bind checks for null,
   * but syncAll and syncItem need it set.
   */
  private ViewBinder<T> binder;
  private OnItemClickListener<T> clickListener;
  private OnSelectionListener<T> longClickListener;
  private SelectableList.Callback changeListener;
  private boolean singleSelectMode = false;
  /**
   * Read only in bindToView, so setLoadingEnabled must be called before binding for the loading
   * view to be inflated; the same holds for setEmptyLayout.
   */
  private boolean loadingEnabled = false;
  private boolean emptyEnabled = true;
  private View emptyView;
  private View loadingView;
  private boolean editable;

  /**
   * Rows waiting to be attached once the throttle limit is reached; drained by execute.
   */
  private LinkedBlockingQueue<ListItem2<T>> pendingQueue = new LinkedBlockingQueue<ListItem2<T>>();
  /**
   * Time of the last posted drain, so a burst of additions posts at most one callback per 50-unit
   * window.
   */
  private long lastBindTime = 0;
  /**
   * Counts only rows attached directly by bindItem; clear does not reset it, and rows attached by
   * execute are not counted.
   */
  private int boundCount = 0;
  private boolean throttled = true;

  public EntityListView(int layout, ViewBinder<T> binder) {
    this(layout, layout, binder);
  }

  public EntityListView(int itemLayout, int selectedItemLayout, ViewBinder<T> binder) {
    this.itemLayout = itemLayout;
    this.selectedItemLayout = selectedItemLayout;

    this.dividerLayout = R.layout.divider_small;
    this.emptyLayout = R.layout.control_listview_empty;
    this.loadingLayout = R.layout.control_listview_loading;

    this.binder = binder;
    // With false the call only stores the mode; nothing is deselected.
    setSingleSelect(singleSelectMode);
  }

  LinearLayout getContainer() {
    return container;
  }

  @Override
  public void setItems(Iterable<T> items) {
    // clear needs the container, so setItems requires bindToView to have run.
    clear();
    for (T item : items) {
      addItem(item);
    }
  }

  public ViewBinder<T> getBinder() {
    return binder;
  }

  public void addItems(Iterable<T> items) {
    for (T item : items) {
      addItem(item);
    }
  }

  public void addItem(T item) {
    addItemSelected(item, false);
  }

  public void addItemSelected(T item, boolean isSelected) {
    // Entities equal to one already present are dropped unless the list is editable; editable
    // lists may hold the same entity several times.
    if (!editable && contains(item)) {
      return;
    }
    ListItem2<T> row = new ListItem2<T>(this, itemLayout, selectedItemLayout, dividerLayout, item, isSelected);
    items.add(row);
    bindItem(row);
    notifyChanged();
  }

  /**
   * Example with throttling on: adding 25 rows to a fresh list attaches rows 1 to 10 immediately.
   * Rows 11 to 25 are queued, and the first of them posts a callback if at least 50 has elapsed
   * since lastBindTime. Each execute then attaches up to ten queued rows and reposts while any
   * remain, so rows 11 to 20 and then 21 to 25 appear in two later passes.
   */
  void bindItem(ListItem2<T> row) {
    if (throttled && boundCount >= 10) {
      pendingQueue.add(row);

      long now = FileUtils.getElapsedRealtime();
      long diff = now - lastBindTime;
      if (diff >= 50) {
        lastBindTime = now;
        CallbackScheduler.postCallback(this, 50);
      }
    } else {
      row.attach();
      boundCount++;
    }
  }

  /**
   * Runs on the scheduler callback, attaching queued rows in queue order, at most ten per run, and
   * scheduling itself again while the queue is not empty.
   */
  @Override
  public void execute() {
    if (pendingQueue.isEmpty()) {
      return;
    }

    List<ListItem2<T>> rowsToAdd = new LinkedList<ListItem2<T>>();
    pendingQueue.drainTo(rowsToAdd, 10);

    for (ListItem2<T> row : rowsToAdd) {
      row.attach();
    }

    if (!pendingQueue.isEmpty()) {
      CallbackScheduler.postCallback(this, 50);
    }
  }

  public void selectItem(T entity) {
    setItemSelected(entity, true);
  }

  public void deselectItem(T entity) {
    setItemSelected(entity, false);
  }

  /**
   * Only the first row whose entity equals the argument is changed.
   */
  private void setItemSelected(T entity, boolean isSelected) {
    for (ListItem2<T> row : items) {
      T value = row.getEntity();
      if (value != null && value.equals(entity)) {
        applySelection(row, isSelected);
        break;
      }
    }
  }

  /**
   * The view's tag must be its ListItem2 row.
   */
  private void setViewSelected(View control, boolean isSelected) {
    ListItem2<T> row = (ListItem2<T>) control.getTag();
    applySelection(row, isSelected);
  }

  /**
   * Apply selection to a row, according to selection mode
   */
  private void applySelection(ListItem2<T> row, boolean isSelected) {
    // Does nothing when the row already has the requested state, so repeated calls change nothing.
    if (row.isSelected() == isSelected) {
      return;
    }
    if (!singleSelectMode) {
      row.setSelected(isSelected, true);
    } else {
      // In single-select mode the number of rows already selected picks the path. With none, the
      // state is simply applied; with exactly one, that row is first returned to its primary view
      // through unselectItem; with two or more, only this row is set.
      switch(getSelectedCount()) {
        case 0:
          row.setSelected(isSelected, true);
          break;

        case 1:
          // exactly one row is selected: deselect it first
          for (T item : getSelectedItems()) {
            unselectItem(item);
          }
          row.setSelected(isSelected, false);
          break;

        default:
          row.setSelected(isSelected, false);
          break;
      }
    }
  }

  /**
   * Returns every row whose entity equals item to its primary view; unlike setItemSelected it does
   * not stop at the first match.
   */
  void unselectItem(T item) {
    for (ListItem2<T> row : items) {
      T cand = row.getEntity();
      if (cand != null && cand.equals(item)) {
        row.showPrimary();
      }
    }
  }

  private void notifyChanged() {
    if (changeListener != null) {
      changeListener.onItemsChanged();
    }
  }

  /**
   * Returns whether the row currently showing itemView has a secondary view; a view that no row
   * owns gives false.
   */
  @Override
  public boolean handleTouch(View itemView) {
    for (ListItem2<T> row : items) {
      if (row.getCurrentView() == itemView) {
        return row.hasSecondary();
      }
    }
    return false;
  }

  /**
   * Only the first equal entity is removed; the placeholder is refreshed even when nothing
   * matched.
   */
  @Override
  public void removeItem(T entity) {
    ListItem2<T> toRemove = null;
    for (ListItem2<T> cand : items) {
      T entity2 = cand.getEntity();
      if (entity2 != null && entity2.equals(entity)) {
        toRemove = cand;
        break;
      }
    }

    if (toRemove != null) {
      removeEntry(toRemove);
    }

    updateEmptyState();
  }

  /**
   * Removes the row's views from the container before dropping it from items, then notifies the
   * change listener.
   */
  private void removeEntry(ListItem2<T> row) {
    row.removeViews();
    items.remove(row);
    notifyChanged();
  }

  public void removeByView(View view) {
    ListItem2<T> toRemove = null;
    for (ListItem2<T> cand : items) {
      if (cand.getCurrentView() == view) {
        toRemove = cand;
        break;
      }
    }

    if (toRemove != null) {
      removeEntry(toRemove);
    }

    updateEmptyState();
  }

  public boolean contains(T entity) {
    for (ListItem2<T> row : items) {
      T value = row.getEntity();
      if (value != null && value.equals(entity)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Also drops queued rows, so a pending execute finds nothing to attach; the change listener is
   * not notified here.
   */
  public void clear() {
    pendingQueue.clear();
    items.clear();
    container.removeAllViews();
    updateEmptyState();
  }

  /**
   * Throws for anything but a LinearLayout. Existing children tagged with a ListItem2 are adopted
   * into items, and untagged children are ignored. Afterwards the loading placeholder is shown if
   * enabled, otherwise the empty one, in either case only when no rows were found.
   */
  @Override
  public void bindToView(View view) {
    if (!(view instanceof LinearLayout)) {
      throw new IllegalArgumentException("ListView fragment can be bind only to LinearLayout!");
    }

    container = (LinearLayout) view;
    LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());

    // Create views for each container state
    if (emptyEnabled) {
      emptyView = layoutInflater.inflate(emptyLayout, container, false);
    }
    if (loadingEnabled) {
      loadingView = layoutInflater.inflate(loadingLayout, container, false);
    }

    // read existing items into list
    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);
      ListItem2<T> row = (ListItem2<T>) child.getTag();
      if (row != null) {
        items.add(row);
      }
    }
    if (loadingEnabled) {
      showPlaceholder(true);
    } else {
      updateEmptyState();
    }
  }

  /**
   * Runs the binder in the given direction for every row with a non-null entity, against that
   * row's current view; PhoneNumberListView uses ViewToEntity to copy edits back.
   */
  public void syncAll(BindingDirection direction) {
    for (ListItem2<T> row : items) {
      View view = row.getCurrentView();
      T entity = row.getEntity();
      if (entity != null) {
        binder.bind(entity, view, direction);
      }
    }
  }

  /**
   * Matches by reference (==), unlike the equals-based lookups, and binds only from entity to
   * view.
   */
  public void syncItem(T entity) {
    for (ListItem2<T> cand : items) {
      T tmpEntity = cand.getEntity();
      if (tmpEntity == entity) {
        View view = cand.getCurrentView();
        if (entity != null) {
          binder.bind(entity, view, BindingDirection.EntityToView);
        }
        break;
      }
    }
  }

  @Override
  public void onClick(View control) {
    // In selection mode the click is reported to the item listener, with the view marked selected
    // only while that callback runs; otherwise the click toggles the row's selection.
    if (selectionMode) {
      control.setSelected(true);
      notifyItemClick((T) ((ListItem2<T>)control.getTag()).getEntity(), control);
      control.setSelected(false);
    } else {
      boolean newValue = !control.isSelected();
      setViewSelected(control, newValue);
    }
    if (!singleSelectMode) {
      for (ListItem2<T> row : items) {
        if (row != control.getTag()) {
          applySelection(row, false);
        }
      }
    }
  }

  /**
   * Notifies the long-click listener, then treats the press as a click. It returns true, so the
   * long press is always consumed, even when the row has no entity.
   */
  @Override
  public boolean onLongClick(View control) {
    ListItem2<T> row = (ListItem2<T>) control.getTag();
    T value = row.getEntity();

    if (value != null) {
      if (longClickListener != null) {
        longClickListener.onSelection(value);
      }

      onClick(control);
    }
    return true;
  }

  public void notifyItemClick(T entity, View view) {
    if (clickListener != null) {
      clickListener.onItemClick(entity, view);
    }
  }

  void bind(T entity, View view, BindingDirection toPrimary) {
    if (binder != null) {
      binder.bind(entity, view, toPrimary);
    }
  }

  public int getCount() {
    return items.size();
  }

  /**
   * Returns a new list in row order, skipping rows whose entity is null.
   */
  public LinkedList<T> getEntities() {
    LinkedList<T> values = new LinkedList<T>();
    for (ListItem2<T> row : items) {
      T value = row.getEntity();
      if (value != null) {
        values.add(value);
      }
    }
    return values;
  }

  @Override
  public int getSelectedCount() {
    int selected = 0;
    for (ListItem2<T> row : items) {
      if (row.isSelected()) {
        selected++;
      }
    }

    return selected;
  }

  @Override
  public LinkedList<T> getSelectedItems() {
    LinkedList<T> selected = new LinkedList<T>();
    for (ListItem2<T> row : items) {
      T entity = row.getEntity();
      if (row.isSelected() && entity != null) {
        selected.add(row.getEntity());
      }
    }

    return selected;
  }

  private boolean selectionMode = false;

  public void setSelectionMode(boolean mode) {
    this.selectionMode = mode;
  }

  @Override
  public void deselectAll(boolean ignored) {
    for (ListItem2<T> row : items) {
      applySelection(row, false);
    }
  }

  /**
   * Switching to single-select while two or more rows are selected returns all of them to their
   * primary view through unselectItem; with one or none selected nothing changes.
   */
  @Override
  public void setSingleSelect(boolean singleSelect) {
    this.singleSelectMode = singleSelect;
    if (singleSelect) {
      // More than one item selected: deselect them all
      List<T> selected = getSelectedItems();
      if (selected.size() > 1) {
        for (T item : selected) {
          unselectItem(item);
        }
      }
    }
  }

  public boolean isSingleSelect() {
    return singleSelectMode;
  }

  @Override
  public void setOnSelectionListener(OnSelectionListener<T> listener) {
    this.longClickListener = listener;
  }

  @Override
  public void setOnItemClickListener(OnItemClickListener<T> listener) {
    this.clickListener = listener;
  }

  public void setChangeListener(SelectableList.Callback listener) {
    this.changeListener = listener;
  }

  @Override
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setEmptyLayout(int layout) {
    this.emptyLayout = layout;
  }

  public void setDividerLayout(int layout) {
    this.dividerLayout = layout;
  }

  @Override
  public void setLoadingEnabled(boolean enabled) {
    this.loadingEnabled = enabled;
  }

  private void updateEmptyState() {
    showPlaceholder(false);
  }

  /**
   * Acts only when there are no rows. The container is emptied, then shows the loading view if
   * requested and inflated, or else the empty view if it was inflated.
   */
  private void showPlaceholder(boolean showLoading) {
    if (getCount() == 0) {
      container.removeAllViews();
      if (showLoading) {
        if (loadingView != null) {
          container.addView(loadingView);
        } else if (emptyView != null) {
          container.addView(emptyView);
        }
      } else {
        if (emptyView != null) {
          container.addView(emptyView);
        }
      }
    }
  }

  protected void setBinder(ViewBinder<T> binder) {
    this.binder = binder;
  }

  /**
   * Returns the current view of the last row in items, or null when the list is empty;
   * PhoneNumberListView uses it to find its trailing blank row.
   */
  protected View getLastView() {
    if (items.size() == 0) {
      return null;
    } else {
      ListItem2<T> row = items.get(items.size() - 1);
      return row.getCurrentView();
    }
  }

  public void setVisible(boolean visible) {
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void reset() {
    clear();
  }

  /**
   * When false, bindItem attaches every row immediately and the queue stays unused.
   */
  public void setThrottled(boolean throttled) {
    this.throttled = throttled;
  }
}
