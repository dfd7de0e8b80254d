/*
 * Builds and posts system notifications for queued items and routes their click and dismiss
 * actions. show creates a framework builder, fills it from the item's feature through
 * applyContent, posts it, and stores a callback under the real notification id for
 * runPrimaryAction and runSecondaryAction. Notification id 1 is tied to the core service's
 * foreground mode. The first show of id 1 hands its notification to the service, and cancelling id
 * 1 switches the service to mode 255 with a separate foreground notification. update reuses the
 * builder that show attached, so an entry must be shown before it is updated.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.broadcast.CoreReceiver;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    /**
     * Keyed by real notification id. A later show with the same id replaces the earlier callback.
     */
    private Map<Integer, NotificationCallback> callbacks = new HashMap<>();
    /**
     * Whether notification id 1 is currently the foreground notification. It stops repeated shows
     * of id 1 from asking the service again until cancel resets it.
     */
    private boolean foregroundActive;

    /**
     * Created on the first call; after that, the same object and its callback map are returned.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * Copies the feature's fields onto the entry's builder. The notification is ongoing exactly
     * when the feature is enabled. Big text style is added from Jelly Bean on. A progress bar is
     * added only when the feature has a position.
     */
    private void applyContent(int realNotificationEventId, NotificationManager2.QueueEntry queueEntry) {
        ProtectionFeature feature = queueEntry.getItem().getNotification();
        queueEntry.getBuilder()
                .setContentTitle(feature.getProductName())
                .setContentText(feature.getSubtitle())
                .setSmallIcon(feature.getTitleResId())
                .setTicker(feature.getTitle())
                .setWhen(0)
                .setAutoCancel(false)
                .setOngoing(feature.isEnabled())
                .setPriority(feature.getPriority())
                .setCategory(feature.getDescription());
        // Notification.BigTextStyle exists only from API 16, so older devices keep the plain text.
        if (FileUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            queueEntry.getBuilder().setStyle(new Notification.BigTextStyle().bigText(TextFormatter.format(feature.getSubtitle())));
        }
        setClickIntent(realNotificationEventId, queueEntry);
        // ongoing notifications cannot be dismissed, so they get no delete intent
        if (!feature.isEnabled()) {
            setDeleteIntent2(realNotificationEventId, queueEntry);
        }
        if (feature.hasPosition()) {
            // The progress bar is determinate and runs from 0 to 100. A position of 40 fills it 40
            // percent.
            queueEntry.getBuilder().setProgress(100, feature.getPosition(), false);
        }
    }

    /**
     * The action is prefixed with the item's class name, and the request code is the real id. So
     * each item class and id gets its own PendingIntent, because intent matching ignores extras.
     * FLAG_UPDATE_CURRENT refreshes the extras of a matching intent that already exists.
     */
    private void setClickIntent(int realNotificationEventId, NotificationManager2.QueueEntry queueEntry) {
        Intent clickIntent = new Intent(ModuleRegistry.getModule(EmsApplication.class), MainActivity.class);
        String cmdAction = queueEntry.getItem().getClass().getName() + "_com.quanorix.ems2.action.NOTIFICATION_CLICKED";
        clickIntent.setAction(cmdAction);
        clickIntent.putExtra("ACTION", "com.quanorix.ems2.action.NOTIFICATION_CLICKED");
        GuiModuleNavigationPath pathToOpen = queueEntry.getItem().getNavigationPath();
        // The detail page extra is added only when the item supplies a navigation path.
        if (pathToOpen != null) {
            clickIntent.putExtra("DETAIL_PAGE_LOADER", pathToOpen);
        }
        clickIntent.putExtra("NOTIFICATION_ID", queueEntry.getId());
        clickIntent.putExtra("REAL_NOTIFICATION_ID", realNotificationEventId);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(ModuleRegistry.getModule(EmsApplication.class), realNotificationEventId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        queueEntry.getBuilder().setContentIntent(clickPendingIntent);
    }

    /**
     * Builds a dismiss broadcast to CoreReceiver. It uses the same class-prefixed action and
     * request-code scheme as the click intent, so dismiss events stay separate per item class and
     * id.
     */
    private void setDeleteIntent2(int realNotificationEventId, NotificationManager2.QueueEntry queueEntry) {
        //create broadcast
        EmsApplication moduleApp = ModuleRegistry.getModule(EmsApplication.class);
        Intent deleteIntent = new Intent(moduleApp, CoreReceiver.class);
        String cmdAction = queueEntry.getItem().getClass().getName() + "_com.quanorix.ems2.action.NOTIFICATION_DELETED";
        deleteIntent.setAction(cmdAction);
        deleteIntent.putExtra("ACTION", "com.quanorix.ems2.action.NOTIFICATION_DELETED");
        deleteIntent.putExtra("NOTIFICATION_ID", queueEntry.getId());
        deleteIntent.putExtra("REAL_NOTIFICATION_ID", realNotificationEventId);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(moduleApp
                , realNotificationEventId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        queueEntry.getBuilder().setDeleteIntent(deletePendingIntent);
    }

    /**
     * Each call starts with a fresh builder, so nothing carries over from an earlier show of the
     * same entry.
     */
    public void show(int realNotificationEventId, NotificationManager2.QueueEntry queueEntry, boolean asSummary, NotificationCallback callback) {
        // support-v4 r7's NotificationCompat has no priority, big text, progress or build(); the
        // framework builder has them.
        queueEntry.setBuilder(new Notification.Builder(ModuleRegistry.getModule(EmsApplication.class)));
        applyContent(realNotificationEventId, queueEntry);
        // A summary notification has no ticker and, below, never plays a sound, even when
        // highlighted.
        if (asSummary) {
            queueEntry.getBuilder().setTicker(null);
        }
        if (queueEntry.getItem().getNotification().isHighlighted() && !asSummary) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            queueEntry.getBuilder().setSound(soundUri);
        }
        // build must come after every setter, because the posted Notification is a snapshot of the
        // builder.
        Notification notification = queueEntry.getBuilder().build();
        IntentLauncher.showNotification(realNotificationEventId, notification);
        queueEntry.getItem().onShown();
        // The notification's id must be 1, and foreground mode must not already be requested. The
        // same object just posted becomes the service's foreground notification.
        if (realNotificationEventId == 1 && !foregroundActive) {
            CoreService.requestUpdateForegroundMode(1, notification);
            foregroundActive = true;
        }
        // The callback is stored after posting. A click that arrives before this line finds no
        // callback and does nothing.
        callbacks.put(realNotificationEventId, callback);
    }

    public void cancel(int realNotificationEventId) {
        // For id 1, the service is first switched to mode 255 with its own foreground
        // notification, then the posted one is cancelled. The flag is cleared so the next show of
        // id 1 requests foreground mode again.
        if (realNotificationEventId == 1) {
            CoreService.requestUpdateForegroundMode(255, IntentLauncher.createForegroundNotification());
            foregroundActive = false;
        }
        IntentLauncher.cancelNotification(realNotificationEventId);
    }

    /**
     * Reapplies content on the builder that show created, then posts again. Sound, ticker and the
     * stored callback stay as they were.
     */
    public void update(int realNotificationEventId, NotificationManager2.QueueEntry queueEntry) {
        applyContent(realNotificationEventId, queueEntry);
        Notification notification = queueEntry.getBuilder().build();
        IntentLauncher.showNotification(realNotificationEventId, notification);
    }

    public void runPrimaryAction(int realNotificationEventId) {
        // An id with no stored callback is ignored.
        NotificationCallback callback = callbacks.get(realNotificationEventId);
        if (callback != null) {
            callback.onPrimaryAction();
        }
    }

    public void runSecondaryAction(int realNotificationEventId) {
        // Same lookup as runPrimaryAction, so an id with no stored callback is again ignored.
        NotificationCallback callback = callbacks.get(realNotificationEventId);
        if (callback != null) {
            callback.onSecondaryAction();
        }
    }

    private static NotificationHelper instance;

    public interface NotificationCallback {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
