/*
 * Runs a long-lived service that registers itself in ModuleRegistry, passes screen, network and
 * power broadcasts to CoreReceiver, and manages its foreground notification. Other code changes
 * that notification through requestUpdateForegroundMode, which starts the service again with
 * extras that onStartCommand hands to updateForegroundMode. When its task is removed or the
 * service is destroyed, it schedules an alarm that starts this same service two seconds later. It
 * also returns START_STICKY, so after being killed the system recreates it with a null intent,
 * which sets restartedBySystem.
 */
package com.quanorix.ems2.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.SystemClock;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

import unnamed.ExternalIntentLauncher;
import unnamed.FileUtils;
import unnamed.IntentLauncher;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.ModuleRegistry;

@LogLevel(level = 64)
public class CoreService extends Service {

    private final LocalBinder binder = new LocalBinder();
    /**
     * Set when the system delivers a null start intent and never cleared here, so it stays true
     * for the life of this instance.
     */
    private boolean restartedBySystem = false;

    /**
     * Returned from onBind so clients in the same process can call the service object directly.
     */
    public class LocalBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    @Override
    public LocalBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleRegistry.registerModule(CoreService.class, this);
        ExternalIntentLauncher.broadcastServiceStarted();
        // Screen, network, charger and battery broadcasts reach no manifest receiver on current Android, so
        // CoreReceiver takes them while the service runs.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(new CoreReceiver(), filter, Context.RECEIVER_EXPORTED);
        updateForegroundMode();
    }

    private void updateForegroundMode(int id, Notification notification) {
        // Any current foreground state and its notification are dropped first, so a skipped start
        // below leaves the service in the background.
        stopForeground(true);
        // The default notification id (255) is not put into foreground on API 18+, or on API 17 when the check passes
        boolean startForegroundNotification = (id == 255 && (FileUtils.getSdkVersion() >= 18 || (FileUtils.getSdkVersion() >= 17 && IntentLauncher.isTabletLayout())));
        // The flag is true when the start is skipped: id 255 on SDK 21 skips it, id 255 on SDK 16
        // starts it, and any other id, such as 7, always starts it.
        if (!startForegroundNotification) {
            startForeground(id, notification);
        }
    }

    private void updateForegroundMode() {
        updateForegroundMode(255, IntentLauncher.createForegroundNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is the redelivery START_STICKY gives after the process was killed; an
        // intent without the extra only keeps the service running.
        if (intent != null && intent.hasExtra("PERMANENT_NOTIFICATION_ID")) {
            updateForegroundMode(intent.getIntExtra("PERMANENT_NOTIFICATION_ID", 0), (Notification) intent.getParcelableExtra("PERMANENT_NOTIFICATION"));
        } else if (intent == null) {
            restartedBySystem = true;
        }
        return START_STICKY;
    }

    public boolean isRestartedBySystem() {
        return restartedBySystem;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        scheduleWakeUpBroadcast();
        IntentLauncher.showWakeUpScreen();
        super.onTaskRemoved(rootIntent);
    }

    private void scheduleWakeUpBroadcast() {
        try {
            // Targets this service class, so when the alarm fires CoreService itself is started
            // again.
            Intent intent = new Intent(getApplicationContext(), getClass());
            intent.setPackage(getPackageName());
            intent.addFlags(268435456);
            // Android 12+ requires a mutability flag; FLAG_IMMUTABLE keeps the one-shot intent as it was.
            PendingIntent service = PendingIntent.getService(getApplicationContext(), 1, intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getApplicationContext().getSystemService("alarm")).set(2, SystemClock.elapsedRealtime() + 2000, service);
        } catch (Exception e) {
            // Failures are logged and swallowed so onTaskRemoved and onDestroy still finish.
            Logger.log(16, CoreService.class, "${148}", e);
        }
    }

    @Override
    public void onDestroy() {
        scheduleWakeUpBroadcast();
    }

    public static void requestUpdateForegroundMode(int id, Notification notification) {
        // Needs EmsApplication to have registered itself in its onCreate; onStartCommand reads
        // back both extras set here.
        Context context = (Context) ModuleRegistry.getModule(EmsApplication.class);
        Intent startServiceIntent = new Intent(context, CoreService.class);
        startServiceIntent.putExtra("PERMANENT_NOTIFICATION_ID", id);
        startServiceIntent.putExtra("PERMANENT_NOTIFICATION", notification);
        context.startService(startServiceIntent);
    }
}
