/*
 * Formats EPG timestamps, in milliseconds since the epoch, as clock times. Both public methods use
 * the same formatter lookup, so slot labels and the current time marker always look alike.
 */
package co.cytero.videoapp.ui.fragment.epg;

import java.text.DateFormat;
import java.util.Date;

import co.cytero.videoapp.CyteroApplication;

/**
 * Time labels of the EPG screen, in the device's 12 or 24 hour format.
 */
public final class TimesUtils {

    private TimesUtils() {
    }

    /**
     * Label of a timeline slot starting at the given time, e.g. "10:30" or "10:30 AM".
     */
    public static String formatEpgTime(long time) {
        return getTimeFormat().format(new Date(time));
    }

    /**
     * Label of the current time marker.
     */
    public static String formatEpgCurrentTime(long time) {
        return getTimeFormat().format(new Date(time));
    }

    private static DateFormat getTimeFormat() {
        // The formatter is fetched on every call, so a change of the 12 or 24 hour setting shows
        // on the next label drawn.
        return android.text.format.DateFormat.getTimeFormat(CyteroApplication.getInstance());
    }
}
