/*
 * Adapts the exception-tracking callback to the analytics module. Each message is posted on that
 * module's dispatcher, wrapped in a TypedMessage tagged with type code 2.
 */
package com.quanorix.ems2.core.module.modules.analytics;

import com.quanorix.ems2.common.OnAnalyticsTrackException;

import unnamed.AnalyticsModule;
import unnamed.EventBusFacade;
import unnamed.TypedMessage;

public class TrackListener implements OnAnalyticsTrackException {

    final AnalyticsModule analyticsModule;

    public TrackListener(AnalyticsModule analyticsModule) {
        this.analyticsModule = analyticsModule;
    }

    @Override
    public void trackException(String message) {
        EventBusFacade
            .postWithData(AnalyticsModule.getDispatcher(this.analyticsModule), new TypedMessage((short) 2, message));
    }
}
