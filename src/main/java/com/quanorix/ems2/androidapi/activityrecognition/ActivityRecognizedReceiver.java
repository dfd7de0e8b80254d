/*
 * Passes activity-recognition results that arrive by broadcast to the listener given at
 * construction. Intents without a result are ignored. Any exception thrown while extracting or
 * handling a result is logged and not rethrown.
 */
package com.quanorix.ems2.androidapi.activityrecognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

import unnamed.Logger;

public class ActivityRecognizedReceiver extends BroadcastReceiver {
    ActivityRecognitionListener listener;

    public ActivityRecognizedReceiver(ActivityRecognitionListener l) {
        super();
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                // The listener is called inside onReceive, so a null listener or a failing
                // callback ends in the catch below and is only logged.
                listener.onActivityRecognized(result);
            }
        } catch (Exception e) {
            Logger.log(16, ActivityRecognizedReceiver.class, new Object[]{"${0}", e});
        }
    }

    public interface ActivityRecognitionListener{
        void onActivityRecognized( ActivityRecognitionResult result );
    }

}
