/*
 * Keeps one protection status for the whole app and pushes it to UI channels. Commands, license
 * changes and the real-time protection setting add or remove ranked statuses in a priority queue.
 * notifyStatusListeners then takes the highest-ranked status, or a license-based default when the
 * queue is empty, and lets an active special offer replace some statuses. It replies
 * GLOBAL_STATUS_MODULE_CHANGED to each active channel only when the result differs from
 * currentStatus. Async init also schedules a daily timer whose PeriodicRefreshListener broadcasts
 * a periodic refresh.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.PriorityQueue;

public class GlobalStatusModule extends ModuleBase2 implements ModuleEventListener
{
  /**
   * Starting value only: a channel gets it on UI_CHANNEL_INIT until a recompute gives something
   * else, and a recompute that yields LICENSE_EXPIRED sends nothing because it matches.
   */
  private ProtectionStatus currentStatus = ProtectionStatus.LICENSE_EXPIRED;
  private LinkedList<ModuleChannel> channels = new LinkedList<ModuleChannel>();
  /**
   * Holds at most one entry per status because addStatus removes before adding; priorities run
   * from 0 (scanner off) to 6 (premium expired), and peek returns the largest.
   */
  private PriorityQueue<GlobalStatusModule.ProtectionEntry> pendingStatuses = new PriorityQueue();
  private CodedAction periodicTimer;

  class ProtectionEntry
    implements Comparable
  {
    private int priority;
    private ProtectionStatus status;

    @Override
    public int compareTo(Object paramObject)
    {
      ProtectionEntry localProtectionEntry = (ProtectionEntry)paramObject;
      return compareByPriority(localProtectionEntry);
    }

    public ProtectionEntry(int paramPriority, ProtectionStatus paramProtectionStatus)
    {
      this.priority = paramPriority;
      this.status = paramProtectionStatus;
    }

    // Higher priorities come first in the queue.
    public int compareByPriority(GlobalStatusModule.ProtectionEntry paramProtectionEntry)
    {
      // Returning -1 for the higher priority makes the queue's ascending order put the largest
      // priority at the head; equal priorities give 0 and have no fixed order.
      int i = 0;
      if (this.priority > paramProtectionEntry.priority)
        i = -1;
      if (this.priority < paramProtectionEntry.priority)
        i = 1;
      return i;
    }
  }

  @Override
  protected void onPipelineInit()
  {
    // Hands this module, as a ModuleEventListener, to SettingsStore for the real-time protection
    // key before reading that setting.
    SettingsStore.setComponentSetting(AppSetting.antivirusRealTimeProtection, this);
    if (!((Boolean)SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection)).booleanValue())
      addStatus(ProtectionStatus.REALTIME_SCANNER_OFF, 0);
    // Runs even with an empty queue, so the LICENSE_EXPIRED starting value is replaced by the
    // license-based default or an offer status.
    notifyStatusListeners();
    super.onPipelineInit();
  }

  @Override
  protected void onAsyncInit()
  {
    startPeriodicRefresh();
    super.onAsyncInit();
  }

  @Override
  public ModuleAddress getAddress()
  {
    return ModuleAddress.GLOBAL_STATUS;
  }

  @Override
  public void onCommand(ModuleChannel paramModuleChannel, CommandEvent paramCommand)
  {
    // Example: with THREATS_FOUND (4) and SCAN_IN_PROGRESS (3) queued, ANTIVIRUS_ODSCAN_FINISHED
    // removes 3, the head stays THREATS_FOUND, and no reply is sent.
    switch (paramCommand.getCmdCode())
    {
    case UI_CHANNEL_INIT:
      this.channels.add(paramModuleChannel);
      // A new channel gets the status as the command result, because later replies are sent only
      // on change.
      paramCommand.setResult(this.currentStatus);
      break;
    case UI_CHANNEL_CLOSE:
      this.channels.remove(paramModuleChannel);
      break;
    case GET_GLOBAL_STATUS_MODULE:
      paramCommand.setResult(this.currentStatus);
      break;
    case ANTIVIRUS_ANY_UNRESOLVED_THREADS:
      addStatus(ProtectionStatus.THREATS_FOUND, 4);
      notifyStatusListeners();
      break;
    case ANTIVIRUS_ALL_THREATS_RESOLVED:
      removeStatus(ProtectionStatus.THREATS_FOUND);
      notifyStatusListeners();
      break;
    case ANTIVIRUS_ODSCAN_STARTED:
      addStatus(ProtectionStatus.SCAN_IN_PROGRESS, 3);
      notifyStatusListeners();
      break;
    case ANTIVIRUS_ODSCAN_FINISHED:
      removeStatus(ProtectionStatus.SCAN_IN_PROGRESS);
      notifyStatusListeners();
      break;
    case VIRUS_DATABASE_OUT_OF_DATE:
      addStatus(ProtectionStatus.VIRUS_DB_OLD, 1);
      notifyStatusListeners();
      break;
    case OFFER_ACTIVE_OFFER_CHANGED:
      // The queue is unchanged; recomputing matters because withSpecialOffer asks for the active
      // offer on every call.
      notifyStatusListeners();
      break;
    case VIRUS_DATABASE_UP_TO_DATE:
    case VIRUS_DATABASE_UPDATED:
      removeStatus(ProtectionStatus.VIRUS_DB_OLD);
      notifyStatusListeners();
      break;
    case LICENSE_STATE_CHANGED:
      // The two license statuses exclude each other: each branch removes the other first and VALID
      // clears both; other payload values still recompute.
      switch ((ValidityState)paramCommand.getPayload())
      {
      case VALID:
        removeStatus(ProtectionStatus.LICENSE_EXPIRED);
        removeStatus(ProtectionStatus.LICENSE_WILL_EXPIRE_SOON);
        break;
      case EXPIRED:
      case MISSING:
        removeStatus(ProtectionStatus.LICENSE_WILL_EXPIRE_SOON);
        addStatus(ProtectionStatus.LICENSE_EXPIRED, 5);
        break;
      case EXPIRE_SOON:
        removeStatus(ProtectionStatus.LICENSE_EXPIRED);
        addStatus(ProtectionStatus.LICENSE_WILL_EXPIRE_SOON, 2);
        break;
      default:
        break;
      }
      notifyStatusListeners();
      break;
    case PREMIUM_LICENSE_EXPIRED_SHOW:
      addStatus(ProtectionStatus.PREMIUM_LICENSE_EXPIRED, 6);
      notifyStatusListeners();
      break;
    case PREMIUM_LICENSE_EXPIRED_HIDE:
      removeStatus(ProtectionStatus.PREMIUM_LICENSE_EXPIRED);
      notifyStatusListeners();
      break;
    default:
      break;
    }
    super.onCommand(paramModuleChannel, paramCommand);
  }

  private void addStatus(ProtectionStatus paramProtectionStatus, int paramInt)
  {
    // Removing first replaces an existing entry, so repeated events don't stack and a new priority
    // takes effect.
    removeStatus(paramProtectionStatus);
    this.pendingStatuses.add(new ProtectionEntry(paramInt, paramProtectionStatus));
  }

  private void removeStatus(ProtectionStatus paramProtectionStatus)
  {
    // One match is enough because addStatus keeps one entry per status; the break also ends
    // iteration right after the queue is modified.
    for (ProtectionEntry lProtectionEntry : this.pendingStatuses)
    {
      if (lProtectionEntry.status == paramProtectionStatus)
      {
        this.pendingStatuses.remove(lProtectionEntry);
        break;
      }
    }
  }

  private void notifyStatusListeners()
  {
    ProtectionEntry lProtectionEntry = (ProtectionEntry)this.pendingStatuses.peek();
    ProtectionStatus lBaseStatus = computeBaseStatus();
    ProtectionStatus lProtectionStatus = withSpecialOffer(lProtectionEntry != null ? lProtectionEntry.status : lBaseStatus);
    if (lProtectionStatus != this.currentStatus)
    {
      this.currentStatus = lProtectionStatus;
      for (ModuleChannel lModuleChannel : this.channels)
      {
        if (lModuleChannel.isActive())
          lModuleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.GLOBAL_STATUS_MODULE_CHANGED, this.currentStatus));
      }
    }
  }

  private ProtectionStatus computeBaseStatus()
  {
    // Used only when the queue is empty: FREE gives FREE_PROTECTION, any other type
    // MAXIMUM_PROTECTION.
    return LicenseState.getLicenseType() == LicenseManager.LicenseState.FREE ? ProtectionStatus.FREE_PROTECTION : ProtectionStatus.MAXIMUM_PROTECTION;
  }

  private ProtectionStatus withSpecialOffer(ProtectionStatus paramProtectionStatus)
  {
    // The offers module is asked synchronously only when the product config enables offers; a null
    // result leaves the status unchanged.
    boolean useOffers = ProductConfigs.getProductConfig().specialOffersEnabled;
    CountryFilter activeOffer = null;
    if (useOffers)
    {
      activeOffer = (CountryFilter)ModuleBus.sendCommandTo(ModuleAddress.SPECIAL_OFFERS, CmdCode.OFFER_GET_ACTIVE_OFFER).getResult();
    }
    if (activeOffer != null)
    {
      // Only the base and license-expired statuses become SPECIAL_OFFER_AVAILABLE; warnings such
      // as THREATS_FOUND or REALTIME_SCANNER_OFF still show during an offer.
      switch (paramProtectionStatus)
      {
      case MAXIMUM_PROTECTION:
      case FREE_PROTECTION:
      case PREMIUM_LICENSE_EXPIRED:
      case LICENSE_EXPIRED:
        paramProtectionStatus = ProtectionStatus.SPECIAL_OFFER_AVAILABLE;
        break;
      default:
        break;
      }
    }
    return paramProtectionStatus;
  }

  private void startPeriodicRefresh()
  {
    if (this.periodicTimer == null)
    {
      // Delay the first refresh by what is left of the day since the last one.
      int i;
      // The stored timestamp is read only when getBooleanSetting returns true for that key;
      // otherwise the first refresh gets no delay.
      if (SettingsStore.getBooleanSetting(AppSetting.globalLastPeriodicRefresh))
      {
        long l1 = ((Long)SettingsStore.getSetting(AppSetting.globalLastPeriodicRefresh)).longValue();
        long l2 = FileUtils.getCurrentTimeMillis();
        // Example: a refresh stored 6 hours ago gives l2 - l1 = 21600000 and i = 86400000 -
        // 21600000 = 64800000 ms (18 hours); one stored 24 hours ago or more gives 0.
        if (86400000L + l1 > l2)
          i = (int)(86400000L - (l2 - l1));
        else
          i = 0;
      }
      else
      {
        i = 0;
      }
      // 86400000 ms is 24 hours; PeriodicRefreshListener stores a fresh timestamp each time it
      // receives result -3.
      this.periodicTimer = new CodedAction(86400000);
      this.periodicTimer.setListener(new PeriodicRefreshListener(this));
      EventBusFacade.postWithCode(this.periodicTimer, i);
    }
  }

  @Override
  public void onSettingChanged(AppSetting<?> paramSettingKey, SettingsCommand<?> paramSettingRequest)
  {
    // Ignores which setting changed and rereads real-time protection on every callback, keeping
    // REALTIME_SCANNER_OFF (priority 0, the lowest) in sync.
    if (!((Boolean)SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection)).booleanValue())
    {
      addStatus(ProtectionStatus.REALTIME_SCANNER_OFF, 0);
      notifyStatusListeners();
      return;
    }
    removeStatus(ProtectionStatus.REALTIME_SCANNER_OFF);
    notifyStatusListeners();
  }
}
