/*
 * A ClickableSpan that takes one fixed color and draws no underline.
 */
package co.cytero.videoapp.ui.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text drawn in the given color and without underline; subclasses say what
 * a click does.
 */
public abstract class LinkSpan extends ClickableSpan {

    private final int mColor;

    public LinkSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color and underline are never applied.
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
