/*
 * Seek bar that only forwards its three constructors to AppCompatSeekBar, adding no typeface
 * handling or behaviour of its own.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CyteroSeekBar extends AppCompatSeekBar {
    public CyteroSeekBar(Context context) {
        super(context);
    }

    public CyteroSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets callers pass a default style attribute straight through.
     */
    public CyteroSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
