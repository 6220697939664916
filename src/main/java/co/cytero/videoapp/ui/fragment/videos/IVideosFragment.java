/*
 * Declares what playback code may ask of the video list screen. It covers showing and hiding
 * controls and loading progress, reporting position and duration, and handing out the current
 * PlayerView and ads container. It also receives events about the queue, overlays, casting, auth,
 * parental gate and video completion. Some methods return state the caller can read, such as
 * isLandscape, isCurrentLiveEvent, isActive and isAdded. onPlaybackStateChanged takes both a
 * PlaybackDestination and a PlaybackState, so one callback carries where playback happens and what
 * state it is in.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.view.ViewGroup;
import android.view.Window;

import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.ui.PlayerView;

public interface IVideosFragment {

    void clearCurrentVideoViewHolder();

    void forceScrollToCurrentPosition();

    void onVideoUpdated();

    void enableVideoControls(boolean hide);

    void disableVideoControls();

    void refreshPosition(long pos);

    void refreshDuration(long duration);

    PlayerView getCurrentPlayerView();

    ViewGroup getCurrentAdsContainer();

    boolean isLandscape();

    boolean isCurrentLiveEvent();

    /**
     * Sets position and duration in a single call, as an alternative to calling refreshPosition
     * and then refreshDuration.
     */
    void refreshPositionWithDuration(long pos, long duration);

    void updateLiveChatLayoutIfNeed();

    void showLoadingProgress();

    void hideLoadingProgress();

    void onVideoPrepared();

    void onTouchDown();

    void onTouchUp();

    void setAdsMode(boolean adsMode);

    /**
     * The last position comes first and the first position second, the reverse of the usual order,
     * so callers must pass them in this order.
     */
    void onVideosUpdate(int lastPosition, int firstPosition, int visibleItemCount);

    void onQueueCleared();

    void onOverlayOpened();

    void onOverlayClosed();

    void setSimulateLandscape(boolean simulateLandscape);

    void setKeepScreenOn(boolean keepScreenOn);

    void hideLiveChat();

    void onVideoCompleted(boolean hasNext);

    void gotoVideo(int id);

    void updateCastingMessage(boolean cast);

    boolean isActive();

    void onParentalGateCompleted(boolean result, int id);

    void onAuthSuccess();

    boolean isAdded();

    void setLoadingProgressVisible(boolean visible, boolean ads);

    void showSystemUiIfNeed(Window window);

    void onPlaybackStateChanged(PlaybackDestination destination, PlaybackState state);
}
