/*
 * Pushes the license type as LICENSE_TYPE_CHANGED to the most recently initialized UI channel,
 * once async init has finished and again on every license change.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class LicenseTypeModule extends ModuleBase2
{
  /**
   * Until async init finishes, a new channel is only stored; onAsyncInitFinished then sends the
   * type to it.
   */
  private boolean ready = false;
  private ModuleChannel channel;

  @Override
  protected void onAsyncInitFinished()
  {
    super.onAsyncInitFinished();
    this.ready = true;
    sendLicenseType(LicenseState.getLicenseType());
  }

  @Override
  public ModuleAddress getAddress()
  {
    return ModuleAddress.LICENSE_TYPE;
  }

  @Override
  public void onCommand(ModuleChannel paramModuleChannel, CommandEvent paramCommand)
  {
    switch (paramCommand.getCmdCode())
    {
    case UI_CHANNEL_INIT:
      // Only one channel is kept, so a later UI_CHANNEL_INIT replaces the earlier one.
      this.channel = paramModuleChannel;
      if (this.ready)
        sendLicenseType(LicenseState.getLicenseType());
      break;
    default:
      break;
    }
    super.onCommand(paramModuleChannel, paramCommand);
  }

  @Override
  protected void onLicenseChanged(LicenseManager.LicenseState paramValidityState)
  {
    super.onLicenseChanged(paramValidityState);
    sendLicenseType(paramValidityState);
  }

  private void sendLicenseType(LicenseManager.LicenseState paramValidityState)
  {
    if (this.channel != null)
      this.channel.deliverReply(new ReplyEvent(ReplyCmdCode.LICENSE_TYPE_CHANGED, paramValidityState));
  }
}
