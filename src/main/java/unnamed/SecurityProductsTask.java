/*
 * Background task whose result is the package list from PackageUtils; SecurityProductsController,
 * set as its listener, receives that list in postResult.
 */
package unnamed;

class SecurityProductsTask extends AbstractTask {

   final SecurityProductsController controller;

   SecurityProductsTask(SecurityProductsController applicationStatusController) {
      this.controller = applicationStatusController;
   }

   @Override
   public void run() {
      setResult(PackageUtils.getEsetPackages());
   }

   @Override
   public String getTag() {
      return "EsetMobileProductsTask";
   }

}
