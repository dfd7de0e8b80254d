/*
 * Front end for installed-application queries. Each public method wraps a command, an optional
 * payload and a listener in an ApplicationRequest. It posts that request with the single
 * InstalledAppsTask through EventBusFacade, which runs it at once via the TaskScheduler. Results
 * come back through the AppInfoCallback attached in the constructor, which calls the request's
 * listener on result code 0.
 */
package unnamed;

public class AppInfoRequester {
  private InstalledAppsTask dispatcher = null;

  public AppInfoRequester() {
    InstalledApplicationsDao dao = InstalledApplicationsDao.newInstance();
    // One task, built over a new DAO, serves every request from this instance. Its callback is
    // attached here, before any method can post.
    this.dispatcher = new InstalledAppsTask(dao);
    this.dispatcher.setListener(new AppInfoCallback(this));
  }

  private void sendRequest(ApplicationRequest request) {
    EventBusFacade.postWithData(this.dispatcher, request);
  }

  private void sendCommand(
      ApplicationRequest.ApplicationCommand command,
      ApplicationRequest.ApplicationRequestListener listener) {
    // Used for commands that carry no payload.
    ApplicationRequest request = new ApplicationRequest(command, listener);
    EventBusFacade.postWithData(this.dispatcher, request);
  }

  public void initializeInstalledAppsDb() {
    // Posted with no listener, so no completion call follows; refreshAllApps works the same way.
    this.sendCommand(ApplicationRequest.ApplicationCommand.INITIALIZE_INSTALLED_APPLICATIONS_DB, null);
  }

  public void applicationInstalled(String appHash, ApplicationRequest.ApplicationRequestListener listener) {
    ApplicationRequest request = new ApplicationRequest(ApplicationRequest.ApplicationCommand.APPLICATION_INSTALLED,
        appHash, listener);
    this.sendRequest(request);
  }

  public void applicationUninstalled(String appHash, ApplicationRequest.ApplicationRequestListener listener) {
    ApplicationRequest request = new ApplicationRequest(ApplicationRequest.ApplicationCommand.APPLICATION_UNINSTALLED,
        appHash, listener);
    this.sendRequest(request);
  }

  public void getAllInstalledApplications(ApplicationRequest.ApplicationRequestListener listener) {
    ApplicationRequest request = new ApplicationRequest(
        ApplicationRequest.ApplicationCommand.GET_ALL_INSTALLED_APPLICATIONS, listener);
    this.sendRequest(request);
  }

  public void resolveApplication(String appHash, ApplicationRequest.ApplicationRequestListener listener) {
    ApplicationRequest request = new ApplicationRequest(ApplicationRequest.ApplicationCommand.RESOLVE_APPLICATION,
        appHash, listener);
    this.sendRequest(request);
  }

  public void resolveCategory(int appCategory, ApplicationRequest.ApplicationRequestListener listener) {
    ApplicationRequest request = new ApplicationRequest(ApplicationRequest.ApplicationCommand.RESOLVE_CATEGORY,
        Integer.valueOf(appCategory), listener);
    this.sendRequest(request);
  }

  public void refreshAllApps() {
    this.sendCommand(ApplicationRequest.ApplicationCommand.REFRESH_ALL_APPS, null);
  }
}
