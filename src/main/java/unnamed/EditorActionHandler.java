/*
 * Forwards the keyboard's Done action to the fragment's click listener as a click on the id given
 * at construction.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/* package-private */ class EditorActionHandler implements TextView.OnEditorActionListener {
  final LayoutFragment fragment;
  final int actionId;

  /* package-private */EditorActionHandler(LayoutFragment fragment, int viewId) {
    this.fragment = fragment;
    this.actionId = viewId;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (EditorInfo.IME_ACTION_DONE == actionId) {
      fragment.getOnFragmentClickLissener().onFragmentClicked(this.actionId);
    }
    // Returning false leaves the action unconsumed, so the default IME handling still runs.
    return false;
  }
}
