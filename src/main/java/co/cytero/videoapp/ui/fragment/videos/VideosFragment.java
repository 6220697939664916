/*
 * Shows the queue of videos from the shared DataProvider in a RecyclerView. In portrait it is a
 * vertical list that scrolls the current item to the centre; in landscape it is a horizontal pager
 * that snaps one item at a time. Scroll callbacks work out which item is current, write that index
 * back to DataProvider and report the change to the host activity through Callbacks. The adapter,
 * in turn, tells the fragment which view holder is current. Position and duration values from the
 * host go into two BehaviorSubjects, which are combined to redraw that holder's timeline. Share
 * and moment actions open a parental gate first, and a live chat child fragment is added while a
 * live event item is attached. onActivityCreated builds the layout manager, the adapter and the
 * smooth scroller, so scrolling and notify calls depend on it having run.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.utils.Prefs;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Event;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.AppManager;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.chat.ChatApiFactory;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.chat.ChatFragment;
import co.cytero.videoapp.ui.event.OnMoreVideosNeededListener;
import co.cytero.videoapp.ui.fragment.BaseActionBarFragment;
import co.cytero.videoapp.ui.fragment.videos.adapter.BindVideoItemFunction;
import co.cytero.videoapp.ui.fragment.videos.adapter.IBindVideoItemFunction;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideoViewCallbacks;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideoViewHolder;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideosAdapter;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CustomLayoutManager;
import co.cytero.videoapp.ui.view.WheelListView;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.FormatUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.RequestCodes;
import co.cytero.videoapp.util.ScreenUtil;
import co.cytero.videoapp.util.ShareHelper;
import co.cytero.videoapp.viewmodels.VideosViewModel;

import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The host pushes playback state, queue changes and timeline values in through IVideosFragment;
 * many of these methods check mCurrentVideoViewHolder and do nothing while no holder has been
 * reported.
 */
public class VideosFragment extends BaseFragment implements IVideosFragment {

    protected static final String TAG = "OrientationVideosScreen";
    /**
     * The three request codes are passed to the parental gate and matched again in
     * onParentalGateCompleted, so each must stay distinct from the others.
     */
    private static final int SHOW_SHARE_MOMENT_REQUEST = 2002;
    private static final int SHOW_ADD_MOMENT_REQUEST = 2003;
    private static final int SHARE_VIDEO_REQUEST = 2004;
    /**
     * Divisor between milliseconds and SeekBar units, so the timeline moves in whole seconds; for
     * example, 125000 ms becomes 125.
     */
    private static final int TIMELINE_FACTOR = 1000;
    private static final long PLAYBACK_TOGGLE_AUTO_HIDE_INTERVAL = TimeUnit.SECONDS.toMillis(3);
    /**
     * After a video settles in portrait, inactive items are shaded only once this 5000 ms delay
     * has passed.
     */
    private static final long SHADE_INTERVAL = TimeUnit.SECONDS.toMillis(5);
    /**
     * Marks that no index is forced; centerVideo also treats this value as "do not scroll".
     */
    private static final int INDEX_NONE = -1;
    /**
     * Bundle key from which onActivityCreated reads back the video waiting to be shared, so a gate
     * result that arrives after the activity is recreated can still share it.
     */
    private static final String SHARE_VIDEO_KEY = "share_video_key";
    /**
     * Tag of the live chat child fragment; getLiveFragment looks up the chat by this tag, and
     * addLiveChatFragment uses it to avoid adding a second chat.
     */
    private static final String LIVE_CHAT_FRAGMENT_KEY = "LIVE_CHAT_FRAGMENT_KEY";
    /**
     * Screen density in dpi (density multiplied by 160); it is only computed when
     * onActivityCreated runs without saved state.
     */
    protected int mDpi;
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public IPlaybackRepository mPlaybackRepository;
    protected RecyclerView mRecyclerView;
    protected Callbacks mCallbacks;
    protected View mEmptyView;
    protected View mLoadingView;
    protected WheelListView mMomentsWheel;
    protected View mMomentsEmptyView;
    protected View mShareMomentButton;
    protected View mRightPane;
    protected FrameLayout mLiveChatContainer;
    protected OnMoreVideosNeededListener mOnMoreVideosNeededListener;
    protected Session mSession;
    protected boolean mShowChannelThumbnails;
    protected DataProvider mData;
    protected boolean mIsLiveEvent = false;
    protected boolean mIsAdsMode;
    protected String mVideoTimeFormat;
    protected boolean mKeepScreenOn = false;
    /**
     * Uids of videos whose details are being fetched, so requestVideoInfoIfNeeded does not start a
     * second request for the same uid; each uid is removed on success or on error.
     */
    protected HashSet<String> mLoadingVideoUids = new HashSet<>();
    protected boolean mVideoInfoEnabled;
    protected Handler mHandler = new Handler();
    /**
     * Delays or applies shading of inactive items in portrait; it posts itself on mHandler, so
     * cancel must go through the same handler.
     */
    protected ShadeItemsRunnable mShadeItemsRunnable = new ShadeItemsRunnable();
    protected VideosAdapter mVideosAdapter;
    /**
     * Set by the adapter through setCurrentVideoViewHolder and cleared by
     * clearCurrentVideoViewHolder; timeline, progress and thumbnail updates go only to this
     * holder.
     */
    protected VideoViewHolder mCurrentVideoViewHolder;
    public PlaybackControlsViewModel mPlaybackControlsViewModel;
    /**
     * Attached in landscape so a fling stops on exactly one page; detached in portrait, where
     * centerVideo does the positioning instead.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * This is the position in the list that is selected.
     * <p>
     * -1 = no selection
     */
    private int mForcedCurrentVideoIndex;
    private CustomLayoutManager mLayoutManager;
    private VideosScreenController mVideosScreenController;
    private Runnable mHidePlaybackToggleRunnable;
    private LinearSmoothScroller mSmoothScroller;
    /**
     * Set by shareVideo before the gate opens; read and cleared when the gate returns
     * SHARE_VIDEO_REQUEST as passed.
     */
    private VideoItem mShareVideo; // for parental screen
    /**
     * A 16:9 height based on the shorter screen side, handed to the adapter through
     * VideoViewCallbacks.getVideoHeight.
     */
    private int mVideoHeight;
    /**
     * Height of one list item, measured from the first child the first time centerVideo needs it
     * and kept after that.
     */
    private int mItemHeight;
    private VideosScrollListener videosScrollListener = new VideosScrollListener();
    private BehaviorSubject<Boolean> scheduleHideControls = BehaviorSubject.createDefault(false);
    private VideosViewModel mVideosViewModel;

    /**
     * Forces landscape behavior regardless of the current configuration
     */
    private boolean simulateLandscape = false;

    /**
     * Latest position and duration in ms, combined in observeTimelineBlock. Both start at 0, so
     * the combined stream emits as soon as it is subscribed.
     */
    private BehaviorSubject<Long> mPositionSubject = BehaviorSubject.createDefault(0L);
    private BehaviorSubject<Long> mDurationSubject = BehaviorSubject.createDefault(0L);
    /**
     * Landscape-only behaviour is handed to this LandscapeBehavior, which gets its activity and
     * this fragment through the two overrides below.
     */
    LandscapeBehavior landscapeBehavior = new LandscapeBehavior() {
        @Override
        Context getContext() {
            return VideosFragment.this.getActivity();
        }

        @Override
        VideosFragment getVideosFragment() {
            return VideosFragment.this;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before any use of mDataRepository or mPlaybackRepository.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        // Scoped to the activity, so the same controls ViewModel instance is shared with anything
        // else that asks the same activity for it.
        mPlaybackControlsViewModel = ViewModelProviders.of(getActivity()).get(PlaybackControlsViewModel.class);
        mData = DataProvider.getInstance();
        mVideosScreenController = new VideosScreenController(this);
    }

    public boolean isAdsMode() {
        return mIsAdsMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.empty);
        mLoadingView = view.findViewById(R.id.progress);
        mMomentsWheel = view.findViewById(R.id.moments_wheel);
        mMomentsEmptyView = view.findViewById(R.id.no_moments);
        mShareMomentButton = view.findViewById(R.id.share_moment);
        mRightPane = view.findViewById(R.id.right_pane);
        mLiveChatContainer = view.findViewById(R.id.live_chat_container);
        // Both buttons ask the host to pause before the parental gate opens; if the gate fails,
        // onParentalGateCompleted asks the host to resume.
        mShareMomentButton.setOnClickListener(v -> {
            requestAutoPause();
            openParentalGateScreen(SHOW_SHARE_MOMENT_REQUEST);
        });
        view.findViewById(R.id.btn_add_moment).setOnClickListener(v -> {
            requestAutoPause();
            openParentalGateScreen(SHOW_ADD_MOMENT_REQUEST);
        });
        return view;
    }

    /**
     * Landscape mode initialization.
     * Set orientation for LayoutManager and RecyclerView paddings.
     */
    protected void landscapeInitialization(boolean refreshVideoHolder) {
        // Switches the list to horizontal, jumps straight to the current index through the layout
        // manager without animation, attaches the snap helper, sets immersive fullscreen flags,
        // and turns playback controls on unless an ad is running.
        CustomLayoutManager layoutManager = (CustomLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrollToPosition(mData.getCurrentVideoIndex(), ScrollType.MANAGER);
        snapHelper.attachToRecyclerView(mRecyclerView);
        final Activity activity = getActivity();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // Clears the bottom padding that portraitInitialization adds, so a landscape page fills
        // the whole list.
        mRecyclerView.setPadding(0, 0, 0, 0);
        if (!isAdsMode()) {
            enableVideoControls(true);
        }
    }

    @Override
    public void enableVideoControls(boolean removePlaybackState) {
        // Only has an effect in landscape; in portrait the controls live in the list item and are
        // not locked or unlocked here.
        if (isLandscape()) {
            mPlaybackControlsViewModel.unlockHiding();
            landscapeBehavior.enableVideoControlsBehavior(removePlaybackState);
        }
    }

    @Override
    public void disableVideoControls() {
        if (isLandscape()) {
            mPlaybackControlsViewModel.lockHiding();
            landscapeBehavior.disableVideoControlsBehavior();
        }
    }

    /**
     * Recreate last holder by new orientation.
     *
     * @param restart      Set if need to restart current selected holder.
     * @param addDelayForVideo Set if the fragment is currently active.
     */
    protected void initializeByOrientation(boolean restart, boolean addDelayForVideo) {
        // The orientation-specific setup runs first because it resets the layout manager
        // orientation; only after that are content type, holder layout and timeline refreshed for
        // the new layout.
        if (isLandscape()) {
            // Shading applies only in portrait, so any pending shade change is dropped before
            // switching to landscape.
            mShadeItemsRunnable.cancel();
            landscapeInitialization(addDelayForVideo);
        } else {
            portraitInitialization(addDelayForVideo);
            hideLandscapeViews();
        }
        checkVideoContentType();
        // The host re-sends playback state only for a real restart while the fragment is active,
        // not for the first call from onActivityCreated, which passes restart false.
        if (restart && addDelayForVideo && mCallbacks != null) {
            mCallbacks.onPlaybackStateUpdateNeeded();
        }

        if (mCurrentVideoViewHolder != null) {
            mCurrentVideoViewHolder.refreshByOrientation(mIsLiveEvent);
        }
        // Redraws the timeline from the subjects' latest values, because the holder has just been
        // re-laid out and distinctUntilChanged would not emit the same values again.
        refreshTimelineBlock();
        if (isLandscape() && restart && addDelayForVideo) {
            landscapeBehavior.onCurrentVideoIndexChanged(mData.getCurrentVideoIndex(), true);
        }
        mPlaybackControlsViewModel.onVideoSelected();
        // In landscape, a pending auto-hide of the play/pause toggle is cancelled so it cannot
        // hide controls that the landscape behaviour now manages.
        if (mHidePlaybackToggleRunnable != null && isLandscape()) {
            mHandler.removeCallbacks(mHidePlaybackToggleRunnable);
        }
    }

    private void hideLandscapeViews() {
        landscapeBehavior.setPlaybackControlsVisibility(false, false);
        hideLoadingProgress();
    }

    /**
     * Adding necessary event listeners.
     */
    protected void setupEvents() {
        mRecyclerView.addOnScrollListener(videosScrollListener);
        landscapeBehavior.setupEvents();
    }

    /**
     * Removing necessary event listeners.
     */
    private void removeEvents() {
        mRecyclerView.removeOnScrollListener(videosScrollListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeEvents();
    }

    @Override
    public void onVideoUpdated() {
        DPLog.d("onVideoUpdated called");
        landscapeBehavior.bindVideoInfo(mData.getCurrentVideo());
    }

    /**
     * If the context is not a ParentalGateActivity, no gate opens, so onParentalGateCompleted is
     * never called for this request.
     */
    private void openParentalGateScreen(int requestCode) {
        Context context = getContext();
        if (context instanceof ParentalGateActivity) {
            ((ParentalGateActivity) context).openParentalGateScreen(requestCode);
        }
    }

    /**
     * This callback will be called by ParentalGateActivity
     *
     * @param success true if parental gate was passed successfully
     * @param code    request code passed to ParentalGateActivity.
     *                E.g. SHOW_ADD_MOMENT_REQUEST, SHOW_SHARE_MOMENT_REQUEST
     */
    @Override
    public void onParentalGateCompleted(boolean success, int code) {
        // Any result other than success asks the host to resume playback. Unknown codes on success
        // are ignored.
        if (success) {
            switch (code) {
                case SHOW_SHARE_MOMENT_REQUEST:
                    landscapeBehavior.showShareMomentBehavior();
                    break;
                case SHOW_ADD_MOMENT_REQUEST:
                    landscapeBehavior.showAddMomentBehavior();
                    break;
                case SHARE_VIDEO_REQUEST:
                    // Clearing after sharing keeps a later gate result with the same code from
                    // sharing the same video again.
                    if (mShareVideo != null) {
                        doShareVideo(mShareVideo);
                        mShareVideo = null;
                    }
                    break;
            }
        } else {
            onResumeNeeded();
        }
    }

    void onTogglePlaybackClicked() {
        PlaybackState playbackState = getPlaybackState();
        // Ignore silently any clicks during preparing
        if (playbackState == PlaybackState.PREPARING) {
            return;
        }
        // For local playback the thumbnail over the player is hidden before the toggle, so the
        // video surface shows once playback starts.
        if (mPlaybackRepository.isPlayingLocally()) {
            if (mCurrentVideoViewHolder != null) {
                mCurrentVideoViewHolder.setVideoThumbVisibility(false);
            }
        }
        if (mCallbacks != null) {
            mCallbacks.onToggleVideoClick();
        }
    }

    /**
     * Change visibility of playback if orientation is landscape.
     */
    protected void onVideoContainerClicked() {
        // Portrait passes null, which flips the timeline visibility of the current holder and
        // saves that choice.
        if (isLandscape()) {
            landscapeBehavior.onVideoContainerClickedBehavior();
        } else {
            changePlaybackVisibility(null, true);
        }
        mPlaybackControlsViewModel.onSurfaceClicked();
    }

    /**
     * Set VideoItem info to current item in landscape mode.
     *
     * @param videoItem {@link VideoItem}
     * @param holder    Current {@link VideoViewHolder}
     * @param position  VideoItem position in list.
     */
    protected void bindLandscapeItem(VideoItem videoItem, VideoViewHolder holder, int position) {
        // Only the current item in landscape is bound here; other positions and portrait items are
        // left to the adapter.
        if (!isLandscape() || !mData.isCurrentIndex(position)) {
            return;
        }
        landscapeBehavior.onVideoSelected(videoItem, false);
        // Fetches the item's details if it still needs them and binds them when they arrive;
        // isLandscape is overridden so the binder follows this fragment, including simulated
        // landscape.
        requestVideoInfoIfNeeded(position, new BindVideoItemFunction(position, holder) {
            @Override
            protected boolean isLandscape() {
                return VideosFragment.this.isLandscape();
            }
        });
        holder.updateThumbVisibility(getPlaybackDestination(), getPlaybackState());
        mPlaybackControlsViewModel.onVideoSelected();
    }

    /**
     * Portrait mode initialization.
     * Set orientation for LayoutManager and RecyclerView paddings.
     */
    protected void portraitInitialization(boolean addDelayForVideo) {
        // Switches to vertical and detaches the snap helper. Centering is posted so it runs after
        // the next layout pass, once children can be measured.
        CustomLayoutManager layoutManager = (CustomLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.post(() -> centerVideo(mData.getCurrentVideoIndex(), ScrollType.BASE));
        snapHelper.attachToRecyclerView(null);
        final Activity activity = getActivity();
        // Portrait shows the system UI again and adds bottom padding of half the
        // ScreenUtil.getScreenWidth value; for example, a value of 1080 gives 540 px.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int screenHeight = ScreenUtil.getScreenWidth(getActivity());
        mRecyclerView.setPadding(0, 0, 0, screenHeight / 2);
        // Posted so the visible items rebind with the shading and playback payload after the
        // orientation change has been laid out.
        mHandler.post(() -> notifyVisibleItemsChanged("shade_and_playback"));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVideosScreenController.onConfigurationChanged(newConfig);

        // A real configuration change ends any simulated landscape before the layout is rebuilt
        // for the new orientation.
        simulateLandscape = false;
        // Restarts only when the fragment is active, so the host is not asked for playback state
        // while the screen is hidden.
        initializeByOrientation(true, isActive());
        Activity lifecycleActivity = getActivity();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lifecycleActivity != null) {
                WindowUtil.hideSystemUiForce(lifecycleActivity.getWindow());
            }
            // In landscape the chat keyboard is closed and the chat container is made invisible;
            // it is shown again only through updateLiveChatLayout.
            Fragment fragment = getLiveFragment();
            if (fragment instanceof ChatFragment && fragment.isAdded()) {
                ((ChatFragment) fragment).hideKeyboard();
            }
            mLiveChatContainer.setVisibility(View.INVISIBLE);
        } else {
            if (lifecycleActivity != null) {
                showSystemUiIfNeed(lifecycleActivity.getWindow());
            }

            //ensure video already state prepared
            mHandler.postDelayed(() -> {
                PlaybackState playbackState = mPlaybackRepository.getPlaybackState().getValue();
                boolean isReady = playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PREPARED || playbackState == PlaybackState.PAUSED;
                if (isReady && !getPlaybackManager().isPlaybackError()) {
                    updateLiveChatLayoutIfNeed();
                }
            }, 150);
        }
    }

    /**
     * Invoked when the Fragment's activity has been created.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        // The landscape behaviour gets its hook before super.onActivityCreated runs.
        landscapeBehavior.onActivityCreatedBahavior();
        super.onActivityCreated(savedInstanceState);
        DPLog.it(LogTags.LIFECYCLE, "onActivityCreated [%s]", DPLog.asString(this));

        FragmentActivity activity = getActivity();
        // The host activity must implement both Callbacks and OnMoreVideosNeededListener;
        // otherwise these casts throw ClassCastException.
        mCallbacks = (Callbacks) activity;
        mOnMoreVideosNeededListener = (OnMoreVideosNeededListener) activity;
        mVideosViewModel = ViewModelProviders.of(activity).get(VideosViewModel.class);

        // While the info overlay is active, landscape controls and the loading progress are
        // hidden.
        disposeOnDetach(mVideosViewModel.onInfoActiveState().subscribe(showOverlay -> {
            if (showOverlay != null && showOverlay) {
                hideLandscapeViews();
            }
        }));
        observeTimelineBlock();
        // A change to the moments setting maps to the new enabled value, updates the moments wheel
        // and tells the controls ViewModel that settings changed.
        disposeOnDetach(Prefs.onKeyChanged(Prefs.Keys.MomentsEnabled)
                .map(changeEvent -> AppSettings.isMomentsEnabled())
                .subscribe(isMomentEnabled -> {
                    landscapeBehavior.refreshWheelVisibility(isMomentEnabled, true);
                    mPlaybackControlsViewModel.onSettingsApplied();
                }));
        // The auto-hide signal is observed on the main thread because the view changes in
        // setPlaybackControlsVisibility must run there.
        disposeOnDetach(mPlaybackControlsViewModel.onAutoHideControlsRequired()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> landscapeBehavior.setPlaybackControlsVisibility(false, true))
        );
        mSession = Session.getInstance();
        mVideoTimeFormat = getString(R.string.video_time_format);

        if (savedInstanceState == null) {
            // For example, a density of 2.625 gives 420 dpi; the int cast truncates any fraction.
            mDpi = (int) (getResources().getDisplayMetrics().density * 160);
            DPLog.d("Device screen density: [%s]", mDpi);
        } else {
            // Restores the video that was waiting for the parental gate when the activity was
            // recreated.
            mShareVideo = (VideoItem) savedInstanceState.getSerializable(SHARE_VIDEO_KEY);
        }

        mLayoutManager = new CustomLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Turning off change animations lets payload notifications (shading, ads mode) rebind
        // items in place without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // For a 1080 by 1920 screen the shorter side is 1080, so the video height is 1080 * 9 / 16
        // = 607 px.
        mVideoHeight = Math.min(ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenHeight(getActivity())) * 9 / 16;

        resetAdapter();

        // Set layout manager after populating adapter with data.

        checkVideoContentType();

        mRecyclerView.setLayoutManager(mLayoutManager);
        DPLog.d("Init scroll position: [%s]", mData.getCurrentVideoIndex());
        // Posted so the initial jump runs after the layout manager set just above has taken
        // effect.
        mHandler.post(() -> scrollToPosition(mData.getCurrentVideoIndex(), ScrollType.BASE));
        // Requests more videos straight away if the starting index is already near the end of a
        // channel's list.
        requireMoreVideosIfNeeded(mData.getCurrentVideoIndex());
        initializeByOrientation(false, isActive());
        setupEvents();
        mShowChannelThumbnails = AppSettings.getShowChannelThumbnails();
        mVideoInfoEnabled = AppSettings.isVideoInfoEnabled();
        // Used by FORCE scrolls; SNAP_TO_START aligns the target item with the start edge in both
        // orientations.
        mSmoothScroller = new LinearSmoothScroller(requireActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    private void resetAdapter() {
        // Any previous adapter's callbacks are cleared in recreateAdapter before the new adapter
        // is attached.
        recreateAdapter();
        mRecyclerView.setAdapter(mVideosAdapter);
    }

    @Override
    public void setSimulateLandscape(boolean simulateLandscape) {
        this.simulateLandscape = simulateLandscape;
    }

    /**
     * Allows to track is current orientation is landscape.
     *
     * @return true if screen is landscape
     */
    @Override
    public boolean isLandscape() {
        // True either when landscape is simulated or when the current resources report landscape
        // orientation.
        return simulateLandscape || Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    @Override
    public void onStart() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onStart();
        DPLog.it(LogTags.LIFECYCLE, "onStart [%s]", DPLog.asString(this));
        // Re-syncs the host's playback state, then rebinds every item so selection images match
        // the current index.
        if (mCallbacks != null) {
            mCallbacks.onPlaybackStateUpdateNeeded();
        }
        if (mVideosAdapter != null) {
            // Update selection images for current adapter
            mVideosAdapter.notifyItemRangeChanged(0, mVideosAdapter.getItemCount());
        }
        if (isLandscape()) {
            mCallbacks.onVideoFragmentStarted();
        }
        // Gives the chat fragment the current item's height so its content area fits the space
        // below the video.
        if (mCurrentVideoViewHolder != null) {
            setLiveContentHeight(mCurrentVideoViewHolder.itemView.getHeight());
        }
    }

    @Override
    public void onResume() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onResume();
        if (mCallbacks != null) {
            // In ads mode the host is not asked to resume, leaving ad playback under the host's
            // control.
            if (!mIsAdsMode) {
                mCallbacks.onResumeNeeded();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DPLog.it(LogTags.LIFECYCLE, "onPause [%s]", DPLog.asString(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        DPLog.it(LogTags.LIFECYCLE, "onStop [%s]", DPLog.asString(this));
    }

    @Override
    public void onDetach() {
        DPLog.it(LogTags.LIFECYCLE, "onDetach [%s]", DPLog.asString(this));
        super.onDetach();
        // Callbacks and listener are dropped on detach; every later use checks them for null or
        // skips the call.
        mCallbacks = null;
        mOnMoreVideosNeededListener = null;
        if (isLandscape()) {
            landscapeBehavior.onDetachBehavior();
        }
    }

    protected PlaybackManager getPlaybackManager() {
        // Returns null once the fragment is no longer attached to an activity; callers such as
        // getCastingDeviceName and onVideosUpdate check for that.
        MainActivity lifecycleActivity = (MainActivity) getActivity();
        return lifecycleActivity != null ? lifecycleActivity.getPlaybackManager() : null;
    }

    protected PlaybackDestination getPlaybackDestination() {
        return mPlaybackRepository.getPlaybackDestination().getValue();
    }

    protected String getCastingDeviceName() {
        PlaybackManager manager = getPlaybackManager();
        return manager != null ? manager.getCastingDeviceName() : null;
    }

    @Override
    public void setKeepScreenOn(boolean value) {
        mKeepScreenOn = value;
        applyKeepScreenOn();
    }

    /**
     * The flag is kept in mKeepScreenOn and applied to whichever player view is current, so the
     * adapter calls this again when a new holder takes over.
     */
    protected void applyKeepScreenOn() {
        View playerView = getCurrentPlayerView();
        if (playerView != null) {
            DPLog.it(LogTags.PLAYBACK, "Keep screen on: [%s]", mKeepScreenOn);
            playerView.setKeepScreenOn(mKeepScreenOn);
        }
    }

    @Override
    public void setAdsMode(boolean value) {
        mIsAdsMode = value;
        // Before the fragment is added only the flag is stored; the change to visible items waits
        // until the fragment is on screen.
        if (isAdded()) {
            onAdsModeChanged();
        }
    }

    @Override
    public void setLoadingProgressVisible(boolean visible, boolean adScreen) {
        if (visible) {
            showItemLoadingProgress(adScreen);
        } else {
            hideItemLoadingProgress();
        }
    }

    /**
     * Outside the ad screen the timeline is hidden while loading, so stale time values do not
     * show; the spinner fades in in landscape and appears at once in portrait.
     */
    private void showItemLoadingProgress(boolean adScreen) {
        // Mask slider time when loading started slow
        if (mCurrentVideoViewHolder != null && !adScreen) {
            mCurrentVideoViewHolder.timeline.setVisibility(View.INVISIBLE);
        }

        // Show the loading progress of the current item
        if (isLandscape()) {
            if (mCurrentVideoViewHolder != null) {
                AnimUtil.showWithFade(mCurrentVideoViewHolder.progress);
            }
        } else {
            if (mCurrentVideoViewHolder != null) {
                mCurrentVideoViewHolder.progress.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideItemLoadingProgress() {
        hideLoadingProgress();
        if (mCurrentVideoViewHolder != null) {
            mCurrentVideoViewHolder.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideosUpdate(int updateStart, int updateCount, int targetIndex) {
        // An update that starts at 0 is treated as a full reload: everything is rebound (or the
        // adapter is rebuilt if none is attached), the list scrolls to targetIndex and more videos
        // may be requested. For example, updateStart 20 with count 10 only rebinds items 20 to 29
        // and does not scroll.
        if (!isAdded()) {
            DPLog.w("Fragment not added");
            return;
        }

        boolean setCurrentOnFirstPosition = updateStart == 0;
        if (mVideosAdapter != null && mRecyclerView.getAdapter() != null && !setCurrentOnFirstPosition) {
            mVideosAdapter.notifyItemRangeChanged(updateStart, updateCount);
        } else {
            if (mVideosAdapter != null && mRecyclerView.getAdapter() != null) {
                // Brute notification by all data
                mVideosAdapter.notifyDataSetChanged();
            } else {
                resetAdapter();
            }
            postScrollToPosition(targetIndex, ScrollType.BASE);
            requireMoreVideosIfNeeded(targetIndex);
        }

        // Allows show/hide big picture to empty channel/playlist
        mEmptyView.setVisibility(mVideosAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        hideLoadingProgress();

        // Update timeline
        PlaybackManager manager = getPlaybackManager();
        // After the data change, the timeline is redrawn from the playback manager's current
        // position and duration.
        if (manager != null) {
            refreshPositionWithDuration(manager.getCurrentPosition(), manager.getCurrentDuration());
        }
    }

    @Override
    public void forceScrollToCurrentPosition() {
        int position = mData.getCurrentVideoIndex();
        // Negative indexes, such as "no current video", are not scrolled to.
        if (position >= 0) {
            scrollToPosition(position, ScrollType.FORCE);
        }
    }

    /**
     * Invert current or set explicit visibility of marker/progress/playpause button (timeline) on current view holder
     *
     * @param value       true or false or null
     * @param saveChanges true if visibility changes must be saved
     */
    public void changePlaybackVisibility(Boolean value, boolean saveChanges) {
        // A null value flips visibility based on whether the current holder's marker is visible;
        // without a current holder nothing changes.
        if (mCurrentVideoViewHolder != null) {
            Boolean newValue = value;
            if (newValue == null) {
                newValue = mCurrentVideoViewHolder.marker.getVisibility() != View.VISIBLE;
            }
            mCurrentVideoViewHolder.changePlaybackVisibility(newValue, saveChanges, mIsLiveEvent, isLandscape());
        }
    }

    private void scrollToPosition(int position, ScrollType scrollType) {
        // The layout manager's ignore-scroll-rules flag is set before all four kinds of scroll.
        // FORCE relies on mSmoothScroller, which exists only after onActivityCreated.
        mLayoutManager.setIgnoreScrollRules(true);
        switch (scrollType){
            case BASE:
                mRecyclerView.scrollToPosition(position);
                break;
            case SMOOTH:
                mRecyclerView.smoothScrollToPosition(position);
                break;
            case MANAGER:
                mLayoutManager.scrollToPosition(position);
                break;
            case FORCE:
                mSmoothScroller.setTargetPosition(position);
                mLayoutManager.startSmoothScroll(mSmoothScroller);
                break;
        }
    }
    /**
     * Posted so it runs after pending layout. Landscape scrolls straight to the position, while
     * portrait centres the item with centerVideo.
     */
    private void postScrollToPosition(int position, ScrollType scrollType) {
        if (isLandscape()) {
            mRecyclerView.post(() -> scrollToPosition(position, scrollType));
        } else {
            mRecyclerView.post(() -> centerVideo(position, scrollType));
        }
    }

    @Override
    public void updateCastingMessage(boolean isCasting) {
        if (mCurrentVideoViewHolder != null) {
            // The first argument is always true here; only the casting flag varies between calls.
            mCurrentVideoViewHolder.updateCastingMessage(true, isCasting);
        }
    }

    /**
     * Called when PlaybackController state changed.
     *
     * @param state new state coming from the PlaybackController
     */
    @Override
    public void onPlaybackStateChanged(PlaybackDestination playbackDestination, PlaybackState state) {
        DPLog.d("Update for playback state [%s]", state);
        // The play/pause image is updated whenever a current holder exists; after that the
        // orientation decides how thumbnail, progress and shading react.
        if (mCurrentVideoViewHolder != null) {
            landscapeBehavior.setPlaybackState(state);
            mCurrentVideoViewHolder.updateTogglePlaybackImage(state.isPlaying());
        }
        if (isLandscape()) {
            VideoViewHolder viewHolder = getCurrentViewHolder();
            if (viewHolder != null) {
                viewHolder.updateThumbVisibility(playbackDestination, state);
                // When playback goes to a cast device, nothing loads locally, so the loading
                // spinner is hidden.
                if (playbackDestination != PlaybackDestination.LOCAL) {
                    hideItemLoadingProgress();
                }
            } else {
                DPLog.w("No view holder to update");
            }
        } else {
            if (mCurrentVideoViewHolder != null) {
                if (playbackDestination != PlaybackDestination.LOCAL) {
                    //show thumb image if play to cast
                    mCurrentVideoViewHolder.progress.setVisibility(View.GONE);
                    mCurrentVideoViewHolder.setVideoThumbVisibility(true);
                } else {
                    // For local playback the thumbnail stays visible until the state leaves
                    // not-started, covering the empty player surface.
                    mCurrentVideoViewHolder.setVideoThumbVisibility(state.isNotStarted());
                }
                // When playback is not running, a pending auto-hide of the toggle is cancelled, so
                // the toggle stays visible.
                if (!state.isPlaying()) {
                    cancelHideTogglePlayback();
                }
                // Inactive items are shaded again after SHADE_INTERVAL, unless the adapter already
                // shades them.
                mShadeItemsRunnable.schedule(true);
            } else {
                DPLog.e("Current video view holder is null");
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        if (mCurrentVideoViewHolder != null && mPlaybackRepository.isPlayingLocally()) {
            mCurrentVideoViewHolder.setVideoThumbVisibility(false);
        }
    }

    @Override
    public void gotoVideo(int position) {
        // In portrait the target becomes the forced index, so getCurrentViewIndex keeps reporting
        // it while the smooth scroll passes other items. Shading is removed and the index switches
        // at once instead of waiting for the scroll to stop.
        postScrollToPosition(position, ScrollType.SMOOTH);
        if (!isLandscape()) {
            mForcedCurrentVideoIndex = position;
            //remove shading immediately
            mVideosAdapter.setShadeInactiveVideos(false);
            onCurrentVideoIndexChanged(mForcedCurrentVideoIndex);
            // A full rebind is skipped while the RecyclerView is animating or computing layout,
            // because notifying during layout is not allowed.
            if (!mRecyclerView.isAnimating() && !mRecyclerView.isComputingLayout()) {
                mVideosAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Start next video or back pressed (all videos are completed)
     */
    @Override
    public void onVideoCompleted(boolean requestNewVideos) {
        // Nothing happens, and settings dialogs stay open, when there is no current video.
        VideoItem videoItem = mData.getCurrentVideo();
        if (videoItem == null) {
            return;
        }
        // The screen is left when new videos are requested, the queue has ended or a live event
        // finished; otherwise it moves on to index + 1, so a completed video at index 4 goes to 5.
        if (requestNewVideos || mData.isEndOfQueue() || videoItem.isLiveEvent()) {
            // All videos are done or new videos are requested, leave the screen
            getActivity().onBackPressed();
        } else {
            // Continue playing next video
            int index = mData.getCurrentVideoIndex() + 1;
            DPLog.dt(LogTags.PLAYBACK, "Auto switch to item [%d]", index);
            // Switch to next item
            gotoVideo(index);
        }

        // Any open settings dialog is closed in both cases, so it does not stay over the next
        // video or the previous screen.
        hideSettingsDialog();
    }

    // Dismisses settings dialogs of both action bar fragments
    private void hideSettingsDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            findAndHideSettingDialog(fragmentManager, "action_bar_land_fragment_tag");
            findAndHideSettingDialog(fragmentManager, "action_bar_port_fragment_tag");
        }
    }

    private void findAndHideSettingDialog(FragmentManager fragmentManager, final String TAG) {
        // Both action bar fragments are looked up by tag; one that is not present is skipped.
        BaseActionBarFragment actionBarFragment = (BaseActionBarFragment) fragmentManager.findFragmentByTag(TAG);
        if (actionBarFragment != null) {
            actionBarFragment.dismissSettingsDialog();
        }
    }

    @Override
    public PlayerView getCurrentPlayerView() {
        return mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.playerView : null;
    }

    @Override
    public ViewGroup getCurrentAdsContainer() {
        return mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.adsContainer : null;
    }

    public void onAdsModeChanged() {
        // Visible items rebind with the ads_mode payload. In landscape, ads hide and lock the
        // controls; when ads end, controls are turned on again with false, the same value
        // enableVideoControls receives as removePlaybackState.
        notifyVisibleItemsChanged("ads_mode");
        if (isLandscape()) {
            if (mIsAdsMode) {
                landscapeBehavior.setPlaybackControlsVisibility(false, false);
                disableVideoControls();
            } else {
                landscapeBehavior.enableVideoControlsBehavior(false);
            }
        }
    }

    /**
     * Centres the item by pixel offset, not by adapter position, using a smooth scroll. For
     * example, an item height of 600, index 5 and a list height of 1800 give scrollTo = 3000 - 600
     * = 2400; with a current offset of 1000 the list scrolls by dy = 1400. scrollType is only used
     * for the index-0 and no-child cases.
     */
    private void centerVideo(int index, ScrollType scrollType) {
        if (index == INDEX_NONE || index > mRecyclerView.getAdapter().getItemCount()) {
            // No need to scroll
            return;
        }

        DPLog.dtrace(4, "Centering video [%d]", index);

        // Scroll to start/first if index is 0
        if (index == 0) {
            scrollToPosition(0, scrollType);
            return;
        }
        // The item height is measured lazily from the first child; if there is no child yet, there
        // is nothing to measure, so the list goes to the top instead.
        if (mItemHeight <= 0) {
            if (mRecyclerView.getChildAt(0) == null) {
                scrollToPosition(0, scrollType);
                return;
            }
            mItemHeight = mRecyclerView.getChildAt(0).getMeasuredHeight();
        }
        int currentScroll = mRecyclerView.computeVerticalScrollOffset();
        int scrollTo = mItemHeight * index - (mRecyclerView.getMeasuredHeight() - mItemHeight) / 2;
        int dy = scrollTo - currentScroll;
        DPLog.d("Current scroll position: [%d], item height: [%d], target offset [%d], dy=[%d]",
                currentScroll, mItemHeight, scrollTo, dy);
        mRecyclerView.smoothScrollBy(0, dy);
    }

    /**
     * Landscape delegates the change to the landscape behaviour. In portrait, a real change resets
     * the timeline to 0/0 so old values do not appear on the new item, stores the index, rebinds
     * visible items, tells the host and may request more videos.
     */
    protected void onCurrentVideoIndexChanged(int newIndex) {
        if (isLandscape()) {
            landscapeBehavior.onCurrentVideoIndexChanged(newIndex, false);
        } else {
            int currentIndex = mData.getCurrentVideoIndex();
            DPLog.dt(LogTags.PLAYBACK, "Change current video index: %s -> %s", currentIndex, newIndex);
            if (currentIndex != newIndex) {
                refreshPositionWithDuration(0, 0);
                mData.setCurrentVideoIndex(newIndex);
                notifyVisibleItemsChanged("shade_and_playback");
                if (mCallbacks != null) {
                    mCallbacks.onCurrentVideoChanged(newIndex);
                }
                requireMoreVideosIfNeeded(newIndex);
            }
        }
        // The controls ViewModel is told about the selection even when the index did not change.
        mPlaybackControlsViewModel.onVideoSelected();

    }

    /**
     * Only a channel that is not a movie loads more. With 30 items, index 21 is greater than 20
     * and triggers a request; index 20 does not.
     */
    private void requireMoreVideosIfNeeded(int newIndex) {
        if (mOnMoreVideosNeededListener != null) {
            if (mData.isChannelSelected() && !mData.isMovieSelected()) {
                if (newIndex > mVideosAdapter.getItemCount() - 10) {
                    mOnMoreVideosNeededListener.onMoreVideosNeeded();
                }
            }
        }
    }

    /**
     * Notify all visible items changed.
     * Payload string definition used to avoid redrawing all items.
     *
     * @param payload Payload string definition (can be null).
     */
    protected void notifyVisibleItemsChanged(String payload) {
        // The payload lets the adapter do a partial rebind. For example, first position 3 with 4
        // children gives lastPosition 7 and a range of 5 starting at 3. The call is skipped during
        // layout or animation, because RecyclerView rejects notify calls then.
        if (mLayoutManager == null || mRecyclerView == null) {
            return;
        }
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = firstPosition + mRecyclerView.getChildCount();
        DPLog.d("Visible items: (%d - %d), payload [%s]", firstPosition, lastPosition, payload);

        if (mRecyclerView.isComputingLayout() || mRecyclerView.isAnimating()) {
            return;
        }
        mVideosAdapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1, payload);
    }

    /**
     * Return current visible index of view in recycler view.
     *
     * @return Index of current view. -1 if no index.
     */
    protected int getCurrentViewIndex() {
        // Picks the current item from the first visible child. If its top is above the list edge,
        // the next item is the candidate. A forced index wins while it matches the candidate and
        // is dropped otherwise. Otherwise the candidate is used when it is the current index or
        // when the first child's top offset is larger than its bottom; for example, top -400 and
        // bottom 200 from index 4 give 5, while top -100 and bottom 500 keep 4.
        int index = mLayoutManager.findFirstVisibleItemPosition();
        View firstItem = mRecyclerView.getChildAt(0);
        if (firstItem == null) {
            DPLog.w("First item in RecyclerView is null");
        }
        int firstTop = firstItem == null ? 0 : firstItem.getTop();
        int firstHeight = firstItem == null ? 0 : firstItem.getBottom();
        // If the first item is partially scrolled out, the next one is the candidate
        int candidateIndex = firstTop < 0 ? index + 1 : index;

        int forcedPosition = mForcedCurrentVideoIndex;
        if (forcedPosition != INDEX_NONE) {
            if (candidateIndex == forcedPosition) {
                return forcedPosition;
            } else {
                // Scrolled another way - remove forcing
                mForcedCurrentVideoIndex = INDEX_NONE;
            }
        }

        if (candidateIndex == getCurrentVideoIndex()) {
            return candidateIndex;// Should be invoked most often
        } else if (Math.abs(firstTop) > Math.abs(firstHeight)) {
            // If position overlap currently visible position then use next position
            return candidateIndex;
        } else {
            return index;
        }
    }

    /**
     * Setting the field to null as well keeps a later removal from targeting a runnable that was
     * already cancelled.
     */
    private void cancelHideTogglePlayback() {
        if (mHidePlaybackToggleRunnable != null) {
            mHandler.removeCallbacks(mHidePlaybackToggleRunnable);
            mHidePlaybackToggleRunnable = null;
        }
    }

    public VideoViewHolder getCurrentViewHolder() {
        return mCurrentVideoViewHolder;
    }

    /**
     * Tells the layout manager whether the current channel is a movie or a series
     */
    private void checkVideoContentType() {
        // A layout manager set to movie or series content behaves differently; it needs
        // mLayoutManager to exist, so this runs only after onActivityCreated has created it.
        if (mVideosAdapter != null &&
                mVideosAdapter.getData() != null &&
                mVideosAdapter.getData().getChannel() != null &&
                (mVideosAdapter.getData().getChannel().isMovie() || mVideosAdapter.getData().getChannel().isSeries())) {
            mLayoutManager.setContentMovieOrSeries(true);
        } else {
            mLayoutManager.setContentMovieOrSeries(false);
        }
    }

    /**
     * Clears callbacks on the old adapter before replacing it, then creates an adapter whose
     * overrides route clicks, holder changes and data lookups back into this fragment.
     */
    private void recreateAdapter() {
        if (mVideosAdapter != null) {
            mVideosAdapter.clearCallbacks();
        }
        VideoViewCallbacks videoViewCallbacks = new VideoViewCallbacks() {
            @Override
            public int getVideoHeight() {
                return mVideoHeight;
            }

            @Override
            public boolean isLive() {
                return mIsLiveEvent;
            }

            @Override
            public int getCurrentVideoIndex() {
                return mData.getCurrentVideoIndex();
            }

            @Override
            public String getCastingDeviceName() {
                return VideosFragment.this.getCastingDeviceName();
            }

            @Override
            public void onVideoUpdated() {
                VideosFragment.this.onVideoUpdated();
            }

            @Override
            public void onTouchUp() {
                VideosFragment.this.onTouchUp();
            }

            @Override
            public void onTouchDown() {
                VideosFragment.this.onTouchDown();
            }
        };
        mVideosAdapter = new VideosAdapter(videoViewCallbacks) {
            // Position of the item for which the live chat was added, or -1 when none was added.
            // This keeps the adapter from adding a chat for more than one attached item at a time.
            private int activeLivePosition = -1;

            @Override
            protected void onStartTrackingTouch() {
                // Auto-hiding of the controls is locked while the user drags the timeline and
                // unlocked when the drag ends.
                VideosFragment.this.mPlaybackControlsViewModel.lockHiding();
            }

            @Override
            protected void onStopTrackingTouch() {
                VideosFragment.this.mPlaybackControlsViewModel.unlockHiding();
            }

            @Override
            public void shareVideo(VideoItem video) {
                VideosFragment.this.shareVideo(video);
            }

            @Override
            public DataProvider getData() {
                return VideosFragment.this.mData;
            }

            @Override
            public boolean isAdsMode() {
                return VideosFragment.this.isAdsMode();
            }

            @Override
            public void sendVideoPlayerViewUpdate(int expectedCurrentIndex, PlayerView playerView) {
                if (VideosFragment.this.mCallbacks != null) {
                    VideosFragment.this.mCallbacks.onPlayerViewUpdate(expectedCurrentIndex, playerView);
                }
            }

            @Override
            public void applyKeepScreenOn() {
                VideosFragment.this.applyKeepScreenOn();
            }

            @Override
            public void requestVideoInfoIfNeeded(int currentPosition, IBindVideoItemFunction listener) {
                VideosFragment.this.requestVideoInfoIfNeeded(currentPosition, listener);
            }

            @Override
            public boolean isShowChannelThumbnails() {
                return VideosFragment.this.mShowChannelThumbnails;
            }

            @Override
            public VideoViewHolder getCurrentVideoViewHolder() {
                return VideosFragment.this.mCurrentVideoViewHolder;
            }

            @Override
            public void setCurrentVideoViewHolder(VideoViewHolder holder) {
                VideosFragment.this.mCurrentVideoViewHolder = holder;
            }

            @Override
            public Callbacks getCallbacks() {
                return VideosFragment.this.mCallbacks;
            }

            @Override
            public void onTooglePLaybackClicked() {
                VideosFragment.this.onTogglePlaybackClicked();
            }

            @Override
            public void onVideoContainerClicked() {
                VideosFragment.this.onVideoContainerClicked();
            }

            @Override
            public View.OnClickListener onInactiveAreaClickListener() {
                // Tapping a non-current area scrolls the current video back to the centre.
                return v -> VideosFragment.this.centerVideo(VideosFragment.this.getCurrentVideoIndex(), ScrollType.SMOOTH);
            }

            @Override
            public View.OnClickListener onGoToVideoClickListener(int position) {
                return v -> VideosFragment.this.gotoVideo(position);
            }

            @Override
            public View.OnClickListener onInfoClicked(int position, VideoItem item) {
                // Playlist and channel are read when the listener is created, not when it is
                // clicked; the playlist is used when present, and the channel otherwise.
                Playlist playlist = VideosFragment.this.mData.getPlaylist();
                Channel channel = VideosFragment.this.mData.getChannel();
                return v -> {
                    VideosFragment.this.mVideosScreenController.onVideoInfoClicked(playlist == null ? channel : playlist, item);
                };
            }

            @Override
            public boolean isPreparing() {
                return VideosFragment.this.mPlaybackRepository.getPlaybackState().getValue() == PlaybackState.PREPARING;
            }

            @Override
            public void bindLandscapeItem(VideoItem videoItem, VideoViewHolder holder, int position) {
                VideosFragment.this.bindLandscapeItem(videoItem, holder, position);
            }

            @Override
            protected boolean isFragmentActive() {
                return VideosFragment.this.isActive();
            }

            @Override
            public void onViewAttachedToWindow(VideoViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                int currentPosition = holder.getAdapterPosition();
                // A negative adapter position means the holder is not bound to an item, so nothing
                // is checked.
                if (currentPosition < 0) {
                    return;
                }
                VideoItem eventVideo = VideosFragment.this.mData.getQueuedVideo(currentPosition);
                VideoItem currentVideo = VideosFragment.this.mData.getCurrentVideo();

                // Uses identity (==), so the chat opens only when this holder shows the very
                // instance that is current, and only when it is a live event.
                if (activeLivePosition == -1 && eventVideo != null && eventVideo == currentVideo && eventVideo.isLiveEvent()) {
                    activeLivePosition = currentPosition;
                    String channel = ChatApiFactory.createChannel(VideosFragment.this.mData.getCurrentVideo());
                    VideosFragment.this.addLiveChatFragment(channel);
                }
            }

            @Override
            public void onViewDetachedFromWindow(VideoViewHolder holder) {
                super.onViewDetachedFromWindow(holder);

                int currentPosition = holder.getAdapterPosition();
                // The chat is removed when the holder that opened it leaves the window, which
                // frees the slot for the next live item.
                if (currentPosition == activeLivePosition) {
                    activeLivePosition = -1;
                    VideosFragment.this.removeLiveChatFragment();
                }
            }
        };
    }

    @Override
    public void onTouchUp() {
        mPlaybackControlsViewModel.onTouchUp();
    }

    @Override
    public void onTouchDown() {
        mPlaybackControlsViewModel.onTouchDown();
    }

    @Override
    public void clearCurrentVideoViewHolder() {
        mCurrentVideoViewHolder = null;
    }

    private void setLiveContentHeight(int height) {
        // Only a ChatFragment receives the height; a missing fragment is ignored.
        Fragment fragment = getLiveFragment();
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).setContentHeight(height);
        }
    }

    private Fragment getLiveFragment() {
        return getChildFragmentManager().findFragmentByTag(LIVE_CHAT_FRAGMENT_KEY);
    }

    private void updateLiveChatLayout() {
        // Uses 0 when there is no current holder, which makes updateLiveChatLayout hide the chat.
        int height = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.itemView.getHeight() : 0;
        updateLiveChatLayout(height);
    }

    private void updateLiveChatLayout(int videoHeight) {
        // The chat is shown only in portrait, when the chat setting is on and the video height is
        // positive; for example, hideLiveChat passes 0 and hides it. The activity's assistActivity
        // is turned off while the chat is shown and on otherwise.
        boolean isActive = !isLandscape() && AppSettings.isPubNubEnabled() && videoHeight > 0;
        mLiveChatContainer.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.assistActivity.setEnabled(!isActive);
        }
        setLiveContentHeight(videoHeight);
    }

    @Override
    public void onAuthSuccess() {
        // Passes a successful AUTH result to the chat fragment as if it had received the result
        // itself.
        getLiveFragment().onActivityResult(RequestCodes.AUTH, Activity.RESULT_OK, null);
    }

    @Override
    public void updateLiveChatLayoutIfNeed() {
        VideoItem videoItem = mData.getCurrentVideo();
        if (videoItem != null && videoItem.isLiveEvent()) {
            updateLiveChatLayout();
        }
    }

    @Override
    public void hideLiveChat() {
        updateLiveChatLayout(0);
    }

    /**
     * For the live event video need show status bar always
     *
     * @param window current window
     */
    @Override
    public void showSystemUiIfNeed(Window window) {
        VideoItem currentVideo = mData.getCurrentVideo();
        if (currentVideo != null && currentVideo.isLiveEvent()) {
            WindowUtil.showSystemUi(window);
        }
    }

    @Override
    public boolean isCurrentLiveEvent() {
        VideoItem currentVideo = mData.getCurrentVideo();
        return currentVideo != null && currentVideo.isLiveEvent();
    }

    private void addLiveChatFragment(String channel) {
        Fragment prev = getLiveFragment();
        // A chat that is already added is kept, so repeated attach events do not stack chat
        // fragments.
        if (prev != null && prev.isAdded()) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(mLiveChatContainer.getId(), ChatFragment.newInstance(channel), LIVE_CHAT_FRAGMENT_KEY).commit();
    }

    private void removeLiveChatFragment() {
        Fragment fragment = getLiveFragment();
        // Removal is committed only while getResumed() returns true; otherwise the fragment stays
        // in place.
        if (fragment != null && fragment.isAdded() && getResumed()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void requestVideo(final int currentPosition, IBindVideoItemFunction listener, final String uid) {
        // The uid is recorded before subscribing, so a second bind of the same item does not fire
        // a duplicate fetch. The subscription is disposed on detach.
        mLoadingVideoUids.add(uid);
        disposeOnDetach(mDataRepository.getVideo(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItem -> {
                    // The fetched details replace the queued item at the same position before the
                    // listener binds them, so later binds read the updated item.
                    mData.updateVideoInfo(currentPosition, videoItem);
                    if (listener != null) {
                        listener.bind(videoItem);
                    }
                    mLoadingVideoUids.remove(uid);
                }, error -> mLoadingVideoUids.remove(uid)));
    }

    @Override
    public boolean isActive() {
        // True only when the fragment is added and its container is visible.
        return isAdded() && getContainerVisibility();
    }

    protected int getCurrentVideoIndex() {
        return mData.getCurrentVideoIndex();
    }

    protected void sendVideoPlayerViewUpdate(int expectedCurrentIndex, PlayerView playerView) {
        if (mCallbacks != null) {
            mCallbacks.onPlayerViewUpdate(expectedCurrentIndex, playerView);
        }
    }

    @Override
    protected View getLoadingProgressView() {
        return mLoadingView;
    }

    /**
     * Asks the host to pause playback automatically.
     */
    protected void requestAutoPause() {
        if (mCallbacks != null) {
            mCallbacks.onAutoPauseNeeded();
        }
    }

    protected void onResumeNeeded() {
        if (mCallbacks != null) {
            mCallbacks.onResumeNeeded();
        }
    }

    protected PlaybackState getPlaybackState() {
        // Returns null when the host is not a MainActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getPlaybackState();
        }
        return null;
    }

    protected String getUserId() {
        return mSession.getUserId();
    }

    protected boolean isAnonymous() {
        return mSession.isAnonymous();
    }

    protected int timelineToMillis(int timelinePosition) {
        // For example, 90 timeline units become 90000 ms.
        return timelinePosition * TIMELINE_FACTOR;
    }

    protected int millisToTimeline(long milliseconds) {
        // Integer division drops the remainder, so 1999 ms becomes 1.
        return (int) (milliseconds / TIMELINE_FACTOR);
    }

    protected void setTimelineMax(SeekBar timeline, long durationMs) {
        if (timeline == null) {
            return;
        }
        timeline.setMax(millisToTimeline(durationMs));
    }

    /**
     * Sets passed value as current playback position.
     * ms - milliseconds
     *
     * @param position Position in milliseconds
     */
    @Override
    public void refreshPosition(long position) {
        DPLog.d("Refresh timeline block: refreshPosition " + position);
        // Landscape also receives the position directly, in addition to the timeline redraw
        // through the subject.
        mPositionSubject.onNext(position);
        if (isLandscape()) {
            landscapeBehavior.updateByVideoPosition(position);
        }
    }

    /**
     * Sets passed value as current playback duration.
     *
     * @param duration Duration in milliseconds
     */
    @Override
    public void refreshDuration(long duration) {
        DPLog.d("Refresh timeline block: refreshDuration " + duration);
        mDurationSubject.onNext(duration);
    }

    /**
     * Convenient method for setting position and duration in one pass
     */
    @Override
    public void refreshPositionWithDuration(long position, long duration) {
        DPLog.d("Refresh timeline block: refreshPositionWithDuration " + position + " " + duration);
        // Duration is pushed before position, so the combined stream first emits the old position
        // with the new duration and then both new values.
        mDurationSubject.onNext(duration);
        mPositionSubject.onNext(position);
    }

    /**
     * Observes duration and position to refresh the timeline
     */
    public void observeTimelineBlock() {
        // distinctUntilChanged skips repeated values, and combineLatest emits the latest pair
        // whenever either side changes; because both subjects have defaults, the first pair (0, 0)
        // arrives on subscription.
        disposeOnDetach(Observable.combineLatest(
                mPositionSubject.distinctUntilChanged(),
                mDurationSubject.distinctUntilChanged(),
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> refreshTimelineBlock(pair.first, pair.second))
        );
    }

    private void refreshTimelineBlock() {
        // Redraws at once from the latest stored values without waiting for a new emission.
        refreshTimelineBlock(mPositionSubject.getValue(), mDurationSubject.getValue());
    }

    /**
     * Needs a current holder with time text, seek bar and forward button, and does nothing for
     * live events. For example, position 65000 and duration 300000 set progress 65 and max 300 and
     * fill in the time text. If the player is idle or preparing, or the duration is 0, the
     * controls are hidden instead.
     */
    private void refreshTimelineBlock(long position, long duration) {
        PlaybackState playbackState = getPlaybackState();
        TextView timeText = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.timeText : null;
        SeekBar timeline = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.timeline : null;
        ImageView forward15Button = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.forward15Button : null;
        if (timeText == null || timeline == null || forward15Button == null) {
            return;
        }
        DPLog.d("Refresh timeline block: %s from %s ms, playback state [%s]", position, duration, playbackState);
        if (!mIsLiveEvent) {
            if (!playbackState.isOneOf(PlaybackState.IDLE, PlaybackState.PREPARING) && duration > 0) {
                timeline.setProgress(millisToTimeline(position));
                timeline.setMax(millisToTimeline(duration));
                String curTime = FormatUtil.formatTimeInMs(position);
                String totalTime = FormatUtil.formatTimeInMs(duration);
                ViewUtil.showHtmlText(timeText, String.format(mVideoTimeFormat, curTime, totalTime));
            } else {
                // Video not currently playing
                // Player is in status 'idle' or 'preparing' (not started yet)
                changePlaybackVisibility(false, false);
            }
        }
    }

    protected void shareVideo(VideoItem video) {
        // The video is kept until the gate returns; doShareVideo runs only after the gate reports
        // success for SHARE_VIDEO_REQUEST.
        mShareVideo = video;
        // Autopause video
        requestAutoPause();
        // Go to parental gate
        openParentalGateScreen(SHARE_VIDEO_REQUEST);
    }

    private void doShareVideo(VideoItem video) {
        String shareVideoUrl = mData.getShareVideoUrl(getResources(), video);
        // An empty share URL ends with an error toast, and no share sheet or analytics event
        // follows.
        if (TextUtils.isEmpty(shareVideoUrl)) {
            AlertHelper.toast(getActivity(), R.string.share_error);
            return;
        }

        requestAutoPause();
        ShareHelper.share(getActivity(), RequestCodes.SHARE_VIDEO, shareVideoUrl);

        VideoGroup channel = mData.getChannel();
        // The analytics event names the channel, or the playlist when no channel is selected.
        AnalyticsHelper.shareEvent(channel == null ? mData.getPlaylist() : channel, null, Event.Video.Share.Type.VIDEO, video);
    }

    protected void requestVideoInfoIfNeeded(final int position, IBindVideoItemFunction listener) {
        VideoItem videoItem = mData.getQueuedVideo(position);
        // A fetch starts only for a queued item that still needs info and whose uid is not already
        // being loaded.
        if (videoItem != null && videoItem.needInfo()) {
            String uid = videoItem.getUid();
            if (!mLoadingVideoUids.contains(uid)) {
                requestVideo(position, listener, uid);
            }
        }
    }

    @Override
    public void onQueueCleared() {
        // The adapter is rebuilt from the cleared queue, and the landscape behaviour resets its
        // own state.
        resetAdapter();
        landscapeBehavior.onQueueCleared();
    }

    @Override
    public void onOverlayOpened() {
    }

    @Override
    public void onOverlayClosed() {
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Both the global playback info state and the controls ViewModel follow whether the screen
        // is visible.
        AppManager.getPlaybackInfoState().setVisibility(visible);
        mPlaybackControlsViewModel.setVideosScreenVisibility(visible);
    }

    /**
     * BASE jumps, SMOOTH uses the RecyclerView's smooth scroll, MANAGER jumps through the layout
     * manager, and FORCE uses the snap-to-start smooth scroller.
     */
    private enum ScrollType {
        BASE,
        SMOOTH,
        MANAGER,
        FORCE
    }

    /**
     * This runnable can be used to shade inactive videos in portrait orientation.
     * Schedule when video was changed to shade with delay
     * and apply immediately when video position is changing - just to
     * remove shading immediately on scrolling
     */
    public class ShadeItemsRunnable implements Runnable {

        /**
         * Shade state to apply when the runnable runs.
         */
        private boolean mShadeInactiveVideos = true;

        /**
         * Set shade or not with delay. Does nothing if the adapter already has this state.
         *
         * @param shade Should shade items or not.
         */
        public void schedule(boolean shade) {
            // Already set, do nothing
            if (shade == mVideosAdapter.areInactiveVideosShaded()) {
                DPLog.v("Shading inactive videos is already set to [%b]", shade);
                return;
            }

            // Remove existing handlers
            cancel();

            // Compares against the adapter's real shading state, drops any pending run and then
            // applies the new state only after SHADE_INTERVAL; scrolling in the meantime can
            // cancel it.
            DPLog.v("Schedule shade inactive videos: [%b], now [%b]", shade, mShadeInactiveVideos);
            mShadeInactiveVideos = shade;
            mHandler.postDelayed(this, SHADE_INTERVAL);
        }

        /**
         * Cancel a planned shade change
         */
        private void cancel() {
            DPLog.v("Cancel schedule shade inactive videos");
            mHandler.removeCallbacks(this);
        }

        /**
         * Instantly apply shade for all items.
         */
        public void applyShadeNow(boolean shade) {
            // Compares against the last requested state, not the adapter's, and posts at once
            // without delay; turning shading on is refused in landscape.
            if (mShadeInactiveVideos != shade) {
                // Do not start shade if in landscape
                if (shade && isLandscape()) {
                    return;
                }

                DPLog.v("applyShadeNow: [%b]", shade);
                mShadeInactiveVideos = shade;
                cancel();
                mHandler.post(this);
            }
        }

        @Override
        public void run() {
            // Stores the state in the adapter first, so the rebind with the shade payload draws
            // the new shading.
            mVideosAdapter.setShadeInactiveVideos(mShadeInactiveVideos);
            notifyVisibleItemsChanged("shade");
        }
    }

    /**
     * Drives index changes from user scrolling; scroll events are ignored while the fragment is
     * hidden or not added.
     */
    public class VideosScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Ignore scroll events while the fragment is not visible or not added
            if (!getContainerVisibility() || !isAdded()) {
                return;
            }

            // When scrolling stops, the item under the start edge becomes current and portrait
            // shading is scheduled again; any other scroll state removes the shading at once in
            // portrait.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Move to new index
                int newVideoIndex = getCurrentViewIndex();
                onCurrentVideoIndexChanged(newVideoIndex);
                if (!isLandscape()) {
                    mShadeItemsRunnable.schedule(true);
                }
            } else if (!isLandscape()) {
                mShadeItemsRunnable.applyShadeNow(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Movement across the list's axis is ignored, such as horizontal scrolling in portrait
            // or vertical scrolling in landscape.
            if (isLandscape() && dx == 0) {
                return;
            } else if (!isLandscape() && dy == 0) {
                return;
            }
            int currentIndex = getCurrentVideoIndex();
            int newIndex = getCurrentViewIndex();
            // A changed index first stops the current video and then switches to the new one, but
            // only while the list is idle; during a drag or fling the switch waits until
            // onScrollStateChanged reports idle.
            if (newIndex != currentIndex) {
                DPLog.vt(LogTags.PLAYBACK, "New index: [%d], current index [%d], scroll state [%s]", newIndex,
                        currentIndex, recyclerView.getScrollState());
                // Do not change current view index if scroll is running
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    //1. Stop current video
                    if (mCallbacks != null) {
                        mCallbacks.onStopCurrentVideoNeeded();
                    }
                    //2. Switch to the new index
                    onCurrentVideoIndexChanged(newIndex);
                }
            }
        }
    }
}
