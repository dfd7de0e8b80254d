/*
 * Shows or hides a read-only overlay according to the edit mode, hides the keyboard when save or
 * cancel is clicked, and reports restored state only while editable. setMode should be called
 * before bindToView or refreshAuthorization so that the overlay matches the mode.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class EditModeFragment extends LayoutFragment {
  private ItemEditPage.EditPageMode mode;
  private View readOnlyOverlay;
  private View saveButton;

  /**
   * Called from onCreateView once the layout is inflated
   */
  @Override
  public void bindToView(View view) {
    readOnlyOverlay = view.findViewById(R.id.read_only_overlay);
    saveButton = view.findViewById(R.id.save_button);
    updateOverlayVisibility();
    super.bindToView(view);
  }

  @Override
  public void onClick(View v) {
    if ((R.id.save_button == v.getId()) || (R.id.cancel_button == v.getId())) {
      ViewUtils3.hideKeyboard(saveButton);
    }
    super.onClick(v);
  }

  @Override
  public void refreshAuthorization() {
    super.refreshAuthorization();
    updateOverlayVisibility();
  }

  /**
   * Before bindToView has found the overlay this does nothing. A mode that was never set (null)
   * counts as editable.
   */
  void updateOverlayVisibility() {
    if ((readOnlyOverlay != null) && !isEditable()) {
      readOnlyOverlay.setVisibility(View.VISIBLE);
    } else if (readOnlyOverlay != null) {
      readOnlyOverlay.setVisibility(View.GONE);
    }
  }

  protected boolean isEditable() {
    return mode != ItemEditPage.EditPageMode.VIEW_MODE;
  }

  public void setMode(ItemEditPage.EditPageMode mode) {
    this.mode = mode;
  }

  @Override
  public boolean isStateRestored() {
    return super.isStateRestored() && isEditable();
  }

}
