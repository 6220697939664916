/*
 * Lets the video holder read casting name, current index, video height and live state, and report
 * touches on its controls.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

public interface VideoViewCallbacks {
    String getCastingDeviceName();
    int getCurrentVideoIndex();
    void onTouchDown();
    void onTouchUp();
    void onVideoUpdated();
    int getVideoHeight();
    boolean isLive();
}
