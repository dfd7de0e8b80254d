/*
 * Page that records whether an item is new, viewed or edited, and covers its content with a
 * read-only overlay in VIEW_MODE.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class ItemEditPage extends LayoutFragment
{
   private View readOnlyOverlay;

   private EditPageMode mode = EditPageMode.NEW_ITEM;

   public EditPageMode getMode() { return mode; }

   @Override
   public boolean isStateRestored()
   {
      // Saved state counts as restored only while the page is editable, so in VIEW_MODE this is
      // always false.
      return super.isStateRestored() && isEditable();
   }

   protected boolean isEditable()
   {
      return mode != EditPageMode.VIEW_MODE;
   }

   public void setMode(EditPageMode mode)
   {
      this.mode = mode;

      updateOverlay();
   }

   @Override
   public void bindToView(View rootView)
   {
      super.bindToView(rootView);
      readOnlyOverlay = rootView.findViewById(R.id.read_only_overlay);

      updateOverlay();
   }

   private void updateOverlay()
   {
      // setMode may run before bindToView; the overlay is then skipped here, and bindToView
      // applies the current mode later.
      if (readOnlyOverlay != null)
         readOnlyOverlay.setVisibility(isEditable() ? View.GONE : View.VISIBLE);
   }

   public enum EditPageMode
   {
      NEW_ITEM, // Add new item
      VIEW_MODE, // View existing item without editing
      EDIT_MODE // Edit existing item
   }
}
