package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Routes typed messages to separate app, exception and statistics trackers; any of them may be
 * unset, in which case its hits are dropped.
 */
public class AnalyticsHandler extends ValidatedTask {
    private Tracker appTracker;
    private Tracker exceptionTracker;
    private Tracker statisticsTracker;
    private AnalyticsTracker2 campaignTracker;
    private String campaign;
    private boolean sendAllEvents;
    private String lastScreenName = "";

    @Override
    protected boolean accept(Object obj) {
        return handleRequest((TypedMessage) obj);
    }

    /**
     * When z is false, only events sent to the exception tracker go out, and screen views are not
     * sent.
     */
    public void setAppTracker(Tracker tracker, boolean z) {
        this.appTracker = tracker;
        this.sendAllEvents = z;
    }

    public void setExceptionTracker(Tracker tracker) {
        this.exceptionTracker = tracker;
    }

    public void setStatisticsTracker(Tracker tracker) {
        this.statisticsTracker = tracker;
    }

    public void setCampaignTracker(Tracker tracker, AdWordsTracker.ConversionConfig conversionConfig) {
        if (tracker != null) {
            this.campaignTracker = new AnalyticsTracker2(tracker, conversionConfig);
        }
    }

    private void sendException(String description) {
        if (this.exceptionTracker != null) {
            this.exceptionTracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(false).build());
        }
    }

    private void sendEvent(Tracker tracker, AnalyticsEvent2 event) {
        // Events are sent on the exception tracker regardless of sendAllEvents; every other
        // tracker needs sendAllEvents.
        if (tracker != null && (this.sendAllEvents || tracker.equals(this.exceptionTracker))) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(event.getCategory()).setAction(event.getAction()).setLabel(event.getLabel()).setValue(event.getValue()).build());
            Logger.log(4, AnalyticsHandler.class, new Object[]{"trackAction() Category:", event.getCategory(), " Action:", event.getAction(), " State: ", event.getLabel(), " Value:", Long.valueOf(event.getValue())});
        }
    }

    private void sendEvents(LinkedList<AnalyticsEvent2> list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sendEvent(this.appTracker, (AnalyticsEvent2) it.next());
        }
    }

    private void sendStatisticsEvents(LinkedList<AnalyticsEvent2> list) {
        // Device entries are appended to the caller's list, so the passed list is modified.
        list.addAll(StatusReport.buildDeviceEntries());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sendEvent(this.statisticsTracker, (AnalyticsEvent2) it.next());
        }
    }

    private void trackScreen(String str) {
        // Repeated names are skipped; lastScreenName is updated even when no tracker sends, so a
        // later identical name stays suppressed.
        if (!StringUtils.isEmpty(str) && !str.equals(this.lastScreenName)) {
            this.lastScreenName = str;
            if (this.appTracker != null && this.sendAllEvents) {
                this.appTracker.setScreenName(str);
                this.appTracker.send(new HitBuilders.ScreenViewBuilder().build());
                Logger.log(4, AnalyticsHandler.class, new Object[]{"trackPage() page:", str});
            }
            if (this.campaignTracker != null) {
                this.campaignTracker.trackScreen(str);
            }
        }
    }

    public void trackCampaign(String str, boolean z) {
        if (!(StringUtils.isEmpty(str) || this.appTracker == null)) {
            this.campaign = str;
            // The campaign string serves both as the URL parsed for campaign parameters and as the
            // event label.
            this.appTracker.send(new HitBuilders.EventBuilder().setCampaignParamsFromUrl(this.campaign).setCategory(AnalyticsEvent.INSTALLED_FROM_CAMPAIGN.getCategory()).setAction(AnalyticsEvent.INSTALLED_FROM_CAMPAIGN.getLabel()).setLabel(str).build());
            if (this.campaignTracker != null) {
                this.campaignTracker.setCampaign2(this.campaign, z);
            }
        }
    }

    public void setCampaignData(String campaignData) {
        if (this.campaignTracker != null) {
            this.campaignTracker.setPromotionData2(campaignData);
        }
    }

    public void trackCustomDimension(String str) {
        if (hasAppTracker()) {
            this.appTracker.send(buildDimensionHit(str));
        }
        if (hasStatisticsTracker()) {
            this.statisticsTracker.send(buildDimensionHit(str));
        }
        if (hasExceptionTracker()) {
            this.exceptionTracker.send(buildDimensionHit(str));
        }
    }

    private Map<String, String> buildDimensionHit(String str) {
        // The value goes into custom dimension index 1.
        return new HitBuilders.EventBuilder().setCustomDimension(1, str).build();
    }

    /**
     * Payload type depends on the code: 0, 2, 5, 8, 9, 10 take a String, 1 an AnalyticsEvent2, 3 and 6
     * a LinkedList, 7 PurchaseData. Code 4 and unknown codes are ignored. Always returns true.
     */
    protected boolean handleRequest(TypedMessage message) {
        switch (message.getCode()) {
            case 0:
                trackScreen((String) message.getPayload());
                break;
            case 1:
                AnalyticsEvent2 data = (AnalyticsEvent2) message.getPayload();
                sendEvent(selectTracker(data.getSource()), data);
                if (this.campaignTracker != null) {
                    this.campaignTracker.trackAction2(data);
                    break;
                }
                break;
            case 2:
                sendException((String) message.getPayload());
                break;
            case 3:
                sendEvents((LinkedList) message.getPayload());
                break;
            case 5:
                trackCampaign((String) message.getPayload(), true);
                break;
            case 6:
                sendStatisticsEvents((LinkedList) message.getPayload());
                break;
            case 7:
                if (this.campaignTracker != null) {
                    this.campaignTracker.trackPurchase((PurchaseData) message.getPayload());
                    break;
                }
                break;
            case 8:
                String str = (String) message.getPayload();
                trackCustomDimension(str);
                if (this.campaignTracker != null) {
                    this.campaignTracker.trackEvent(str);
                    break;
                }
                break;
            case 9:
                if (this.campaignTracker != null) {
                    this.campaignTracker.setUserDimension((String) message.getPayload());
                    break;
                }
                break;
            case 10:
                setCampaignData((String) message.getPayload());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Unmatched categories fall back to the app tracker.
     */
    private Tracker selectTracker(EntryCategory entryCategory) {
        Tracker tracker = this.appTracker;
        if (entryCategory == EntryCategory.EXCEPTION_EVENT) {
            return this.exceptionTracker;
        }
        return entryCategory == EntryCategory.STATISTICS_EVENT ? this.statisticsTracker : tracker;
    }

    public boolean hasCampaignTracker() {
        return this.campaignTracker != null;
    }

    public boolean hasAppTracker() {
        return this.appTracker != null;
    }

    public boolean hasStatisticsTracker() {
        return this.statisticsTracker != null;
    }

    public boolean hasExceptionTracker() {
        return this.exceptionTracker != null;
    }
}
