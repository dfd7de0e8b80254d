/*
 * Edits a list of phone numbers in place, one EditText row per number, and keeps a blank row at
 * the end for typing a new one. setItems appends that blank entry, typing into the last row
 * appends another, and clearing or deleting any other row removes it. Neither path removes the
 * last row. The class is its own binder and change listener, forwarding changes to a
 * PhoneListListener, and getEntities reads the text back from the views and drops blank entries.
 */
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

import java.util.LinkedList;

public class PhoneNumberListView extends EntityListView<String> implements SelectableList.ViewBinder<String>, SelectableList.Callback {
  private boolean readOnly;
  private boolean plainTextInput = false;
  private PhoneListListener listener;

  public PhoneNumberListView() {
    // this cannot be passed to the super constructor, so the binder is set right after with
    // setBinder.
    super(R.layout.antitheft_list_phone_item, null);
    setBinder(this);
    setDividerLayout(R.layout.divider_empty);
    // Editable, so duplicate numbers and several blank rows are accepted; unthrottled, so every
    // row is attached immediately.
    setEditable(true);
    setThrottled(false);
    setChangeListener(this);
  }

  public void setListener(PhoneListListener listener) {
    this.listener = listener;
  }

  public void setPlainTextInput(boolean plainText) {
    this.plainTextInput = plainText;
  }

  @Override
  public void bind(String entity, View view, BindingDirection bindingDirection) {
    if (bindingDirection == BindingDirection.EntityToView) {
      EditText editPhone = (EditText) view.findViewById(R.id.phone_number);
      editPhone.setText(entity);
      // The edit box's tag is the row view, which the text watcher uses to find that row's delete
      // button; the row view's own tag stays the ListItem2.
      editPhone.setTag(view);
      if (plainTextInput) {
        editPhone.setInputType(InputType.TYPE_CLASS_TEXT);
      }
      ViewUtils.setEnabledState(editPhone, readOnly);

      View btnDelete = view.findViewById(R.id.delete_btn);
      boolean visible = false;
      if (!readOnly) {
        editPhone.addTextChangedListener(new PhoneTextWatcher(editPhone));
        btnDelete.setOnClickListener(this);
        btnDelete.setTag(view);
        // Delete is shown only on editable rows that have text, so the blank trailing row starts
        // without it.
        visible = !StringUtils.isEmpty(entity);
      }
      btnDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    } else {
      EditText editPhone = (EditText) view.findViewById(R.id.phone_number);
      ListItem2<String> row = (ListItem2<String>) view.getTag();
      // Copies the edited text back into the row's entity. The view tag has to be the
      // ListItem2.
      row.setEntity(editPhone.getText().toString());
    }
    RtlLayoutHelper.mirrorViewForRtl(view);
  }

  @Override
  public void onItemsChanged() {
    if (listener != null) {
      listener.onListChanged(this);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.delete_btn:
        View parentView = (View) view.getTag();
        // The trailing row is never deleted, which keeps one empty entry to type into.
        if (getLastView() != parentView) {
          removeByView(parentView);
        }
        break;
    }
  }

  /**
   * Every row's text is first synced into its entity, and iterating from the end keeps indexes
   * valid while blanks are removed. Example: rows "123", "", "456", "" give ["123", "456"].
   */
  @Override
  public LinkedList<String> getEntities() {
    syncAll(BindingDirection.ViewToEntity);
    LinkedList<String> items = super.getEntities();
    for (int i = items.size()-1; i >= 0 ; i--) {
      if (StringUtils.isEmpty(items.get(i))) {
        items.remove(i);
      }
    }
    return items;
  }

  @Override
  public void setItems(Iterable<String> items) {
    LinkedList<String> newItems = new LinkedList<String>();
    for (String item : items) {
      newItems.add(item);
    }
    // Example: ["123"] becomes rows "123" and "", so there is always an empty row for the next
    // number.
    newItems.add("");
    super.setItems(newItems);
  }

  public static interface PhoneListListener {
    void onListChanged(PhoneNumberListView control);
  }

  class PhoneTextWatcher implements TextWatcher {
    private EditText edit;

    public PhoneTextWatcher(EditText edit) {
      this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Hide/Show delete button state
      boolean hideButton = editable.toString().length() == 0;
      View view = (View) edit.getTag();
      View deleteButton = view.findViewById(R.id.delete_btn);
      deleteButton.setVisibility(hideButton ? View.GONE : View.VISIBLE);

      // Create or remove new elements
      if (!hideButton) {
        View lastView = getLastView();
        EditText lastTextEdit = (EditText) lastView.findViewById(R.id.phone_number);
        if (!StringUtils.isEmpty(lastTextEdit.getText().toString())) {
          addItem("");
        }
      } else {
        View parentView = (View) edit.getTag();
        if (getLastView() != parentView) {
          removeByView(parentView);
        }
      }
      // The listener hears every text change, on top of the add and remove notifications that
      // arrive through onItemsChanged.
      if (listener != null) {
        listener.onListChanged(PhoneNumberListView.this);
      }
    }
  }
}
