/*
 * Carries the requesting channel for one get-all-apps request and, when that request completes,
 * replies INSTALLED_APPS_APPLICATION_LIST with the result list on it.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

class InstalledAppsListener
  implements ApplicationRequest.ApplicationRequestListener
{
  final InstalledAppsModule module;
  final ModuleChannel channel;

  InstalledAppsListener(InstalledAppsModule paramInstalledAppsModule, ModuleChannel paramModuleChannel)
  {
    this.module = paramInstalledAppsModule;
    this.channel = paramModuleChannel;
  }

  @Override
  public void onComplete(ApplicationRequest paramApplicationRequest)
  {
    // With a null channel the list is dropped and no reply is sent.
    if (this.channel != null)
    {
      List localList = (List)paramApplicationRequest.getResult();
      this.channel.deliverReply(new ReplyEvent(ReplyCmdCode.INSTALLED_APPS_APPLICATION_LIST, localList));
    }
  }
}
