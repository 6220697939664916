/*
 * Shows a video screen: a blurred copy of the thumbnail passed in the intent fills the background,
 * and a VideoConsumptionExampleFragment is placed in R.id.videoFragment. The injected ads manager
 * is told about pause, resume and back presses, and onPause and onResume also call static hooks on
 * CyteroApplication. Results for request codes 101 and 102 either swap in a fresh fragment on
 * RESULT_OK or finish the activity. For code 101, the activity first shows a toast when the result
 * carries a message.
 */
package co.cytero.tvapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.tvapp.ui.viewmodel.bundles.RootBundle;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.ads.UIEvent;
import co.cytero.videoapp.util.ImageUtil;

import javax.inject.Inject;

public class VideoExampleActivity extends FragmentActivity {

    /**
     * Keys for intent extras; of these, only THUMBNAIL is read in this class.
     */
    public static final String VIDEO_UID = "videoUid";
    public static final String SERIES_UID = "seriesUid";
    public static final String DISPLAY_AS_VIDEO = "isVideo";
    public static final String CHANNEL_ID = "channelId";
    public static final String EXTRA_SEARCH_REF = "extra_nav_arg_item";
    public static final String THUMBNAIL = "thumbnail";
    /**
     * Looked up in onCreate and handed out by getAdsContainer, so it is null before onCreate runs.
     */
    private ViewGroup adsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so adsManager and cacheRepository are already set
        // if super.onCreate restores fragments after a recreation.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_video_example);
        ImageView videoBackground = findViewById(R.id.video_background);
        adsContainer = findViewById(R.id.ads_container);
        ImageUtil.builder()
                .setView(videoBackground)
                .setThumbnail((Thumbnail) getIntent().getSerializableExtra(THUMBNAIL))
                .setLogSubject("VideoExampleActivity")
                .setTransformationType(ImageUtil.Builder.TransformationType.BLUR)
                .show();
        // On recreation the fragment manager restores the earlier fragment itself, so adding here
        // only on a first start keeps one fragment in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.videoFragment, new VideoConsumptionExampleFragment(), "VideoConsumption");
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsManager.onActivityPause();
        CyteroApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onActivityResume();
        CyteroApplication.activityResumed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Inject
    public IAdsManager adsManager;

    @Override
    public void onBackPressed() {
        // The ads manager hears of the back press before super.onBackPressed, which may finish the
        // activity.
        adsManager.onUiEvent(UIEvent.BACK_PRESSED);
        super.onBackPressed();
    }

    @Inject
    public ICacheRepository cacheRepository;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 101 and 102 are ignored.
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.videoFragment, new VideoConsumptionExampleFragment(), "VideoConsumption");
                        // commitAllowingStateLoss avoids the IllegalStateException that commit
                        // throws once the activity's state has been saved; in that case the new
                        // fragment would be lost if the state is later restored.
                        transaction.commitAllowingStateLoss();
                        break;
                    default:
                        // Any non-OK result ends the screen; a toast is shown first only when data
                        // carries a non-null BundleResult under result_data.
                        if (data != null) {
                            RootBundle.BundleResult result = data.getParcelableExtra("result_data");
                            if (result != null) {
                                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        finish();
                        break;
                }
                break;
            case 102:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.videoFragment, new VideoConsumptionExampleFragment(), "VideoConsumption");
                        transaction.commitAllowingStateLoss();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
    }

    public ViewGroup getAdsContainer() {
        return adsContainer;
    }
}
