/*
 * Declares the playback events a video screen reports: pausing, stopping, resuming, seeking to a
 * position or by an offset, toggling, and player view or current-video changes keyed by an int id.
 */
package co.cytero.videoapp.ui.fragment.videos;

import com.google.android.exoplayer2.ui.PlayerView;

public interface Callbacks {

    void onAutoPauseNeeded();
    void onStopCurrentVideoNeeded();
    void onResumeNeeded();
    void onVideoFragmentStarted();
    void onPlaybackStateUpdateNeeded();
    void onPlayerViewUpdate(int id, PlayerView playerView);
    void onSeekTo(long position);
    void onSeekBy(long offset);
    void onToggleVideoClick();
    void onCurrentVideoChanged(int id);
}
