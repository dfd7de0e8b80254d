package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Removes events from every calendar visible to the content resolver.
 */
public class CalendarCleaner {

    public static void clearEvents() {
        try {
            // Before ICE_CREAM_SANDWICH the CalendarContract API does not exist, so the raw
            // provider URIs are used instead.
            if (FileUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                clearEventsLegacy();
            } else {
                clearEventsViaContract();
            }
        } catch (Exception e) {
            // Any failure, including a missing calendar permission, is logged and swallowed, so
            // callers get no error.
            Logger.log(16, CalendarCleaner.class, new Object[]{"${4}", e});
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void clearEventsViaContract() {

        final String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        final ContentResolver cr = getContentResolver2();
        final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
        final Uri eventsUri = CalendarContract.Events.CONTENT_URI;
        long calendarId;
        String calendarName;

        final Cursor calendars = cr.query(calendarsUri, projection, null, null, null);
        if (calendars != null) {
            while (calendars.moveToNext()) {
                calendarId = calendars.getLong(0);
                // The name is read but never used; the delete depends only on the ID.
                calendarName = calendars.getString(1);

                //deleting events from calendar with _ID = calendarId
                cr.delete(eventsUri, "(" + CalendarContract.Events.CALENDAR_ID + " = ?)", new String[]{String.valueOf(calendarId)});
            }
            calendars.close();
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static void clearEventsLegacy() {
        final String[] projection;
        projection = new String[]{
                "_id",
                "displayName"
        };

        // Raw content URIs for the calendar provider; they serve the same role as the
        // CalendarContract constants on later versions.
        final Uri calendars = Uri.parse("content://com.android.calendar/calendars");
        final Uri events = Uri.parse("content://com.android.calendar/events");
        final ContentResolver cr = getContentResolver2();
        long calendarId;
        String calendarName;

        final Cursor calendarsCursor = cr.query(calendars, projection, null, null, null);
        if (calendarsCursor != null) {
            while (calendarsCursor.moveToNext()) {
                calendarId = calendarsCursor.getLong(0);
                calendarName = calendarsCursor.getString(1);

                cr.delete(events, "(calendar_id = ?)", new String[]{String.valueOf(calendarId)});
            }
            calendarsCursor.close();
        }
    }

    private static ContentResolver getContentResolver2() {
        return ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
    }
}
