/*
 * Shows one channel's title, thumbnail, artwork and a grid of its videos, and passes a tapped
 * video on to channel selection. The channel arrives in the arguments either as a serialized
 * Channel or as an id; an id is first looked up in the cache and otherwise fetched from the data
 * repository. Once the channel is known, bindChannelDetails builds the grid and starts loading its
 * items. Column count, item size and spacing are recomputed from the orientation on bind and on
 * every configuration change, and movie and series channels use their own column and aspect
 * settings. Subscriptions are collected in a CompositeDisposable that is created with the view and
 * disposed when the view is destroyed.
 */
package co.cytero.videoapp.ui.fragment.channeldetails;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.adapter.SpacesItemDecoration;
import co.cytero.videoapp.ui.fragment.BaseSelectChannelFragment;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.ui.view.CyteroImageView;
import co.cytero.videoapp.util.ImageUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.ScreenUtil;
import co.cytero.videoapp.util.ShareUrlHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Displays minimal information about a channel
 * and provides watching it.
 */
public class ChannelDetailsFragment extends BaseSelectChannelFragment {

    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public ChannelViewModelFactory channelViewModelFactory;
    @Inject
    public ICacheRepository mCacheRepository;


    /**
     * Column counts keyed by Configuration orientation constants for ordinary video channels;
     * updateGridLayout reads this map, or MOVIE_COLS, with the current orientation as the key.
     */
    private static final Map<Integer, Integer> VIDEO_COLS = new HashMap<Integer, Integer>() {{
        put(Configuration.ORIENTATION_LANDSCAPE, 3);
        put(Configuration.ORIENTATION_PORTRAIT, 2);
    }};
    private static final Map<Integer, Integer> MOVIE_COLS = new HashMap<Integer, Integer>() {{
        put(Configuration.ORIENTATION_LANDSCAPE, 4);
        put(Configuration.ORIENTATION_PORTRAIT, 3);
    }};
    /**
     * Item height is item width times this ratio, so movie tiles come out taller than they are
     * wide.
     */
    private static final float MOVIE_ASPECT_RATIO = 1.4299065f;
    /**
     * Gives wide 16:9 tiles: an item width of 540 px yields a height of round(303.75) = 304 px.
     */
    private static final float VIDEO_ASPECT_RATIO = 9 / 16f;
    private static final String ARG_CHANNEL_DETAILS = "channel_details";
    private static final String ARG_CHANNEL_ID = "channel_id";


    protected TextView mTitleView;
    protected View mTitleContainer;
    protected ImageView mThumbView;
    protected CyteroImageView mArtworkView;
    protected RecyclerView mVideosGrid;
    protected View mLoadingProgressView;
    protected View mShare;
    protected View mLandFakeActionBar;

    private Channel mChannelDetails;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * These start with video values; bindChannelDetails can switch the config and ratio to movie
     * values, and updateGridLayout overwrites mColCount from the config.
     */
    private int mColCount = 2;
    private float mItemAspectRatio = VIDEO_ASPECT_RATIO;
    private Map<Integer, Integer> mColCountConfig = VIDEO_COLS;
    private CompositeDisposable mCompositeDisposable;

    public ChannelDetailsFragment() {
    }

    @SuppressWarnings("unused")
    public static ChannelDetailsFragment newInstance(Channel channelDetails) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL_DETAILS, channelDetails);
        final ChannelDetailsFragment f = new ChannelDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * @param channelId the id of the channel which details should be shown
     */
    public static ChannelDetailsFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        final ChannelDetailsFragment f = new ChannelDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Pages the grid as scrolling settles: with 30 items and the last visible item at position 22,
     * 8 items remain, which is below 10, so more are requested.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int currentLastElement = getLayoutManager().findLastVisibleItemPosition();
            int totalElements = getVideosAdapter().getItemCount();
            int elementsLeft = totalElements - currentLastElement;
            int loadMoreThreshold = 10;
            if (elementsLeft < loadMoreThreshold) {
                loadMoreVideos();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Injection has to run before the argument lookup, because the id branch below reads
        // mCacheRepository.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        if (arguments != null && arguments.containsKey(ARG_CHANNEL_DETAILS)) {
            mChannelDetails = (Channel) arguments.getSerializable(ARG_CHANNEL_DETAILS);
        } else if (arguments != null && arguments.containsKey(ARG_CHANNEL_ID)) {
            // This can leave mChannelDetails null, in which case onActivityCreated fetches the
            // channel from the data repository instead.
            mChannelDetails = mCacheRepository.getChannelByUid(arguments.getString(ARG_CHANNEL_ID, null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channel_details, container, false);
        mTitleContainer = v.findViewById(R.id.channel_title_container);
        mVideosGrid = v.findViewById(R.id.grid);
        mTitleView = v.findViewById(R.id.title);
        mThumbView = v.findViewById(R.id.thumbnail);
        mArtworkView = v.findViewById(R.id.artwork);
        mLoadingProgressView = v.findViewById(R.id.progress);
        mLandFakeActionBar = v.findViewById(R.id.fake_action_bar);
        mShare = v.findViewById(R.id.share);
        mShare.setOnClickListener(view -> ShareUrlHelper.shareChannelDetails(this, mChannelDetails));
        // Created here because onActivityCreated and requestChannelVideos add to it; it is
        // disposed in onDestroyView, so each new view gets a fresh one.
        mCompositeDisposable = new CompositeDisposable();
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onConfigurationChanged(newConfig);
        // Re-applies the column count, item size and action bar visibility for the new orientation
        // without rebuilding the view.
        adjustOrientation(newConfig.orientation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A channel already in hand is bound at once; otherwise it is loaded asynchronously and
        // bound when it arrives.
        if (mChannelDetails != null) {
            bindChannelDetails();
        } else {
            requestChannelDetails();
        }
        ChannelViewModel channelViewModel = new ViewModelProvider(this, channelViewModelFactory).get(ChannelViewModel.class);
        // Each emission only redraws the grid; the check covers emissions that arrive before
        // bindChannelDetails has set an adapter or after the view has been cleared.
        mCompositeDisposable.add(channelViewModel.getLockIconsToShow().subscribe(setLockIcons -> {
            if (mVideosGrid!=null && mVideosGrid.getAdapter() != null) {
                mVideosGrid.getAdapter().notifyDataSetChanged();
            }
        }));
    }

    private VideosAdapter getVideosAdapter() {
        return (VideosAdapter) mVideosGrid.getAdapter();
    }

    private void requestChannelDetails() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARG_CHANNEL_ID)) {
            showLoadingProgress();
            String channelId = arguments.getString(ARG_CHANNEL_ID);
            // This subscription goes to the base class's disposeOnDetach rather than to the view's
            // CompositeDisposable; on failure only a toast is shown.
            disposeOnDetach(mDataRepository.getChannelDetails(Objects.requireNonNull(channelId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(channelDetails -> {
                        mChannelDetails = channelDetails;
                        bindChannelDetails();
                    }, error -> AlertHelper.toast(getActivity(), R.string.error_request_failed)));
        }
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.small_margin), mColCount, mItemWidth, mItemHeight);
    }

    private void bindChannelDetails() {

        DPLog.d("Content type: [%s]", mChannelDetails.getContentType());

        // Movie and series channels switch to MOVIE_COLS and MOVIE_ASPECT_RATIO; nothing switches
        // them back, so the choice holds for this fragment.
        if (mChannelDetails != null && mChannelDetails.getContentType() != null && (mChannelDetails.isMovie() || mChannelDetails.isSeries())) {
            mColCountConfig = MOVIE_COLS;
            mItemAspectRatio = MOVIE_ASPECT_RATIO;
        }
        mTitleContainer.setVisibility(View.VISIBLE);
        mTitleView.setText(mChannelDetails.getTitle());
        bindThumb();
        bindArtwork();

        // The span starts from the current mColCount; adjustOrientation at the end of this method
        // sets the span that matches the orientation.
        final GridLayoutManager lm = new GridLayoutManager(getActivity(), mColCount);
        lm.setOrientation(RecyclerView.VERTICAL);
        mVideosGrid.setLayoutManager(lm);
        mVideosGrid.setAdapter(new VideosAdapter(mChannelDetails, (position, videoItem) -> {
            // A tap plays from the cached channel list when the cached item at the same position
            // has the same uid; otherwise only the tapped item is passed on.
            ArrayList<VideoItem> serverVideos = mCacheRepository.getChannelsItems(mChannelDetails.getChannelId());
            if (serverVideos.size() > position && serverVideos.get(position).getUid().equals(videoItem.getUid())) {
                sendChannelSelected(null, mChannelDetails, position, serverVideos);
            } else {
                sendChannelSelected(null, mChannelDetails, videoItem);
            }
        }));
        // This decoration uses the item sizes known so far; updateGridLayout replaces it with one
        // built from sizes for the current orientation.
        mVideosGrid.addItemDecoration(createItemDecoration());

        mVideosGrid.addOnScrollListener(mScrollListener);

        // Loading starts only after the adapter is attached, because bindVideos submits to that
        // adapter.
        requestChannelVideos();

        final Configuration configuration = getResources().getConfiguration();
        adjustOrientation(configuration.orientation);
    }

    private void bindThumb() {
        // With thumbnails turned off the view is hidden and no image request is made.
        if (!mChannelDetails.isThumbnailShown()) {
            mThumbView.setVisibility(View.GONE);
            return;
        }
        String thumbStr = mChannelDetails.getThumbnail();
        // Only a non-null string is wrapped; a null thumbnail is handed to the builder as is, next
        // to the default resource.
        Thumbnail thumbnail = thumbStr != null ? new Thumbnail.Fixed(thumbStr) : null;
        ImageUtil.builder()
                .setView(mThumbView)
                .setThumbnail(thumbnail)
                .setDefaultImageResId(R.drawable.welcome_logo)
                .setLogSubject("Channel details thumb")
                .setTransformationType(ImageUtil.Builder.TransformationType.CENTER_CROP)
                .show();
    }

    private void bindArtwork() {
        // Artwork stays visible when either the artwork flag or the thumbnail flag is set, and is
        // hidden only when both are off.
        if (!mChannelDetails.isArtworkShown() && !mChannelDetails.isThumbnailShown()) {
            mArtworkView.setVisibility(View.GONE);
            return;
        }
        mArtworkView.showImage(mChannelDetails.getArtwork());
    }

    @Override
    protected View getLoadingProgressView() {
        return mLoadingProgressView;
    }

    /**
     * Runs both on bind and on configuration change, so the grid and the landscape action bar
     * always follow the orientation currently in effect.
     */
    private void adjustOrientation(int orientation) {
        updateLandActionBarVisibility(orientation);
        updateGridLayout(orientation);
    }

    private void updateGridLayout(int orientation) {
        // Example: a portrait video channel gives 2 columns, so on a 1080 px screen each item is
        // 540 px wide and round(540 × 0.5625) = 304 px tall.
        int newColCount = mColCountConfig.get(orientation);
        mColCount = newColCount;

        final GridLayoutManager lm = getLayoutManager();
        // The layout manager is null until bindChannelDetails has run, for instance when the
        // configuration changes while the channel is still loading.
        if (lm != null) {
            lm.setSpanCount(newColCount);
        }

        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        mItemWidth = screenWidth / newColCount;

        mItemHeight = Math.round(mItemWidth * mItemAspectRatio);

        // All existing decorations are removed first so that each rotation swaps the spacing
        // instead of stacking another decoration on top of the old one.
        while (mVideosGrid.getItemDecorationCount() > 0) {
            mVideosGrid.removeItemDecorationAt(0);
        }
        mVideosGrid.addItemDecoration(createItemDecoration());

        final VideosAdapter adapter = getVideosAdapter();
        if (adapter != null) {
            // Forces a rebind so that items pick up the new item size.
            adapter.notifyDataSetChanged();
        }
    }

    private void requestChannelVideos() {
        showLoadingProgress();
        // Each emitted list replaces the whole grid content, and loading more items shows up as a
        // new emission here.
        mCompositeDisposable.add(mDataRepository.onChannelItemsLoaded(mChannelDetails)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videosList -> {
                    hideLoadingProgress();
                    bindVideos(videosList);
                }, throwable -> {
                    DPLog.e(throwable);
                    hideLoadingProgress();
                    AlertHelper.toast(getActivity(), R.string.error_request_failed);
                }));
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops pending results from reaching views that are about to be released;
        // the references are then cleared so the destroyed view hierarchy is not kept alive.
        mCompositeDisposable.dispose();
        VideosAdapter adapter = getVideosAdapter();
        if (adapter != null) {
            adapter.clearCallbacks();
        }
        mVideosGrid.removeOnScrollListener(mScrollListener);
        mShare.setOnClickListener(null);
        mTitleContainer = null;
        mVideosGrid = null;
        mTitleView = null;
        mThumbView = null;
        mArtworkView = null;
        mLoadingProgressView = null;
        mLandFakeActionBar = null;
        mShare = null;
        super.onDestroyView();
    }

    private void bindVideos(ArrayList<VideoItem> items) {
        VideosAdapter adapter = getVideosAdapter();
        // A fresh copy is submitted, so the adapter gets a list instance separate from the one the
        // repository emitted.
        adapter.submitList(new ArrayList<>(items));
    }

    /**
     * Scroll callbacks can call this many times in a row; the repository decides whether another
     * page is actually needed, and synchronized serializes the calls on this fragment.
     */
    synchronized private void loadMoreVideos() {
        mDataRepository.loadMoreChannelItemsIfNeeded(mChannelDetails);
    }

    @Override
    protected View getLandActionBarView() {
        return mLandFakeActionBar;
    }

    @Override
    protected int getAvailableOrientations() {
        return 3;
    }

    private GridLayoutManager getLayoutManager() {
        return (GridLayoutManager) mVideosGrid.getLayoutManager();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // The screen is reported each time the fragment becomes visible, not just once, using
            // the channel's title and id.
            setScreenSelection(new Screen.ChannelDetails(mChannelDetails.title, mChannelDetails.getChannelId()));
        }
    }
}
