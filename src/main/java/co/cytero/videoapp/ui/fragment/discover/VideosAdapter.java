/*
 * Discover version of BaseVideosAdapter for one channel. Views and holders come from
 * AppearanceFactory, which receives the channel, the discover callbacks and the video info flag.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;
import android.view.ViewGroup;

import co.cytero.core.api.model.Channel;
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder;
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideosAdapter;
import co.cytero.videoapp.ui.settings.AppearanceFactory;
import co.cytero.videoapp.util.AppSettings;

public class VideosAdapter extends BaseVideosAdapter {
    private InnerDiscoveryCallbacks mDiscoveryCallbacks;
    /**
     * Read once per adapter instance, so it reflects the setting at construction.
     */
    private boolean showVideoInfo = AppSettings.isVideoInfoEnabled();

    VideosAdapter(Channel channel, InnerDiscoveryCallbacks discoveryCallbacks) {
        super(channel);
        mDiscoveryCallbacks = discoveryCallbacks;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppearanceFactory.createVideoView(getChannel(), parent);
        return AppearanceFactory.createVideoHolder(view, getChannel(), mDiscoveryCallbacks, showVideoInfo);
    }

    @Override
    public void onBindViewHolder(BaseVideoViewHolder holder, int position) {
        // The base bind runs first, then AppearanceFactory applies its own binding for the item at
        // the same position.
        super.onBindViewHolder(holder, position);
        AppearanceFactory.bindBlazeViewHolder(holder, getItem(position));
    }
}
