/*
 * Runs an EPG screen: it loads one category's channel guide, keeps a single channel selected,
 * resolves a play URL for that channel and starts local playback. It also switches the video
 * surface and the fullscreen info overlay between portrait and landscape. Subscriptions made in
 * onAttached are registered with disposeOnDetached, and the ones made in onShown with
 * disposeOnHide. onHide either hands the selected channel to the audio service or stops the
 * player. BehaviorSubjects hold the shared UI state, while EpgStateHandler supplies the selection,
 * the current EPG entry and a clock tick. setEpgRefresher must be called before onShown, because
 * the clock pipeline, handleData and onDetached all dereference the refresher.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.entity.EpgChannelId;
import co.cytero.core.data.epg.PlayUrlProvider;
import co.cytero.core.util.CoreLogTags;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.audio.AudioServiceHelper;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgModel;
import co.cytero.videoapp.ui.base.BasePresenter;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.RequestCodes;

import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Also acts as the player's error listener, but only between onShown and onHide, which set and
 * clear the listener on the PlaybackManager.
 */
public class EpgPresenter extends BasePresenter<MainRouter> implements CyteroLocalPlayer.OnErrorListener {

    @Inject
    public PlayUrlProvider playUrlProvider;
    @Inject
    public SessionTypeSource sessionTypeSource;
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public IPlaybackRepository mPlaybackRepository;

    /**
     * This is the quiet period after the last overlay state change. Once it passes, a VISIBLE or
     * COLLAPSED overlay falls back to HIDDEN.
     */
    private static final long AUTO_HIDE_DELAY_SECONDS = 5;

    public interface View {
        void restartChannelsVideo(LiveChannel lc, String url);

        void setLocalPlayer();

        void showLoadingProgress();

        void hideLoadingProgress();

        PlayerView getCyteroPlayerView();

        void hideLoadingVideoProgress();

        Context getApplicationContext();

        void setKeepScreenOn(boolean keepScreenOn);

        void timeChangedEverySecond(long timestamp);

        void refreshCurrentTime(String currentTime);

        void scrollToPosition(int position);

        void refreshTimes();

        void refreshData(EpgModel epgModel);

        void showThumbnail();

        void hideThumbnail();

        void clearError();

        void showLoadingVideoProgress();

        void showError(int messageResId);

        void refreshVideoSurfaceVisibility(int visibility);

        boolean isSkipRunningAudioService();

        void refreshVideoSurfaceContainer(boolean portraitMode);

        void refreshNavigationModel(boolean portraitMode);

        void refreshFullscreenInfo(LiveChannel.IntervalEntry currentEntry, FullscreenInfoState state);

        void displayPortraitViews(boolean visible);
    }

    /**
     * A true result makes the switchMap in onShown reload the current channel even though it is
     * already selected. A false result reaches only the take(1) subscription made in onShown.
     */
    public void notifyBundlesPurchaseResult(boolean success) {
        refreshSignal.onNext(success);
    }

    private final View view;
    private EpgStateHandler mEpgStateHandler;
    private AudioServiceHelper mAudioServiceHelper;
    private final PlaybackManager mPlaybackManager;
    private String selectedChannelId;
    private final Category category;
    private CategoryLiveChannel selectedLiveChannel;
    private EpgRefresher epgRefresher;
    private String playUrl;
    /**
     * Has no initial value and replays the last purchase result to new subscribers. After a true
     * value is consumed, it is reset to false so it cannot trigger the restart again.
     */
    private final BehaviorSubject<Boolean> refreshSignal = BehaviorSubject.create();
    /**
     * Becomes true once EPG data is on screen and false again in onHide. The video surface
     * visibility and the portrait views follow this value.
     */
    private final BehaviorSubject<Boolean> dataVisibilityState = BehaviorSubject.createDefault(false);
    /**
     * Has no initial value. onShown calls updateOrientation before any subscription reads
     * getValue() from it.
     */
    private final BehaviorSubject<Boolean> portraitMode = BehaviorSubject.create();
    /**
     * Starts as GONE. In portrait the overlay is always shown as GONE, whatever value is stored
     * here.
     */
    private BehaviorSubject<FullscreenInfoState> fullscreenInfoState = BehaviorSubject.createDefault(FullscreenInfoState.GONE);

    public enum FullscreenInfoState {
        GONE,
        HIDDEN,
        VISIBLE,
        COLLAPSED,
        EXPANDED
    }

    /**
     * Injection relies on view.getApplicationContext() returning the CyteroApplication instance.
     * Otherwise the cast fails before any injected field is set.
     */
    public EpgPresenter(View view, PlaybackManager playbackManager, Category category, String selectedChannelId, AudioServiceHelper audioServiceHelper) {
        this.mEpgStateHandler = new EpgStateHandler();
        this.view = view;
        this.mPlaybackManager = playbackManager;
        this.category = category;
        this.selectedChannelId = selectedChannelId;
        this.mAudioServiceHelper = audioServiceHelper;
        ((CyteroApplication)view.getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The destination is read when each state arrives, not subscribed to, so a change of
        // destination alone does not trigger this subscription.
        disposeOnDetached(mPlaybackRepository.getPlaybackState().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    PlaybackDestination d = mPlaybackRepository.getPlaybackDestination().getValue();
                    onPlaybackStateChanged(d, state);
                }));

        // distinctUntilChanged still lets the first value through, so this also runs once on
        // attach. Clearing selectedLiveChannel and playUrl makes the next selection pass the
        // same-channel filter and forces a fresh URL lookup.
        disposeOnDetached(sessionTypeSource.getSessionType().map(SessionTypeSource.SessionType::isAnonymous).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isAnonymous -> {
                    mPlaybackManager.stopLocalPlayer();
                    selectedLiveChannel = null;
                    playUrl = null;
                }, DPLog::e));

    }

    @Override
    public void onShown() {
        super.onShown();

        view.setKeepScreenOn(true);

        mPlaybackManager.setOnErrorListener(this);

        // This must run before the subscriptions below, because they read portraitMode.getValue().
        updateOrientation(view.getApplicationContext().getResources().getConfiguration().orientation);

        // Each new state restarts the 5-second timer. EXPANDED, HIDDEN and GONE are never
        // auto-hidden. The HIDDEN value emitted here passes back through the debounce and is then
        // dropped by the filter.
        disposeOnHide(fullscreenInfoState.debounce(AUTO_HIDE_DELAY_SECONDS, TimeUnit.SECONDS)
                .filter(s -> s == FullscreenInfoState.VISIBLE || s == FullscreenInfoState.COLLAPSED)
                .subscribe(s -> fullscreenInfoState.onNext(FullscreenInfoState.HIDDEN)));

        // Nothing reaches the view until both the current entry and the overlay state have emitted
        // once. After that, every change of either one re-renders the overlay.
        disposeOnHide(Observable.combineLatest(mEpgStateHandler.onCurrentEntryChanged(),
                fullscreenInfoState.map(s -> portraitMode.getValue() ? FullscreenInfoState.GONE : s),
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair ->
                        view.refreshFullscreenInfo(pair.first, pair.second)));

        // An orientation change resets the overlay to GONE in portrait, or to VISIBLE in
        // landscape, where the debounce above hides it after 5 seconds. Portrait views are shown
        // only when the screen is in portrait and data is visible.
        disposeOnHide(Observable.combineLatest(portraitMode.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(mode -> {
                            view.refreshVideoSurfaceContainer(mode);
                            view.refreshNavigationModel(mode);
                            fullscreenInfoState.onNext(mode ? EpgPresenter.FullscreenInfoState.GONE : EpgPresenter.FullscreenInfoState.VISIBLE);
                        }),
                dataVisibilityState.distinctUntilChanged()
                        .doOnNext(visibilityState -> view.refreshVideoSurfaceVisibility(visibilityState ? android.view.View.VISIBLE : android.view.View.INVISIBLE)),
                (mode, visibilityState) -> mode && visibilityState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        visible -> view.displayPortraitViews(visible)
                ));

        // These two calendars are reused by the comparator below on every tick, which avoids
        // allocating a new calendar each second.
        final Calendar tempCalendar = Calendar.getInstance();
        final Calendar secondTempCalendar = Calendar.getInstance();
        // Every tick goes to the view. Only ticks whose minute differs from the previous tick
        // continue further. For example, 10:05:59 followed by 10:06:00 passes, but 10:06:01 is
        // dropped.
        disposeOnHide(mEpgStateHandler.onCurrentTimeSubjectChanged().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(view::timeChangedEverySecond)
                .observeOn(Schedulers.computation())
                // Let a tick through only when the minute changes
                .distinctUntilChanged((timestamp1, timestamp2) -> {
                    tempCalendar.setTimeInMillis(timestamp1);
                    secondTempCalendar.setTimeInMillis(timestamp2);
                    int minutes1 = tempCalendar.get(Calendar.MINUTE);
                    int minutes2 = secondTempCalendar.get(Calendar.MINUTE);
                    return minutes1 == minutes2;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(timestamp -> {
                    // Reload channels once more than 31 minutes have passed since the EPG start time
                    if(timestamp - epgRefresher.getStartTime() > 31*60*1000) {
                        // The limit is 31 × 60 × 1000 = 1,860,000 ms. A reload triggered here
                        // shows no progress and no toast on failure.
                        requestChannels(false);
                    }
                })
                .map(TimesUtils::formatEpgCurrentTime)
                .subscribe(view::refreshCurrentTime));

        // If a purchase result is already stored, this takes it at once; otherwise it waits for
        // the next one. Only a false value shows the subscription error.
        disposeOnHide(refreshSignal.take(1)
                .filter(success -> !success)
                .subscribe(value -> onPlaybackFailed(R.string.subscriptions_for_channel_title), DPLog::e));

        // For the first selection after showing, a URL kept from earlier playback restarts the
        // video right away. This does not happen while the audio service is active.
        disposeOnHide(mEpgStateHandler.onSelectedChannelChanged().take(1)
                .filter(channel -> playUrl != null && !isAudioServiceActive())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channel -> view.restartChannelsVideo(channel.getChannel(), playUrl), DPLog::e));

        // startWith(false) passes the channel immediately, unless it matches the channel already
        // playing. The same channel only passes again when a true purchase result arrives, and
        // that result is consumed by pushing false. switchMapSingle drops a pending URL lookup
        // once a newer channel arrives.
        disposeOnHide(mEpgStateHandler.onSelectedChannelChanged()
                .switchMap(channel -> refreshSignal
                        .filter(s -> s)
                        .doOnNext(success -> refreshSignal.onNext(false))
                        .startWith(false)
                        .filter(success -> selectedLiveChannel == null
                                || !channel.getChannel().channelId.equals(selectedLiveChannel.getChannel().channelId)
                                || success)
                        .map(success -> channel))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(channel -> {
                    mPlaybackManager.stopLocalPlayer();
                    // This must be set before the URL result arrives, because handleUrlResult
                    // reads the channel from this field.
                    selectedLiveChannel = channel;
                    view.clearError();
                    view.showLoadingVideoProgress();
                })
                .switchMapSingle(channel ->
                        playUrlProvider.providePlayUrl(new EpgChannelId(channel.getChannel().channelId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleUrlResult(result), DPLog::e)
        );

        // With no selection yet, this is a first load, so progress is shown. Otherwise the
        // existing data is marked visible at once.
        CategoryLiveChannel newChannel = mEpgStateHandler.getSelectedLiveChannel();

        if(newChannel == null) {
            requestChannels(true);
        }

        dataVisibilityState.onNext(newChannel != null);

        // Moves playback back from the background audio service to this view's player.
        if (isAudioServiceActive()) {
            mAudioServiceHelper.stopAudioService(mPlaybackManager, view.getCyteroPlayerView());
        }
        // Called after every subscription above is in place, so values the handler emits on show
        // are not missed.
        mEpgStateHandler.onShown();
    }

    /**
     * Both the background playback setting and an active helper are required.
     */
    boolean isAudioServiceActive() {
        return AppSettings.isBackgroundPlaybackEnabled() && mAudioServiceHelper.isActive();
    }

    @Override
    public void onHide() {
        super.onHide();
        mEpgStateHandler.onHide();

        view.setKeepScreenOn(false);

        mPlaybackManager.setOnErrorListener(null);

        // Playback continues in the audio service only when a channel has been selected and the
        // view does not ask to skip it. Otherwise the local player stops.
        if (selectedLiveChannel != null && !view.isSkipRunningAudioService()) {
            view.setLocalPlayer();
            mAudioServiceHelper.startAudioServiceIfNeed(mPlaybackManager.getPlaybackState(), view.getCyteroPlayerView(), selectedLiveChannel.getChannel());
        } else {
            mPlaybackManager.stopLocalPlayer();
        }
        dataVisibilityState.onNext(false);
    }

    /**
     * Goes through the state handler, which feeds onSelectedChannelChanged and from there the URL
     * pipeline in onShown.
     */
    public void selectChannel(CategoryLiveChannel channel, int position) {
        mEpgStateHandler.setSelectedLiveChannel(channel, position);
    }

    public boolean isSamePositionSelected(int position) {
        return position == mEpgStateHandler.getSelectedPosition();
    }

    public void onPlaybackStateChanged(PlaybackDestination destination, PlaybackState state) {
        // For a non-local destination the thumbnail stays up and no loading progress is shown.
        if (destination != PlaybackDestination.LOCAL) {
            view.hideLoadingVideoProgress();
            view.showThumbnail();
            return;
        }
        if (state == PlaybackState.PREPARED) {
            mEpgStateHandler.handleChannelPreparedEvent();
        }
        // The progress spinner follows the state. For example, a state that has not started shows
        // it, and PREPARED hides it.
        if (state.isNotStarted()) {
            view.showLoadingVideoProgress();
        } else {
            view.hideLoadingVideoProgress();
        }
        view.hideThumbnail();
    }

    /**
     * Passing true is used for the first load: it shows progress and shows a toast on an empty
     * result or an error. Passing false reloads silently. Each call adds one more subscription
     * that is disposed only on detach.
     */
    private void requestChannels(boolean showProgress) {
        if (showProgress)
            view.showLoadingProgress();
        disposeOnDetached(mDataRepository.loadEpg(category.getId())
                .map(epgResponse -> new EpgModel(epgResponse.categories, epgResponse.liveChannels))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(epgModel -> {
                    if(showProgress) {
                        view.hideLoadingProgress();
                    }
                    if(epgModel.getItems().size() == 0) {
                        if (showProgress) {
                            AlertHelper.toastCenter(view.getApplicationContext(), R.string.epg_requesting_error);
                        }
                    }else{
                        handleData(epgModel);
                    }
                }, throwable -> {
                    DPLog.et(CoreLogTags.API, throwable);
                    if (showProgress) {
                        view.hideLoadingProgress();
                    }
                    if (showProgress) {
                        AlertHelper.toastCenter(view.getApplicationContext(), R.string.epg_requesting_error);
                    }
                }));
    }

    /**
     * Refreshes the time window, then rebuilds each channel's modifiedEntries from its raw
     * entries. A parse failure leaves that channel with an empty list instead of failing the whole
     * load.
     */
    private void handleData(EpgModel epgModel) {
        epgRefresher.refreshStartAndEndDates();
        for (Object object : epgModel.getItems()) {
            if (object instanceof CategoryLiveChannel) {
                LiveChannel channel = ((CategoryLiveChannel) object).getChannel();
                if (channel.epg != null) {
                    try {
                        channel.epg.modifiedEntries = epgRefresher.modifyList(channel.epg.entries);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        channel.epg.modifiedEntries = new ArrayList<>();
                    }
                }
            }
        }
        boolean objectFound = false;
        // The earlier selection survives a reload only if both the channel id and the category id
        // match. Its position is taken again from the new list.
        CategoryLiveChannel selectedLiveChannel = mEpgStateHandler.getSelectedLiveChannel();
        if (selectedLiveChannel != null) {
            for (Object object : epgModel.getItems()) {
                if (object instanceof CategoryLiveChannel) {
                    CategoryLiveChannel newlc = ((CategoryLiveChannel) object);
                    if (selectedLiveChannel.getChannel().channelId.equals(newlc.getChannel().channelId) && selectedLiveChannel.getCategoryId().equals(newlc.getCategoryId())) {
                        objectFound = true;
                        mEpgStateHandler.setSelectedLiveChannel(newlc, epgModel.getItems().indexOf(object));
                        break;
                    }
                }
            }
        }
        // When the earlier channel is gone, or nothing was selected, selection falls back to the
        // first channel.
        if (!objectFound) {
            selectFirstChannel(epgModel);
        }
        onDataReceived(epgModel);
    }

    /**
     * Non-channel items in the list are skipped. A list without channels leaves the selection
     * unchanged.
     */
    private void selectFirstChannel(EpgModel epgModel) {
        for (Object object : epgModel.getItems()) {
            if (object instanceof CategoryLiveChannel) {
                CategoryLiveChannel lc = ((CategoryLiveChannel) object);
                mEpgStateHandler.setSelectedLiveChannel(lc, epgModel.getItems().indexOf(object));
                break;
            }
        }
    }

    /**
     * Marking the data visible here also shows the portrait views when the screen is in portrait.
     */
    private void onDataReceived(EpgModel epgModel) {
        view.refreshData(epgModel);
        dataVisibilityState.onNext(true);
        view.refreshTimes();
        epgRefresher.refreshArrowPosition();
        // selectedChannelId is used only once. It is cleared after the first data arrives, whether
        // or not a match was found.
        if (selectedChannelId != null) {
            for (int i = 0; i < epgModel.getItems().size(); i++) {
                Object object = epgModel.getItems().get(i);
                if (object instanceof LiveChannel) {
                    if (selectedChannelId.equals(((LiveChannel) object).channelId)) {
                        selectChannel((CategoryLiveChannel) object, i);
                        view.scrollToPosition(i);
                        break;
                    }
                }
            }
            selectedChannelId = null;
        }
    }

    @Override
    public void onDetached() {
        // The refresher is disposed before the base class runs its own detach work.
        epgRefresher.dispose();
        super.onDetached();
    }

    public EpgRefresher getEpgRefresher() {
        return epgRefresher;
    }

    public void setEpgRefresher(EpgRefresher epgRefresher) {
        this.epgRefresher = epgRefresher;
    }

    /**
     * Works only in landscape. Any state other than HIDDEN becomes HIDDEN, and HIDDEN becomes
     * COLLAPSED.
     */
    public void onCLickChangeFullscreenDisplayState() {
        if(!portraitMode.getValue()) {
            fullscreenInfoState.onNext(fullscreenInfoState.getValue() != FullscreenInfoState.HIDDEN ? FullscreenInfoState.HIDDEN : FullscreenInfoState.COLLAPSED);
        }
    }

    public void onCLickInfoBtn() {
        // EXPANDED switches to COLLAPSED, and every other state switches to EXPANDED.
        fullscreenInfoState.onNext(fullscreenInfoState.getValue() != FullscreenInfoState.EXPANDED ? FullscreenInfoState.EXPANDED : FullscreenInfoState.COLLAPSED);
    }

    public void updateOrientation(int value) {
        portraitMode.onNext(value == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Every player error is reported as consumed and shows the generic playback failure message.
     */
    @Override
    public boolean handleError(Throwable throwable) {
        onPlaybackFailed(R.string.epg_playback_failed);
        return true;
    }

    private void onPlaybackFailed(int messageId) {
        view.hideLoadingVideoProgress();
        view.showError(messageId);
    }

    /**
     * A Success stores the URL and restarts the video. Any Error clears the stored URL. A
     * BundlesRequired error opens the subscription screen only while a router is attached, and a
     * purchase result sent through notifyBundlesPurchaseResult can then replay the channel.
     */
    public void handleUrlResult(PlayUrlProvider.PlayUrlResult result) {
        if(result instanceof PlayUrlProvider.PlayUrlResult.Success){
            this.playUrl = ((PlayUrlProvider.PlayUrlResult.Success) result).getUrl();
            view.restartChannelsVideo(selectedLiveChannel.getChannel(), playUrl);
        } else if(result instanceof PlayUrlProvider.PlayUrlResult.Error) {
            playUrl = null;
            if(result instanceof PlayUrlProvider.PlayUrlResult.Error.Unavailable) {
                onPlaybackFailed(R.string.epg_playback_failed);
            } else if(result instanceof PlayUrlProvider.PlayUrlResult.Error.BundlesRequired) {
                view.hideLoadingVideoProgress();
                PlayUrlProvider.PlayUrlResult.Error.BundlesRequired error = (PlayUrlProvider.PlayUrlResult.Error.BundlesRequired)result;
                final MainRouter router = getRouter();
                if(router != null) {
                    router.showSubscriptionScreen(error.getBundleIds(), selectedLiveChannel.getChannel().channelId, RequestCodes.SUBSCRIPTIONS_EPG);
                }
            }
        }
    }

    /**
     * Back first collapses an expanded overlay and consumes the press. In any other state it
     * defers to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if(fullscreenInfoState.getValue() == FullscreenInfoState.EXPANDED){
            fullscreenInfoState.onNext(FullscreenInfoState.COLLAPSED);
            return true;
        }
        return super.onBackPressed();
    }
}
