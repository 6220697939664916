/*
 * Sends a piece of text to another app by starting a plain-text ACTION_SEND intent inside the
 * system chooser.
 */
package co.cytero.videoapp.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text (usually a link) through the system chooser.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Does nothing when the activity is gone, for example after its fragment was detached.
     *
     * @param requestCode returned to the activity's onActivityResult once the chooser closes
     */
    public static void share(Activity activity, int requestCode, String text) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in createChooser makes the system offer the list every time rather
        // than use a remembered default; the null title leaves the chooser's own heading.
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
