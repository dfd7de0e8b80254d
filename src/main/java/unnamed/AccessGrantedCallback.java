/*
 * Runs a tapped action bar button's code on its page once access authorization succeeds, keeping
 * the page and button until that callback comes.
 */
package unnamed;

import com.quanorix.ems2.gui.common.controllers.ActionButton;

class AccessGrantedCallback implements AccessAuthorizer.AccessCallback
{
   final ActionBarPage page;
   final ActionButton button;

   AccessGrantedCallback(ActionBarPage page, ActionButton button)
   {
      this.page = page;
      this.button = button;
   }

   @Override
   public void onAccessGranted()
   {
      page.performAction(button.getCode());
   }
}
