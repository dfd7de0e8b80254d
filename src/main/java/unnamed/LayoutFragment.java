/*
 * Inflates the layout chosen with setLayoutId and hands the view to bindToView, which subclasses
 * override to find their child views. It also carries a restored-state flag through saveState and
 * restoreState.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Base ProtectedFragment which is able to hold own view object
 */
@LogLevel(level = 128)
public class LayoutFragment extends ProtectedFragment implements ViewBindable {
  private int layoutId;
  private boolean stateRestored;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // An unset id (0) falls back to a placeholder layout instead of failing inflation.
    if (0 == layoutId) {
      layoutId = R.layout.no_layout_defined;
    }
    final View view = inflater.inflate(layoutId, container);
    bindToView(view);
    return view;
  }

  @Override
  public void bindToView(View view) {}

  public void setLayoutId(int layoutId) {
    this.layoutId = layoutId;
  }

  public boolean isStateRestored() {
    return stateRestored;
  }

  /**
   * This always writes true, so isStateRestored reports true once restoreState has read these
   * parameters back. If restoreState is never called, the flag stays false.
   */
  public void saveState(RequestWriter<ParamKey> parameters) {
    parameters.putBoolean(ParamKey.FRAGMENT_STATE_RESTORED, true);
  }

  public void restoreState(RequestReader<ParamKey> parameters) {
    stateRestored = parameters.getBoolean(ParamKey.FRAGMENT_STATE_RESTORED);
  }

  public void bindEditorAction(EditText edit, int actionDoneId) {
    edit.setOnEditorActionListener(new EditorActionHandler(this, actionDoneId));
  }

  public void refreshAuthorization() {}
}
