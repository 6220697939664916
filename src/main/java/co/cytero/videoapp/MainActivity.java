/*
 * Hosts the main mobile screen: a videos fragment for in-activity playback, an overlay container
 * for browse, EPG, settings and detail screens, and a pair of action bar fragments that are
 * swapped by orientation. Navigation rests on a state stack in NavigationViewModel; selection
 * callbacks push states, and onBackPressed pops them and re-shows the container that matches the
 * previous state. A chosen channel, playlist or movie goes either to PlaybackActivity when the V2
 * playback setting is on, or through DataProvider selection, channel item loading through a
 * BehaviorSubject pipeline, URL preparation through PrepareManager and player setup in
 * initPlayback. When playback is prepared, a listener decides between handing control to the ads
 * manager and starting content. Lifecycle hooks hand the player to an audio service on stop and
 * take it back on start, while the shared index lock keeps callbacks for a video that is no longer
 * current from starting playback.
 */
package co.cytero.videoapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.LoadUrlException;
import co.cytero.common.data.PrepareManager;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.api.model.LiveEvent;
import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.IProgressState;
import co.cytero.core.data.entity.BundleId;
import co.cytero.core.data.entity.EpgChannelId;
import co.cytero.core.data.entity.search.SearchItem;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs;
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded;
import co.cytero.core.util.CoreLogTags;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.ads.AdsState;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.ads.UIEvent;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.CyteroPlayer;
import co.cytero.videoapp.playback.audio.AudioServiceHelper;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.IRouterActivity;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.MainRouterMobileImpl;
import co.cytero.videoapp.ui.activity.PlaybackActivity;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.base.BasePresenteredFragment;
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog;
import co.cytero.videoapp.ui.event.ChannelSelectedListener;
import co.cytero.videoapp.ui.event.OnMoreVideosNeededListener;
import co.cytero.videoapp.ui.event.VideoInfoClickListener;
import co.cytero.videoapp.ui.fragment.BaseActionBarFragment;
import co.cytero.videoapp.ui.fragment.BaseOverlayFragment;
import co.cytero.videoapp.ui.fragment.LandscapeActionBarFragment;
import co.cytero.videoapp.ui.fragment.LeftMenuFragment;
import co.cytero.videoapp.ui.fragment.PortraitActionBarFragment;
import co.cytero.videoapp.ui.fragment.SearchFragment;
import co.cytero.videoapp.ui.fragment.SettingsFragment;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment;
import co.cytero.videoapp.ui.fragment.directory.ChannelCallback;
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment;
import co.cytero.videoapp.ui.fragment.discover.DiscoveryScreenCallbacks;
import co.cytero.videoapp.ui.fragment.epg.EpgFragment;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.videos.Callbacks;
import co.cytero.videoapp.ui.fragment.videos.IVideosFragment;
import co.cytero.videoapp.ui.fragment.videos.LandscapeCallbacks;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactiveFragment;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.parental.gate.Settings;
import co.cytero.videoapp.ui.userinfo.view.UserInfoFragment;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.ui.util.AndroidBug5497Workaround;
import co.cytero.videoapp.ui.view.DrawerHelper;
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem;
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackArgs;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppLoader;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.ApplicationSettings;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.NotificationUtil;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.RateUsManager;
import co.cytero.videoapp.util.RequestCodes;
import co.cytero.videoapp.util.Utils;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the callback interfaces of its child fragments, the playback manager and the search
 * screen, so those fragments call straight into this activity for navigation and playback actions.
 */
public class MainActivity extends ParentalGateActivity implements
        DiscoveryScreenCallbacks, BaseOverlayFragment.OverlayCallbacks, Callbacks, LandscapeCallbacks,
        ChannelSelectedListener, VideoInfoClickListener, OnMoreVideosNeededListener,
        PlaybackManager.Listener, LeftMenuFragment.Callbacks, ChannelCallback,
        IRouterActivity<MainRouter>, BaseActionBarFragment.OnSearchButtonClicked, SearchFragment.OnSearchCallback {

    /**
     * Request code handed to the parental gate before sign-in; onParentalGateCompleted opens the
     * email auth screen only when the gate reports a correct answer with this code.
     */
    private static final int SIGN_IN_REQUEST = 3001;

    /**
     * Value of the "extra_from" extra meaning a payment or login screen was opened from a playing
     * video; a cancelled result carrying it makes onActivityResult post a back press to leave the
     * videos screen.
     */
    public static final String FROM_VIDEO_ITEM = "from_video_item";
    public static final String FROM_CHANNEL_ITEM = "from_channel_item";
    public static final String FROM_LIVE_INACTIVE = "from_live_event_inactive";

    /**
     * Set in the AUTH and WELCOME result branch: true when auth was cancelled without data, or
     * cancelled from a screen that is not video playback, live chat, subscription or sign-out;
     * false on success.
     */
    private boolean authCanceled = false;

    /**
     * The injected fields stay null until inject runs in onCreate; when onCreate exits early for a
     * missing consumer they are never filled, which is why onDestroy null-checks the ads manager.
     */
    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public IPlaybackRepository mPlaybackRepository;

    @Inject
    public ICacheRepository mCacheRepository;

    @Inject
    public IAdsManager mAdsManager;

    @Inject
    public AuthInteractorPhone authInteractorPhone;

    @Inject
    public PrepareManager mPrepareManager;

    @Inject
    public IHistoryProgressRepository historyProgressRepository;

    /**
     * Both view models come from ViewModelProviders bound to this activity, so they outlive
     * configuration changes and keep the navigation stack and the selection stream.
     */
    protected NavigationViewModel mNavigationViewModel;
    protected SelectionViewModel mSelectionViewModel;

    /**
     * Set when fragments could not be recreated on configuration change; retried in onResumeFragments.
     */
    private boolean mNeedToRecreateFragments = false;

    /**
     * Its getPlaybackV2 flag is checked at every selection entry point to choose between launching
     * PlaybackActivity and playing inside this activity.
     */
    @Inject
    public ApplicationSettings appSettings;

    /**
     * Used only through stopPlaybackV2, which runs before each in-activity playback so videos
     * queued for the V2 player are stopped.
     */
    @Inject
    public PlaybackQueueController playbackQueueController;

    /**
     * Its isActive result is half of the condition under which the audio service helper may take
     * over playback when the activity stops.
     */
    @Inject
    PlaybackBackgroundSettingsProvider playbackBackgroundSettingsProvider;

    /**
     * Process-wide selection store: current category, channel or playlist, the video queue, the
     * current index and a delayed selection; onCreate restores it when state was saved.
     */
    private final DataProvider mData = DataProvider.getInstance();
    /**
     * Created once and kept across orientation changes, because recreateVideosFragment returns
     * early when a VideosFragment already exists.
     */
    private IVideosFragment mVideosFragment;
    public static final String ACTION_BAR_LAND_FRAGMENT_TAG = "action_bar_land_fragment_tag";
    public static final String ACTION_BAR_PORT_FRAGMENT_TAG = "action_bar_port_fragment_tag";

    /**
     * Points at whichever of the two action bar fragments matches the current orientation; both
     * are created once and kept, and only their containers are shown or hidden.
     */
    private BaseActionBarFragment mActionBarFragment;
    private PortraitActionBarFragment mPortraitActionBarFragment;
    private LandscapeActionBarFragment mLandscapeActionBarFragment;

    /**
     * True while an ad is playing and the content is paused.
     */
    private boolean mAdsMode = false;

    private RateUsManager mRateUsManager;
    protected FrameLayout mOverlayContainer;

    /**
     * Back stack entry name used for every overlay added by showTopOverlayFragment.
     */
    private static final String FRAGMENT_OVERLAY = "overlay";
    /**
     * Shared by the confirm-subscription and manage-subscriptions screens, so
     * showTopOverlayFragment refuses to add either while a fragment with this tag is already
     * added.
     */
    private static final String CONFIRM_SUBSCRIPTION_FRAGMENT_TAG = "CONFIRM_SUBSCRIPTION_TAG";

    /**
     * Main-looper handler used to defer back presses, player resume and button re-enabling until
     * the current callback has finished.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LeftMenuFragment mLeftMenuFragment;
    private MainRouter mRouter;
    /**
     * Disabled while videos are shown elsewhere and enabled again when back leaves the VIDEOS
     * state.
     */
    public AndroidBug5497Workaround assistActivity;
    protected View mShadeView;
    protected View actionBarPortraitContainer;
    protected View actionBarLandscapeContainer;
    protected View mVideosContainer;
    /**
     * Subscriptions disposed in onPause.
     */
    private CompositeDisposable onPauseDisposable = new CompositeDisposable();
    /**
     * Subscriptions disposed in onDestroy.
     */
    private final CompositeDisposable onDestroyDisposable = new CompositeDisposable();
    protected View loadingView;

    /**
     * Bundle key for the local player's SavedState, written in onSaveInstanceState and read back
     * in onCreate for the PlaybackManager constructor.
     */
    private static final String STATE_LOCAL_PLAYER_STATE = "player_state";

    private PlaybackManager mPlaybackManager;
    private AudioServiceHelper mAudioServiceHelper;
    private DrawerHelper drawerHelper;
    /**
     * Set when the activity pauses while the player is PREPARING; the next onResume clears it and
     * registers a prepared listener again for the current index.
     */
    private boolean prepareVideoIfNeed;
    private DiscoverFragment mDiscoverFragment;
    /**
     * Set by menu, info and sign-in actions that lead to another screen, so the stop that follows
     * does not move playback to the audio service; onStart and stopAudioServiceIfNeed clear it.
     */
    private boolean skipRunningAudioService = false;
    /**
     * Profile screen request stored by onActivityResult and run in onPostResume, once the fragment
     * manager has resumed; it is cleared after use.
     */
    private ShowOnResume mShowOnResume = null;
    /**
     * True while the ads manager reports LOADING; the buffering listener keeps the loading spinner
     * up during that time even when the player is not buffering.
     */
    private boolean isAdsLoading = false;
    /**
     * Static lock shared by every instance; it wraps index checks and player setup so a
     * current-index change and a prepared or URL callback cannot interleave.
     */
    private static final Object sIndexLock = new Object();
    /**
     * Kept between searches: a selected result hides it rather than removing it, and only back
     * from SEARCH_QUERY drops the reference.
     */
    private SearchFragment searchFragment;
    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so vector resources in layouts inflated during creation
        // are resolved through the compat loader.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        // Without a consumer the activity sends the user to SplashActivity and finishes before
        // injection or view setup, so later lifecycle callbacks see null fields.
        if (mData.getConsumer() == null) {
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
            DPLog.e("Can't start MainActivity, consumer ==  null");
            return;
        }
        DPLog.checkpoint(LogTags.LIFECYCLE);
        mRouter = new MainRouterMobileImpl(this);
        setContentView(R.layout.activity_main);

        CyteroLocalPlayer.SavedState state = null;
        // Fills every @Inject field; nothing above this line may use them.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        if (savedInstanceState != null) {
            mData.restore();

            // Null when the bundle has no saved player state; the PlaybackManager constructor
            // receives it either way.
            state = savedInstanceState.getParcelable(STATE_LOCAL_PLAYER_STATE);
            if (mDiscoverFragment != null) {
                mDiscoverFragment.onViewStateRestored(savedInstanceState);
            }
        } else {
            DPLog.dt("saveInst", "savedInstanceState == null");
        }

        mNavigationViewModel = ViewModelProviders.of(this).get(NavigationViewModel.class);
        DPLog.d("Navigation view model: [%s]", mNavigationViewModel);
        observeNavigationViewModel();

        mSelectionViewModel = ViewModelProviders.of(this).get(SelectionViewModel.class);
        observeSelectionViewModel();

        observeChannelsItems();

        mLeftMenuFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment);
        contentView = findViewById(R.id.content);
        mOverlayContainer = findViewById(R.id.fragment_container);
        mShadeView = findViewById(R.id.shade);
        mVideosContainer = findViewById(R.id.videos);
        actionBarPortraitContainer = findViewById(R.id.ab_port);
        actionBarLandscapeContainer = findViewById(R.id.ab_land);
        loadingView = findViewById(R.id.loading_view);
        mRateUsManager = new RateUsManager(this);
        // Both repository streams are subscribed on the io scheduler, observed on the main thread,
        // and held until onDestroy; the destination stream ignores its value and re-reads state in
        // onPlaybackDestinationChanged.
        onDestroyDisposable.add(mPlaybackRepository.getPlaybackState()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaybackStateChanged));
        onDestroyDisposable.add(mPlaybackRepository.getPlaybackDestination()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(pd -> this.onPlaybackDestinationChanged()));

        // The condition handed to the manager is false while SHARE_MOMENT or ADD_MOMENT is the
        // current navigation state, and true otherwise, including when the state is null.
        mPlaybackManager = new PlaybackManager(this, state, () -> {
            return mNavigationViewModel.getCurrentState().getValue() != NavigationState.SHARE_MOMENT && mNavigationViewModel.getCurrentState().getValue() != NavigationState.ADD_MOMENT ;
        });
        setupPlaybackManagerEvents();
        // The helper may start the audio service only when background playback is active and no
        // menu action has asked to skip it.
        mAudioServiceHelper = new AudioServiceHelper(
                this, () -> playbackBackgroundSettingsProvider.isActive() && !skipRunningAudioService);
        recreateFragments(getResources().getConfiguration().orientation);

        //The shade consumes all touches and hides the keyboard while videos are shown
        mShadeView.setOnTouchListener((view, motionEvent) -> {
            // The keyboard is hidden only in the VIDEOS state, but returning true consumes every
            // touch in any state so nothing under the shade receives it.
            if (mNavigationViewModel.getCurrentNavigationState() == NavigationState.VIDEOS) {
                ActivityUtil.hideSoftKeyboard(this, view);
            }
            return true;
        });
        //Init drawer helper
        drawerHelper = new DrawerHelper();
        drawerHelper.init(findViewById(R.id.root), mNavigationViewModel);
        // Syncs the drawer with a left menu state that survived in the view model, such as after
        // recreation with the menu open.
        drawerHelper.refreshByState(mNavigationViewModel.isLeftMenuOpened());
        // Reading the flag also removes it from the launch intent, so the notification dialog and
        // profile are not shown again when the same intent is handled later.
        boolean isShowNotification = isFlagTrueAndRemove(getIntent(), "EXTRA_SHOW_NOTIFICATION_DIALOG");

        if (isFlagTrueAndRemove(getIntent(), "SHOW_PROFILE")) {
            openProfile(true, isShowNotification);
        } else {
            if (isShowNotification) {
                NotificationUtil.showNotificationDialog(this);
            }
        }

        assistActivity = AndroidBug5497Workaround.assistActivity(this);
        Consumer consumer = mData.getConsumer();
        // The consumer was checked as non-null at the start, so its left menu items can be read
        // without another check.
        mLeftMenuFragment.setCustomItems(consumer.getLeftMenuItems());
    }

    /**
     * Maps each selection published by SelectionViewModel to a playback route; the subscription
     * lives until onDestroy.
     */
    private void observeSelectionViewModel() {
        onDestroyDisposable.add(mSelectionViewModel.onPublishItemSelected().subscribe(
                        item -> {
                            switch (item.getType()) {
                                case None: {
                                    // None means the movie info screen was cancelled: MOVIE_INFO
                                    // is popped only if it is on top, and the overlay fades back
                                    // in unless the user returns to search.
                                    if (!mNavigationViewModel.isStackEmpty()) {
                                        mNavigationViewModel.popStateIfEquals(NavigationState.MOVIE_INFO);
                                        NavigationState currentNavigationState = mNavigationViewModel.getCurrentNavigationState();
                                        DPLog.dt(LogTags.NAVIGATION, "Movie activity cancelled, current state: [%s]", currentNavigationState);
                                        if(currentNavigationState != NavigationState.SEARCH_QUERY) {
                                            changeContainerVisibility(mOverlayContainer, true, true);
                                        }
                                    }
                                    break;
                                }
                                case Movie: {
                                    // A movie plays as a one-item queue at index 0 under the
                                    // selected channel.
                                    VideoItem videoItem = item.getVideoItem();
                                    Channel channel = item.getChannel();
                                    ArrayList<VideoItem> list = new ArrayList<>();
                                    list.add(videoItem);

                                    if (appSettings.getPlaybackV2()) {
                                        PlaybackActivity.Companion.show(this, PlaybackArgs.createMovie(videoItem,channel ));

                                    } else {
                                        stopPlaybackV2();
                                        playInLandscapeImmediately(mData.getCategory(), channel, 0, list);
                                    }
                                    break;
                                }
                                // The series item is stored in DataProvider before playback, so
                                // backing out of VIDEOS on a series channel can reopen movie info
                                // for the series rather than the episode.
                                case Episode: {
                                    VideoItem videoItem = item.getVideoItem();
                                    ArrayList<VideoItem> videoItems = item.getVideoItems();
                                    int index = item.getIndex();

                                    mData.setSeries(videoItem);
                                    if (appSettings.getPlaybackV2()) {
                                        PlaybackActivity.Companion.show(this, PlaybackArgs.createEpisode(videoItems,index,videoItem.getChannel(),videoItem ));
                                    } else {
                                        stopPlaybackV2();
                                        final VideoItem selectedItem = videoItems.get(index);
                                        playInLandscapeImmediately(mData.getCategory(), videoItem.getChannel(), index, videoItems);
                                    }
                                    break;
                                }
                                // Extras play under a synthetic channel titled with the tab_extras
                                // string; the legacy route goes through the forced-item overload,
                                // which builds a one-item queue.
                                case Extra:
                                    ArrayList<VideoItem> videoItems = item.getVideoItems();
                                    int index = item.getIndex();
                                    Channel channel = new Channel(getResources(), R.string.tab_extras, "any");
                                    final VideoItem selectedItem = videoItems.get(index);
                                    if (appSettings.getPlaybackV2()) {
                                        PlaybackActivity.Companion.show(this, PlaybackArgs.createVideo(selectedItem, channel));
                                    } else {
                                        stopPlaybackV2();
                                        onChannelSelected(mData.getCategory(), channel, selectedItem);
                                    }
                                    break;

                            }
                        }
                )
        );
    }

    @Override
    public void onParentalGateCompleted(boolean isCorrectAnswer, int requestCode) {
        if (hasVideosFragment()) mVideosFragment.onParentalGateCompleted(isCorrectAnswer, requestCode);
        MovieInfoFragment movieInfoFragment = MovieInfoFragment.findFragment(this);
        if(movieInfoFragment != null){
            movieInfoFragment.onParentalGateCompleted(isCorrectAnswer, requestCode);
        }
        Fragment currentFragment = getTopOverlayFragment();
        if (currentFragment instanceof SettingsFragment) {
            ((SettingsFragment) currentFragment).onParentalGateCompleted(isCorrectAnswer, requestCode);
        }

        if (isCorrectAnswer) {
            if (requestCode == SIGN_IN_REQUEST) {
                // Simulated landscape is switched off before the auth screen opens; unlike other
                // uses, the videos fragment is not checked for null here.
                mVideosFragment.setSimulateLandscape(false);
                openAuthScreenForLeftMenu();
            } else if (requestCode == 5322 ||
                    requestCode == 5323) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(CONFIRM_SUBSCRIPTION_FRAGMENT_TAG);
                if (fragment instanceof ConfirmSubscriptionFragment) {
                    ((ConfirmSubscriptionFragment) fragment).onParentalGateCompleted(requestCode);
                }
            }
        }
    }

    /**
     * The state is pushed before the fragment is shown so back handling finds CONFIRM_SUBSCRIPTION
     * on top; allSwipe chooses slide animations in both directions, otherwise only the pop slides.
     */
    public void showConfirmSubscriptionScreen(ConfirmSubscriptionFragment fragment, boolean allSwipe) {
        mNavigationViewModel.pushState(NavigationState.CONFIRM_SUBSCRIPTION);
        showTopOverlayFragment(fragment, CONFIRM_SUBSCRIPTION_FRAGMENT_TAG,
                allSwipe ? AnimState.ALL_SWIPE : AnimState.ONLY_CLOSE_SWIPE);
    }

    public boolean isSkipRunningAudioService() {
        return skipRunningAudioService;
    }

    /**
     * Uses the confirm-subscription tag, so this screen and the confirm screen are never added
     * together through showTopOverlayFragment.
     */
    public void showSubscriptionScreenFromSettings() {
        mNavigationViewModel.pushState(NavigationState.MANAGE_SUBSCRIPTIONS);
        showTopOverlayFragment(new ManageSubscriptionsFragment(), CONFIRM_SUBSCRIPTION_FRAGMENT_TAG, AnimState.ALL_SWIPE);
    }

    public AudioServiceHelper getAudioServiceHelper() {
        return mAudioServiceHelper;
    }

    /**
     * Opening the info screen leaves the activity, so the coming stop must not start the audio
     * service.
     */
    public void onShowInfoClicked() {
        skipRunningAudioService = true;
    }

    public void clearToSkipAudioServiceProperty() {
        skipRunningAudioService = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdsManager.onActivityResume();
        updatePlaybackStateIfNeed();
        onPauseDisposable = new CompositeDisposable();
        observeAdsState();
        // Marks the app visible; onBackPressed and videoCompleteActions read this visibility.
        CyteroApplication.activityResumed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(mShowOnResume != null){
            switch (mShowOnResume){
                case ProfileAfterSignUp:
                    openProfile(true);
                    break;
                case ProfileAfterSignUpAndNotificationDialog:
                    openProfile(true, true);
                    break;
            }
            mShowOnResume = null;
        }

    }

    @Override
    protected void onPause() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onPause();
        setLazyPrepareFlagIfNeed();
        mPlaybackManager.onActivityStop(mAudioServiceHelper.isAvailableToStartWith(mPlaybackManager.getPlaybackState(), getCurrentPlayerView()));
        mAdsManager.onActivityPause();
        onPauseDisposable.dispose();
        CyteroApplication.activityPaused();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        outState.putParcelable(STATE_LOCAL_PLAYER_STATE, mPlaybackManager.getLocalPlayerState());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onStop();
        saveProgress();
        PlayerView currentPlayerView = getCurrentPlayerView();
        VideoItem video = mData.getCurrentVideo();
        // Asked before the service takes the player from the view, after which the answer is no.
        boolean toAudioService = mAudioServiceHelper.isAvailableToStartWith(mPlaybackManager.getPlaybackState(), currentPlayerView);
        mAudioServiceHelper.startAudioServiceIfNeed(mPlaybackManager.getPlaybackState(), currentPlayerView, video);
        mPlaybackManager.onActivityStop(toAudioService);
    }

    /**
     * Returns null whenever the videos fragment is missing or not added.
     */
    private PlayerView getCurrentPlayerView() {
        if (hasVideosFragment()) {
            return mVideosFragment.getCurrentPlayerView();
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        stopAudioServiceIfNeed();
        DPLog.checkpoint(LogTags.LIFECYCLE);
        onDestroyDisposable.dispose();
        super.onDestroy();
        if (mAdsManager != null) {
            mAdsManager.onUiEvent(UIEvent.ACTIVITY_DESTROYED);
        }
        if (mPlaybackManager != null) {
            mPlaybackManager.onActivityDestroy();
        }
    }

    @Override
    protected void onResumeFragments() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onResumeFragments();
        DPLog.dt(LogTags.LIFECYCLE, "Video fragment: [%s], added: [%s], need to recreate fragments: [%b]",
                DPLog.asString(mVideosFragment), mVideosFragment == null ? null : mVideosFragment.isAdded(),
                mNeedToRecreateFragments);

        if (mNeedToRecreateFragments) {
            recreateFragments(getResources().getConfiguration().orientation);
            drawerHelper.refreshByState(mNavigationViewModel.isLeftMenuOpened());
            mNeedToRecreateFragments = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DPLog.dt(LogTags.LIFECYCLE, "onConfigurationChanged: [%s]", newConfig);
        super.onConfigurationChanged(newConfig);
        WindowUtil.hideSystemUiForResume(getWindow());
        try {
            recreateFragments(newConfig.orientation);
            drawerHelper.refreshByState(mNavigationViewModel.isLeftMenuOpened());
        } catch (IllegalStateException e) {
            mNeedToRecreateFragments = true;
            DPLog.wt(LogTags.LIFECYCLE, e);
        }
        // The shade is hidden in landscape, and in portrait unless a search query is open; content
        // menu and portrait EPG states also get the overlay shown without animation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || !mNavigationViewModel.isCurrentState(NavigationState.SEARCH_QUERY)) {
            mShadeView.setVisibility(View.GONE);
            if(mNavigationViewModel.isCurrentState(NavigationState.CONTENT_MENU) || mNavigationViewModel.isCurrentState(NavigationState.EPG_PORTRAIT)){
                changeContainerVisibility(mOverlayContainer,true,false);
            }
        }
        // The moment dialogs are dismissed when the device leaves landscape.
        if (!isLandscape()) {
            if(shareMomentFragment != null && shareMomentFragment.isAdded())
                shareMomentFragment.dismiss();
            if(addMomentFragment != null && addMomentFragment.isAdded())
                addMomentFragment.dismiss();
        }
    }

    /**
     * Only the PREPARING state sets the flag; other states leave it as it was.
     */
    private void setLazyPrepareFlagIfNeed() {
        if(mPlaybackManager.getPlaybackState() == PlaybackState.PREPARING){
            prepareVideoIfNeed = true;
        }
    }

    /**
     * An index below zero means no current video, so the flag is cleared without re-registering a
     * prepared listener.
     */
    private void updatePlaybackStateIfNeed(){
        if(prepareVideoIfNeed) {
            prepareVideoIfNeed = false;
            int index = mData.getCurrentVideoIndex();
            if (index >= 0) {
                mPlaybackManager.updatePlaybackState(createPreparedListener(index, mPlaybackManager.getLocalPlayer()));
            }
        }
    }

    /**
     * Recreate action bar fragment depending on orientation.
     *
     * @param orientation to choose appropriate action bar fragment.
     */
    private synchronized void recreateActionBarFragment(int orientation) {
        final FragmentManager fm = getSupportFragmentManager();
        if (mPortraitActionBarFragment == null) {
            mPortraitActionBarFragment = PortraitActionBarFragment.newInstance(mData.getChannel());
            fm.beginTransaction().replace(R.id.ab_port, mPortraitActionBarFragment, ACTION_BAR_PORT_FRAGMENT_TAG).commit();
        }
        if (mLandscapeActionBarFragment == null) {
            mLandscapeActionBarFragment = new LandscapeActionBarFragment();
            fm.beginTransaction().replace(R.id.ab_land, mLandscapeActionBarFragment, ACTION_BAR_LAND_FRAGMENT_TAG).commit();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLandscapeActionBarFragment.refreshAfterConfigChange();
            actionBarPortraitContainer.setVisibility(View.VISIBLE);
            actionBarLandscapeContainer.setVisibility(View.GONE);
            DPLog.it(LogTags.LIFECYCLE, "Show portrait action bar");
            mActionBarFragment = mPortraitActionBarFragment;
        } else {
            actionBarPortraitContainer.setVisibility(View.GONE);
            actionBarLandscapeContainer.setVisibility(View.VISIBLE);
            DPLog.it(LogTags.LIFECYCLE, "Show landscape action bar");
            mActionBarFragment = mLandscapeActionBarFragment;
        }
        mActionBarFragment.refreshAfterConfigChange();
    }


    /**
     * Recreate all fragments depending on orientation.
     *
     * @param orientation to choose appropriate fragments.
     */
    private void recreateFragments(int orientation) {
        DPLog.itrace(LogTags.LIFECYCLE, 3, "Recreate fragments for orientation [%s]", new Object[]{orientation});
        recreateVideosFragment();
        recreateActionBarFragment(orientation);
    }

    private void observeNavigationViewModel() {
        DPLog.checkpoint();
        // A change into LEFT_MENU opens the drawer and a change out of it closes the drawer;
        // changes with a null current state are ignored.
        mNavigationViewModel.getLastChange().observe(this, (change) -> {
            DPLog.it(LogTags.NAVIGATION, "getLastChange: %s", change);
            if (change.getCurrent() == null) {
                return;
            }
            if (change.getCurrent() == NavigationState.LEFT_MENU) {
                drawerHelper.openMenu();
            } else if (change.getPrev() == NavigationState.LEFT_MENU) {
                drawerHelper.closeMenu();
            }
        });

        // Every non-null current state is passed to the drawer helper so its lock and open state
        // follow navigation.
        mNavigationViewModel.getCurrentState().observe(this, state -> {
            if (state != null) {
                drawerHelper.refreshByState(state);
            }
        });
    }

    /**
     * Keeps the screen on while the video is preparing, prepared or playing.
     */
    private void updateKeepScreenOn() {
        // Example: PLAYING keeps the screen on, PAUSED lets it sleep; this is the fragment's own
        // flag, separate from the window flag set by changeKeepScreenOnFlag.
        mVideosFragment.setKeepScreenOn(mPlaybackManager.getPlaybackState()
                .isOneOf(PlaybackState.PREPARED, PlaybackState.PREPARING, PlaybackState.PLAYING));
    }

    /**
     * Only the first call creates and commits a fragment; later calls, including those from
     * configuration changes, return at once.
     */
    private void recreateVideosFragment() {
        if (mVideosFragment != null && (mVideosFragment instanceof VideosFragment)) {
            return;
        }
        mVideosFragment = new VideosFragment();
        mVideosFragment.setAdsMode(mAdsMode);
        updateKeepScreenOn();
        final FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.videos, (BaseFragment) mVideosFragment).commit();
    }

    private void observeAdsState() {
        // Every emission first updates isAdsLoading and ads mode, then the switch. Example:
        // CONTENT_PAUSE_REQUESTED sets ads mode, keeps the screen on and auto-pauses playing
        // content; CONTENT_RESUME_REQUESTED re-enables controls and calls
        // resumeLocalPlayerIfNeeded.
        onPauseDisposable.add(mAdsManager.onAdsStateChanged()
                .subscribe(adsState -> {
                    DPLog.d("On ad state changed: " + adsState);
                    isAdsLoading = adsState == AdsState.LOADING;
                    setAdsMode(adsState == AdsState.CONTENT_PAUSE_REQUESTED);
                            switch (adsState) {
                                case LOADING:
                                    changeKeepScreenOnFlag(true);
                                    mVideosFragment.disableVideoControls();
                                    mVideosFragment.setLoadingProgressVisible(true, false);
                                    break;
                                case LOADED:
                                    mVideosFragment.setLoadingProgressVisible(false, false);
                                    break;
                                case CONTENT_PAUSE_REQUESTED:
                                    changeKeepScreenOnFlag(true);
                                    mNavigationViewModel.onAdsPlaying();
                                    if (mVideosFragment != null && mPlaybackManager != null) {
                                        if (mPlaybackManager.getPlaybackState() == PlaybackState.PLAYING) {
                                            // AUTO_PAUSED is the same state used for overlays, and
                                            // the resume branch below calls
                                            // resumeLocalPlayerIfNeeded for it.
                                            mPlaybackManager.pauseLocalPlayer(PlaybackState.AUTO_PAUSED);
                                        }
                                        mVideosFragment.disableVideoControls();
                                    }
                                    break;
                                case CONTENT_RESUME_REQUESTED:
                                    changeKeepScreenOnFlag(false);
                                    mNavigationViewModel.popStateIfEquals(NavigationState.ADS);
                                    if (mVideosFragment != null && mPlaybackManager != null) {
                                        mVideosFragment.enableVideoControls(false);
                                        mPlaybackManager.resumeLocalPlayerIfNeeded();
                                    }
                                    break;
                                // A forced stop clears the ads state and re-enables controls
                                // without resuming content.
                                case FORCE_STOPPED:
                                    changeKeepScreenOnFlag(false);
                                    mNavigationViewModel.popStateIfEquals(NavigationState.ADS);
                                    mVideosFragment.enableVideoControls(false);
                                    break;
                                // Content and ads are both done, so the same completion actions as
                                // onVideoComplete run.
                                case CONTENT_AND_ADS_COMPLETED:
                                    videoCompleteActions();
                                    break;
                            }
                        }
                ));
    }

    /**
     * Toggles the window's keep-screen-on flag, which stays set until the ads flow clears it.
     */
    private void changeKeepScreenOnFlag(boolean isKeepOn) {
        if (isKeepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        DPLog.it(LogTags.LIFECYCLE,"onNewIntent");
        if (data.hasExtra("videoId")) {
            DPLog.i("Forced video uid: [%s]", data != null ? data.getStringExtra("videoId") : null);
        }
        setIntent(data);
    }

    /**
     * Clears the skip flag and lets the helper return playback from the service to the manager and
     * the current player view; nothing happens without an added videos fragment.
     */
    private void stopAudioServiceIfNeed() {
        if (hasVideosFragment()) {
            skipRunningAudioService = false;
            mAudioServiceHelper.stopAudioService(mPlaybackManager, mVideosFragment.getCurrentPlayerView());
        }
    }

    @Override
    protected void onStart() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onStart();
        clearToSkipAudioServiceProperty();
        mPlaybackManager.onActivityStart();
        stopAudioServiceIfNeed();
        updatePlayerViewIfNeed();

        mActionBarFragment.refreshChannelInfo(mData.getChannel());
        Intent intent = getIntent();
        if(intent != null){
            // AppLoader reads the start intent and reports its action through this callback; each
            // method maps that action onto an existing navigation path of this activity.
            AppLoader.Callback callback  = new AppLoader.Callback() {
                @Override
                public void openChannelDetails(String channelId) {
                    MainActivity.this.openChannelDetails(channelId);
                }

                @Override
                public void selectChannel(Channel channel) {
                    // Index 0 with a null queue takes the path that loads the channel's items from
                    // the repository.
                    MainActivity.this.onChannelSelected(null, channel, 0, null);
                }

                @Override
                public void openMovieOrSeriesDetails(VideoItem videoItem, Channel channel) {
                    MainActivity.this.mNavigationViewModel.onMovieInfoSelected();
                    MovieInfoFragment.show(MainActivity.this, channel, videoItem);
                }

                @Override
                public void selectMovie(VideoItem videoItem, Channel channel) {
                    // MOVIE_INFO is pushed before the selection is published, so
                    // observeSelectionViewModel sees it on the stack when handling the selection.
                    MainActivity.this.mNavigationViewModel.pushState(NavigationState.MOVIE_INFO);
                    mSelectionViewModel.selectItem(SelectedItem.selectMovie(videoItem,channel));
                }

                @Override
                public void selectEpisode(VideoItem[] items, int itemIndex, VideoItem seriesItem) {
                    MainActivity.this.mNavigationViewModel.pushState(NavigationState.MOVIE_INFO);
                    mSelectionViewModel.selectItem(SelectedItem.selectEpisode(items,itemIndex,seriesItem));
                }

                @Override
                public void selectLiveEvent(Channel channel,VideoItem videoItem,String from) {
                    MainActivity.this.onLiveEventSelected(channel,videoItem,from);
                }

                @Override
                public void selectEpg(LeftMenuItem leftItem, int tabIndex,String tabName,String epgId) {
                    // The EPG id goes to showEpgScreen's third argument and so to
                    // EpgFragment.newInstance, while tabName only selects the matching left menu
                    // entry.
                    showEpgScreen(leftItem,tabIndex,epgId);
                    MainActivity.this.mLeftMenuFragment.selectItem("epg",tabName);
                }

                @Override
                public void onPlaylistSelected(String playlistId, int position) {
                    MainActivity.this.onPlaylistSelected(playlistId,position);
                }

                @Override
                public void removeExtras(String... names) {
                    MainActivity.this.removeExtras(names);
                }

                @Override
                public void onFailed() {
                    MainActivity.this.onNullOrIncorrectIntent();
                }
            };
            AppLoader appLoader = new AppLoader(callback);
            appLoader.handleOnStartAction(intent);
        }else{
            onNullOrIncorrectIntent();
        }
    }

    /**
     * The player is re-bound and its URL requested again only when the audio service was killed,
     * there is a current index and the fragment has a player view.
     */
    private void updatePlayerViewIfNeed() {
        if (hasVideosFragment()) {
            int currentVideoIndex = mData.getCurrentVideoIndex();
            PlayerView playerView = mVideosFragment.getCurrentPlayerView();
            if (currentVideoIndex >= 0 && playerView != null) {
                if (mAudioServiceHelper.isServiceKilled()) {
                    mPlaybackManager.setLocalPlayerView(playerView);
                    requestVideoUrlAndInitPlayback(currentVideoIndex, mData.getQueuedVideo(currentVideoIndex), playerView);
                }
            }
        }
    }

    private void onNullOrIncorrectIntent() {
        DPLog.i("Start with state [%s]", mNavigationViewModel.getCurrentNavigationStateValue());
    }

    /**
     * The discover screen is shown first so channel details sits above it, and back from details
     * lands on discover.
     */
    private void openChannelDetails(String channelId){
        showDiscoverScreen();
        showTopOverlayFragment(ChannelDetailsFragment.newInstance(channelId));
        mNavigationViewModel.onChannelDetailsFragmentAdded();
    }

    @Override
    public void onBackPressed() {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        if (!CyteroApplication.isActivityVisible()) {
            return;
        }

        final NavigationState currentState = mNavigationViewModel.getCurrentNavigationState();
        final NavigationState prevState = mNavigationViewModel.getPrevNavigationState();
        DPLog.dt(LogTags.NAVIGATION, "Back pressed, state [%s], prev state [%s]", currentState, prevState);

        if (currentState == null) {
            finish();
            return;
        }

        if (hasParentalGateFragmentOnTopBackStack()) {
            super.onBackPressed();
            return;
        }

        // A visible loading view is hidden before any state change so it does not stay over the
        // screen being returned to.
        if (isLoadingViewVisible()) {
            hideLoadingView();
        }

        switch (currentState) {
            // These states pop themselves and the fragment back stack, then restore what the
            // previous state showed. Example: prevState VIDEOS resumes the player, hides the
            // overlay and shows videos; prevState null shows discover.
            case CHANNEL_DETAILS:
            case OTHER:
            case LIVE_EVENT_INACTIVE:
            case MOVIE_INFO:
                mNavigationViewModel.popStateIfEquals(currentState);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                }
                if(NavigationState.VIDEOS == prevState) {
                    //if was playing resume
                    mPlaybackManager.resumeLocalPlayerIfNeeded();
                    //Hide overlay
                    changeContainerVisibility(mOverlayContainer, false, false);
                    switch (currentState) {
                        case CHANNEL_DETAILS:
                        case OTHER:
                            if (hasVideosFragment()) {
                                mVideosFragment.onOverlayClosed();
                            }
                            break;
                        default:
                            break;
                    }
                    changeContainerVisibility(mVideosContainer, true, false);
                } else if(prevState == null) {
                    showDiscoverScreen();
                } else if (prevState == NavigationState.SEARCH_QUERY) {
                    onShowSearchScreen();
                } else {
                    changeContainerVisibility(mOverlayContainer, true, true);
                }
                break;
            case PROFILE:
                // popBackStack is asynchronous, so the lookup below still sees the fragment on top
                // before this pop; PROFILE is popped only when that was the user info screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
                    getSupportFragmentManager().popBackStack();

                    if(getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UserInfoFragment) {
                        mNavigationViewModel.popStateIfEquals(NavigationState.PROFILE);

                        if( prevState == null ) {
                            showDiscoverScreen();
                        } else {
                            changeContainerVisibility(mOverlayContainer, true, false);
                        }

                        mLeftMenuFragment.updateUserViews();
                    }
                }
                break;
            // Pops the state and the back stack entry with no other check.
            case MANAGE_SUBSCRIPTIONS: {
                mNavigationViewModel.popState();
                getSupportFragmentManager().popBackStack();
                break;
            }
            case CONFIRM_SUBSCRIPTION: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(CONFIRM_SUBSCRIPTION_FRAGMENT_TAG);
                if (fragment instanceof ConfirmSubscriptionFragment) {
                    ConfirmSubscriptionFragment confirmSubscriptionFragment = (ConfirmSubscriptionFragment) fragment;
                    // After a successful confirmation the fragment leaves with a fade instead of
                    // its configured slide.
                    if (confirmSubscriptionFragment.getResultCode() == RESULT_OK) {
                        confirmSubscriptionFragment.setExitAnim(R.anim.fade_out);
                    }
                }
                mNavigationViewModel.popState();
                getSupportFragmentManager().popBackStack();
                break;
            }
            case ADS: {
                // The ads manager is told first, then back is handled again for whatever state is
                // now current.
                mAdsManager.onUiEvent(UIEvent.BACK_PRESSED);
                onBackPressed();
                return;
            }
            case LEFT_MENU: {
                drawerHelper.closeMenu();
                break;
            }
            // These are top-level screens, so back from them closes the activity.
            case SETTINGS:
            case CONTENT_MENU:
            case EPG_PORTRAIT:
            case SUBSCRIBE_SCREEN: {
                finish();
                break;
            }
            case EPG_LANDSCAPE:
                // A presenter-backed top overlay may consume back, for example to step within the
                // EPG; otherwise the activity finishes.
                if (!executeBackActionForTopOverlayFragment()) {
                    finish();
                }
                break;
            case VIDEOS: {
                // Leaving videos reclaims any audio service, pops VIDEOS, re-enables search and
                // the keyboard workaround, then picks the screen to return to from prevState.
                stopAudioServiceIfNeed();
                mNavigationViewModel.popStateIfEquals(NavigationState.VIDEOS);
                mActionBarFragment.enableSearch();
                assistActivity.setEnabled(true);
                if (prevState == null) {//no previous state, so show discover screen directly
                    goBackFromVideos();
                    showDiscoverScreen();
                } else if (prevState == NavigationState.SEARCH_QUERY) {
                    goBackFromVideos(false);
                    onShowSearchScreen();
                } else {
                    boolean showOverlay = false;
                    final Channel channel = mData.getChannel();
                    if (channel != null) {
                        // Series channels reopen info for the series stored by the Episode
                        // selection; other channels use the current video.
                        final VideoItem video = channel.isSeries() ? mData.getSeries() : mData.getCurrentVideo();
                        if(NavigationState.MOVIE_INFO == prevState) {
                            MovieInfoFragment.show(this, channel, video);
                        } else {
                            showOverlay = true;
                        }
                    } else {
                        showOverlay = true;
                    }
                    goBackFromVideos(showOverlay);
                }
                if (hasVideosFragment()) {
                    mVideosFragment.hideLiveChat();
                }
            }
            break;
            // The search fragment is removed and forgotten, so the next search builds a fresh one,
            // and discover is shown.
            case SEARCH_QUERY:
                mNavigationViewModel.popStateIfEquals(currentState);
                if(searchFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                }
                searchFragment = null;
                showDiscoverScreen();
                break;
        }
    }

    /**
     * True only when the top overlay is a BasePresenteredFragment whose own onBackPressed handled
     * the event.
     */
    private boolean executeBackActionForTopOverlayFragment() {
        Fragment topOverlayFragment = getTopOverlayFragment();
        if (topOverlayFragment instanceof BasePresenteredFragment) {
            if (((BasePresenteredFragment) topOverlayFragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The previous state is read before popping. Returning to VIDEOS posts the resume and overlay
     * hide so they run after the dismissal completes; a null previous state shows discover.
     */
    public void onOverlayDialogDismiss() {
        final NavigationState prevState = mNavigationViewModel.getPrevNavigationState();
        mNavigationViewModel.popState();
        if(NavigationState.VIDEOS == prevState) {
            mHandler.post(() ->{
                mPlaybackManager.resumeLocalPlayerIfNeeded();
                changeContainerVisibility(mOverlayContainer,false,false);
            });
            if (hasVideosFragment()) {
                mVideosFragment.onOverlayClosed();
            }
        }else if(prevState == null) {
            showDiscoverScreen();
        }else {
            changeContainerVisibility(mOverlayContainer,true,true);
        }
    }

    private void goBackFromVideos() {
        goBackFromVideos(true);
    }

    /**
     * Releases the orientation lock and resets the shown position; progress is saved before the
     * player stops because saveProgress reads the player's current position.
     */
    private void goBackFromVideos(boolean showOverlay) {
        DPLog.checkpoint(LogTags.NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if(hasVideosFragment()){
            mVideosFragment.refreshPositionWithDuration(0, 0);
            changeContainerVisibility(mVideosContainer,false,false);
        }
        saveProgress();
        mPlaybackManager.stopLocalPlayer();
        clearChannelSelection();
        if(showOverlay)
            changeContainerVisibility(mOverlayContainer,true,true);
    }

    /**
     * Empties the stored queue and tells the fragment, so it drops its pages.
     */
    private void clearVideos() {
        mData.clearVideos();
        mVideosFragment.onQueueCleared();
    }

    public void saveProgress() {
        // Nothing is saved without a current video or player. Example: position 95,400 ms divided
        // by 1000 ms per second gives 95 s, as integer division drops the remainder.
        VideoItem video = mData.getCurrentVideo();
        if (video == null) {
            return;
        }
        CyteroPlayer player = mPlaybackManager.getCurrentPlayer();
        if (player == null) {
            return;
        }
        long currentPositionSec = player.getCurrentPosition() / DateUtils.SECOND_IN_MILLIS;
        historyProgressRepository.saveProgress(video, currentPositionSec);
    }

    /**
     * Selection, queue and action bar channel info are cleared together, so the bar never shows a
     * channel that is no longer selected.
     */
    private void clearChannelSelection() {
        mData.clearChannelSelection();//this will clear selected category and channel
        clearVideos();//clear videos and notify video fragment
        mActionBarFragment.refreshChannelInfo(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called once, so fragments get the result before it is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        DPLog.dt(LogTags.LIFECYCLE, "Main.onActivityResult requestCode=[%d], resultCode=[%d]", requestCode, resultCode);
        String from = null;
        // Each request code has its own branch; codes not listed get only the super call.
        switch (requestCode) {
            // Returning from any share screen closes the overlay state in the videos fragment and
            // resumes content that was auto-paused.
            case RequestCodes.SHARE_MOMENT:
            case RequestCodes.SHARE_VIDEO:
            case RequestCodes.SHARE_CHANNEL:
            case RequestCodes.SHARE_MOVIE:
                if (hasVideosFragment()) {
                    mVideosFragment.onOverlayClosed();
                }
                mPlaybackManager.resumeLocalPlayerIfNeeded();
                break;

            case RequestCodes.AUTH:
            case RequestCodes.WELCOME: {
                hideLoadingView();
                final Fragment overlayFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // A cancelled result is routed by its "extra_from" value: from a playing video it
                // posts a back press to leave videos; from live chat nothing more; from
                // subscription the result goes to the overlay fragment.
                if( resultCode == RESULT_CANCELED) {
                    if(data != null) {
                        from = data.getStringExtra("extra_from");
                        if (isFromVideoPlaying(from)) {
                            authCanceled = false;
                            mHandler.post( this::onBackPressed );
                        } else if (isFromLiveChat(from)) {
                            authCanceled = false;
                        }else if(isFromSubscription(from) && overlayFragment != null){
                            overlayFragment.onActivityResult(requestCode, resultCode, data);
                            authCanceled = false;
                        } else {
                            authCanceled = !"sign_out".equals(data.getStringExtra("sender_screen"));
                        }
                    }
                    else {
                        authCanceled = true;
                    }
                } else {
                    authCanceled = false;
                    forceScrollToCurrentVideoPositionIfNeed();
                    mLeftMenuFragment.updateUserViews();
                    // On success the "sender_screen" extra is preferred and "extra_from" is the
                    // fallback; the value picks which fragment receives the result.
                    from = data.getStringExtra("sender_screen");
                    if( from == null ) {
                        from = data.getStringExtra("extra_from");
                    }
                    if(isFromSubscription(from) && overlayFragment != null){
                        overlayFragment.onActivityResult(requestCode, resultCode, data);
                    }else if (overlayFragment instanceof SubscriptionsFragment) {
                        overlayFragment.onActivityResult(requestCode, resultCode, data);
                    } else if ("from_live_chat".equals(from) && hasVideosFragment()) {
                        mVideosFragment.onAuthSuccess();
                    }

                    // Both flags are consumed from the result intent; a profile request hides the
                    // overlay now and waits for onPostResume through mShowOnResume.
                    boolean isShowNotification = isFlagTrueAndRemove(data, "EXTRA_SHOW_NOTIFICATION_DIALOG");

                    if (isFlagTrueAndRemove(data, "SHOW_PROFILE")) {
                        changeContainerVisibility(mOverlayContainer, false, false);
                        if (isShowNotification) {
                            mShowOnResume = ShowOnResume.ProfileAfterSignUpAndNotificationDialog;
                        } else {
                            mShowOnResume = ShowOnResume.ProfileAfterSignUp;
                        }
                    } else {
                        if (isShowNotification) {
                            NotificationUtil.showNotificationDialog(this);
                        }
                    }
                }
                break;
            }

            case RequestCodes.RATE_US:
                onRateUsDialogClosed();
                break;

            // Cancelling payment or rental login unlocks orientation and, when opened from a video
            // item, posts a back press; success scrolls the videos list back to the current item.
            case RequestCodes.SUBSCRIPTIONS:
            case RequestCodes.AUTH_RENTAL:
                if (data != null) {
                    from = data.getStringExtra("extra_from");
                }
                hideLoadingView();
                if (resultCode == RESULT_CANCELED) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    if (FROM_VIDEO_ITEM.equals(from)) {
                        mHandler.post(this::onBackPressed);
                    }
                } else if (resultCode == RESULT_OK) {
                    forceScrollToCurrentVideoPositionIfNeed();
                }
                mLeftMenuFragment.updateUserViews();
                break;
            // A successful payment by an anonymous session opens email auth with the AUTH code and
            // the same "from" value, so that screen's result re-enters the AUTH branch above.
            case RequestCodes.PAY_WALL:
                if (data != null) {
                    from = data.getStringExtra("paywall_extra_from");
                }
                hideLoadingView();
                if (resultCode == RESULT_OK) {
                    if (Session.getInstance().isAnonymous()) {
                        Intent intent = new Intent(this, EmailAuthActivity.class);
                        intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", true);
                        intent.putExtra("extra_from", from);
                        startActivityForResult(intent, RequestCodes.AUTH);
                        break;
                    }
                    forceScrollToCurrentVideoPositionIfNeed();
                    break;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (FROM_VIDEO_ITEM.equals(from)) {
                    mHandler.post(this::onBackPressed);
                }
                break;
            // Returning from the info screen resumes content that was paused for it.
            case RequestCodes.INFO:
                mPlaybackManager.resumeLocalPlayerIfNeeded();
                break;
        }
    }

    private void setLandscapeIfNeed(VideoItem video) {
        // Sensor landscape is requested for landscape video items, or for a current live event
        // when the settings flag read here is off.
        boolean isOrientationChangeNeeded = mVideosFragment.isCurrentLiveEvent() && !AppSettings.isPubNubEnabled();
        if (hasVideosFragment() && (Utils.isLandscapeVideoItem(video) || isOrientationChangeNeeded)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The videos fragment is only null-checked here, not checked for being added.
     */
    private void forceScrollToCurrentVideoPositionIfNeed() {
        if (mVideosFragment != null) {
            mVideosFragment.forceScrollToCurrentPosition();
        }
    }

    /**
     * Matches the four "from" values used by playback screens; any other value, or null, gives
     * false.
     */
    private boolean isFromVideoPlaying(String from) {
        return "from_movie".equals(from)
                || "from_episode".equals(from)
                || "from_live_event".equals(from)
                || "from_video".equals(from);
    }

    private boolean isFromLiveChat(String from) {
        return "from_live_chat".equals(from);
    }

    private boolean isFromSubscription(String from){
        return "subscription".equals(from);
    }
    /**
     * The extra is removed even when false or absent, so each flag is consumed the first time it
     * is read; a null intent gives false.
     */
    private boolean isFlagTrueAndRemove(Intent intent, String extraName) {
        boolean result = false;
        if (intent != null) {
            result = intent.getBooleanExtra(extraName, false);
        }
        if (intent != null) {
            intent.removeExtra(extraName);
        }

        return result;
    }

    @Override
    public void onVideoFragmentStarted() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        selectDelayedChannelIfNeeded();
    }

    /**
     * @return true if channel selected.
     */
    private boolean selectDelayedChannelIfNeeded() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        DataProvider.ChannelSelection channelSelection = mData.getDelayedChannelSelection();
        if (channelSelection != null) {
            onChannelSelected(channelSelection.category,
                    channelSelection.channel, channelSelection.index, channelSelection.queue);
            mData.clearDelayedChannelSelection();
            return true;
        }
        return false;
    }

    private void playInLandscapeDelayed(Category category, Channel channel, int index, ArrayList<VideoItem> queue) {
        if (mVideosFragment != null) {
            mVideosFragment.setSimulateLandscape(true);
        }
        playDelayed(category, channel, index, queue);
    }

    /**
     * Only stores the selection; it runs later from onVideoFragmentStarted or onPlayerViewUpdate.
     */
    private void playDelayed(Category category, Channel channel, int index, ArrayList<VideoItem> queue) {
        mData.setDelayedChannelSelection(category, channel, index, queue);
    }

    /**
     * Simulated landscape is set before selection so the videos fragment starts in landscape
     * layout.
     */
    private void playInLandscapeImmediately(Category category, Channel channel, int index, ArrayList<VideoItem> queue) {
        if (mVideosFragment != null) {
            mVideosFragment.setSimulateLandscape(true);
        }
        onChannelSelected(category, channel, index, queue);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        DPLog.d("setRequestedOrientation " + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the current resource configuration, not the orientation requested through
     * setRequestedOrientation.
     */
    protected boolean isLandscape() {
        final Resources res = getResources();
        return Configuration.ORIENTATION_LANDSCAPE == res.getConfiguration().orientation;
    }

    @Override
    public void onChannelSelected(Category category, Channel channel, int index, List<VideoItem> queue) {
        if(channel == null){
            return;
        }
        onChannelSelectedInternal(category, channel, index, queue, null);
    }

    private void onChannelSelectedInternal(Category category, Channel channel, int index, List<VideoItem> queue, VideoItem forcedItem) {
        // With V2 playback the first available source wins: queue, then forced item, then the
        // channel with any forced video uid from the intent, which is cleared once used.
        if (appSettings.getPlaybackV2()) {
            if(queue != null) {
                PlaybackActivity.Companion.show(this, PlaybackArgs.createVideo(queue, index, channel));
            }else if(forcedItem != null){
                PlaybackActivity.Companion.show(this, PlaybackArgs.createVideo(forcedItem, channel));
            }else if(channel != null){
                PlaybackActivity.Companion.show(this, PlaybackArgs.createChannel(channel, getForcedVideoUid()));
                clearForcedVideoUid();
            }
        } else {

            // The legacy path stops V2 videos, shows the loading view and applies the channel's
            // ads config before deciding whether the selection changed.
            stopPlaybackV2();

            showLoadingView();

            mAdsManager.setVideosGroupAdsConfig(channel.getAdsConfig(), false);

            boolean channelSelectionChanged = mData.isChannelSelectionChanged(channel, index, queue);
            removeOverlayFragment();
            // A new selection stops the player and stores it; an unchanged one only resumes
            // playback and keeps the queue.
            if (channelSelectionChanged) {
                mPlaybackManager.stopLocalPlayer();
                mData.setChannelSelection(category, channel, queue, index);
                // A null queue loads the channel's items through the BehaviorSubject; a given
                // queue is reported whole. Example: 5 items, index 2 gives onVideosUpdate(0, 5,
                // 2).
                if (queue == null) {
                    initialLoadingVideos();
                } else {
                    if (hasVideosFragment()) {
                        mVideosFragment.onVideosUpdate(0, queue.size(), index);
                        if (queue.get(index).isEpisode()) {
                            mVideosFragment.setSimulateLandscape(true);
                        }
                    }
                }
            } else {
                mPlaybackManager.resumeLocalPlayerIfNeeded();
            }
            changeContainerVisibility(mVideosContainer, true, false);
            mActionBarFragment.refreshChannelInfo(channel);

            // A live event at the chosen index disables search; the size check keeps an index past
            // the end from throwing.
            if (queue != null && queue.size() > index && queue.get(index).isLiveEvent()) {
                mActionBarFragment.disableSearch();
            }
            mNavigationViewModel.onChannelSelected();
        }
    }

    @Override
    public void onChannelSelected(Category category, Channel channel, VideoItem forcedItem, List<VideoItem> queue) {
        ArrayList<VideoItem> forcedQueue = null;
        if (queue == null) {
            getIntent().putExtra("videoId", forcedItem.getUid());
        } else {
            forcedQueue = new ArrayList<>(queue);
            forcedQueue.add(0, forcedItem);
        }
        onChannelSelectedInternal(category, channel, 0, forcedQueue, forcedItem);
    }

    @Override
    public void onChannelSelected(Category category, Channel channel, VideoItem forcedItem) {
        ArrayList<VideoItem> forcedQueue = new ArrayList<>();
        forcedQueue.add(forcedItem);
        onChannelSelectedInternal(category, channel, 0, forcedQueue, forcedItem);
    }

    @Override
    public void onLiveEventSelected(Channel channel, VideoItem item) {
        onLiveEventStartedSelected(channel, item, null);
    }

    /**
     * Not-started events cache the channel and item, then open the inactive screen by their ids;
     * started ones go to playback.
     */
    private void onLiveEventSelected(Channel channel, VideoItem item, String from) {
        if (item.isLiveEventStarted()) {
            onLiveEventStartedSelected(channel, item, from);
        } else {
            hideLoadingView();
            mCacheRepository.putItem(channel);
            mCacheRepository.putItem(item);
            showTopOverlayFragment(LiveEventInactiveFragment.newInstance(channel.getChannelId(), item.getUid()), null);
            mNavigationViewModel.onLiveEventInactiveOpen();
        }
    }

    /**
     * The legacy path stores a one-item delayed selection and calls onVideoFragmentStarted at
     * once, which applies it through selectDelayedChannelIfNeeded.
     */
    private void onLiveEventStartedSelected(Channel channel, VideoItem item, String from) {
        if (appSettings.getPlaybackV2() || appSettings.getPlaybackV2ForLiveEvents()) {
            PlaybackActivity.Companion.show(this, PlaybackArgs.createLiveEvent(item, channel, from));
        }else {
            stopPlaybackV2();
            ArrayList<VideoItem> list = new ArrayList<>();
            list.add(item);
            playDelayed(mData.getCategory(), channel, 0, list);
            onVideoFragmentStarted();
            changeContainerVisibility(mVideosContainer, true, false);
            showLoadingView();
        }
    }

    @Override
    public void onMoreVideosNeeded() {
        if (mData.isMovieSelected()) {
            return;
        }
        final Channel channel = mData.getChannel();
        if (channel == null) {
            return;
        }
        mDataRepository.loadMoreChannelItemsIfNeeded(channel);
    }

    @Override
    public void onPlaybackStateUpdateNeeded() {
        if (hasVideosFragment()) {
            CyteroPlayer player = mPlaybackManager.getCurrentPlayer();
            if (player != null) {
                mVideosFragment.refreshPositionWithDuration(player.getCurrentPosition(), player.getDuration());
            }
            mVideosFragment.onPlaybackStateChanged(mPlaybackManager.getPlaybackDestination(), mPlaybackManager.getPlaybackState());
        }
    }

    @Override
    public void onCurrentVideoChanged(int videoIndex) {
        synchronized (sIndexLock) {
            DPLog.it(LogTags.PLAYBACK, "Current video index changed to %d", videoIndex);
            mAdsManager.onUiEvent(UIEvent.VIDEO_CHANGED);
            mPlaybackManager.onVideoChanged();
            mRateUsManager.onVideoChanged();
        }
    }

    @Override
    public void onStopCurrentVideoNeeded() {
        mPlaybackManager.stopLocalPlayer();
    }

    private AddMomentFragment addMomentFragment;
    @Override
    public void onAddMomentClick(VideoItem videoItem) {
        CyteroLocalPlayer player = mPlaybackManager.getLocalPlayer();
        long currentPosition = player.getCurrentPosition();
        mNavigationViewModel.onAddMomentFragmentAdded();
        addMomentFragment = AddMomentFragment.newInstance(videoItem.getUid(), videoItem.getTitle(), currentPosition / 1000, null);
        addMomentFragment.show(getSupportFragmentManager(), "addMoment");
    }

    private ShareMomentFragment shareMomentFragment;
    private static final String SHARE_MOMENT_TAG = "shareMoment";
    @Override
    public void onShareMomentClick(VideoItem videoItem, Moment moment) {
        final CyteroLocalPlayer player = mPlaybackManager.getLocalPlayer();
        if (player.getPlaybackState().isNotStarted()) {
            return;
        }
        final Bitmap frameAt = player.getFrameAt(moment.getTimeMarker() * 1000L);
        mNavigationViewModel.onShareMomentFragmentAdded();
        File thumb = writeFile(frameAt);
        shareMomentFragment = ShareMomentFragment.newInstance(videoItem, moment, thumb != null ? thumb.getPath() : null, videoItem.getThumbnail());
        shareMomentFragment.show(getSupportFragmentManager(), SHARE_MOMENT_TAG);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a new file in the default temp directory; a
     * null bitmap or an IOException gives null.
     */
    public File writeFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File tempFile = File.createTempFile("temp", "moment");
            FileOutputStream out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            out.flush();
            return tempFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onChangeActionBarButtonsVisibilityAnimated(boolean visible, boolean videoControls) {
        mActionBarFragment.changeVisibility(visible, videoControls, true);
    }

    @Override
    public void onChangeActionBarButtonsVisibility(boolean visible, boolean videoControls) {
        mActionBarFragment.changeVisibility(visible, videoControls, false);
    }

    /**
     * Counts back stack entries of the support fragment manager, including overlays added by
     * showTopOverlayFragment.
     */
    protected int getFragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * True only when a fragment sits in the overlay container and is added.
     */
    public boolean isOverlayOpened() {
        Fragment overlayFragment = getTopOverlayFragment();
        DPLog.dt(LogTags.LIFECYCLE, "Overlay opened: [%s]", (Object) overlayFragment);
        return overlayFragment != null && overlayFragment.isAdded();
    }

    public PlaybackManager getPlaybackManager() {
        return mPlaybackManager;
    }

    /**
     * Created once and retained across configuration changes, then shown through the normal
     * overlay path and marked as the content menu state.
     */
    private void showDiscoverScreen() {
        DPLog.checkpoint(LogTags.NAVIGATION);
        if (mDiscoverFragment == null) {
            DPLog.w("Create DiscoverFragment");
            mDiscoverFragment = DiscoverFragment.newInstance(mData.getCategory(),mData.getConsumer().findDiscoverItem());
            mDiscoverFragment.setRetainInstance(true);
        }
        showTopOverlayFragment(mDiscoverFragment);
        mNavigationViewModel.onContentMenuOpen();
    }

    /**
     * Subscribe and settings screens both clear the channel selection after showing, so no video
     * stays selected behind them.
     */
    private void showSubscribeScreen() {
        DPLog.checkpoint(LogTags.NAVIGATION);
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        showTopOverlayFragment(fragment);
        clearChannelSelection();
        mNavigationViewModel.onSubscribeScreenFragmentAdded();
    }

    private void showSettingsScreen(boolean isIapEnabled) {
        DPLog.checkpoint(LogTags.NAVIGATION);
        final SettingsFragment fragment = SettingsFragment.newInstance(isIapEnabled);
        showTopOverlayFragment(fragment);
        clearChannelSelection();
        mNavigationViewModel.onSettingsScreenFragmentAdded();
    }

    /**
     * The top directory fragment is reused only when it already contains the chosen menu item;
     * otherwise a new one is created.
     */
    private void showDirectoryScreen(LeftMenuItem leftMenuItem) {
        DPLog.checkpoint(LogTags.NAVIGATION);
        DirectoryFragment fragment;
        Fragment overlayFragment = getTopOverlayFragment();
        if (overlayFragment == null || !(overlayFragment instanceof DirectoryFragment)
                || !((DirectoryFragment) overlayFragment).containsDiscoverItem(leftMenuItem)) {
            DPLog.w("Create DirectoryFragment");
            fragment = DirectoryFragment.newInstance(leftMenuItem);
        } else {
            fragment = (DirectoryFragment) overlayFragment;
        }
        showTopOverlayFragment(fragment);
        clearChannelSelection();
        mNavigationViewModel.onContentMenuOpen();
    }



    private Fragment getTopOverlayFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * AUTO_PAUSED marks the pause as caused by the overlay, the state that
     * resumeLocalPlayerIfNeeded is paired with when the overlay closes.
     */
    private void beforeShowOverlayFragment(){
        mPlaybackManager.pauseLocalPlayer(PlaybackState.AUTO_PAUSED);
        if (hasVideosFragment()) {
            mVideosFragment.onOverlayOpened();
        }
    }

    /**
     * The rate-us dialog pauses and resumes content the same way an overlay does.
     */
    public void onRateUsDialogOpened(){
        mPlaybackManager.pauseLocalPlayer(PlaybackState.AUTO_PAUSED);
        if (hasVideosFragment()) {
            mVideosFragment.onOverlayOpened();
        }
    }

    public void onRateUsDialogClosed(){
        mPlaybackManager.resumeLocalPlayerIfNeeded();
        if (hasVideosFragment()) {
            mVideosFragment.onOverlayClosed();
        }
    }

    public void showTopOverlayFragment(Fragment fragment) {
        showTopOverlayFragment(fragment, null, null);
    }

    public void showTopOverlayFragment(Fragment fragment, String tag) {
        showTopOverlayFragment(fragment, tag, null);
    }

    /**
     * With a tag, an already added fragment of that tag stops the call. Transactions commit
     * allowing state loss and run at once, so the fragment exists before the container is shown
     * and told its visibility.
     */
    public void showTopOverlayFragment(Fragment fragment, String tag, AnimState animState) {
        if (tag != null) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
            if( f != null && f.isAdded() ){
                return;
            }
        }
        beforeShowOverlayFragment();
        final FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
        if(animState == AnimState.ALL_SWIPE){
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        }else if(animState == AnimState.ONLY_CLOSE_SWIPE){
            // Zero enter and exit animations mean only popping the fragment slides.
            ft.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);
        }
        ft.replace(
                R.id.fragment_container,
                fragment,
                tag
        )
        .addToBackStack(FRAGMENT_OVERLAY)
        .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        changeContainerVisibility(mOverlayContainer, true, false);
    }

    /**
     * Only hides the overlay container and resumes content; the overlay fragment stays on the back
     * stack.
     */
    private void removeOverlayFragment() {
        mPlaybackManager.resumeLocalPlayerIfNeeded();
        if (hasVideosFragment()) {
            mVideosFragment.onOverlayClosed();
        }
        changeContainerVisibility(mOverlayContainer,false, false);
    }

    /**
     * Reads the "videoId" extra from the current intent, returning null when there is no intent or
     * no extra.
     */
    private String getForcedVideoUid() {
        Intent intent = getIntent();
        if (intent == null) {
            DPLog.w("No intent, unable to get forced video uid");
            return null;
        } else {
            if (intent.hasExtra("videoId")) {
                final String videoUid = intent.getStringExtra("videoId");
                DPLog.d("Forced video uid: [%s]", videoUid);
                return videoUid;
            } else {
                DPLog.w("No forced video uid");
                return null;
            }
        }
    }

    private void clearForcedVideoUid() {
        final Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra("videoId");
        }
    }

    /**
     * The callback runs on success and on failure, so the videos fragment is refreshed either way;
     * the forced uid is cleared in both cases.
     */
    private void requestForcedVideo(final String forcedUid, final Runnable callback) {
        final Disposable subscription = mDataRepository.getVideo(forcedUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItem -> {
                    mData.addForcedVideo(videoItem);
                    callback.run();
                    clearForcedVideoUid();
                }, throwable -> {
                    DPLog.w("Error while getting forced video");
                    callback.run();
                    clearForcedVideoUid();
                });
        onDestroyDisposable.add(subscription);
    }

    /**
     * Movie selections and missing channels load nothing; otherwise the channel is pushed into the
     * loading pipeline.
     */
    private void initialLoadingVideos() {
        if (mData.isMovieSelected()) {
            return;
        }
        final Channel channel = mData.getChannel();
        if (channel == null) {
            return;
        }
        mChannel.onNext(channel);
    }

    /**
     * A BehaviorSubject replays the last pushed channel to a subscriber that arrives after the
     * push.
     */
    private BehaviorSubject<Channel> mChannel  = BehaviorSubject.create();

    private void observeChannelsItems() {
        // Clears the queue, shows loading progress on the main thread, then switchMap cancels the
        // load of a previous channel when a new one arrives, and results return on the main
        // thread.
        onDestroyDisposable.add(mChannel
                .distinctUntilChanged((chOld,chNew) -> chOld.getChannelId().equals(chNew))
                .doOnNext(channel -> mData.clearVideos())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(channel -> mVideosFragment.showLoadingProgress())
                .observeOn(Schedulers.io())
                .switchMap(channel -> mDataRepository.onChannelItemsLoaded(channel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItems -> {
                    if (videoItems == null) {
                        DPLog.et(CoreLogTags.API, "null videos in response");
                        return;
                    }
                    // Sizes are taken before appending. Example: 10 queued items and 5 loaded give
                    // onVideosUpdate(10, 5, current index).
                    final int lastQueueSize = mData.getQueueSize();
                    final int updateSize = videoItems.size();
                    if (videoItems.size() > 0) {
                        mData.appendVideos(videoItems);
                    }
                    final Runnable callback = () -> {
                        if (hasVideosFragment()) {
                            mVideosFragment.onVideosUpdate(lastQueueSize, updateSize, mData.getCurrentVideoIndex());
                        }
                    };
                    final String forcedUid = getForcedVideoUid();
                    // With a forced uid the current index becomes the last matching position; when
                    // no item matches, index 0 is set and the video is fetched separately and
                    // added with addForcedVideo.
                    if (!TextUtils.isEmpty(forcedUid)) {
                        boolean forcedVideoContained = false;
                        for (int i = 0; i < videoItems.size(); i++) {
                            if (forcedUid.equals(videoItems.get(i).getUid())) {
                                mData.setCurrentVideoIndex(i);
                                forcedVideoContained = true;
                            }
                        }
                        if (forcedVideoContained) {
                            callback.run();
                            clearForcedVideoUid();
                        } else {
                            mData.setCurrentVideoIndex(0);
                            requestForcedVideo(forcedUid, callback);
                        }
                    } else if(videoItems.size() > 0) {
                        callback.run();
                    }
                }, error -> {
                    // A failed load hides the loading progress and shows the error as a toast; the
                    // subscription ends with the error.
                    if (hasVideosFragment()) {
                        mVideosFragment.hideLoadingProgress();
                    }
                    AlertHelper.toast(this, error);
                }));
    }

    private void setupPlaybackManagerEvents() {
        // Exceptions from refreshing the fragment are swallowed so a progress tick never stops
        // playback; progress below 1000 during local playback triggers the rate-us check.
        mPlaybackManager.setProgressListener(progress -> {
            try {
                mVideosFragment.refreshPosition(progress);
            } catch (Exception e) {

            }
            if(mPlaybackManager.isPlayingLocally() && progress < 1000) {
                mRateUsManager.showRateUsDialogIfNeeded();
            }
        });
    }

    /**
     * Both listeners are replaced on each call; the prepared listener captures this index so a
     * later current-index change makes it ignore the event.
     */
    private void setupLocalPlayerEvents(int index) {
        CyteroLocalPlayer player = mPlaybackManager.getLocalPlayer();
        player.setBufferingListener(isBuffering -> {
            try {
                if (mPlaybackManager.isPlayingLocally()) {
                    // The first argument keeps the spinner up while ads load or the player
                    // buffers; the second reflects buffering alone.
                    mVideosFragment.setLoadingProgressVisible(isAdsLoading || isBuffering, isBuffering);
                }
            } catch (Exception e) {

            }
        });
        player.setOnPreparedListener(createPreparedListener(index, player));
    }

    /**
     * Runs under the index lock. A stale index returns without action; for local playback the
     * duration is stored and shown, and the ads manager decides whether content starts.
     */
    private CyteroLocalPlayer.OnPreparedListener createPreparedListener(int index, CyteroLocalPlayer player) {
        return () -> {
            synchronized (sIndexLock) {
                if (!mData.isCurrentIndex(index)) {
                    DPLog.wt(LogTags.LOCAL_PLAYBACK, "Index [%d] doesn't match current [%d], not starting playback", index, mData.getCurrentVideoIndex());
                    return;
                }
                if (mPlaybackManager.isPlayingLocally()) {
                    mPlaybackManager.onLocalPlayerPrepared();
                    long duration = player.getDuration();
                    DPLog.dt(LogTags.LOCAL_PLAYBACK, "Duration: [%s]", duration);
                    mData.setVideoDuration(index, duration);
                    if (hasVideosFragment()) {
                        mVideosFragment.refreshPositionWithDuration(0, duration);
                        if(mPlaybackManager.isPlayingLocally()) {
                            VideoItem videoItem = mData.getCurrentVideo();
                            boolean isUrlFailed = mPlaybackManager.getLocalPlayer().isLastUrlCheckStatusFailed();
                            if (isUrlFailed) {
                                mVideosFragment.disableVideoControls();
                            } else {
                                mVideosFragment.updateLiveChatLayoutIfNeed();
                                AnalyticsHelper.videoPlayingInitiated(mData.getPlaylist() != null ? mData.getPlaylist() : mData.getChannel(), videoItem);
                            }
                            // Ads are treated as forbidden when the URL check failed or there is
                            // no channel; otherwise the negation of onVideoPrepared, which is true
                            // when the ads manager accepts the video.
                            boolean isAdsForbidden = true;
                            if (isUrlFailed || mData.getChannel() == null) {
                                isAdsForbidden = true;
                            } else {
                                isAdsForbidden = !mAdsManager.onVideoPrepared(videoItem, mData.getChannel(), mPlaybackManager.getLocalPlayer(), mVideosFragment.getCurrentAdsContainer());
                            }
                            // Content starts only if ads will not run and VIDEOS is the current
                            // state; otherwise the player is force-paused as AUTO_PAUSED.
                            if (isAdsForbidden && mNavigationViewModel.isCurrentState(NavigationState.VIDEOS)) {
                                mPlaybackManager.startLocalPlaybackIfNeeded();
                            } else {
                                mPlaybackManager.forcePauseLocalPlayer(PlaybackState.AUTO_PAUSED);
                            }
                        } else {
                            mVideosFragment.onVideoPrepared();
                        }
                        DPLog.dt(LogTags.SURFACE, "Video is prepared, need to set surface");
                        // The surface is attached after preparation so the prepared player renders
                        // into the current view.
                        player.setPlaybackPlayerView(mVideosFragment.getCurrentPlayerView());
                    }

                }
                // The player settings dialog, if open, learns of preparation even when playback is
                // not local.
                if (mActionBarFragment != null) {
                    PlayerSettingsDialog playerSettingsFragment = mActionBarFragment.findPlayerSettingsFragment();
                    if (playerSettingsFragment != null) {
                        playerSettingsFragment.onPrepared();
                    }
                }
            }
        };
    }

    /**
     * Orientation and loading view are handled before the lock; inside it playback is abandoned
     * for a stale index or a window that is not shown.
     */
    private void initPlayback(final int index, final VideoItem video, PlayerView playbackPlayerView, String url, String urlType) {
        setLandscapeIfNeed(video);
        hideLoadingView();
        synchronized (sIndexLock) {
            if (!mData.isCurrentIndex(index)) {
                DPLog.wt(LogTags.PLAYBACK, "Index [%d] doesn't match current [%d], not starting playback", index, mData.getCurrentVideoIndex());
                return;
            }
            if (!getWindow().getDecorView().isShown()) {
                DPLog.wt(LogTags.PLAYBACK, "App in background");
                return;
            }
            mVideosFragment.setLoadingProgressVisible(true, false);
            setupLocalPlayerEvents(index);
            playbackPlayerView.setVisibility(View.VISIBLE);
            boolean isRealUrl = !PlaybackManager.isStubVideo(url);
            LiveEvent liveEvent = video.getLiveEvent();

            // Start positions apply only to real URLs: a moment uses its time marker, a VOD live
            // event its progress, and other videos their history progress, e.g. 95 s becomes
            // 95,000 ms.
            if (isRealUrl) {
                if (video.isMoment()) {
                    mPlaybackManager.setInitPosition(video.getTimeMarkerMs());
                } else if (video.isLiveEvent() && liveEvent != null) {
                    if (video.isVODLiveEvent()) {
                        mPlaybackManager.setInitPosition(liveEvent.getProgressForVOD());
                    }
                } else {
                    IProgressState progressState = this.historyProgressRepository.getProgressState(video);
                    if (progressState != null) {
                        mPlaybackManager.setInitPosition(progressState.getProgressInSec() * DateUtils.SECOND_IN_MILLIS);
                    }
                }
            }
            // The tag defaults to an empty string when there is no channel or channel code; a null
            // URL type becomes an empty string too.
            String tag = "";
            if (mData.getChannel() != null && mData.getChannel().code != null ) {
                tag = mData.getChannel().code;
            }
            mPlaybackManager.initPlayer(video, this, playbackPlayerView, url, urlType == null ? "" : urlType, tag);
        }
    }

    @Override
    public void onPlayerViewUpdate(int index, final PlayerView playerView) {
        if (index != Integer.parseInt((String) playerView.getTag())){
            return;
        }
        DPLog.checkpoint(LogTags.LIFECYCLE);
        synchronized (sIndexLock) {
            // A pending delayed selection takes priority and ends this update, since it changes
            // the queue and index.
            if (selectDelayedChannelIfNeeded()) {
                return;
            }
            if (!mData.isCurrentIndex(index)) {
                DPLog.wt(LogTags.PLAYBACK, "Index [%d] doesn't match current [%d], skip this video", index, mData.getCurrentVideoIndex());
                return;
            }
            DPLog.it(LogTags.SURFACE, "onVideoSurfaceUpdate for video [%d] (%s)", index, DPLog.asString(mVideosFragment));
            final VideoItem video = mData.getQueuedVideo(index);
            mPlaybackManager.sendPlaybackEvent(video, mData.getSeries());
            final String urlToPlay = video.getUrl();
            // When the same URL is already in the local player, only the view is re-bound and the
            // fragment told the video is prepared; otherwise the URL is requested again.
            if (mPlaybackManager.isSelectedInLocalPlayer(urlToPlay) && hasVideosFragment()) {
                mPlaybackManager.setLocalPlayerView(playerView);
                mVideosFragment.onVideoPrepared();
                updateKeepScreenOn();
            } else {
                mVideosFragment.refreshPositionWithDuration(0, 0); //Another video is selected for local playback, reset the previous position
                requestVideoUrlAndInitPlayback(index, video, playerView);
            }
        }
    }

    /**
     * Ad items go to the ads manager, and an ad it does not queue is skipped by moving to the next
     * index. Content needs a selection and no active audio service.
     */
    private void requestVideoUrlAndInitPlayback(final int index, final VideoItem video, final PlayerView playerView ) {
        mVideosFragment.setLoadingProgressVisible(true, false);
        DPLog.w("Video [%s], is ads: [%s]", mData.getCurrentVideoIndex(), video.isAds());
        if (video.isAds()) {
            if (mNavigationViewModel.isCurrentState(NavigationState.ADS)) {
                return;
            }
            DPLog.vtrace(LogTags.ADS, 3, "requestVideoUrlAndInitPlayback for ADS item", new Object[0]);
            boolean isPushedToExecutionQueue = mAdsManager.onPlaylistAdsItem(video, mData.getPlaylist(),
                    mPlaybackManager.getLocalPlayer(), playerView, mVideosFragment.getCurrentAdsContainer());
            if (!isPushedToExecutionQueue) {
                DPLog.w("Skipping ads video [%s] for now", mData.getCurrentVideoIndex());
                mVideosFragment.gotoVideo(mData.getCurrentVideoIndex() + 1);
            }
            return;
        }
        if(!mData.hasSelection()){
            return;
        }

        if (mAudioServiceHelper.isActive())
            return;

        // The prepared URL is used only if the index is still current. On failure, a bundle
        // payment opens subscriptions, a rental for an anonymous user opens login, and other
        // LoadUrlException cases play the item's own URL.
        final Disposable subscription = mPrepareManager.prepare(video)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prepared -> {
                    if (hasVideosFragment()) {
                        mVideosFragment.onVideoUpdated();
                    }
                    if (index != mData.getCurrentVideoIndex()) {
                        DPLog.wt(LogTags.PLAYBACK, "Got url for video [%s] but it is not current, not starting", index);
                        return;
                    }
                    initPlayback(index, video, playerView, prepared.getUrl(), prepared.getUrlType());
                }, throwable -> {
                    DPLog.wt(LogTags.PLAYBACK, "Cannot get video url for video [%s] position [%s]", video.getUid(), index);
                    if (index != mData.getCurrentVideoIndex()) {
                        DPLog.wt(LogTags.PLAYBACK, "Video [%s] is not current (%s)", index, mData.getCurrentVideoIndex());
                        return;
                    }
                    if(!mPlaybackManager.isPlayingLocally()) {
                        return;
                    }
                    if (throwable instanceof LoadUrlException) {
                        final LoadUrlException loadUrlException = (LoadUrlException) throwable;
                        if (loadUrlException instanceof LoadUrlException.PaymentRequired.Bundle) {
                            showSubscriptionScreen((LoadUrlException.PaymentRequired.Bundle)loadUrlException, FROM_VIDEO_ITEM);
                        } else if (loadUrlException instanceof LoadUrlException.PaymentRequired.Rental && Session.getInstance().isAnonymous()) {
                            showLoginScreen(FROM_VIDEO_ITEM);
                        } else {
                            initPlayback(index, video, playerView, video.getUrl(), null);
                        }
                    }
                });
        onDestroyDisposable.add(subscription);
    }

    /**
     * The action bar buttons are disabled while the loading view covers the screen.
     */
    public void showLoadingView() {
        if (mActionBarFragment != null) {
            mActionBarFragment.buttonsEnabled(false);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public boolean isLoadingViewVisible() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Re-enabling is posted, so it runs after the current callback; the view is hidden at once.
     */
    private void hideLoadingView() {
        if (mActionBarFragment != null) {
            mHandler.post(()->{
                mActionBarFragment.buttonsEnabled(true);
            });
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * A consumer funnel sends the user to the pay wall; otherwise the subscriptions screen gets
     * the exception's bundle ids, recommended bundle and video id.
     */
    public void showSubscriptionScreen(LoadUrlException.PaymentRequired.Bundle bundleRequiredException, String from) {
        if(mData.getConsumer().getFunnel() != null){
            PayWallActivity.show(this,RequestCodes.PAY_WALL,from);
        }else {
            SubscriptionsActivity.show(this,
                    new BundleIdsArgs(bundleRequiredException.getBundleIds(), bundleRequiredException.getRecommendedBundleId(), bundleRequiredException.getVideoId()),
                    from, RequestCodes.SUBSCRIPTIONS);
        }
    }

    /**
     * Same choice as above, with the channel id wrapped as an EpgChannelId and no recommended
     * bundle.
     */
    public void showSubscriptionScreen(List<BundleId> bundleIds, String channelId, String from, int requestCode) {
        if(mData.getConsumer().getFunnel() != null){
            PayWallActivity.show(this,requestCode,from);
        }else{
            SubscriptionsActivity.show(this,
                    new BundleIdsArgs(bundleIds, null, new EpgChannelId(channelId)),
                    from, requestCode);
        }
    }

    /**
     * The result comes back with AUTH_RENTAL, handled with SUBSCRIPTIONS in onActivityResult; no
     * skip button is shown.
     */
    public void showLoginScreen(String from) {
        Intent intent = new Intent(this, EmailAuthActivity.class);
        intent.putExtra("IGNORE_PROFILE_INFO", true);
        intent.putExtra("extra_from", from);
        intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", false);
        startActivityForResult(intent, RequestCodes.AUTH_RENTAL);
    }




    @Override
    public void onToggleVideoClick() {
        mPlaybackManager.toggleVideoPlayback();
    }

    @Override
    public void onAutoPauseNeeded() {
        setLazyPrepareFlagIfNeed();
        mPlaybackManager.pauseLocalPlayer(PlaybackState.AUTO_PAUSED);
    }

    @Override
    public void onResumeNeeded() {
        if (hasVideosFragment() && mVideosFragment.isActive()) {
            mPlaybackManager.resumeLocalPlayerIfNeeded();
        }
    }

    @Override
    public void onSeekBy(long seconds) {
        mPlaybackManager.seekBy(seconds);
    }

    @Override
    public void onSeekTo(long progress) {
        mPlaybackManager.seekTo(progress);
    }

    @Override
    public void onSignInClick() {
        skipRunningAudioService = true;
        drawerHelper.closeMenu();
        mNavigationViewModel.popStateIfEquals(NavigationState.LEFT_MENU);
        Settings settings = new Settings();
        settings.setCallbackAfterAnim(true);
        openParentalGateScreen(SIGN_IN_REQUEST, null, settings);
    }

    @Override
    public void onSignOutClick() {
        if (mLeftMenuFragment != null) {
            mLeftMenuFragment.updateUserViews();
        }
        drawerHelper.closeMenu();
        skipRunningAudioService = true;
    }

    /**
     * The result returns under AUTH and follows the same branch as other auth results.
     */
    private void openAuthScreenForLeftMenu() {
        skipRunningAudioService = true;
        Intent intent = new Intent(this, EmailAuthActivity.class);
        startActivityForResult(intent, RequestCodes.AUTH);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onSettingsClick() {
        skipRunningAudioService = true;
        drawerHelper.closeMenu();
        mNavigationViewModel.popStateIfEquals(NavigationState.LEFT_MENU);
        mLeftMenuFragment.selectItem("settings");
        showSettingsScreen(AppSettings.isIapEnabled() && !AppSettings.isKidsRestrictedApplication());
    }

    @Override
    public void onSubscribeClick() {
        skipRunningAudioService = true;
        drawerHelper.closeMenu();
        mNavigationViewModel.popStateIfEquals(NavigationState.LEFT_MENU);
        mLeftMenuFragment.selectItem("subscribe");
        showSubscribeScreen();
    }

    @Override
    public void onProfileClicked() {
        openProfile(false);
    }

    private void openProfile(boolean afterSignUp) {
        openProfile(afterSignUp, false);
    }

    /**
     * The overlay is hidden and the profile placed through the router, and pending transactions
     * run at once so it is in place before the drawer closes.
     */
    private void openProfile(boolean afterSignUp, boolean showNotification) {
        mNavigationViewModel.onFragmentStackCreated();
        changeContainerVisibility(mOverlayContainer, false, false);
        mRouter.replaceToFragment(UserInfoFragment.newInstance(afterSignUp, showNotification));
        getSupportFragmentManager().executePendingTransactions();

        drawerHelper.closeMenu();
    }

    @Override
    public void onLeftMenuItemSelected(LeftMenuItem leftMenuItem, int tabIndex) {
        skipRunningAudioService = true;
        switch (leftMenuItem.getType()) {
            case "overlay-toggle":
                showDiscoverScreen();
                break;
            case "directory":
                showDirectoryScreen(leftMenuItem);
                break;
            case "epg":
                showEpgScreen(leftMenuItem, tabIndex);
                break;
        }
    }

    @Override
    public void onCustomLinkMenuItemSelected(CustomLink customLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customLink.getUrl()));
        startActivity(intent);
    }

    private void showEpgScreen(LeftMenuItem leftMenuItem, int tabIndex) {
        showEpgScreen(leftMenuItem, tabIndex, null);
    }
    /**
     * The tab index picks the category from the menu item's tabs; the fixed tag keeps a second EPG
     * screen from being added while one is present.
     */
    private void showEpgScreen(LeftMenuItem leftMenuItem, int tabIndex, String tabName) {
        DPLog.checkpoint(LogTags.NAVIGATION);
        Category category = leftMenuItem.getTabs().get(tabIndex);
        EpgFragment fragment = EpgFragment.newInstance(category, tabName);
        showTopOverlayFragment(fragment, "epg_fragment_tag");
        mNavigationViewModel.onContentMenuOpen();
    }

    /**
     * A fragment counts as present only when non-null and added.
     */
    private boolean hasFragment(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    private boolean hasVideosFragment() {
        return hasFragment((BaseFragment) mVideosFragment);
    }

    private boolean hasActionBarFragment() {
        return hasFragment(mActionBarFragment);
    }

    public PlaybackState getPlaybackState() {
        return mPlaybackManager.getPlaybackState();
    }

    @Override
    public void onIncompatibleOverlayOrientation() {
        try {
            removeOverlayFragment();
        } catch (Exception e) {
            DPLog.w(e);
        }
    }

    @Override
    public void onVideoInfoClick(VideoGroup group,VideoItem item) {
        if(item != null) {
            getRouter().showInfo(group,item);
        }
    }

    @Override
    public void onReplayLastVideoRequired() {

        synchronized (sIndexLock) {
            int currentIndex = mData.getCurrentVideoIndex();
            setupLocalPlayerEvents(currentIndex);
            final VideoItem video = mData.getCurrentVideo();
            String urlToPlay = video.getUrl();
            boolean isRealUrl = !TextUtils.isEmpty(urlToPlay);
            String tag = "";
            // As in initPlayback, getChannel() is null-checked here.
            if (mData.getChannel() != null && mData.getChannel().code != null ) {
                tag = mData.getChannel().code;
            }

            mPlaybackManager.initPlayer(video, getApplicationContext(), isRealUrl ? urlToPlay : null, isRealUrl ? video.getUrlType() : null, tag);
        }
    }

    /**
     * The destination is read from the repository's current value rather than from an event.
     */
    private void onPlaybackStateChanged(PlaybackState playbackState) {
        if (hasVideosFragment()) {
            mVideosFragment.onPlaybackStateChanged((PlaybackDestination) mPlaybackRepository.getPlaybackDestination().getValue(), playbackState);
            updateKeepScreenOn();
        }
    }



    @Override
    public void onFetchedVideoDuration(String forcedVideo, long duration) {
        VideoItem currentVideo = mData.getCurrentVideo();
        if (forcedVideo.equals(currentVideo.getUid())) {
            currentVideo.setDuration(duration);
            mVideosFragment.refreshDuration(duration);
        }
    }

    @Override
    public void onVideoComplete() {
        DPLog.checkpoint();
        if (mAdsManager.onVideoCompleted()) {
            videoCompleteActions();
        }
    }

    /**
     * The fragment is told whether the app is in the background when the video completes.
     */
    private void videoCompleteActions() {
        if (hasVideosFragment()) {
            mVideosFragment.onVideoCompleted(!CyteroApplication.isActivityVisible());
        }
    }

    @Override
    public void onVideoWatched(long currentPosition, VideoItem currentVideo, String uuid) {
        sendProgressInfoRequest(currentVideo, currentPosition);
    }

    /**
     * Passes the position straight to the history repository, with no unit conversion here.
     */
    private void sendProgressInfoRequest(VideoItem currentVideo, long progress) {
        historyProgressRepository.saveProgress(currentVideo, progress);
    }

    /**
     * Updates the casting message, then when playback is local again re-binds the local player's
     * existing view, if it has one.
     */
    private void onPlaybackDestinationChanged() {
        if (hasVideosFragment()) {
            mVideosFragment.updateCastingMessage(true);
            CyteroLocalPlayer player = mPlaybackManager.getLocalPlayer();
            if (mPlaybackRepository.isPlayingLocally()) {
                PlayerView playerView = player.getPlayerView();
                if (playerView != null) {
                    DPLog.dt(LogTags.SURFACE, "Video is now playing locally, need to set surface");
                    mPlaybackManager.setLocalPlayerView(playerView);
                }
            }
        }
    }

    /**
     * Stored as well as forwarded, so a videos fragment created later by recreateVideosFragment
     * receives the same mode.
     */
    public void setAdsMode(boolean isAdsMode) {
        this.mAdsMode = isAdsMode;
        if (mVideosFragment != null) {
            mVideosFragment.setAdsMode(isAdsMode);
        }
    }

    @Override
    public void onChannelDetailsClick(Channel channel) {
        ChannelDetailsFragment fragment = ChannelDetailsFragment.newInstance(channel);
        showTopOverlayFragment(fragment);
        mNavigationViewModel.onChannelDetailsFragmentAdded();
    }

    /**
     * Handles deep-linked playlist ids; only the V2 setting leads to any action.
     */
    private void onPlaylistSelected(String playlistId,int position){
        if (appSettings.getPlaybackV2()) {
            PlaybackActivity.Companion.show(this, PlaybackArgs.createPlaylist(playlistId, position));
        }
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        if(playlist == null){
            return;
        }

        if (appSettings.getPlaybackV2()) {
            PlaybackActivity.Companion.show(this, PlaybackArgs.createPlaylist(playlist));
        } else {
            stopPlaybackV2();

            mAdsManager.setVideosGroupAdsConfig(null, true);
            DPLog.i("Playlist selected: [%s]", playlist.getTitle());
            removeOverlayFragment();
            if (mData.isPlaylistSelectionChanged(playlist)) {
                mPlaybackManager.stopLocalPlayer();
                mData.setPlaylistSelection(playlist);
                if (hasVideosFragment()) {
                    mVideosFragment.onVideosUpdate(0, playlist.getPlaylistItems().length, 0);
                }
            } else {
                mPlaybackManager.resumeLocalPlayerIfNeeded();
            }
            changeContainerVisibility(mVideosContainer, true, false);
            mActionBarFragment.refreshChannelInfo(playlist);
            mNavigationViewModel.onChannelSelected();
        }
    }

    @Override
    public void onMovieSelected(Channel channel, VideoItem video) {
        DPLog.d("Movie selected: [%s]", video.getTitle());
        mNavigationViewModel.onMovieInfoSelected();
        changeContainerVisibility(mOverlayContainer, false, true);
        MovieInfoFragment.show(this, channel, video);
    }

    @Override
    public MainRouter getRouter() {
        return mRouter;
    }



    @Override
    public void onTrimMemory(int level) {
        DPLog.d("Memory warning onTrimMemory, level = " + level);
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        DPLog.d("Memory warning onLowMemory");
        super.onLowMemory();
        Glide.get(this).onLowMemory();
    }


    /**
     * Fades or switches visibility at once, then tells a BaseFragment in that container its new
     * visibility; other fragments are not told.
     */
    private void changeContainerVisibility(View container, boolean isVisible, boolean needAnimation) {
        DPLog.dtrace(5, "changeContainerVisibility "+ container + " " + isVisible);
        if (needAnimation) {
            if (isVisible) {
                AnimUtil.showWithFade(container);
            } else {
                AnimUtil.hideWithFade(container);
            }
        } else {
            container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        Fragment frag = getSupportFragmentManager().findFragmentById(container.getId());
        if(frag instanceof BaseFragment){
            ((BaseFragment) frag).setContainerVisibility(isVisible);
        }

    }

    @Override
    public void onShowSearchScreen() {
        beforeShowOverlayFragment();
        changeContainerVisibility(mOverlayContainer, false, true);

        if(searchFragment == null) {
            searchFragment = new SearchFragment();
        }

        if(!searchFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(searchFragment).commitAllowingStateLoss();
        }

        mNavigationViewModel.onSearchQueryOpen();
    }

    @Override
    public void onSearchCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onSearchItemSelected(VideoItemLoaded itemLoaded) {
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();
        if(itemLoaded.getSearchItem() instanceof SearchItem.Movie || itemLoaded.getSearchItem() instanceof SearchItem.Series  ) {
            onMovieSelected(itemLoaded.getChannel(),itemLoaded.getVideoItem());
        } else if (itemLoaded.getSearchItem() instanceof SearchItem.LiveEvent) {
            onLiveEventSelected(itemLoaded.getChannel(), itemLoaded.getVideoItem());
        } else {
            onChannelSelected(null, itemLoaded.getChannel(), itemLoaded.getVideoItem());
        }
    }

    private void stopPlaybackV2(){
        playbackQueueController.stopAllVideos();
    }

    /**
     * ALL_SWIPE slides on entering and on popping; ONLY_CLOSE_SWIPE slides only when the fragment
     * is popped.
     */
    enum AnimState {
        ALL_SWIPE,
        ONLY_CLOSE_SWIPE
    }

    /**
     * Which profile variant onPostResume should open after a successful sign-up result.
     */
    private enum ShowOnResume{
        ProfileAfterSignUp,
        ProfileAfterSignUpAndNotificationDialog
    }
}
