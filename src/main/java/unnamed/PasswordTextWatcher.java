/*
 * Task that calls the lock page's onPasswordChanged each time it runs.
 */
package unnamed;

class PasswordTextWatcher extends Task2
{
   final AntiTheftLockPage page;

   PasswordTextWatcher(AntiTheftLockPage page)
   {
      this.page = page;
   }

   @Override
   public void run()
   {
      page.onPasswordChanged();
   }
}
