package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * Routes monitor results back to the module: -2 and -3 carry an AppEvent, and 1 carries browser
 * providers whose observers are registered here.
 */
class AntiphishingEventListener implements AbstractTask.TaskResultListener {

    final AntiphishingModule owner;

    AntiphishingEventListener(AntiphishingModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int result, Object payload) {
        switch (result) {
            case -3:
            case -2:
                AppEvent appEvent = (AppEvent) payload;
                ThreatCategory threatCategory = appEvent.getPriority();
                switch (appEvent.getType()) {
                    case GET_BROWSERS:
                        // A reply is sent only if a channel is known and the items are not null.
                        if (owner.browserChannel != null && appEvent.getItems() != null)
                            owner.browserChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIPHISHING_GET_BROWSERS_RESULT, appEvent.getItems()));
                        break;
                    case BROWSER_HISTORY_CHANGED:
                        owner.handleUserAction(appEvent.getResult(), appEvent.getKey(), threatCategory);
                        break;
                }
                break;
            case 1:
                // The payload must be an iterable of BrowserProvider; each one registers its
                // content observers here, on the thread that has a Looper.
                if (payload != null) {
                    Iterable<BrowserProvider> browserObservers = (Iterable<BrowserProvider>) payload;
                    for (BrowserProvider observer : browserObservers)
                        observer.registerObservers();
                }
                break;
        }
    }
}
