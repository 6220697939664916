/*
 * Plays one video on a TV screen and connects it to ads, closed captions, a queue of next items,
 * analytics and the screen-on flag. onViewCreated picks the item in one of two ways. A search
 * reference in the activity intent is loaded from the cache, or from the data repository if the
 * cache has no entry; otherwise legacy intent extras are read from the cache. Both paths then
 * build a TVPlaybackManager, sync its UI connector with the lifecycle, subscribe observers and
 * start playback. A PlayNextState chosen at setup decides what follows when the manager reports an
 * item ended, and calls initRequired back to load the next one. Lifecycle callbacks resume
 * playback, save the position and release the subscriptions and the play-next state.
 */
package co.cytero.tvapp.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.VideoSupportFragment;
import androidx.lifecycle.ViewModelProviders;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.playback.tv.TVPlaybackManager;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.PlaybackInfoState;
import co.cytero.tvapp.domain.bundle.BundleTvDelegate;
import co.cytero.tvapp.ui.playback.IVideoQueueHandler;
import co.cytero.tvapp.ui.playback.PlayNextEpisodeState;
import co.cytero.tvapp.ui.playback.PlayNextState;
import co.cytero.tvapp.ui.playback.PlayNextVideoFromChannelState;
import co.cytero.tvapp.ui.playback.UndefinedState;
import co.cytero.tvapp.ui.viewmodel.search.LiveEventRef;
import co.cytero.tvapp.ui.viewmodel.search.SearchRef;
import co.cytero.tvapp.ui.viewmodel.search.VideoRef;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.AdsState;
import co.cytero.videoapp.ads.IAdsManager;

import com.gojuno.koptional.Optional;
import com.google.android.exoplayer2.ui.SubtitleView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

public class VideoConsumptionExampleFragment extends VideoSupportFragment implements
        IVideoQueueHandler {

    public static final String TAG = "VideoConsumption";

    private static final long ANIMATION_DURATION = 300;         // ms
    private static final float COEFFICIENT_OF_LIFT = -0.6f;     // offset from bottom of the video
    private static final float ALPHA_FOR_TOP_SUBTITLES = 0.7f;  // 0.7 - opacity level (70%)

    private static final String CURRENT_POSITION_KEY = "CURRENT_POSITION_KEY";

    private TVPlaybackManager mPlaybackManager;


    private Channel mChannel;
    private VideoItem mSeries;
    private VideoItem mVideoItem;
    /**
     * The last state reported by the ads manager. It is null until the first report, which leaves
     * the controls overlay free to show.
     */
    private AdsState mLastAdsState;
    /**
     * The strategy for what plays after the current item. It must be set before initObservers,
     * whose end-of-item callback calls it.
     */
    private PlayNextState mPlayNextState;

    @Inject
    public IAdsManager mAdsManager;

    @Inject
    public ICacheRepository mCacheRepository;

    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public BundleTvDelegate bundleTvDelegate;

    private SubtitleView subtitleView;

    /**
     * Holds every subscription this fragment makes; it is cleared in onDestroyView.
     */
    private final CompositeDisposable mDisposeOnDestroy = new CompositeDisposable();
    /**
     * True between onStart and onStop; startStopUiConnector uses it to choose which UI connector
     * calls to make.
     */
    private boolean isStarted = false;
    /**
     * Records whether the player was playing when the fragment stopped, so onStart can resume it.
     */
    private boolean autoPause;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // callback reads them.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The subtitle view is added to the container passed in, beside the fragment's own view,
        // and is positioned later by updateSubtitles.
        initSubtitleView(container);
        updateSubtitles(isControlsOverlayVisible(), false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBackgroundType(BG_LIGHT);
        // processing received SearchRef if it was sent
        Intent intent = requireActivity().getIntent();
        // A search result arrives under "extra_nav_arg_item". Without it, the older extras are
        // read in setUpPlaybackLegacy.
        if (intent.hasExtra("extra_nav_arg_item")) {
            final SearchRef searchRef = intent.getParcelableExtra("extra_nav_arg_item");
            final String channelCode = (searchRef instanceof VideoRef)
                    ? ((VideoRef) searchRef).getChannelCode()
                    : ((LiveEventRef) searchRef).getChannelCode();
            // Channel.SEARCH stays when no cached channel has the reference's channel code. If
            // several channels match, the last one in the list wins because the loop does not
            // stop.
            mChannel = Channel.SEARCH;
            for (Channel ch : mCacheRepository.getChannels()) {
                if (ch.code.equals(channelCode)) {
                    mChannel = ch;
                }
            }
            // The cache lookup runs immediately while the chain is built; the data repository is
            // asked only on a cache miss. Results are handled on the main thread, and an error is
            // only logged, which leaves playback unset.
            mDisposeOnDestroy.add(
                    Single.just(Optional.toOptional(mCacheRepository.getItemByUid(searchRef.getUid())))
                            .flatMap(cachedItem -> {
                                final VideoItem video = cachedItem.toNullable();
                                if (video != null)
                                    return Single.just(video);
                                else
                                    return mDataRepository.getVideo(searchRef.getUid());
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    videoItem -> {
                                        setUpPlayback(videoItem, searchRef, savedInstanceState);
                                        sendPlaybackPageEvent(videoItem);
                                    },
                                    DPLog::e
                            )
            );
        } else {
            setUpPlaybackLegacy(savedInstanceState);
        }
    }

    /**
     * Setup for a search result: there is no series context, so UndefinedState handles the end of
     * the item. The order matters because startStopUiConnector and initObservers both need the
     * manager created just before them.
     */
    private void setUpPlayback(VideoItem videoItem, SearchRef searchRef, Bundle savedInstanceState) {
        this.mVideoItem = videoItem;
        mPlayNextState = new UndefinedState(this);
        mPlaybackManager = new TVPlaybackManager(this, mVideoItem.isLiveEvent(), bundleTvDelegate);
        startStopUiConnector();
        initObservers();
        initPlayback(savedInstanceState, 0);
    }

    /**
     * Reads the "channelId", "videoUid" and optional "seriesUid" extras, all from the cache.
     * mVideoItem must be found, since its series uid and live flag are read without a null check.
     */
    private void setUpPlaybackLegacy(Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();

        mChannel = mCacheRepository.getChannelByUid(intent.getStringExtra("channelId"));
        mVideoItem = mCacheRepository.getItemByUid(intent.getStringExtra("videoUid"));

        // Try to get required series from cache
        String seriesUid = intent.getStringExtra("seriesUid");
        if (seriesUid != null) {
            mSeries = mCacheRepository.getItemByUid(seriesUid);
        } else if (mVideoItem.getSeriesUid() != null) {
            mSeries = mCacheRepository.getItemByUid(mVideoItem.getSeriesUid());
        }

        // The episode queue is chosen only when the seriesUid extra is present. A series found
        // through the video's own series uid sets mSeries for analytics but does not select it.
        // Otherwise the "isVideo" extra selects the channel queue, and with neither extra nothing
        // plays next.
        if (isExistSeries(seriesUid)) {
            VideoItem[][] episodes = mCacheRepository.getSeriesEpisodes(seriesUid);
            mPlayNextState = new PlayNextEpisodeState(this, mSeries, episodes, mVideoItem);
        } else if (intent.getBooleanExtra("isVideo", false)) {
            mPlayNextState = new PlayNextVideoFromChannelState(this, mChannel, mVideoItem, mCacheRepository);
        } else {
            mPlayNextState = new UndefinedState(this);
        }

        mPlaybackManager = new TVPlaybackManager(this, mVideoItem.isLiveEvent(), bundleTvDelegate);
        startStopUiConnector();
        initObservers();
        initPlayback(savedInstanceState, 0);
    }

    private boolean isExistSeries(String seriesUid) {
        return seriesUid != null;
    }

    /**
     * A saved position is used only for items that are not live. For example, a saved 90000 ms
     * resumes there, while a live event or a first start uses startPosition, which both callers
     * pass as 0.
     */
    private void initPlayback(Bundle savedInstanceState, final long startPosition) {
        if (savedInstanceState != null && !mVideoItem.isLiveEvent()) {
            initPlaybackManager(true, savedInstanceState.getLong(CURRENT_POSITION_KEY, 0));
        } else {
            initPlaybackManager(true, startPosition);
        }
        mPlaybackManager.initSubtitleView(subtitleView);
    }

    /**
     * Registers, in order: closed-caption visibility, the end-of-item callback, audio focus, the
     * keep-screen-on flag and ad state handling.
     */
    private void initObservers() {
        ClosedCaptionsViewModel closedCaptionsViewModel = ViewModelProviders.of(
                getActivity()).get(ClosedCaptionsViewModel.class);
        closedCaptionsViewModel.setClosedCaptionsHelper(mPlaybackManager);
        // Captions are shown when the second component of the emitted state is a non-empty
        // collection, and hidden when it is empty.
        mDisposeOnDestroy.add(closedCaptionsViewModel.getClosedCaptions()
                .subscribe(
                        closedCaptionsState ->
                                mPlaybackManager.setClosedCaptionsVisibility(!closedCaptionsState.component2().isEmpty()),
                        throwable ->
                                DPLog.e(throwable, "getClosedCaptions crashed")
                ));

        mPlaybackManager.setPlaybackManagerCallback(() -> mPlayNextState.playNext());

        AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        // The focus listener ignores every change. A refused request is only logged, and playback
        // goes on.
        int res = audioManager.requestAudioFocus(focusChange -> {}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.w(TAG, "video player cannot obtain audio focus!");
        }

        mDisposeOnDestroy.add(
                mPlaybackManager.onPlayingStateChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::changeKeepScreenOnFlag));

        mDisposeOnDestroy.add(
            mAdsManager.onAdsStateChanged()
                    .subscribe(
                            adsState -> {
                                DPLog.d("TVScreen Ads state changed " + adsState);
                                mLastAdsState = adsState;
                                // LOADING shows the progress bar and LOADED hides it.
                                // CONTENT_PAUSE_REQUESTED hides the overlay without animation,
                                // then falls through to default, which returns. Other states only
                                // update mLastAdsState.
                                switch (adsState) {
                                    case LOADING:
                                        setLoadingProgressVisible(true);
                                        break;
                                    case LOADED:
                                        setLoadingProgressVisible(false);
                                        break;
                                    case CONTENT_PAUSE_REQUESTED:
                                        hideControlsOverlay(false);
                                    default: {
                                        return;
                                    }
                                }
                            })
        );

    }

    /*
     * IVideoQueueHandler
     */

    @Override
    public void onQueueCompleted() {
        // Leaves the player through the back action only when the app's activity is visible;
        // otherwise the fragment stays as it is.
        if (CyteroApplication.isActivityVisible()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The play-next state calls this with the next item. That item is prepared with playWhenReady
     * false and no start position.
     */
    @Override
    public void initRequired(@NonNull VideoItem videoItem) {
        mVideoItem = videoItem;
        sendPlaybackPageEvent(videoItem);
        initPlaybackManager(false);
    }

    /**
     * Passes null as the start position, unlike the overload below, which passes a value.
     */
    private void initPlaybackManager(boolean playWhenReady) {
        mPlaybackManager.init(mVideoItem, mChannel, playWhenReady, null);
    }

    private void initPlaybackManager(boolean playWhenReady, long startPosition) {
        mPlaybackManager.init(mVideoItem, mChannel, playWhenReady, startPosition);
    }

    // Send video info to analytics event (TV mode).
    private void sendPlaybackPageEvent(@NonNull VideoItem videoItem) {
        // Uses the current mChannel and mSeries, so in the search path the event carries a null
        // series.
        AnalyticsHelper.sendPlaybackEvent(new PlaybackInfoState.VideoInfo(videoItem, mChannel, mSeries));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The position is saved only once a manager exists. In the search path that happens only
        // after the item has loaded.
        if (mPlaybackManager != null) {
            outState.putLong(CURRENT_POSITION_KEY, mPlaybackManager.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    private void initSubtitleView(@NonNull ViewGroup container) {
        subtitleView = new SubtitleView(container.getContext());
        subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subtitleView.setElevation(0.1f);
        container.addView(subtitleView);
    }

    private void setLoadingProgressVisible(boolean show) {
        if (show) {
            getProgressBarManager().show();
        } else {
            getProgressBarManager().hide();
        }
    }

    @Override
    public void showControlsOverlay(boolean runAnimation) {
        // Blocks the overlay while an ad is loading, is loaded or has paused the content. Before
        // any ad state arrives, mLastAdsState is null and the overlay may show.
        if (mLastAdsState != AdsState.LOADING && mLastAdsState != AdsState.LOADED && mLastAdsState != AdsState.CONTENT_PAUSE_REQUESTED) {
            updateSubtitles(true, runAnimation);
            super.showControlsOverlay(runAnimation);
        }
    }

    @Override
    public void hideControlsOverlay(boolean runAnimation) {
            // Hiding is never blocked by ad state; the subtitles are moved back before the base
            // class hides the overlay.
            updateSubtitles(false, runAnimation);
        super.hideControlsOverlay(runAnimation);
    }

    /**
     * In the case when the overlay is shown, the subtitles will be 60% lifted from the bottom of
     * the video and partly transparent.
     * In case when overlay is hidden - subtitles should be positioned at the bottom of the screen
     * and be completely opaque.
     *
     * @param isOverlayShown {@code true} if controls overlay is shown
     * @param runAnimation {@code true} animation will be applied
     */
    private void updateSubtitles(boolean isOverlayShown, boolean runAnimation) {
        View v = getView();
        // Returns early while the fragment has no view, because the lift is computed from the view
        // height.
        if (v == null) {
            return;
        }
        long duration = runAnimation ? ANIMATION_DURATION : 0;
        if (isOverlayShown) {
            // For a view 1080 px high, the subtitles move to y = -648 at 70% opacity. The duration
            // is 300 ms when animated, and 0 otherwise so the change is immediate.
            subtitleView.animate()
                    .y((v.getHeight() * COEFFICIENT_OF_LIFT))
                    .alpha(ALPHA_FOR_TOP_SUBTITLES)
                    .setDuration(duration)
                    .start();
        } else {
            subtitleView.animate()
                    .y(0)
                    .alpha(1)
                    .setDuration(duration)
                    .start();
        }
    }

    /**
     * Mirrors isStarted onto the UI connector: started means onStart, otherwise onPause then
     * onStop. It is also called right after the manager is created, so a manager built after
     * onStart, such as after a search item loads, still gets started.
     */
    private void startStopUiConnector(){
        if(mPlaybackManager != null) {
            if (isStarted) {
                mPlaybackManager.getUiConnector().onStart();
            } else {
                mPlaybackManager.getUiConnector().onPause();
                mPlaybackManager.getUiConnector().onStop();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        startStopUiConnector();

        // Resumes playback only if it was playing at the last onStop. A fragment that was never
        // stopped has autoPause false.
        if(autoPause){
            mPlaybackManager.play();
        }

        // Every return to the foreground sends the analytics event again for the current item.
        if(mVideoItem != null){
            sendPlaybackPageEvent(mVideoItem);
        }

    }

    @Override
    public void onStop() {
        isStarted = false;
        // The playing state is captured before startStopUiConnector calls onPause and onStop on
        // the UI connector.
        autoPause = mPlaybackManager != null && mPlaybackManager.isPlaying();
        super.onStop();
        startStopUiConnector();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the current subscriptions but keeps the container usable. The UI
        // connector is destroyed and the play-next state released before the base view is torn
        // down.
        mDisposeOnDestroy.clear();
        if(mPlaybackManager != null) {
            mPlaybackManager.getUiConnector().onDestroyView();
            mPlaybackManager.getUiConnector().onDestroy();
        }
        if (mPlayNextState != null) {
            mPlayNextState.release();
        }
        super.onDestroyView();
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // A report with a zero width or height is dropped, so the base class only receives sizes
        // where both sides are nonzero.
        if (width != 0 && height != 0) {
            super.onVideoSizeChanged(width, height);
        }
    }


    /**
     * Keeps the screen awake only while playing. It is called on the main thread from the
     * playing-state stream.
     */
    private void changeKeepScreenOnFlag(boolean isPlaying) {
        if (isPlaying) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
