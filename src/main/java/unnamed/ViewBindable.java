/*
 * Lets a component attach itself to an already inflated view.
 */
package unnamed;

import android.view.View;

public interface ViewBindable {
  public void bindToView(View view);
}
