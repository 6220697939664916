/*
 * Layout manager whose horizontal scrolling can be switched off for movie or series content, with
 * a second flag that lifts that block.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * {@link LinearLayoutManager} enabled/disable scroll
 */

public class CustomLayoutManager extends LinearLayoutManager {
    /*Scroll rules controllers*/
    private boolean isContentMovieOrSeries = false;
    private boolean ignoreScrollRules = false;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setContentMovieOrSeries(boolean movieOrSeries) {
        this.isContentMovieOrSeries = movieOrSeries;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Movie content with the ignore flag false gives false, and with it true gives true. Other
        // content scrolls whenever the base class allows it.
        return super.canScrollHorizontally() && (ignoreScrollRules || !isContentMovieOrSeries);
    }

    public void setIgnoreScrollRules(boolean ignoreScrollRules) {
        this.ignoreScrollRules = ignoreScrollRules;
    }
}
