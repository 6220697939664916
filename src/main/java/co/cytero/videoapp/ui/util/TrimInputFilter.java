/*
 * Rejects whitespace-only insertions when the whole field is empty or its text ends in a space or
 * newline, so blank runs cannot start or grow there. Every other input passes unchanged.
 */
package co.cytero.videoapp.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

public class TrimInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // return empty string to reject whitespace-only input.
        return ((dest.length() == 0 || dest.toString().endsWith(" ") || dest.toString().endsWith("\n")) && source.toString().trim().length() == 0) ? "" : source;
    }
}
