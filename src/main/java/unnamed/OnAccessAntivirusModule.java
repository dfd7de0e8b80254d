/*
 * Scans downloaded files, newly installed applications and packages before install, and keeps the
 * download monitor in step with the module's running state. Scan targets go to one lazily created
 * ScanTask along with the current unsafe and unwanted detection settings. The task reports back
 * through postResult, which counts finished jobs and forwards progress to a notification. It also
 * hands detections to the antivirus module and logs scanned targets.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Date;
import java.util.LinkedList;

public class OnAccessAntivirusModule extends ModuleBase
  implements ModuleEventListener, AbstractTask.TaskResultListener
{
  private ScanTask scanner;
  /**
   * Incremented for each posted scan and decremented on results -3 and -2; reaching 0 triggers the
   * notification registration.
   */
  private int activeJobs = 0;

  public OnAccessAntivirusModule()
  {
    setActiveSetting(AppSetting.antivirusRealTimeProtection);
  }

  @Override
  public void postResult(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    case -3:
    case -2:
      this.activeJobs -= 1;
      if (this.activeJobs == 0)
        ((NotificationDispatcher)ModuleRegistry.getModule(NotificationDispatcher.class)).register(2);
      break;
    case 1:
      ((NotificationDispatcher)ModuleRegistry.getModule(NotificationDispatcher.class)).dispatch(2, paramObject);
      break;
    case 2:
    {
      LinkedList localLinkedList = new LinkedList();
      DetectionBase localDetectionBase = (DetectionBase)paramObject;
      localLinkedList.add(localDetectionBase);
      // The detection is sent alone in a list; the dialog and log entry follow only when the
      // antivirus module returns Boolean true.
      CommandEvent localCommand = ModuleBus.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_NEW_THREATS_FOUND, localLinkedList);
      boolean bool = ((Boolean)localCommand.getResult()).booleanValue();
      if (bool)
      {
        IntentLauncher.showThreatDialog(localDetectionBase);
        ModuleCommandSender.logEvent(new SingleThreatEntry(new Date(), new ThreatRecord(localDetectionBase)));
      }
      break;
    }
    case 3:
    {
      TextValue localScanTarget = (TextValue)paramObject;
      ThreatRecord localThreatRecord;
      // Installed-app payloads arrive as a FilterRule and other targets as a path string; encoded
      // string targets also show a toast and have their text passed to installPackageFile.
      if (localScanTarget.getRawValue() instanceof FilterRule)
      {
        FilterRule localFilterRule = (FilterRule)localScanTarget.getRawValue();
        localThreatRecord = new ThreatRecord(localFilterRule, null);
      }
      else
      {
        String str = (String)localScanTarget.getRawValue();
        localThreatRecord = new ThreatRecord(str, null, null, null);
        if (localScanTarget.isEncoded())
        {
          IntentLauncher.showToast(R.string.antivirus_no_threats_found);
          PackageUtils.installPackageFile(localScanTarget.getText());
        }
      }
      // Result 3 is logged in both branches.
      ModuleCommandSender.logEvent(new SingleThreatEntry(new Date(), localThreatRecord));
      break;
    }
    default:
      break;
    }
  }

  private ScanTask getScanner()
  {
    // Created on the first scan and reused; registering this module as callback routes results to
    // postResult.
    if (this.scanner == null)
    {
      this.scanner = new ScanTask(1);
      this.scanner.setCallback(this);
    }
    return this.scanner;
  }

  @Override
  public void onCommand(ModuleChannel paramModuleChannel, CommandEvent paramCommand)
  {
    switch (paramCommand.getCmdCode())
    {
    case BROADCAST_ALL_PIPELINE_MODULES_INIT:
      refreshScanner();
      break;
    case SYSTEM_BROADCAST_MEDIA_EJECT:
      refreshMedia();
      break;
    case SYSTEM_BROADCAST_MEDIA_MOUNT:
      refreshMedia();
      break;
    case ANTIVIRUS_FILE_DOWNLOADED:
      // Only string payloads naming an existing file are scanned.
      if ((paramCommand.getPayload() instanceof String) && FileUtils.fileExists((String)paramCommand.getPayload()))
        scanAndQueue(new TextValue(paramCommand.getPayload()));
      break;
    case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
      scanAndQueue(new TextValue(paramCommand.getPayload()));
      break;
    case ANTIVIRUS_SCAN_BEFORE_INSTALL:
      scanAndQueue(new TextValue((String)paramCommand.getPayload(), true));
      break;
    default:
      break;
    }
    super.onCommand(paramModuleChannel, paramCommand);
  }

  private void scanAndQueue(TextValue paramScanTarget)
  {
    // Encoded targets are scanned even when the module is not running, and each one still counts
    // in activeJobs.
    if ((isRunning()) || (paramScanTarget.isEncoded()))
    {
      this.activeJobs += 1;
      // The detection settings are read for each scan, so a change applies to the next one.
      EventBusFacade.postWithData(getScanner(), ScanConfig.buildTargetScanList(paramScanTarget, ((Boolean)SettingsStore.getSetting(AppSetting.antivirusDetectUnsafeApplications)).booleanValue(), ((Boolean)SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications)).booleanValue()));
    }
  }

  @Override
  public void onActivated()
  {
    refreshScanner();
  }

  @Override
  public void notifyStatusListeners()
  {
    refreshScanner();
  }

  private void refreshScanner()
  {
    // Called on the all-modules-initialized broadcast, on activation and from
    // notifyStatusListeners, so each of these aligns the monitor with isRunning.
    if (isRunning())
    {
      DownloadMonitor.stop();
      DownloadMonitor.start();
    }
    else
    {
      DownloadMonitor.stop();
    }
  }

  private void refreshMedia()
  {
    // Mount and eject refresh the monitor between stop and start, and only while running.
    if (isRunning())
    {
      DownloadMonitor.stop();
      DownloadMonitor.refresh();
      DownloadMonitor.start();
    }
  }

  @Override
  public ModuleAddress getAddress()
  {
    return ModuleAddress.ON_ACCESS_ANTIVIRUS;
  }
}
