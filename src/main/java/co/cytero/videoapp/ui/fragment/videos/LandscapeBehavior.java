/*
 * Drives the landscape video screen's playback controls and moments wheel for a VideosFragment and
 * Context that a subclass supplies. onActivityCreatedBahavior must run first. It creates the model
 * and the wheel adapter and subscribes to session video id changes. Each change clears the wheel
 * and, for non-live videos, loads moments on an io thread and delivers them on the main thread.
 * onVideoSelected publishes the id that starts that load, wheel visibility is recomputed from
 * model flags, playback state, settings and fragment state, and updateByVideoPosition scrolls the
 * wheel to the moment for the current second.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.collection.LongSparseArray;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.utils.SessionPrefs;
import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.ui.adapter.MomentsAdapter;
import co.cytero.videoapp.ui.fragment.videos.adapter.BindVideoItemFunction;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideoViewHolder;
import co.cytero.videoapp.ui.fragment.videos.land.LandscapeVideosModel;
import co.cytero.videoapp.ui.view.WheelListView;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;

import com.gojuno.koptional.Some;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Every method reaches views and fragment state through getVideosFragment(), so a subclass must
 * return a live fragment whenever these methods run.
 */
public abstract class LandscapeBehavior {

    /**
     * Filled by the app component injection in the constructor, so it is set before any other
     * method can use it.
     */
    @Inject
    public IDataRepository mDataRepository;

    /**
     * Cast from the hosting activity in onActivityCreatedBahavior and cleared in onDetachBehavior;
     * most callers check it for null, but togglePlaybackControls does not.
     */
    private LandscapeCallbacks mLandscapeCallbacks;

    /**
     * Holds the current moments request; it is disposed when a new video id arrives or the queue
     * is cleared, so a late response for an older video cannot refill the wheel.
     */
    private Disposable momentsDisposable = null;
    /**
     * Created in onActivityCreatedBahavior if absent; methods that read it before then throw a
     * NullPointerException.
     */
    protected LandscapeVideosModel mModel;

    // wheel
    private WheelListView mWheel;
    private MomentsAdapter mWheelAdapter;
    /**
     * Maps a whole second of video time to the adapter index of the first moment at that second;
     * it is rebuilt on each moments load and emptied while waiting.
     */
    private LongSparseArray<Integer> mMomentsScrollPlan = new LongSparseArray<>();

    /**
     * Posted through the fragment handler; callers remove it before posting, so at most one
     * re-enable is pending at a time.
     */
    private Runnable mEnableMomentsAutoScroll = () -> mModel.setMomentsAutoScrollEnabled(true);

    /**
     * Wheel visibility requires this last recorded state to report readyToPlay, so the wheel stays
     * hidden until setPlaybackState receives such a state.
     */
    private PlaybackState mLastPlaybackState = PlaybackState.IDLE;

    private Disposable loadingMomentsDisposable;

    /**
     * Null until the first refresh, so the first call always applies a visibility; after that only
     * changes are applied.
     */
    private Boolean lastMomentsVisibleFlag = null;

    public LandscapeBehavior() {
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    public void showShareMomentBehavior() {
        // The share is sent only when the adapter returns a moment for the selected position and
        // callbacks are attached; controls are hidden first, without animation.
        if (getVideosFragment().mMomentsWheel != null) {
            int momentPosition = getVideosFragment().mMomentsWheel.getSelectedItemPosition();
            Moment moment = (Moment) mWheelAdapter.getItem(momentPosition);
            if (mLandscapeCallbacks != null && moment != null) {
                setPlaybackControlsVisibility(false, false);
                mLandscapeCallbacks.onShareMomentClick(getVideosFragment().mData.getCurrentVideo(), moment);
            }
        }
    }

    public void showAddMomentBehavior() {
        // Anonymous users, and a behavior whose callbacks are unset or cleared, get the welcome
        // screen instead; getContext() must be an Activity for the cast.
        if (getVideosFragment().isAnonymous() || mLandscapeCallbacks == null) {
            WelcomeActivity.showWelcomeForResult(new WelcomeActivity.Builder((Activity) getContext())
                    .setLoginFrom("app")
                    .setCompletedParentalGate(true)
                    .setIgnoreProfileInfo(true));
        } else {
            setPlaybackControlsVisibility(false, false);
            mLandscapeCallbacks.onAddMomentClick(getVideosFragment().mData.getCurrentVideo());
        }
    }

    public void setPlaybackState(PlaybackState playbackState) {
        mLastPlaybackState = playbackState;
        // Only ready states show the controls; other states are just recorded, but they still hide
        // the wheel on its next refresh.
        if (playbackState.readyToPlay()) {
            setPlaybackControlsVisibility(true, true);
        }
    }

    public void setPlaybackControlsVisibility(boolean visible, boolean animated) {
        mModel.setControlsVisible(visible);
        getVideosFragment().changePlaybackVisibility(visible, animated);
        // Passing visible as the required value means hiding the controls always forces the wheel
        // off, whatever the other conditions are.
        refreshWheelVisibility(visible, animated);
        if (mLandscapeCallbacks != null && getVideosFragment().isLandscape()) {
            mLandscapeCallbacks.onChangeActionBarButtonsVisibility(visible, visible);
        }
    }

    public void onVideoContainerClickedBehavior() {
        // Taps do nothing while controls are disabled; passing false lets the toggle also hide the
        // controls with animation.
        if (mModel.getControlsEnabled()) {
            togglePlaybackControls(false);
        }
    }

    public void onActivityCreatedBahavior() {
        if (mModel == null)
            mModel = new LandscapeVideosModel();

        // The wheel is required here, before the subscription below: a video id already set is
        // delivered at once. Later methods use mWheel without null checks.
        mWheel = Objects.requireNonNull(getVideosFragment().mMomentsWheel);
        mWheelAdapter = new MomentsAdapter(mWheel.getContext());
        mWheel.setAdapter(mWheelAdapter);
        refreshWheelVisibility(false);

        // Only Some values reach the subscriber, so an empty id neither clears nor reloads the
        // wheel.
        loadingMomentsDisposable = SessionPrefs.INSTANCE.onVideoIdChanged()
                .filter(optional -> optional instanceof Some)
                .map(optional -> ((Some<String>) optional).getValue())
                .subscribe(videoId -> {
                    // An earlier request is dropped before the wheel is cleared, so only the
                    // newest video's moments can arrive.
                    if (momentsDisposable != null) {
                        momentsDisposable.dispose();
                    }
                    setWheelWaitingMoments();

                    // Live events get no request and the wheel is left cleared.
                    if (!getVideosFragment().mIsLiveEvent) {
                        momentsDisposable = mDataRepository.getMoments(videoId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::refreshWheelByMoments, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
        disposeOnDetach(loadingMomentsDisposable);

        // The hosting activity must implement LandscapeCallbacks, or this cast throws
        // ClassCastException.
        mLandscapeCallbacks = (LandscapeCallbacks) (Activity) getContext();
    }

    public void onCurrentVideoIndexChanged(int index, boolean force) {
        DPLog.it(LogTags.PLAYBACK, "Video index selected: %s", index);
        // Only a new index resets the position, switches the current video and notifies listeners;
        // if no video is queued there, it returns with the current index unchanged.
        if (!getVideosFragment().mData.isCurrentIndex(index)) {
            getVideosFragment().refreshPositionWithDuration(0, 0);

            VideoItem videoItem = getVideosFragment().mData.getQueuedVideo(index);
            if (videoItem == null)
                return;

            getVideosFragment().mData.setCurrentVideoIndex(index);

            getVideosFragment().notifyVisibleItemsChanged("shade_and_playback");
            if (getVideosFragment().mCallbacks != null) {
                getVideosFragment().mCallbacks.onCurrentVideoChanged(index);
            }
            VideoViewHolder holder = getVideosFragment().getCurrentViewHolder();
            if (holder != null && getVideosFragment().mCallbacks != null) {
                holder.updateCastingMessage(true, false);
                getVideosFragment().sendVideoPlayerViewUpdate(index, holder.playerView);
            }

            // Publishing the video id here is what triggers the moments load through the
            // subscription above.
            onVideoSelected(videoItem, false);
            getVideosFragment().requestVideoInfoIfNeeded(index, new BindVideoItemFunction(index, holder) {
                @Override
                protected boolean isLandscape() {
                    return true;
                }
            });

            requireMoreVideosIfNeeded(index);
        } else {
            // Reselecting the current index only happens when forced, which republishes its id and
            // rebinds its info.
            if (force) {
                onVideoSelected(getVideosFragment().mData.getQueuedVideo(index), force);
            }
        }
    }

    public void disableVideoControlsBehavior() {
        updateControlsEnabledState(false);
    }

    public void enableVideoControlsBehavior(boolean updateControlsVisible) {
        if (updateControlsVisible) {
            togglePlaybackControls(true);
        }
        updateControlsEnabledState(true);
    }

    public void updateControlsEnabledState(boolean enabled) {
        mModel.setControlsEnabled(enabled);
    }

    private void requireMoreVideosIfNeeded(int index) {
        // With a queue of 10, indices 8 and 9 ask for more videos; this never happens for a
        // selected movie or without a listener.
        if (index >= getVideosFragment().mData.getQueue().size() - 2
                && !getVideosFragment().mData.isMovieSelected()
                && getVideosFragment().mOnMoreVideosNeededListener != null) {
            getVideosFragment().mOnMoreVideosNeededListener.onMoreVideosNeeded();
        }
    }

    public void onVideoSelected(VideoItem video, boolean force) {
        // A null video still publishes a null id before the early return below.
        String videoId = video != null ? video.getUid() : null;
        // The live flag is set first, so moments loading reads the flag of this video.
        if (video != null) {
            getVideosFragment().mIsLiveEvent = video.isLiveEvent();
        }
        SessionPrefs.INSTANCE.setVideoId(videoId);

        DPLog.d("onVideoSelected called");
        if (video == null) {
            DPLog.wtf("Video is null");
            return;
        }

        bindVideoInfo(video);
        getVideosFragment().applyKeepScreenOn();
    }

    public void bindVideoInfo(VideoItem videoItem) {
        DPLog.v("bindVideoInfo: [%s]", videoItem.getTitle());
        // Sets the live flag again from the bound item, so later visibility checks and moments
        // loading follow this video.
        getVideosFragment().mIsLiveEvent = videoItem.isLiveEvent();
    }

    public void onDetachBehavior() {
        // After this, callback-guarded methods skip their callbacks, while togglePlaybackControls
        // would throw.
        mLandscapeCallbacks = null;
    }

    private void setWheelWaitingMoments() {
        // Clears positions and items, hides the wheel at once and empties the scroll plan, so
        // autoscroll finds no target until moments load.
        mWheel.clearPositions();
        mWheelAdapter.clear();
        refreshWheelVisibility(false, false);
        buildMomentsScrollPlan(null);
    }

    private void refreshWheelByMoments(List<Moment> moments) {
        // A selection past the new list is reset: selected 7 with 5 moments calls clearOffset,
        // while selected 5 with 5 moments does not, as the test is strictly greater.
        if (mWheel.getSelectedItemPosition() > moments.size()) {
            mWheel.clearOffset();
        }
        mWheelAdapter.setMoments(moments);
        buildMomentsScrollPlan(moments);
        // Passing no required value lets the other conditions alone decide, with animation.
        refreshWheelVisibility(true);
    }

    public void refreshWheelVisibility(boolean animated) {
        refreshWheelVisibility(null, animated);
    }

    public void refreshWheelVisibility(Boolean requiredMomentsVisibility, boolean animated) {
        // Every condition must hold; a null requirement counts as true, so only an explicit false
        // forces the wheel off.
        boolean momentsVisible = (requiredMomentsVisibility == null || requiredMomentsVisibility)
                && mModel.getControlsVisible()
                && mModel.getControlsEnabled()
                && !getVideosFragment().mIsLiveEvent
                && !getVideosFragment().isAdsMode()
                && AppSettings.isMomentsEnabled()
                && !mWheelAdapter.isWaitingMoments()
                && getVideosFragment().isLandscape()
                && mLastPlaybackState.readyToPlay();
        // A call with the same result does nothing, even if animated differs from the call that
        // set the current state.
        if (lastMomentsVisibleFlag == null || lastMomentsVisibleFlag != momentsVisible) {
            lastMomentsVisibleFlag = momentsVisible;
            DPLog.d("refreshWheelVisibility: visibility [%s], animated [%s]", momentsVisible, animated);
            // The empty view or the wheel is chosen before the pane is shown, so the pane never
            // appears with stale content.
            updateRightPaneViewsVisibility();
            setMomentsPanelVisibility(momentsVisible, animated);
        }
    }

    public void onQueueCleared() {
        if (momentsDisposable != null) {
            momentsDisposable.dispose();
        }
        setPlaybackControlsVisibility(false, false);
    }

    public void setupEvents() {
        if (getVideosFragment().mMomentsWheel != null) {
            getVideosFragment().mMomentsWheel.setOnItemClickListener((parent, view, position, id) -> {
                // Time markers are seconds: a marker of 42 seeks to 42000 ms and moves the shown
                // position there.
                Moment moment = (Moment) mWheelAdapter.getItem(position);
                if (moment != null && getVideosFragment().mCallbacks != null) {
                    long timeMillis = moment.getTimeMarker() * 1000;
                    getVideosFragment().mCallbacks.onSeekTo(timeMillis);
                    getVideosFragment().refreshPosition(timeMillis);
                }
            });
            getVideosFragment().mMomentsWheel.setScrollListener(new WheelListView.ScrollListener() {

                @Override
                public void onScrollStarted() {
                    // Hiding is locked and autoscroll turned off, and any pending re-enable is
                    // cancelled, so playback cannot move the wheel under the user's finger.
                    getVideosFragment().mPlaybackControlsViewModel.lockHiding();
                    DPLog.dt(LogTags.WHEEL, "Started scrolling, disabled autoscroll");
                    getVideosFragment().mHandler.removeCallbacks(mEnableMomentsAutoScroll);
                    mModel.setMomentsAutoScrollEnabled(false);
                }

                @Override
                public void onScrollFinished() {
                    getVideosFragment().mPlaybackControlsViewModel.unlockHiding();
                    // Autoscroll resumes 5000 ms after the user stops scrolling, unless a new
                    // scroll starts first.
                    enableAutoScrollDelayed(5000);
                }
            });
        }
    }

    private void enableAutoScrollDelayed(int delay) {
        DPLog.dtrace(LogTags.WHEEL, 3, "enableAutoScrollDelayed");
        getVideosFragment().mHandler.removeCallbacks(mEnableMomentsAutoScroll);
        getVideosFragment().mHandler.postDelayed(mEnableMomentsAutoScroll, delay);
    }

    public void updateByVideoPosition(long videoPosition) {
        // Each run turns autoscroll off and re-enables it 2000 ms later, so scrolling happens at
        // most about once every two seconds.
        if (mModel.getMomentsAutoScrollEnabled()) {
            mModel.setMomentsAutoScrollEnabled(false);
            long time = videoPosition / 1000;//round down to seconds
            // 65400 ms becomes second 65; a second with no moment in the plan gives null and no
            // scroll.
            Integer momentPosition = mMomentsScrollPlan.get(time);
            DPLog.dt(LogTags.WHEEL, "Autoscroll to video progress: %d, moments position: %d", time, momentPosition);
            if (momentPosition != null && getVideosFragment().mMomentsWheel != null) {
                getVideosFragment().mMomentsWheel.smoothScrollToPosition(momentPosition);
            }
            enableAutoScrollDelayed(2000);
        } else {
            DPLog.vt(LogTags.WHEEL, "Moments autoscroll disabled");
        }
    }

    public void setMomentsPanelVisibility(boolean visible, boolean animated) {
        DPLog.d("Change movements panel visibility to [%s], animated [%s], isMomentsLoaded [%s]", visible, animated, !mWheelAdapter.isEmpty());
        // Animated changes slide the right pane in or out, and instant changes set VISIBLE or GONE
        // directly.
        if (animated) {
            if (visible) {
                AnimUtil.show(getVideosFragment().mRightPane, R.anim.slide_in_left);
            } else {
                AnimUtil.hide(getVideosFragment().mRightPane, R.anim.slide_out_right);
            }
        } else {
            getVideosFragment().mRightPane.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void disposeOnDetach(Disposable disposable) {
        getVideosFragment().disposeOnDetach(disposable);
    }

    abstract Context getContext();

    /**
     * With immediately true, a toggle that hides the controls changes only the model flag and
     * leaves the views as they are.
     */
    private void togglePlaybackControls(boolean immediately) {
        mModel.toggleMediaControlsVisible();
        if (getContext() != null)
            if (mModel.getControlsVisible()) {
                getVideosFragment().changePlaybackVisibility(true, true);
                // The action bar is changed only while the videos view is visible;
                // mLandscapeCallbacks is used here without a null check.
                if (getVideosFragment().getActivity().findViewById(R.id.videos).getVisibility() == View.VISIBLE)
                    mLandscapeCallbacks.onChangeActionBarButtonsVisibilityAnimated(true, true);
                // Live events change wheel visibility without animation.
                refreshWheelVisibility(true, !getVideosFragment().mIsLiveEvent);
            } else if (!immediately) {
                getVideosFragment().changePlaybackVisibility(false, true);
                if (getVideosFragment().getActivity().findViewById(R.id.videos).getVisibility() == View.VISIBLE)
                    mLandscapeCallbacks.onChangeActionBarButtonsVisibilityAnimated(false, false);
                refreshWheelVisibility(false, !getVideosFragment().mIsLiveEvent);
            }
    }

    /**
     * Markers [10, 10, 25] give the plan {10: 0, 25: 2}, so a second with several moments scrolls
     * to the first one.
     */
    private void buildMomentsScrollPlan(List<Moment> moments) {
        mMomentsScrollPlan.clear();
        if (moments != null) {
            for (int i = 0; i < moments.size(); i++) {
                Moment moment = moments.get(i);
                long time = moment.getTimeMarker();
                if (mMomentsScrollPlan.get(time) == null) {
                    //keep the first moment for each time
                    mMomentsScrollPlan.put(time, i);
                    DPLog.dt(LogTags.WHEEL, "Time [%d], moment index: [%d]", time, i);
                }
            }
        }
    }

    private void updateRightPaneViewsVisibility() {
        // Nothing changes when there is no wheel or moments are turned off in settings.
        if (getVideosFragment().mMomentsWheel == null || !AppSettings.isMomentsEnabled())
            return;
        // An empty adapter swaps the wheel and share button for the empty view.
        if (mWheelAdapter != null && mWheelAdapter.isEmpty()) {
            DPLog.i("No moments, show empty view instead of Wheel");
            getVideosFragment().mMomentsEmptyView.setVisibility(View.VISIBLE);
            getVideosFragment().mMomentsWheel.setVisibility(View.GONE);
            getVideosFragment().mShareMomentButton.setVisibility(View.GONE);
        } else {
            DPLog.i("Has moments, hide empty view, show Wheel");
            getVideosFragment().mMomentsEmptyView.setVisibility(View.GONE);
            getVideosFragment().mMomentsWheel.setVisibility(View.VISIBLE);
            getVideosFragment().mShareMomentButton.setVisibility(View.VISIBLE);
        }
    }

    abstract VideosFragment getVideosFragment();

    /**
     * Pauses playback, then opens the URL from getExternalUrl() with an ACTION_VIEW intent started
     * from getContext(); subclasses supply the URL and can read mUid.
     */
    private abstract class BaseLogoClickListener implements View.OnClickListener {

        final String mUid;

        private BaseLogoClickListener(String uid) {
            mUid = uid;
        }

        @Override
        public void onClick(View v) {
            getVideosFragment().requestAutoPause();
            Uri packageURI = Uri.parse(getExternalUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
            getContext().startActivity(intent);
        }

        protected abstract String getExternalUrl();
    }
}
