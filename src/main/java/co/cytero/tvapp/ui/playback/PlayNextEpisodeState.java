/*
 * Walks a seasons-by-episodes grid to queue the episode after the current position, skipping null
 * slots and moving into later seasons. The constructor finds the start position by uid; each
 * playNext advances one slot, searches forward, and hands the found episode to the queue handler
 * or reports the queue completed.
 */
package co.cytero.tvapp.ui.playback;

import co.cytero.core.api.model.VideoItem;

public class PlayNextEpisodeState extends PlayNextState {

    /**
     * First index is the season, second the episode within it.
     */
    private VideoItem[][] mSeasons;
    private int mCurrentSeason = 0;
    private int mCurrentEpisode = 0;

    public PlayNextEpisodeState(IVideoQueueHandler videoQueueHandler, VideoItem currentEpisode,
                                VideoItem[][] episodes, VideoItem currentlyFirstEpisode) {
        super(videoQueueHandler);
        this.mSeasons = episodes;
        refreshEpisodeIndexes(currentEpisode, currentlyFirstEpisode);
    }

    @Override
    public void playNext() {
        playNextEpisode();
    }

    private void refreshEpisodeIndexes(VideoItem currentEpisode, VideoItem currentlyFirstEpisode) {
        // The labelled break ends both loops at the first uid match; with no match the position
        // stays at season 0, episode 0.
        loop1:
        if (mSeasons != null) {
            for (int s = 0; s < mSeasons.length; s++) {
                VideoItem[] seasonEpisodes = mSeasons[s];
                for (int e = 0; e < seasonEpisodes.length; e++) {
                    VideoItem episode = seasonEpisodes[e];
                    // The match is on currentlyFirstEpisode's uid, and null slots are skipped.
                    if (episode != null && episode.getUid().equals(currentlyFirstEpisode.getUid())) {
                        mCurrentSeason = s;
                        mCurrentEpisode = e;
                        break loop1;
                    }
                }
            }
        }
    }

    private void playNextEpisode() {
        // Moves past the current slot before searching, so the current episode is never returned
        // again.
        mCurrentEpisode++;

        VideoItem episode = getNextEpisode();
        if (episode != null) {
            mVideoQueueHandler.initRequired(episode);
            return;
        }
        mVideoQueueHandler.onQueueCompleted();
    }


    private VideoItem getNextEpisode() {
        // Example: seasons [[a, b], [null, c]] at (0, 1) become (0, 2), past the end, so the
        // search moves to season 1, skips the null and returns c.
        while (mCurrentSeason < mSeasons.length) {
            VideoItem[] episodes = mSeasons[mCurrentSeason];
            while(mCurrentEpisode < episodes.length) {
                if (episodes[mCurrentEpisode] != null) {
                    return episodes[mCurrentEpisode];
                }
                mCurrentEpisode++;
            }
            mCurrentEpisode = 0;
            mCurrentSeason++;
        }
        return null;
    }
}
