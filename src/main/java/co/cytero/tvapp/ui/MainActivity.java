/*
 * Hosts the TV home screen and the playback entry points it calls. onCreate injects the
 * repositories and the bundle delegate, then puts the browse fragment into the frame container.
 * The router is built around this activity and handed out through getRouter. Playback caches the
 * item and channel and then starts the player with the uid, channel id and thumbnail. A
 * payment-required error opens the bundles screen when the delegate allows it.
 */
package co.cytero.tvapp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.LoadUrlException;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.FailedReason;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs;
import co.cytero.tvapp.domain.bundle.BundleTvDelegate;
import co.cytero.tvapp.ui.activity.BundlesActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.IRouter;
import co.cytero.videoapp.ui.IRouterActivity;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.MainRouterTVImpl;

import javax.inject.Inject;

/**
 * Loads a grid of cards with movies to browse.
 */
public class MainActivity extends FragmentActivity implements IRouterActivity {

    private Fragment mBrowseFragment;

    @Inject
    public ICacheRepository mCacheRepository;

    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public BundleTvDelegate bundleTvDelegate;

    /**
     * The router is built at field initialization, before onCreate runs, and holds this activity.
     */
    private MainRouter mRouter = new MainRouterTVImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_main);
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mBrowseFragment = MainFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mBrowseFragment).commit();
    }

    @Override
    public IRouter getRouter() {
        return mRouter;
    }

    public void onLiveEventSelected(Channel channel, VideoItem videoItem) {
        playVideo(channel, videoItem);
    }

    public void playVideo(Channel channel, VideoItem videoItem) {

        // An anonymous session opening an item whose access type is "requires login", in any case,
        // is reported as a private playback failure. The player is started afterwards either way.
        if ("requires login".equalsIgnoreCase(videoItem.getAccessType()) && Session.getInstance().isAnonymous()) {
            AnalyticsHelper.failedPlayback(videoItem, channel, FailedReason.PRIVATE);
        }
        startVideoActivity(channel, videoItem);
    }

    public void startVideoActivity(Channel channel, VideoItem videoItem) {
        // Both values are cached before the player starts, so they can be looked up once it opens.
        mCacheRepository.putItem(videoItem);
        mCacheRepository.putItem(channel);
        Intent intent = new Intent(this, VideoExampleActivity.class);
        // isVideo is set when the item is a video or the channel is dynamic; otherwise the extra
        // is left out rather than set to false.
        if (videoItem.isVideo() || channel.isDynamic()) {
            intent.putExtra("isVideo", true);
        }
        intent.putExtra("videoUid", videoItem.getUid());
        intent.putExtra("channelId", channel.getChannelId());
        intent.putExtra("thumbnail", videoItem.getThumbnail());
        startActivity(intent);
    }

    public void showSubscriptionScreen(LoadUrlException.PaymentRequired.Bundle item) {
        // When the delegate cannot handle bundled errors, no screen is shown.
        if(bundleTvDelegate.canHandleBundledVideoError()) {
            BundleIdsArgs args = new BundleIdsArgs(item.getBundleIds(), item.getRecommendedBundleId(), item.getVideoId());
            BundlesActivity.Companion.show(this, args);
        }
    }

}
