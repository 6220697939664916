/*
 * Shows a live-channel player above a vertically scrolling channel guide with a horizontal
 * timeline, plus an overlay with details of the current programme. It acts as the passive view of
 * EpgPresenter. The presenter decides the state and calls back into the fragment through methods
 * such as refreshData, refreshTimes, restartChannelsVideo and refreshFullscreenInfo, while the
 * fragment passes taps, orientation changes and activity results back to it. onCreateView creates
 * the EpgRefresher and hands it to the presenter. The guide rows and the timeline register scroll
 * listeners with that refresher, so they share it. Presenter callbacks touch views found in
 * initViews, so they rely on onCreateView having run first.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.api.model.LiveChannelCategory;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.ui.ActivityResultCallback;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgAdapter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgModel;
import co.cytero.videoapp.ui.adapter.epg.timeline.TimesAdapter;
import co.cytero.videoapp.ui.base.BasePresenteredFragment;
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog;
import co.cytero.videoapp.ui.view.CyteroPlayerView;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.ImageUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.RequestCodes;

import com.google.android.exoplayer2.ui.PlayerView;

import java.text.SimpleDateFormat;

public class EpgFragment extends BasePresenteredFragment<MainRouter, EpgPresenter> implements EpgPresenter.View,
        ActivityResultCallback {

    /**
     * Argument key for the Serializable Category that newInstance stores and createPresenter reads
     * back.
     */
    public static final String ARG_SELECTED_CATEGORY = "selected_category";
    /**
     * Argument key for the optional preselected channel id; createPresenter removes it after
     * reading it.
     */
    public static final String ARG_SELECTED_CHANNEL = "selected_channel";
    protected View videoSurfaceContainer;
    private PlaybackManager playbackManager;
    private NavigationViewModel navigationViewModel;

    protected CyteroPlayerView cyteroPlayerView;
    protected ImageView videoThumb;

    /**
     * Views of the programme info overlay that refreshFullscreenInfo switches between compact and
     * expanded layouts.
     */
    protected View horizontalInfoContainer;
    protected View horizontalInfoScrollView;
    protected TextView tvTitle;
    protected TextView tvDescription;
    protected ImageView infoBtn;
    protected ImageView settingsBtn;
    protected TextView tvCategoryWithTime;
    /**
     * Backdrop colour for the expanded overlay, resolved once in onCreateView; the compact overlay
     * uses a transparent background.
     */
    private int landscapeInfoBgColor;

    protected TextView currentTime;
    protected View currentTimePanel;
    protected View timelineContainer;
    protected RecyclerView timelineRecyclerView;
    protected View arrowLt;
    protected View selectedChannelContainer;
    protected AppCompatImageView selectedChannelIcon;
    protected TextView selectedChannelTitle;
    protected RecyclerView epgRecyclerView;
    protected View epgContainer;
    protected View loadingProgressView;
    protected View loadingVideoProgressView;
    protected TextView tvError;
    protected View landFakeActionBar;

    private LinearLayoutManager epgLayoutManager;
    private LinearLayoutManager timelineLayoutManager;

    /**
     * The refresher listener currently attached to the timeline, kept so refreshTimes can detach
     * it before attaching a new one; without this, listeners would pile up on every refresh.
     */
    private EpgRefresher.AutoScrollListener timelineAutoScrollListener;

    private TimesAdapter timesAdapter;
    private EpgAdapter epgAdapter;

    /**
     * The start time is formatted without the am/pm marker and the stop time with it, so a range
     * reads like 9:30-10:00 PM. Both formats use the default locale.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("h:mm");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("h:mm a");

    /**
     * A fresh Bundle is set before putSerializable, because getArguments would otherwise return
     * null here.
     */
    public static EpgFragment newInstance(Category category) {
        EpgFragment epgFragment = new EpgFragment();
        epgFragment.setArguments(new Bundle());
        epgFragment.getArguments().putSerializable(ARG_SELECTED_CATEGORY, category);
        return epgFragment;
    }

    /**
     * A null id leaves the key unset, so createPresenter reads null and no channel is preselected.
     */
    public static EpgFragment newInstance(Category category, String selectedChannelId) {
        EpgFragment fragment = newInstance(category);
        if (selectedChannelId != null) {
            fragment.getArguments().putString(ARG_SELECTED_CHANNEL, selectedChannelId);
        }
        return fragment;
    }

    /**
     * Only a LiveChannel.Entry fills the overlay; any other IntervalEntry fades it out. GONE and
     * HIDDEN return right after changing visibility and leave the text untouched. VISIBLE and
     * COLLAPSED change visibility and then fall through to the layout update. EXPANDED has no
     * case, so the visibility stays as it was and only the layout below changes.
     */
    @Override
    public void refreshFullscreenInfo(LiveChannel.IntervalEntry entry, EpgPresenter.FullscreenInfoState state) {
        if (entry instanceof LiveChannel.Entry) {
            switch (state) {
                case GONE:
                    horizontalInfoScrollView.setVisibility(View.GONE);
                    return;
                case VISIBLE:
                    horizontalInfoScrollView.setVisibility(View.VISIBLE);
                    break;
                case HIDDEN:
                    AnimUtil.hideWithFade(horizontalInfoScrollView);
                    return;
                case COLLAPSED:
                    AnimUtil.showWithFade(horizontalInfoScrollView);
                    break;
            }

            // Only EXPANDED counts as fullscreen; VISIBLE and COLLAPSED both give the compact
            // layout with a one-line title and no description.
            boolean isFullScreen = (state == EpgPresenter.FullscreenInfoState.EXPANDED);

            // MATCH_PARENT makes the overlay fill its parent behind the opaque backdrop;
            // WRAP_CONTENT shrinks it to a strip over the video.
            horizontalInfoScrollView.getLayoutParams().height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            horizontalInfoContainer.getLayoutParams().height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            horizontalInfoContainer.setBackgroundColor(isFullScreen ? landscapeInfoBgColor : Color.TRANSPARENT);
            ConstraintLayout.LayoutParams infoBtnLayoutParams = (ConstraintLayout.LayoutParams) infoBtn.getLayoutParams();
            // The close button gets the default end margin only when expanded; the compact info
            // button sits flush at the end.
            infoBtnLayoutParams.setMarginEnd(isFullScreen
                    ? infoBtn.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin)
                    : 0);
            infoBtn.setLayoutParams(infoBtnLayoutParams);
            tvTitle.setText(((LiveChannel.Entry) entry).title);
            tvDescription.setText(((LiveChannel.Entry) entry).description);
            refreshCategoryWithTime((LiveChannel.Entry) entry);
            infoBtn.setImageResource(isFullScreen ? R.drawable.ic_close : R.drawable.info_button);
            settingsBtn.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            // Same test as !isFullScreen: a compact title is clipped to one line, and an expanded
            // one may wrap.
            tvTitle.setSingleLine(state != EpgPresenter.FullscreenInfoState.EXPANDED);
            tvDescription.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
            tvCategoryWithTime.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        } else {
            AnimUtil.hideWithFade(horizontalInfoScrollView);
        }
    }

    /**
     * Builds the upper-cased category followed by three spaces, then the time range, with only the
     * time in bold. For example, category "news" and 9:30 to 10:00 PM give "NEWS   9:30-10:00 PM".
     * The prefix is 7 characters and the time 13, so bold covers 7 to 20. A null category leaves
     * an empty prefix, so bold starts at 0.
     */
    private void refreshCategoryWithTime(LiveChannel.Entry entry) {
        String category = entry.category != null ? (entry.category + "   ") : "";
        String time = simpleDateFormat1.format(entry.getStartTime()) + "-" + simpleDateFormat2.format(entry.getStopTime());
        SpannableString spannedText = new SpannableString(category.toUpperCase() + time.toUpperCase());
        spannedText.setSpan(new StyleSpan(Typeface.BOLD), category.length(), category.length() + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCategoryWithTime.setText(spannedText, TextView.BufferType.SPANNABLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        View view = inflater.inflate(R.layout.fragment_epg, container, false);

        // Must come first, since every step below reads view fields that initViews assigns.
        initViews(view);

        landscapeInfoBgColor = ContextCompat.getColor(getContext(), R.color.epg_landscape_info_bg);

        epgLayoutManager = new LinearLayoutManager(getContext());
        epgRecyclerView.setLayoutManager(epgLayoutManager);

        // The adapter hands scrolling, selection checks and clicks to the presenter. Each row's
        // RecyclerView registers with the shared refresher, which lets the rows and the timeline
        // scroll as one.
        epgAdapter = new EpgAdapter(getContext()) {
            @Override
            public EpgRefresher.AutoScrollListener addScrollListener(RecyclerView recyclerView) {
                return getPresenter().getEpgRefresher().addScrollListener(recyclerView);
            }

            @Override
            public void removeScrollListener(EpgRefresher.AutoScrollListener listener) {
                getPresenter().getEpgRefresher().removeScrollListener(listener);
            }

            @Override
            public boolean isSamePositionSelected(int position) {
                return getPresenter().isSamePositionSelected(position);
            }

            @Override
            public void onChannelClicked(CategoryLiveChannel liveChannel, int channelPosition) {
                getPresenter().selectChannel(liveChannel, channelPosition);
                // Every item is rebound with the SELECTION_UPDATED payload, so the previously
                // selected row can drop its highlight as well as the new one gaining it.
                epgAdapter.notifyItemRangeChanged(0, epgAdapter.getItemCount(), "SELECTION_UPDATED");
            }

        };
        epgRecyclerView.setAdapter(epgAdapter);
        // Vertical spacing between rows, which isNeedOther turns off for LiveChannelCategory
        // header items.
        epgRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.epg_items_margin)) {
            @Override
            protected boolean isNeedOther(int itemPosition) {
                if (epgAdapter.getItem(itemPosition) instanceof LiveChannelCategory) {
                    return false;
                }
                return super.isNeedOther(itemPosition);
            }
        });

        timelineLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        timelineRecyclerView.setLayoutManager(timelineLayoutManager);
        timesAdapter = new TimesAdapter(getContext());
        timelineRecyclerView.setAdapter(timesAdapter);

        // The refresher needs a Context and the fragment's timeline container, so it is created
        // here and then given to the presenter. isTimelineVisible reports whether the timeline is
        // shown, which displayPortraitViews controls.
        getPresenter().setEpgRefresher(new EpgRefresher(getContext()) {
            @Override
            protected boolean isTimelineVisible() {
                return timelineContainer.getVisibility() == View.VISIBLE;
            }
        });
        getPresenter().getEpgRefresher().addArrowComponent(arrowLt);
        // Casts the host to MainActivity, so this fragment only works inside that activity.
        playbackManager = ((MainActivity) getActivity()).getPlaybackManager();
        // Scoped to the activity, so the navigation state pushed in refreshNavigationModel is
        // shared with the activity and other fragments.
        navigationViewModel = ViewModelProviders.of(getActivity()).get(NavigationViewModel.class);

        // Tapping the video and tapping the overlay both ask the presenter to cycle the overlay's
        // display state.
        videoSurfaceContainer.setOnClickListener(view1 -> getPresenter().onCLickChangeFullscreenDisplayState());
        horizontalInfoContainer.setOnClickListener(view1 -> getPresenter().onCLickChangeFullscreenDisplayState());
        infoBtn.setOnClickListener(view1 -> getPresenter().onCLickInfoBtn());
        // The dialog is added to the child fragment manager, so it belongs to this fragment rather
        // than the activity.
        settingsBtn.setOnClickListener(view1 -> PlayerSettingsDialog.Companion.show(getChildFragmentManager(), "player_Settings_fragment", "epg"));
        return view;
    }

    private void initViews(View view) {
        videoSurfaceContainer = view.findViewById(R.id.surface_container);
        cyteroPlayerView = view.findViewById(R.id.cytero_player_view);
        videoThumb = view.findViewById(R.id.video_thumb);
        horizontalInfoContainer = view.findViewById(R.id.horizontal_info_lt);
        horizontalInfoScrollView = view.findViewById(R.id.horizontal_info_scroll_lt);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDescription = view.findViewById(R.id.tv_description);
        tvCategoryWithTime = view.findViewById(R.id.tv_category_with_time);
        infoBtn = view.findViewById(R.id.info_btn);
        settingsBtn = view.findViewById(R.id.settings_btn);
        currentTime = view.findViewById(R.id.current_time);
        currentTimePanel = view.findViewById(R.id.left_panel);
        timelineContainer = view.findViewById(R.id.timeline_layout);
        timelineRecyclerView = view.findViewById(R.id.timeline);
        arrowLt = view.findViewById(R.id.arrow_lt);
        selectedChannelContainer = view.findViewById(R.id.selected_channel);
        selectedChannelIcon = view.findViewById(R.id.selected_channel_icon);
        selectedChannelTitle = view.findViewById(R.id.selected_channel_title);
        epgRecyclerView = view.findViewById(R.id.epg);
        epgContainer = view.findViewById(R.id.epg_layout);
        loadingProgressView = view.findViewById(R.id.progress);
        loadingVideoProgressView = view.findViewById(R.id.loading_video_progress);
        tvError = view.findViewById(R.id.tv_error);
        landFakeActionBar = view.findViewById(R.id.fake_action_bar);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).clearToSkipAudioServiceProperty();
    }

    /**
     * The header, timeline, arrow and guide list are all shown or all hidden, so landscape leaves
     * only the video and the overlay.
     */
    @Override
    public void displayPortraitViews(boolean displayPortraitViews) {
        selectedChannelContainer.setVisibility(displayPortraitViews ? View.VISIBLE : View.GONE);
        timelineContainer.setVisibility(displayPortraitViews ? View.VISIBLE : View.GONE);
        arrowLt.setVisibility(displayPortraitViews ? View.VISIBLE : View.GONE);
        epgContainer.setVisibility(displayPortraitViews ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards only the orientation; the presenter answers through displayPortraitViews,
        // refreshVideoSurfaceContainer and refreshNavigationModel.
        getPresenter().updateOrientation(newConfig.orientation);
    }

    /**
     * Starts a new live player for the channel. Once prepared, it shows the player view, starts
     * playback if needed, attaches the player view and reloads subtitles. The header is updated
     * right away with the logo (or no thumbnail when the logo is null) and the current programme
     * name.
     */
    @Override
    public void restartChannelsVideo(LiveChannel channel, String url) {
        playbackManager.initLiveChannelPlayer(getActivity(), cyteroPlayerView, channel.name, url, "");
        playbackManager.getLocalPlayer().setOnPreparedListener(() -> {
            cyteroPlayerView.setVisibility(View.VISIBLE);
            if (playbackManager != null) {
                playbackManager.startLocalPlaybackIfNeeded();
                setLocalPlayer();
                playbackManager.refreshSubtitles();
            }
        });

        selectedChannelContainer.setVisibility(View.VISIBLE);
        String channelLogo = channel.thumbnails.get();
        ImageUtil.builder()
                .setView(selectedChannelIcon)
                .setThumbnail(channelLogo != null ? new Thumbnail.Fixed(channelLogo) : null)
                .setLogSubject("EPGFragment")
                .show();

        selectedChannelTitle.setText(channel.getCurrentProgramName());
    }

    /**
     * With aspect kept, the height is the shorter screen side times 9/16, computed as an integer
     * division first. For 1080 px that is 1080/16 = 67, times 9 = 603, a few pixels under the
     * exact 607.5. Otherwise -1 (MATCH_PARENT) fills the parent.
     */
    @Override
    public void refreshVideoSurfaceContainer(boolean keepAspectRatio) {
        if (keepAspectRatio) {
            int dimen = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            videoSurfaceContainer.getLayoutParams().height = dimen / 16 * 9;
        } else {
            videoSurfaceContainer.getLayoutParams().height = -1;
        }
    }

    /**
     * Resets the refresher's horizontal offset and swaps the timeline listener before loading the
     * new time slots, so the timeline starts aligned with the rows.
     */
    @Override
    public void refreshTimes() {
        getPresenter().getEpgRefresher().clearXDelta();
        if (timelineAutoScrollListener != null) {
            getPresenter().getEpgRefresher().removeScrollListener(timelineAutoScrollListener);
        }
        timelineAutoScrollListener = getPresenter().getEpgRefresher().addScrollListener(timelineRecyclerView);
        timesAdapter.setData(getPresenter().getEpgRefresher().getTimes());
    }

    @Override
    public void refreshData(EpgModel data) {
        epgAdapter.setData(data);
    }

    @Override
    public void refreshVideoSurfaceVisibility(int visibility) {
        videoSurfaceContainer.setVisibility(visibility);
    }

    @Override
    public void scrollToPosition(int position) {
        // Moves without animation, straight to the adapter position the presenter chose.
        epgLayoutManager.scrollToPosition(position);
    }

    @Override
    public void showThumbnail() {
        videoThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideThumbnail() {
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
        videoThumb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoadingVideoProgress() {
        loadingVideoProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingVideoProgress() {
        loadingVideoProgressView.setVisibility(View.GONE);
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void refreshCurrentTime(String currentTimeStr) {
        currentTime.setText(currentTimeStr);
    }

    @Override
    public void showLoadingProgress() {
        loadingProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgress() {
        loadingProgressView.setVisibility(View.GONE);
    }

    @Override
    public void refreshNavigationModel(boolean isPortrait) {
        // Pushes EPG_PORTRAIT or EPG_LANDSCAPE to the activity-wide navigation model.
        navigationViewModel.pushState(isPortrait ? NavigationState.EPG_PORTRAIT : NavigationState.EPG_LANDSCAPE);
    }

    /**
     * Called each second: moves the current-time arrow, then rebinds all timeline items with a
     * time-changed payload instead of doing full rebinds.
     */
    @Override
    public void timeChangedEverySecond(long timeInMillis) {
        getPresenter().getEpgRefresher().refreshArrowPosition();
        timesAdapter.notifyItemRangeChanged(0, timesAdapter.getItemCount(), "NOTIFY_ACTION_TIME_CHANGED");
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Reports the screen view only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            AnalyticsHelper.goingToScreen(Screen.Epg.INSTANCE);
        }
    }

    @Override
    public void showError(int errorTextResId) {
        tvError.setText(errorTextResId);
    }

    /**
     * Also hides the video loading indicator along with clearing the message.
     */
    @Override
    public void clearError() {
        loadingVideoProgressView.setVisibility(View.GONE);
        tvError.setText(null);
    }

    /**
     * Skips the call when the fragment is detached or has no view, since there is then no window
     * flag to set.
     */
    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (isAdded()) {
            final View view = getView();
            if (view != null) {
                view.setKeepScreenOn(keepScreenOn);
            }
        }
    }

    @Override
    public PlayerView getCyteroPlayerView() {
        return cyteroPlayerView;
    }

    @Override
    public void setLocalPlayer() {
        playbackManager.setLocalPlayerView(cyteroPlayerView);
    }

    @Override
    public boolean isSkipRunningAudioService() {
        return ((MainActivity) getActivity()).isSkipRunningAudioService();
    }

    /**
     * Builds the presenter from the arguments. The preselected channel id is removed after
     * reading, and the arguments bundle stays with the fragment. So if the presenter is created
     * again later, it reads null and does not jump back to that channel.
     */
    @Override
    public EpgPresenter createPresenter() {
        Category category = (Category) getArguments().getSerializable(ARG_SELECTED_CATEGORY);
        String selectedChannelId = getArguments().getString(ARG_SELECTED_CHANNEL);
        getArguments().remove(ARG_SELECTED_CHANNEL);
        return new EpgPresenter(this, ((MainActivity) getActivity()).getPlaybackManager(), category, selectedChannelId, ((MainActivity) getActivity()).getAudioServiceHelper());
    }

    /**
     * Passes overlay visibility coming from outside the fragment on to the presenter.
     */
    public void handleOverlayVisibility(boolean isVisible) {
        getPresenter().changeOverlayVisibility(isVisible);
    }

    /**
     * Only the bundle purchase request is handled; RESULT_OK counts as a successful purchase, and
     * any other code counts as a failure. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // request code of the bundles purchase screen
            case RequestCodes.SUBSCRIPTIONS_EPG: {
                getPresenter().notifyBundlesPurchaseResult(resultCode == Activity.RESULT_OK);
                break;
            }
        }
    }

}
