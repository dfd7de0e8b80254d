/*
 * Receives InstalledAppsTask results for AppInfoRequester. On result code 0 it hands the
 * ApplicationRequest back to that request's listener, skipping requests posted without one, and it
 * ignores every other code.
 */
package unnamed;

class AppInfoCallback implements AbstractTask.TaskResultListener {
  final AppInfoRequester owner;

  AppInfoCallback(AppInfoRequester owner) {
    this.owner = owner;
  }

  @Override
  public void postResult(int resultCode, Object result) {
    switch (resultCode) {
      case 0: {
        ApplicationRequest request = (ApplicationRequest) result;
        if (request.getListener() != null) {
          request.getListener().onComplete(request);
        }
        break;
      }

      default:
        break;
    }
  }
}
