/*
 * Moves text between views and strings: renders HTML, reads typed text without nulls, and shows
 * dates as relative times.
 */
package co.cytero.videoapp.ui.util;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.util.Date;

import co.cytero.videoapp.util.FormatUtil;

/**
 * Small helpers for putting text into views and reading it back.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Shows text that may hold HTML markup or entities (titles and descriptions from the API);
     * null shows nothing.
     */
    public static void showHtmlText(TextView view, String text) {
        if (text == null) {
            view.setText(null);
        } else {
            // Legacy mode puts blank lines between block elements such as paragraphs, and entities
            // like &amp; become their characters.
            view.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * The text as typed, never null; it is not trimmed.
     */
    public static String getText(EditText view) {
        CharSequence text = view.getText();
        // A null text comes back as an empty string, so callers need no null check.
        return text == null ? "" : text.toString();
    }

    /**
     * Shows how long ago the date was, e.g. "3 days ago"; no date shows nothing.
     */
    public static void bindTimeAgo(Date date, TextView view, Resources resources) {
        // Null clears any old text, which matters when a recycled row shows an item that has no
        // date.
        view.setText(date == null ? null : FormatUtil.formatTimestampAsTimeAgo(resources, date.getTime()));
    }
}
