/*
 * Shows the channels of one directory menu item as a grid of square cells, with two columns in
 * portrait and three in landscape. The item comes in through the arguments bundle and is read in
 * onCreate. onActivityCreated sets up the layout manager and cell size, and onStart loads channels
 * from the cache or else the data repository, then binds a new ChannelsAdapter. Rotation
 * recomputes the columns and cell size and rebinds existing cells, and onDestroyView drops the
 * callback and view references.
 */
package co.cytero.videoapp.ui.fragment.directory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.util.CoreLogTags;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.fragment.FragmentWithLandActionBar;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

public class DirectoryFragment extends FragmentWithLandActionBar {
    private static final String ARG_DIRECTORY_ITEM = "directory_item";
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public ICacheRepository mCacheRepository;
    private LeftMenuItem mDirectoryItem;
    private RecyclerView mChannelsGrid;
    private View mLoadingProgressView;
    private View mLandFakeActionBar;
    private ChannelCallback mCallbacks;
    private int mItemSize;

    /**
     * The item travels in the arguments bundle that onCreate reads; a fragment built without this
     * method has null arguments, and onCreate then throws.
     */
    public static DirectoryFragment newInstance(LeftMenuItem directoryItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DIRECTORY_ITEM, directoryItem);

        DirectoryFragment instance = new DirectoryFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject stuff here only, from onCreate() and from deeper calls, NOT from onAttach() (onAttach() is called earlier than onCreate())
        CyteroApplication.getInstance().getAppComponent().inject(this);

        mDirectoryItem = (LeftMenuItem) getArguments().getSerializable(ARG_DIRECTORY_ITEM);
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        mChannelsGrid = view.findViewById(R.id.channels_grid);
        mLoadingProgressView = view.findViewById(R.id.progress);
        mLandFakeActionBar = view.findViewById(R.id.fake_action_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement ChannelCallback, or this cast throws
        // ClassCastException.
        mCallbacks = (ChannelCallback) getActivity();

        // For example, a 1080 px wide screen gives 540 px cells; integer division drops any odd
        // pixel.
        mItemSize = ScreenUtil.getScreenWidth(getActivity()) / 2;     // A grid has at least 2 columns

        // Update the existing adapter, if any
        ChannelsAdapter adapter = getChannelsAdapter();
        if (adapter != null) {
            adapter.setItemSize(mItemSize);
        }

        // Two columns is only a starting value; adjustOrientation below sets the span count and
        // cell size for the real orientation.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mChannelsGrid.setLayoutManager(layoutManager);

        adjustOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onConfigurationChanged(newConfig);
        adjustOrientation(newConfig.orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Don't refresh data if data exists when view just primarily loaded
        if (getChannelsAdapter() == null) {
            requestChannels();
        }
    }

    @Override
    protected View getLoadingProgressView() {
        return mLoadingProgressView;
    }

    public boolean containsDiscoverItem(LeftMenuItem item) {
        // Only labels are compared, so two items with equal labels but different ids count as the
        // same directory.
        return mDirectoryItem.getLabel().equals(item.getLabel());
    }

    private void adjustOrientation(int config) {
        updateLandActionBarVisibility(config);
        updateGridLayout(config);
    }

    private void updateGridLayout(int config) {
        int numberOfColumns = config == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        GridLayoutManager layoutManager = (GridLayoutManager) mChannelsGrid.getLayoutManager();
        layoutManager.setSpanCount(numberOfColumns);

        // For example, a 1920 px wide landscape screen gives three 640 px cells.
        mItemSize = ScreenUtil.getScreenWidth(getActivity()) / numberOfColumns;

        ChannelsAdapter adapter = getChannelsAdapter();
        if (adapter != null) {
            adapter.setItemSize(mItemSize);
            // Cells already on screen keep their old height until rebound, so a full rebind is
            // forced after the size changes.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View getLandActionBarView() {
        return mLandFakeActionBar;
    }

    private void requestChannels() {
        showLoadingProgress();

        String id = mDirectoryItem.getId();
        List<Channel> cachedChannels = mCacheRepository.getChannelsByDirectoryId(id);
        // A cached list, even an empty one, is shown at once with no request; only a null result
        // goes to the repository.
        if (cachedChannels != null) {
            hideLoadingProgress();
            bindChannels(cachedChannels);
        } else {
            disposeOnDetach(
                    mDataRepository.getDirectoryChannels(id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(c -> {
                                        hideLoadingProgress();
                                        bindChannels(c);
                                    },
                                    throwable -> {
                                        // On failure no adapter is set, so the next onStart asks
                                        // for the channels again.
                                        DPLog.et(CoreLogTags.API, throwable);
                                        hideLoadingProgress();
                                        AlertHelper.toast(getActivity(), R.string.error_request_failed);
                                    })
            );
        }
    }

    private ChannelsAdapter getChannelsAdapter() {
        return (ChannelsAdapter) mChannelsGrid.getAdapter();
    }

    private void bindChannels(List<Channel> channels) {
        // A late result that arrives after the fragment has left its activity is dropped here.
        if (isAdded()) {
            // Each bind builds a new adapter with the current cell size and callback, replacing
            // any earlier one.
            ChannelsAdapter adapter = new ChannelsAdapter(channels, mCallbacks, mItemSize);
            mChannelsGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // The callback is cleared in both the fragment and the adapter, so neither keeps the
        // activity after the view is gone.
        mCallbacks = null;

        ChannelsAdapter adapter = getChannelsAdapter();
        if (adapter != null) {
            adapter.clearCallbacks();
        }

        mChannelsGrid = null;
        mLoadingProgressView = null;
        mLandFakeActionBar = null;

        super.onDestroyView();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // A screen built from this directory's label and id is reported only when the fragment
            // becomes visible.
            setScreenSelection(new Screen.Directory(mDirectoryItem.getLabel(), mDirectoryItem.getId()));
        }
    }

    @Override
    protected int getAvailableOrientations() {
        return 3;
    }
}
