/*
 * Shows a discover screen: a tab row of categories taken from the LeftMenuItem in the arguments,
 * and below it a vertical list built from the selected category's content (a featured pager if
 * present, a playlists row if present, then one shelf per channel). Category content is cached in
 * mModel by category id and is fetched from mDataRepository only on a miss. Channel shelves load
 * their items when adapters call back through mInnerCallbacks. Injection happens in onCreateView,
 * the activity listeners are set in onActivityCreated, and onDestroyView nulls every view and
 * callback reference, so the callbacks depend on that order. Featured auto-scroll is started on
 * resume or when navigation enters CONTENT_MENU, and cancelled on pause or any other navigation
 * state.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.adapter.MoviesAdapter;
import co.cytero.videoapp.ui.adapter.listadapter.AbstractVideosAdapter;
import co.cytero.videoapp.ui.event.VideoInfoClickListener;
import co.cytero.videoapp.ui.fragment.BaseSelectChannelFragment;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.ui.view.TabSelector;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.LogTags;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;

public class DiscoverFragment extends BaseSelectChannelFragment {

    /**
     * Argument key for the LeftMenuItem whose tabs become the category list.
     */
    private static final String ARG_DISCOVER_ITEM = "discover";

    /**
     * Argument key for the category to preselect; it is matched against the loaded categories by
     * id.
     */
    private static final String ARG_SELECTED_CATEGORY = "arg_selected_category";

    @Inject
    public IDataRepository mDataRepository;

    /**
     * Lives for the whole fragment instance, not the view, so categories, the selected index and
     * cached content survive a view rebuild.
     */
    private final DiscoverModel mModel = new DiscoverModel();

    protected RecyclerView mVideosSuperview;

    protected View mLoadingProgressView;

    protected View mLandFakeActionBar;

    protected TabSelector mCategoriesTabView;

    private FeaturedViewHolder mFeaturedViewHolder;

    @Inject
    public DiscoverViewModelFactory discoverViewModelFactory;
    private DiscoverViewModel viewModel;

    private VideoInfoClickListener mVideoInfoClickListener;

    private DiscoveryScreenCallbacks mCallbacks;

    private InnerDiscoveryCallbacks mInnerCallbacks;

    private NavigationViewModel mNavigationViewModel;

    /**
     * Holds only the lock-icon subscription and is cleared in onDestroyView; repository requests
     * go through disposeOnDetach instead.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Both values are stored as Serializable; a null category makes showCategories fall back to
     * the model's own selection.
     */
    public static DiscoverFragment newInstance(Category category, LeftMenuItem tab) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_CATEGORY, category);
        args.putSerializable(ARG_DISCOVER_ITEM, tab);
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        super.onConfigurationChanged(newConfig);
        updateLandActionBarVisibility(newConfig.orientation);

        // Rebinds every visible row so shelves lay themselves out for the new orientation.
        if (mVideosSuperview != null && mVideosSuperview.getAdapter() != null) {
            mVideosSuperview.getAdapter().notifyDataSetChanged();
        }

        int selectedCategoryIndex = mModel.getSelectedCategoryIndex();
        // The index is negative until a category has been selected, and then no tab state is
        // restored.
        if (selectedCategoryIndex >= 0) {
            mCategoriesTabView.onConfigurationChanged(selectedCategoryIndex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        mVideosSuperview = view.findViewById(R.id.videos_superview);
        mLoadingProgressView = view.findViewById(R.id.progress);
        mLandFakeActionBar = view.findViewById(R.id.fake_action_bar);
        mCategoriesTabView = view.findViewById(R.id.categories_tabs);

        // Injection runs here, before onViewCreated, because onViewCreated needs
        // discoverViewModelFactory to build the view model.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this, discoverViewModelFactory).get(DiscoverViewModel.class);

        // Each lock-icon emission triggers a full rebind on the main thread so rows redraw their
        // lock state; the null checks skip emissions that arrive with no adapter set.
        disposable.add(viewModel.getLockIconsToShow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mVideosSuperview != null && mVideosSuperview.getAdapter() != null) {
                        mVideosSuperview.getAdapter().notifyDataSetChanged();
                    }
                }));
    }

    @Override
    protected View getLoadingProgressView() {
        return mLoadingProgressView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = requireActivity();

        // Scoped to the activity, so the observed state is the activity's navigation state rather
        // than one owned by this fragment.
        mNavigationViewModel = ViewModelProviders.of((FragmentActivity) activity).get(NavigationViewModel.class);
        observeNavigationViewModel();

        // The host activity must implement both VideoInfoClickListener and
        // DiscoveryScreenCallbacks, or these casts throw ClassCastException.
        mVideoInfoClickListener = (VideoInfoClickListener) activity;
        mCallbacks = (DiscoveryScreenCallbacks) activity;

        // Routes clicks and load requests from the group adapters, binders and view holders back
        // to this fragment and to the activity callbacks.
        mInnerCallbacks = new InnerDiscoveryCallbacks() {

            @Override
            public void onChannelDetailsClick(Channel channel) {
                mCallbacks.onChannelDetailsClick(channel);
            }

            @Override
            public void onPlaylistSelected(Playlist playlist) {
                mCallbacks.onPlaylistSelected(playlist);
            }

            @Override
            public void onFeaturedVideoClick(FeaturedVideoItem videoItem) {
                DiscoverFragment.this.onFeaturedVideoClick(videoItem);
            }

            @Override
            public void openVideoInfo(FeaturedVideoItem videoItem) {
                // A non-negative index means the item was found in the channel's loaded videos and
                // is opened by position; a negative index passes the item itself; a null pair does
                // nothing.
                Pair<Channel, Integer> channelWithVideoIndex = mModel.getChannelWithVideoIndex(videoItem);
                if (channelWithVideoIndex != null) {
                    if (channelWithVideoIndex.getSecond() >= 0) {
                        openVideoInfo(channelWithVideoIndex.getFirst(), channelWithVideoIndex.getSecond());
                    } else {
                        DiscoverFragment.this.openVideoInfo(channelWithVideoIndex.getFirst(), videoItem);
                    }
                }
            }

            @Override
            public void openVideoInfo(Channel channel, Integer position) {
                DiscoverFragment.this.openVideoInfo(channel, position);
            }

            @Override
            public void sendChannelSelected(Channel channel, Integer position) {
                // Sends the currently selected category together with the videos already loaded
                // for that channel.
                DiscoverFragment.this.sendChannelSelected(mModel.getSelectedCategory(), channel, position, mModel.getVideos(channel));
            }

            @Override
            public void loadMoreVideosIfNeeded(RecyclerView recyclerView, Channel channel) {
                // The RecyclerView argument is ignored; only the channel is passed on.
                DiscoverFragment.this.loadMoreVideosIfNeeded(channel);
            }

            @Override
            public void showOrRequestChannel(Channel channel, ShelfViewHolder holder) {
                DiscoverFragment.this.showOrRequestChannel(channel, holder);
            }
        };
        // The tab listener is installed before any tabs are added below.
        setupEvents();

        mCategoriesTabView.setHorizontalScrollBarEnabled(false);

        // Begin initializing from the current screen orientation.
        updateLandActionBarVisibility(getResources().getConfiguration().orientation);

        // After a view rebuild the model already holds categories, so the tabs are rebuilt from
        // it; otherwise they come from the arguments, and with no arguments nothing is shown.
        if (mModel.hasCategories()) {
            showCategories();
        } else {
            Bundle args = getArguments();
            if (args != null) {
                LeftMenuItem selectedTab = (LeftMenuItem) args.getSerializable(ARG_DISCOVER_ITEM);
                bindTabs(selectedTab);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super: stop subscriptions and auto-scroll, release the adapter's
        // contents, then drop every view and activity reference so none outlive the view.
        disposable.clear();
        if (mFeaturedViewHolder != null) {
            mFeaturedViewHolder.cancelFeaturedAutoScroll();
        }

        VideoGroupAdapter adapter = (VideoGroupAdapter) mVideosSuperview.getAdapter();
        if (adapter != null) {
            adapter.clear();
        }

        mVideosSuperview = null;
        mLoadingProgressView = null;
        mLandFakeActionBar = null;
        mCategoriesTabView = null;
        mFeaturedViewHolder = null;
        mVideoInfoClickListener = null;
        mCallbacks = null;
        mInnerCallbacks = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        super.onResume();
        startFeaturedAutoScroll();
    }

    @Override
    public void onPause() {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        super.onPause();
        cancelFeaturedAutoScroll();
    }

    private void setupEvents() {
        // A new index is recorded, the list is emptied and the tab is animated; the analytics
        // event and the content request run even when the same tab is checked again.
        mCategoriesTabView.setOnCheckedChangeListener((group, checkedIndex) -> {
            if (mModel.getSelectedCategoryIndex() != checkedIndex) {
                mModel.setSelectedCategoryIndex(checkedIndex);
                mVideosSuperview.setAdapter(null);
                mCategoriesTabView.startSelectAnimation(checkedIndex);
            }

            sendSelectedCategory();
            showOrRequestCategoryContent(mModel.getSelectedCategoryIndex());
        });
    }

    private void observeNavigationViewModel() {
        // Tied to the view lifecycle, so the observer is removed with the view.
        mNavigationViewModel.getCurrentState().observe(getViewLifecycleOwner(), state -> {
            if (state == NavigationState.CONTENT_MENU) {
                startFeaturedAutoScroll();
            } else {
                cancelFeaturedAutoScroll();
            }
        });
    }

    public Category getCurrentCategory() {
        return mModel.getSelectedCategory();
    }

    private void bindTabs(LeftMenuItem selectedTab) {
        // The categories are the LeftMenuItem's tabs; when there are none, no tabs or content are
        // shown.
        mModel.setCategories(selectedTab.getTabs());
        if (mModel.hasCategories()) {
            showCategories();
        }
    }

    /**
     * Content is cached by category id. On a miss the result is always cached, but it is shown
     * only if its tab is still selected: if the user picks tab 1 and then tab 2 before tab 1
     * returns, tab 1's content is saved but not displayed. On error nothing is cached, so
     * selecting the tab again retries.
     */
    private void showOrRequestCategoryContent(int selectedCategoryIndex) {
        String categoryId = mModel.getCategoryId(selectedCategoryIndex);
        if (mModel.hasCategoryContent(categoryId)) {
            showCategoryContent(mModel.getCategoryContent(categoryId));
        } else {
            showLoadingProgress();
            disposeOnDetach(mDataRepository.getCategoryContent(categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(categoryContent -> {
                        hideLoadingProgress();
                        mModel.saveCategoryContent(categoryId, categoryContent);
                        if (selectedCategoryIndex == mModel.getSelectedCategoryIndex()) {
                            showCategoryContent(categoryContent);
                        }
                    }, e -> {
                        AlertHelper.toast(getActivity(), e);
                        hideLoadingProgress();
                    }));
        }
    }

    private void showCategoryContent(CategoryContent content) {
        // The cached path can run while detached, and getActivity and getContext would then return
        // null.
        if (!isAdded()) {
            return;
        }

        List<VideoGroupBinder> binders = new ArrayList<>();

        boolean hasFeaturedItems = content.hasFeaturedVideos();
        // Row order is fixed: featured, then playlists, then the channels in server order.
        if (hasFeaturedItems) {
            binders.add(new FeaturedBinder(content.getFeaturedVideos()));
        } else {
            mFeaturedViewHolder = null;
        }

        if (content.hasPlaylists()) {
            binders.add(new PlaylistsBinder(content.getPlaylists()));
        }

        for (Channel channel : content.getChannels()) {
            if (!channel.isDynamic()) {
                binders.add(new ChannelBinder(channel));
            } else {
                // A dynamic channel is replaced by the channel that Channel.getDynamicChannel
                // returns for its type.
                binders.add(new ChannelBinder(Channel.getDynamicChannel(channel.type)));
            }
        }

        // A new layout manager and adapter are built for every category shown, replacing the
        // previous rows entirely.
        mVideosSuperview.setLayoutManager(new LinearLayoutManager(getActivity()));
        VideoGroupAdapter adapter = new VideoGroupAdapter(binders.toArray(new VideoGroupBinder[binders.size()]), getContext(), mInnerCallbacks);
        mVideosSuperview.setAdapter(adapter);
    }

    private void startFeaturedAutoScroll() {
        DPLog.i("Start featured auto scroll, holder=[%s]", mFeaturedViewHolder);
        if (mFeaturedViewHolder != null) {
            mFeaturedViewHolder.startFeaturedAutoScroll();
        }
    }

    private void cancelFeaturedAutoScroll() {
        DPLog.i("Cancel featured auto scroll, holder=[%s]", mFeaturedViewHolder);
        if (mFeaturedViewHolder != null) {
            mFeaturedViewHolder.cancelFeaturedAutoScroll();
        }
    }

    private void showCategories() {
        mCategoriesTabView.clearTabs();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        int categoriesCount = mModel.getCategoriesCount();

        // With fewer than two categories the tab row is hidden and no checked-change event can
        // occur, so index 0 is selected and loaded directly here.
        if (categoriesCount < 2) {
            mCategoriesTabView.setVisibility(View.GONE);

            mModel.setSelectedCategoryIndex(0);

            showOrRequestCategoryContent(0);
        } else {
            Category selectedCategory;

            // A category from the arguments takes priority over the model's selection; both are
            // matched to an index by id.
            Bundle args = getArguments();
            if (args != null && args.get(ARG_SELECTED_CATEGORY) != null) {
                Category argCategory = (Category) args.getSerializable(ARG_SELECTED_CATEGORY);
                selectedCategory = argCategory;
            } else {
                selectedCategory = mModel.getSelectedCategory();
            }
            if (selectedCategory == null) {
                selectedCategory = mModel.getSelectedCategory();
            }

            // If no category matches, tab 0 is checked but the model's selected index is left as
            // it was. If the argument category's id equals getCategoryId(3), index 3 is stored and
            // tab 3 is checked.
            int selectedIndex = 0;
            if (selectedCategory != null) {
                for (int i = 0; i < categoriesCount; i++) {
                    if (selectedCategory.getId().equals(mModel.getCategoryId(i))) {
                        mModel.setSelectedCategoryIndex(i);
                        selectedIndex = i;
                        break;
                    }
                }
            }

            // This branch requests no content itself; the request comes from the checked-change
            // listener installed in setupEvents.
            for (int i = 0; i < categoriesCount; i++) {
                mCategoriesTabView.addTab(layoutInflater, mModel.getCategory(i).getLabel(), i, i == selectedIndex);
            }

        }
    }

    /**
     * The holder records its channel before the request. Because a recycled holder may be rebound
     * to another channel before the items arrive, results are shown only if the holder still holds
     * this channel. On error the empty view replaces the spinner.
     */
    private void showOrRequestChannel(Channel channel, ShelfViewHolder holder) {
        holder.setChannel(channel);
        holder.setProgressVisible(true);
        holder.setEmptyViewVisible(false);

        disposeOnDetach(mDataRepository.onChannelItemsLoaded(channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelContent -> {
                    holder.progress.setVisibility(View.GONE);
                    if (holder.getChannel().equals(channel)) {
                        showVideos(holder, channel, channelContent);
                    }
                }, e -> {
                    DPLog.e(e);
                    holder.setProgressVisible(false);
                    holder.setEmptyViewVisible(true);
                }));
    }

    private void loadMoreVideosIfNeeded(Channel channel) {
        mDataRepository.loadMoreChannelItemsIfNeeded(channel);
    }

    /**
     * Movies and series use a MoviesAdapter wired to mChannelSelectedListener, and all other types
     * use a VideosAdapter wired to mInnerCallbacks. An adapter of the right type is reused, and
     * the list is copied before submitting.
     */
    private void showVideos(ShelfViewHolder mItemHolder, Channel channel, ArrayList<VideoItem> videoItems) {
        AbstractVideosAdapter adapter = (AbstractVideosAdapter) mItemHolder.videos.getAdapter();
        switch (channel.getContentType()) {
            case "movies":
            case "series":
                if (!(adapter instanceof MoviesAdapter)) {
                    adapter = new MoviesAdapter(channel, mChannelSelectedListener);
                    mItemHolder.videos.setAdapter(adapter);
                }
                break;
            default:
                if (!(adapter instanceof VideosAdapter)) {
                    adapter = new VideosAdapter(channel, mInnerCallbacks);
                    mItemHolder.videos.setAdapter(adapter);
                }
        }
        adapter.submitList(new ArrayList<>(videoItems));

        // The scroll arrows are enabled only for more than two items, e.g. 3 items enables them
        // and 2 does not.
        mItemHolder.updateScrollVisibility(false, videoItems.size() > 2);
        mItemHolder.setEmptyViewVisible(videoItems.isEmpty());
        mItemHolder.setProgressVisible(false);
    }

    /**
     * Movies go straight to mChannelSelectedListener with their channel. Other items are looked up
     * in the channel's loaded videos and sent by index when found; otherwise an episode is sent
     * alone and any other item with the channel's video list.
     */
    private void onFeaturedVideoClick(FeaturedVideoItem videoItem) {
        if (videoItem.isMovie()) {
            Channel channel = mModel.getChannel(videoItem);
            mChannelSelectedListener.onMovieSelected(channel, videoItem);
        } else {
            Pair<Channel, Integer> channelWithVideoIndex = mModel.getChannelWithVideoIndex(videoItem);
            Channel channel = channelWithVideoIndex.getFirst();
            int videoIndex = channelWithVideoIndex.getSecond();
            ArrayList<VideoItem> videoItems = mModel.getVideos(channel);
            if (videoIndex >= 0) {
                sendChannelSelected(mModel.getSelectedCategory(), channel, videoIndex, videoItems);
            } else {
                if (videoItem.isEpisode()) {
                    sendChannelSelected(mModel.getSelectedCategory(), channel, videoItem);
                } else {
                    sendChannelSelected(mModel.getSelectedCategory(), channel, videoItem, videoItems);
                }
            }
        }
    }

    private void openVideoInfo(Channel channel, VideoItem videoItem) {
        if (mVideoInfoClickListener != null) {
            mVideoInfoClickListener.onVideoInfoClick(channel, videoItem);
        }
    }

    private void openVideoInfo(Channel channel, int videoIndex) {
        if (mVideoInfoClickListener != null) {
            // The index must be within the channel's loaded video list.
            VideoItem videoItem = mModel.getVideos(channel).get(videoIndex);
            mVideoInfoClickListener.onVideoInfoClick(channel, videoItem);
        }
    }

    @Override
    protected View getLandActionBarView() {
        return mLandFakeActionBar;
    }

    @Override
    protected void onVisibilityChanged(boolean screenIsVisible) {
        super.onVisibilityChanged(screenIsVisible);
        // Re-reports the category so the analytics screen is correct after the screen becomes
        // visible again.
        sendSelectedCategory();
    }

    private void sendSelectedCategory() {
        Category category = mModel.getSelectedCategory();
        // Reported only while the screen is visible and a category is selected; otherwise the call
        // is a no-op.
        if (isScreenVisible() && category != null) {
            setScreenSelection(new Screen.DiscoverCategory(category.getLabel(), category.getId()));
        }
    }
}
