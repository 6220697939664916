/*
 * Formats dates, durations and elapsed time for display. Server timestamps are parsed as UTC with
 * the input formatter, while shown dates use the device's medium date and time formats from the
 * application context. The duration helpers take seconds or milliseconds and build clock-style or
 * compact text, and the time-ago helper picks the largest whole unit that is at least one.
 */
package co.cytero.videoapp.util;

import android.content.res.Resources;

import co.cytero.core.api.model.LiveEvent;
import co.cytero.core.api.model.VideoContentDetails;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import com.google.android.gms.common.util.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FormatUtil {

    /**
     * Builds a new formatter on each call, set to UTC so parsed strings are read as UTC instants
     * whatever the device zone.
     */
    public static SimpleDateFormat getInputSimpleDateFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf;
    }

    public static SimpleDateFormat getInputSimpleDateFormat() {
        // The trailing Z is a quoted literal, so it is matched as a character and the UTC zone set
        // above supplies the offset.
        return getInputSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /**
     * Returns an empty string when there is no live event, its start time is blank, parsing fails,
     * or the parsed time is not after the epoch; otherwise the result is the medium date, a comma
     * and the time.
     */
    public static String formatExtraInfoForLiveEvent(VideoItem item) {
        CyteroApplication app = CyteroApplication.getInstance();
        SimpleDateFormat ddsSimpleDateFormat = getInputSimpleDateFormat();
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(app);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(app);
        String extraInfo = "";
        LiveEvent liveEvent = item.getLiveEvent();
        if (liveEvent != null && !Strings.isEmptyOrWhitespace(liveEvent.getStartTime())) {
            try {
                Date parseDate = ddsSimpleDateFormat.parse(liveEvent.getStartTime());
                if (parseDate.getTime() > 0) {
                    extraInfo = dateFormat.format(parseDate.getTime());
                    extraInfo += ", " + timeFormat.format(parseDate.getTime());
                }
            } catch (ParseException e) {
                DPLog.e(e, "Cannot parse live event start date");
            }
        }
        return extraInfo;
    }

    public static String formatExtraInfo(VideoItem item) {
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        // A zero-offset zone makes a millisecond count format as elapsed time instead of a local
        // clock time.
        SimpleTimeZone utc = new SimpleTimeZone(0, "Out Timezone");
        sdf.setTimeZone(utc);

        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(CyteroApplication.getInstance());

        String result = "";
        VideoContentDetails details = item.getMContentDetails();
        String sDuration = "";
        if (details != null && details.mDurationInSec != null) {
            int mDuration = details.mDurationInSec.intValue() * 1000;
            Calendar durationCalendar = Calendar.getInstance(utc);
            durationCalendar.setTimeInMillis(mDuration);
            sDuration = sdf.format(durationCalendar.getTimeInMillis());
            // HOUR is the 12-hour field; when it is zero the leading hour is removed, so 125
            // seconds goes from 0:02:05 to 02:05.
            if (durationCalendar.get(Calendar.HOUR) == 0) {
                sDuration = sDuration.replaceFirst("0:", "");
            }
        }
        String sPublishDate = "";
        // Live events never show a publish date, and creation times at or before the epoch are
        // skipped.
        if (AppSettings.showPublishDate() && !item.isLiveEvent()) {
            Date publishDate = item.getCreationDate();
            if (publishDate != null) {
                long publishTime = publishDate.getTime();
                if (publishTime > 0) {
                    Calendar durationCalendar = Calendar.getInstance();
                    durationCalendar.setTimeInMillis(publishTime);
                    sPublishDate = dateFormat.format(durationCalendar.getTimeInMillis());
                }
            }
        }
        // Publish date and duration are joined as date | duration; if only one exists it is
        // returned alone, and with neither the result is empty.
        if (!sDuration.isEmpty() && !sPublishDate.isEmpty()) {
            result = String.format("%s | %s", sPublishDate, sDuration);
        } else if (!sPublishDate.isEmpty()) {
            result = sPublishDate;
        } else if (!sDuration.isEmpty()) {
            result = sDuration;
        }
        return result;
    }

    public static String parseToDefaultDateFormat(long dateInMillis, boolean addTime) {
        Date activityDate = new Date(dateInMillis);

        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(CyteroApplication.getInstance());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(CyteroApplication.getInstance());

        String formattedDate = dateFormat.format(activityDate);
        if (addTime) {
            // The separator is a literal English at, added only when addTime is true.
            formattedDate = formattedDate + " at " + timeFormat.format(activityDate);
        }

        return formattedDate;
    }

    /**
     * Minutes are zero-padded only after hours: 3725 gives 1:02:05, while 125 gives 2:05.
     */
    public static String formatTimeInSec(long duration) {
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%d:%02d", minutes, seconds);
        }
    }

    /**
     * Picks the coarsest useful form: 3725 gives 1h 2m, 754 gives 12m, 125 gives 2m 5s and 45
     * gives 45s; seconds are dropped from ten minutes up.
     */
    public static String formatSecondsToVideoInfoTime(long duration) {
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;

        if (hours > 0) {
            return String.format("%dh %dm", hours, minutes);
        } else if (minutes >= 10) {
            return String.format("%dm", minutes);
        } else if (minutes > 0) {
            return String.format("%dm %ds", minutes, seconds);
        } else {
            return String.format("%ds", seconds);
        }
    }

    public static String formatTimeInMs(long duration) {
        // Integer division drops partial seconds, so 1999 ms formats as 0:01.
        return formatTimeInSec(duration / 1000);
    }

    public static String formatTimestampAsTimeAgo(Resources resources, long timestamp) {
        long now = System.currentTimeMillis();
        long delta = now - timestamp;

        return formatTimeAgoForDelta(resources, delta);
    }

    /**
     * Each step divides with long integer division first, so Math.round gets a whole number and
     * the counts are truncated, not rounded. The first unit with a count of at least one wins: 10
     * days gives 0 years and 0 months but 1 week. Months are 30 days, so 360 to 364 days reads as
     * 12 months. A negative delta, from a future timestamp, leaves every count below one and falls
     * through to just now.
     */
    private static String formatTimeAgoForDelta(Resources resources, long delta) {
        int years = Math.round(delta / TimeUnit.DAYS.toMillis(365));
        if (years > 0) {
            if (years == 1) {
                return resources.getString(R.string.one_year_ago);
            }
            return resources.getQuantityString(R.plurals.years_ago, years, years);
        }

        int months = Math.round(delta / TimeUnit.DAYS.toMillis(30));
        if (months > 0) {
            return resources.getQuantityString(R.plurals.months_ago, months, months);
        }

        int weeks = Math.round(delta / TimeUnit.DAYS.toMillis(7));
        if (weeks > 0) {
            return resources.getQuantityString(R.plurals.weeks_ago, weeks, weeks);
        }

        int days = Math.round(delta / TimeUnit.DAYS.toMillis(1));
        if (days > 0) {
            return resources.getQuantityString(R.plurals.days_ago, days, days);
        }

        int hours = Math.round(delta / TimeUnit.HOURS.toMillis(1));
        if (hours > 0) {
            return resources.getQuantityString(R.plurals.hours_ago, hours, hours);
        }

        int minutes = Math.round(delta / TimeUnit.MINUTES.toMillis(1));
        if (minutes > 0) {
            // Exactly 1 minute and exactly 30 minutes get their own strings instead of the plural
            // form.
            if (minutes == 1) {
                return resources.getString(R.string.one_minute_ago);
            } else if (minutes == 30) {
                return resources.getString(R.string.half_hour_ago);
            } else {
                return resources.getQuantityString(R.plurals.minutes_ago, minutes, minutes);
            }
        }

        return resources.getString(R.string.just_now);
    }
}
