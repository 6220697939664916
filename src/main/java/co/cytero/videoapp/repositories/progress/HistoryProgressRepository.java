/*
 * Keeps a local copy of the user's viewing progress and answers progress queries from it. The copy
 * is grouped into movies, live channels, episodes, plain videos and series. It is fetched from
 * CyteroApi when the session reports a user id, and again after each successful progress upload.
 * saveProgress first changes the copy in place, which includes moving the series entry on to the
 * next episode when one finishes, and then sends the progress to the server. Each server response
 * replaces the whole copy, including any edits made locally before it arrived.
 */
package co.cytero.videoapp.repositories.progress;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.UrlUtilsKt;
import co.cytero.core.api.model.EpisodeData;
import co.cytero.core.api.model.LiveEvent;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.HistoryProgress;
import co.cytero.core.api.model.progress.IProgressState;
import co.cytero.core.api.model.progress.ProgressState;
import co.cytero.core.api.model.progress.SeriesProgressState;
import co.cytero.core.api.model.request.ProgressInfoRequest;
import co.cytero.core.util.AppUtil;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.api.CyteroApi;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;

public class HistoryProgressRepository implements IHistoryProgressRepository {

    /**
     * An item counts as finished once its progress is greater than its duration minus this many
     * seconds.
     */
    private static final long TIME_PERIOD_TO_FINISH_IN_SEC = 60; //1 min
    /**
     * Items shorter than 480 seconds are not tracked. getDuration is in milliseconds and the
     * division truncates, so an item of 479999 ms gives 479 and is skipped.
     */
    private static final long MINIMAL_DURATION_FOR_TRACK_IN_SEC = 480; //8 min
    private final Context context;
    private final CyteroApi mCyteroApi;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Null until the first fetch or local save. Each server response replaces it, and saveLocally
     * changes it in place.
     */
    private HistoryProgress historyProgress;

    private final ICacheRepository cacheRepository;

    @Inject
    public HistoryProgressRepository(
        Context context,
        ICacheRepository cacheRepository,
        CyteroApi cyteroApi) {

        this.context = context;
        this.cacheRepository = cacheRepository;
        this.mCyteroApi = cyteroApi;

        // distinctUntilChanged skips a user info equal to the previous one, so the history is not
        // fetched again for the same value. A null id skips loading, and errors are only logged.
        disposables.add(Session.getInstance().onUserInfoChanged()
                .distinctUntilChanged()
                .subscribe(info -> {
                    if (info.getId() != null) {
                        loadingProgresses();
                    }
                }, DPLog::e));
    }

    @Override
    public void saveProgress(final VideoItem item, final long progressInSec) {
        // Items that fail hasCorrectUrl are neither stored locally nor sent.
        if (!UrlUtilsKt.hasCorrectUrl(item)) {
            return;
        }
        if (item.getDuration() / 1000 < MINIMAL_DURATION_FOR_TRACK_IN_SEC) {
            return;
        }

        // The local copy is updated before the upload, so getProgressState shows the new position
        // at once. After the server accepts it, the whole history is reloaded.
        saveLocally(item, progressInSec);

        disposables.add(mCyteroApi.sendProgressInfo(
                AppUtil.getSource(context),
                getMicrosite(),
                item.getVideoType(),
                item.getUid(),
                new ProgressInfoRequest(progressInSec))
                .subscribeOn(Schedulers.io()).subscribe(success -> loadingProgresses(), DPLog::e));
    }

    @Override
    public IProgressState getProgressState(final VideoItem item) {
        // VOD live events are answered from the event object itself and never from the history
        // copy.
        if (item.isLiveEvent() && item.getLiveEvent() != null && item.isVODLiveEvent())
            return bindVODLiveEventProgressState(item.getUid(), item.getLiveEvent());

        // The order of the branches matters: a movie that has series falls through to the later
        // checks, and series entries are searched by getId rather than getUid. Returns null when
        // no history is loaded or no entry matches.
        if (historyProgress != null) {
            if (!item.hasSeries() && item.isMovie()) {
                return findState(item.getUid(), historyProgress.getMovies());
            } else if (item.isLiveEvent()) {
                return findState(item.getUid(), historyProgress.getLiveChannels());
            } else if (item.isEpisode()) {
                return findState(item.getUid(), historyProgress.getEpisodes());
            } else if (!item.isSeries() && !item.hasSeries()) {
                return findState(item.getUid(), historyProgress.getVideos());
            } else { //Series
                return findState(item.getId(), historyProgress.getSeries());
            }
        }
        return null;
    }

    //The progress of a VOD LiveEvent is taken from the live event itself.
    private IProgressState bindVODLiveEventProgressState(final String uid, final LiveEvent liveEvent) {
        ProgressState progressState = new ProgressState();
        progressState.setId(uid);
        progressState.setFinished(liveEvent.getEnded());
        progressState.setProgressInSec(liveEvent.getProgressForVOD() / 1000);// ms to sec
        return progressState;
    }

    private void loadingProgresses() {
        // Fetches the full history on the io scheduler and stores it through setProgress. A
        // failure is logged and leaves the previous copy in place.
        disposables.add(mCyteroApi.getHistoryProgress(getMicrosite())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::setProgress, DPLog::e));
    }

    private void setProgress(final HistoryProgress historyProgress) {
        this.historyProgress = historyProgress;
    }

    private void saveLocally(final VideoItem item, final long progressInSec) {
        // Creates an empty history when none has loaded yet, so saves made before the first fetch
        // are kept.
        if (historyProgress == null)
            historyProgress = new HistoryProgress();

        // Because create is true and historyProgress was just ensured, the matching list exists
        // here and the new state can be added to it.
        final List<ProgressState> progressStatesList = getProgressStatesList(item, true);

        IProgressState currentState = findState(item.getUid(), progressStatesList);
        if (currentState != null)
            currentState.setProgressInSec(progressInSec);
        else {
            currentState = new ProgressState(item.getUid(), progressInSec);
            progressStatesList.add((ProgressState) currentState);
        }

        if (item.isEpisode())
            refreshSeriesStateByEpisode(item, progressInSec);

        // Example: a duration of 3000000 ms gives 3000 s, so progress of 2950 is greater than 2940
        // and marks the item finished. Its stored progress is then reset to 0, so the item starts
        // over.
        boolean isFinished = progressInSec > (item.getDuration() / 1000) - TIME_PERIOD_TO_FINISH_IN_SEC;
        currentState.setFinished(isFinished);
        if (isFinished)
            currentState.setProgressInSec(0);
    }

    /**
     * Keeps one entry per series that points at the episode to resume. That is the current episode
     * while it is unfinished, or the next episode at zero seconds once the current one is
     * finished. If the last episode is finished, the entry is removed.
     */
    private void refreshSeriesStateByEpisode(final VideoItem item, long progressInSec) {
        if (item.getEpisodeData() != null) {
            // The series entry is found by the episode data's getId, while the series item in the
            // cache is looked up by getSeriesUid.
            String seriesUid = item.getEpisodeData().getId();
            long duration = item.getDuration() / 1000;
            boolean isFinished = progressInSec > duration - TIME_PERIOD_TO_FINISH_IN_SEC;
            boolean isSeriesFinished = false;
            String nextEpisodeUId = item.getUid();
            VideoItem seriesVideoItem = null;
            EpisodeData episodeData = item.getEpisodeData();
            if (episodeData != null) {
                String seriesUid1 = episodeData.getSeriesUid();
                if (seriesUid1 != null) {
                    seriesVideoItem = cacheRepository.getItemByUid(seriesUid1);
                    if (isFinished && seriesVideoItem != null) {
                        // The returned pair is used as a season array and the index of the next
                        // episode in it. A null result means there is no next episode.
                        Pair<VideoItem[], Integer> seasonWithPositionByProgress = seriesVideoItem.getSeasonWithPositionByProgress(
                                cacheRepository.getSeriesEpisodes(item.getUid()), item.getUid(), true);

                        if (seasonWithPositionByProgress != null) {
                            nextEpisodeUId = seasonWithPositionByProgress.getFirst()[seasonWithPositionByProgress.getSecond()].getUid();
                            progressInSec = 0; //Reset progress as it's the next episode; otherwise, the next episode will continue the current progress
                        } else {
                            isSeriesFinished = true; //The finished episode was the last one
                        }
                    }
                }
            }

            // Makes sure the series list exists before the search. The cast assumes every entry in
            // that list is a SeriesProgressState.
            if (historyProgress.getSeries() == null)
                historyProgress.setSeries(new ArrayList<>());
            SeriesProgressState seriesProgressState = (SeriesProgressState) findState(seriesUid, historyProgress.getSeries());

            if (isSeriesFinished) { //Series is finished. Doesn't have to be shown in the "Continue watching".
                if (seriesProgressState != null)
                    historyProgress.getSeries().remove(seriesProgressState);
            } else {
                if (seriesProgressState == null) {
                    seriesProgressState = new SeriesProgressState(nextEpisodeUId, progressInSec, seriesUid);
                    historyProgress.getSeries().add(seriesProgressState);
                } else {
                    // Reusing the entry moves its id to the episode to resume and clears any
                    // finished flag.
                    seriesProgressState.setId(nextEpisodeUId);
                    seriesProgressState.setProgressInSec(progressInSec);
                    seriesProgressState.setFinished(false);
                }
            }
        }
    }

    /**
     * A linear search on getSearchId that skips null entries and null ids. It returns the first
     * match, or null when the list is null or nothing matches.
     */
    private IProgressState findState(final String uid, final List<? extends IProgressState> progressStatesList) {
        if (progressStatesList != null) {
            for (IProgressState ps : progressStatesList) {
                if (ps != null && ps.getSearchId() != null && ps.getSearchId().equals(uid))
                    return ps;
            }
        }
        return null;
    }

    private String getMicrosite() {
        return AppSettings.getMicrosite();
    }

    /**
     * Picks the list by the same categories as getProgressState, but it tests isMovie first and
     * ignores hasSeries. Returns null when there is no history, or when the list is missing and
     * create is false.
     */
    private List<ProgressState> getProgressStatesList(final VideoItem videoItem, final boolean create) {
        if (historyProgress != null) {
            if (videoItem.isMovie()) {
                if (historyProgress.getMovies() == null && create)
                    historyProgress.setMovies(new ArrayList<>());
                return historyProgress.getMovies();
            } else if (videoItem.isLiveEvent()) {
                if (historyProgress.getLiveChannels() == null && create)
                    historyProgress.setLiveChannels(new ArrayList<>());
                return historyProgress.getLiveChannels();
            } else if (videoItem.isEpisode()) {
                if (historyProgress.getEpisodes() == null && create)
                    historyProgress.setEpisodes(new ArrayList<>());
                return historyProgress.getEpisodes();
            } else {
                if (historyProgress.getVideos() == null && create)
                    historyProgress.setVideos(new ArrayList<>());
                return historyProgress.getVideos();
            }
        }
        return null;
    }

}
