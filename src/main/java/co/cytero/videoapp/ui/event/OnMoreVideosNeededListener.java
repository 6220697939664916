/*
 * One callback with no arguments; what to load is left to the implementer.
 */
package co.cytero.videoapp.ui.event;

/**
 * Asked by the video screen when the user nears the end of the loaded videos.
 */
public interface OnMoreVideosNeededListener {

    void onMoreVideosNeeded();
}
