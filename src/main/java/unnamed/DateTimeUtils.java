package unnamed;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for Date and Time formatting.
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {

    private static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");

    private DateTimeUtils() {
    }

    /**
     * Returns the day in the local date format, or "Today" / "Yesterday" for dates that fall on today or yesterday.
     *
     * @param timestamp date
     * @return local date as text
     */
    public static String formatDayLabel(long timestamp) {
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ModuleRegistry.getModule(EmsApplication.class));
        final int defaultTimeOffset = TimeZone.getDefault().getOffset(FileUtils.getCurrentTimeMillis());
        // 86400000 ms per day
        final long dayShift1 = (FileUtils.getCurrentTimeMillis() + defaultTimeOffset) / 86400000L;
        final long dayShift2 = (defaultTimeOffset + timestamp) / 86400000L;
        final long dayDif = dayShift1 - dayShift2; // number of days local time is shifted
        if (dayDif == 0) {
            return ResourceHelper.getString2(R.string.common_today);
        } else if (dayDif == 1) {
            return ResourceHelper.getString2(R.string.common_yesterday);
        }
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Return local date and time, what as date is set up by {@link #formatDayLabel(long)}
     *
     * @param timestamp date
     * @return local date time as text
     */
    public static String formatDateTime(long timestamp) {
        final String formatedDay = formatDayLabel(timestamp);
        final StringBuilder sb = new StringBuilder();
        sb.append(formatedDay);
        sb.append(" ");
        sb.append(formatTime(timestamp, TimeFormatStyle.SHORT, !Character.isLetter(formatedDay.charAt(0)), false));
        return sb.toString();
    }

    public static String formatIsoTimestamp(long time) {
        String isoTimestamp = "";
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(GMT_TIME_ZONE);
            isoTimestamp = format.format(new Date(time));
        } catch (Exception e) {
            Logger.log(16, DateTimeUtils.class, "${26}", e);
        }

        return isoTimestamp;
    }

    /**
     * Returns local full date and time, what as date is set up by {@link #formatDayLabel(long)}
     */
    public static String formatFullDateTime(Date date) {
        return formatDayAndTime(date.getTime()).toString();
    }

    /**
     * Returns localed date with time separated by space character.
     * For formatting date and time separately use {@link #formatDayLabel(long)} and {@link #formatTime(long, TimeFormatStyle, boolean, boolean)} methods.
     */
    public static String formatDayAndTime(long timestamp) {
        final StringBuilder sb = new StringBuilder();
        sb.append(formatDayLabel(timestamp));
        sb.append(" ");
        sb.append(formatTimeLong(timestamp));
        return sb.toString();
    }

    /**
     * Format time with seconds using {@link TimeFormatStyle#LONG}
     */
    public static String formatTimeLong(long timestamp) {
        return formatTime(timestamp, TimeFormatStyle.LONG, true, false);
    }

    /**
     * Format time as string depending on {@link #is24HourFormat()}
     *
     * @param timestamp      timestamp in milliseconds
     * @param style          style of time format
     * @param shortAmPmForRtl place AM/PM before the time for RTL
     * @param isGmtTime      condition whether for formatting UTC time should be used
     * @return formatted time
     */
    public static String formatTime(long timestamp, TimeFormatStyle style, boolean shortAmPmForRtl, boolean isGmtTime) {
        final Date date = new Date(timestamp);
        final SimpleDateFormat dateFormat = new SimpleDateFormat(is24HourFormat() ? style.getPattern24h() : style.getPattern12h());

        if (isGmtTime) {
            dateFormat.setTimeZone(GMT_TIME_ZONE);
        }

        String time = dateFormat.format(date);

        if (!is24HourFormat()) { // add AM/PM
            String ampm = "";
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            if (isGmtTime) {
                calendar.setTimeZone(GMT_TIME_ZONE);
            }

            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                ampm = DateUtils.getAMPMString(Calendar.AM);
            } else {
                ampm = DateUtils.getAMPMString(Calendar.PM);
            }

            // for rtl put ampm at the beginning, so AM/PM does not behave as numbers
            if (shortAmPmForRtl && RtlLayoutHelper.isRtl()) {
                time = ampm + " " + time;
            } else {
                time = time + " " + ampm;
            }
        }

        return time;
    }

    public static boolean is24HourFormat() {
        return android.text.format.DateFormat.is24HourFormat(ModuleRegistry.getModule(EmsApplication.class));
    }

    /**
     * AM/PM strings.
     *
     * @return String[] of AM/PM strings
     */
    public static String[] getAmPmStrings() {
        return new String[]{DateUtils.getAMPMString(Calendar.AM), DateUtils.getAMPMString(Calendar.PM)};
    }

    public static String formatGmtDate(Date date) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ModuleRegistry.getModule(EmsApplication.class));
        dateFormat.setTimeZone(GMT_TIME_ZONE);
        return dateFormat.format(date);
    }

    /**
     * @param timeMillis time duration in 24:59:59
     * @return formated time duration
     */
    public static String formatDurationHms(long timeMillis) {
        return StringUtils.format("%02d:%02d:%02d", (timeMillis / 3600000) % 24, (timeMillis / 60000) % 60, (timeMillis / 1000) % 60);
    }

    /**
     * @param timeMillis time duration in h:mm:ss or mm:ss
     * @return formated time duration
     */
    public static String formatDurationShort(long timeMillis) {
        String duration = timeMillis > 3600000 ?
                StringUtils.format("%01d:%01d:%02d", (timeMillis / 3600000) % 24, (timeMillis / 60000) % 60, (long) Math.round(timeMillis / 1000.0) % 60) :
                StringUtils.format("%01d:%02d", (timeMillis / 60000) % 60, (long) Math.round(timeMillis / 1000.0) % 60);
        return duration;
    }

    /**
     * @param timeMillis time duration in d hh:mm
     * @return number of days with remains as string
     */
    public static String formatDurationDays(long timeMillis) {
        return StringUtils.format("%dd %02dh %02dm\n", (timeMillis / 86400000), (timeMillis / 3600000) % 24, (timeMillis / 60000) % 60);
    }

    public enum TimeFormatStyle {
        SHORT("HH:mm", "h:mm"),
        LONG("HH:mm:ss", "h:mm:ss");

        private final String pattern24h;
        private final String pattern12h;

        TimeFormatStyle(String pattern24h, String pattern12h) {
            this.pattern24h = pattern24h;
            this.pattern12h = pattern12h;
        }

        public String getPattern12h() {
            return pattern12h;
        }

        public String getPattern24h() {
            return pattern24h;
        }
    }

}
