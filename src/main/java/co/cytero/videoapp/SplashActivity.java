/*
 * Startup screen that turns an incoming deep link into intent extras, waits for application
 * initialisation, enforces region limits, and then routes to the main, welcome, sign-up or paywall
 * screen. Control runs from onCreate to loginAndRequestData, then on initialiser success to
 * checkGeofencing, then to openApp. When the consumer has regions, that path detours through the
 * location permission dialog and the GeofencingValidator callbacks. openApp picks the destination
 * from the extras, kids mode, the consumer's funnel and the session state. Paywall and sign-up
 * come back through onActivityResult, which finishes routing. Subscriptions that navigate are held
 * in mCompositeDisposable and dropped in onDestroy.
 */
package co.cytero.videoapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.BaseActivity;
import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.Funnel;
import co.cytero.core.api.model.Geofencing;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.response.PurchasedBundlesResponse;
import co.cytero.core.api.util.GeofencingValidator;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity;
import co.cytero.videoapp.playback.audio.AudioService;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        GeofencingValidator.GeofencingValidatorCallback {

    /**
     * Request codes that onActivityResult switches on; the location code is used only in
     * onRequestPermissionsResult.
     */
    private static final int SIGN_UP_REQUEST_CODE = 1;
    private static final int PAY_WALL_REQUEST_CODE = 2;
    private static final int PERMISSION_REQUEST_LOCATION = 0;

    @Inject
    public ICacheRepository mCacheRepository;
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public IRemoteConfig mRemoteConfig;
    @Inject
    public ISubscriptionRepository mSubscriptionRepository;
    @Inject
    public ApplicationInitializer applicationInitializer;
    @Inject
    public IHistoryProgressRepository mHistoryProgressRepository;

    private View mLogoView;
    /**
     * Created only when the consumer has geofences; the permission result path uses it and relies
     * on checkGeofencing having set it before the dialog.
     */
    private GeofencingValidator mGeofencingValidator;
    /**
     * Collects each subscription that may navigate or show a dialog, so onDestroy can drop them
     * all together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because loginAndRequestData, at the end of onCreate, uses the
        // injected initializer and repositories.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        setContentView(R.layout.activity_splash);

        mLogoView = findViewById(R.id.logo);
        mLogoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));

        View cyteroWatermark = findViewById(R.id.cytero_logo);
        // findViewById returns null when the layout lacks this id, so visibility is only set when
        // the view exists; it follows the core config flag.
        if (cyteroWatermark != null) {
            boolean showCyteroLogo = CoreApplication.Companion.getConfig()
                    .getSettings().getShowCyteroLogo();
            cyteroWatermark.setVisibility(showCyteroLogo ? View.VISIBLE : View.GONE);
        }

        // Stops AudioService if it is running, before the app is routed again.
        stopService(AudioService.newIntent(this, null));

        // An intent reopened from the recents list still carries its old URI and extras; clearing
        // both keeps loginAndRequestData and openApp from acting on them a second time.
        if (wasLaunchedFromRecents()) {
            setIntent(getIntent().setData(null).replaceExtras(new Bundle()));
        }

        loginAndRequestData();
    }

    protected boolean wasLaunchedFromRecents() {
        // True only when the launched-from-history bit is set; all other flag bits are masked off.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowUtil.hideSystemUiForResume(getWindow());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code ends in MainActivity, with one exception: a successful paywall result
        // for an anonymous session goes to sign-up first. Sign-up's own result code is ignored, so
        // skipping or completing it both lead to the main screen.
        switch (requestCode) {
            case SIGN_UP_REQUEST_CODE:
                openActivity(MainActivity.class, getIntent().getExtras());
                break;
            case PAY_WALL_REQUEST_CODE:
                if (resultCode == RESULT_OK && Session.getInstance().isAnonymous()) {
                    startSignUp();
                } else {
                    openActivity(MainActivity.class, getIntent().getExtras());
                }
                break;
            default:
                openActivity(MainActivity.class, getIntent().getExtras());
                break;
        }
    }

    private void startSignUp() {
        final Intent intent = new Intent(this, EmailAuthActivity.class);
        // The extra lets the user skip sign-up; SIGN_UP_REQUEST_CODE brings control back to
        // onActivityResult.
        intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", true);
        startActivityForResult(intent, SIGN_UP_REQUEST_CODE);
    }

    private void loginAndRequestData() {
        Intent intent = getIntent();
        Uri uri = intent != null ? intent.getData() : null;
        // Translate deep link path segments into intent extras
        if (uri != null) {
            // A path shorter than a branch expects, such as a bare /watch, makes get throw
            // IndexOutOfBoundsException, which the catch prints; extras put before the throw stay
            // set.
            try {
                List<String> segments = uri.getPathSegments();
                // Every path under watch sets show_details to false; the channels, movie and
                // series roots set it to true.
                if (segments.get(0).equals("watch")) {
                    intent.putExtra("show_details", false);

                    // Example: /watch/channel/C1/series/S1/episode/E1 has 7 segments and yields
                    // channelId C1, contentType episode, seriesId S1 and videoId E1;
                    // /watch/channel/C1/movie/M1 has 5 and yields contentType movie and videoId
                    // M1.
                    if (segments.get(1).equals("channel") && segments.size() >= 4) {
                        intent.putExtra("channelId", segments.get(2));
                        String type = segments.get(3);

                        if (segments.size() == 7 && "series".equals(type) && segments.get(3).equals("series") && segments.get(5).equals("episode")) {
                            intent.putExtra("contentType", "episode");
                            intent.putExtra("videoId", segments.get(6));
                            intent.putExtra("seriesId", segments.get(4));
                        } else if (segments.size() == 5 && "movie".equals(type)) {
                            intent.putExtra("contentType", "movie");
                            intent.putExtra("videoId", segments.get(4));
                        } else if (segments.size() == 5 && "live".equals(type)) {
                            intent.putExtra("contentType", "live");
                            intent.putExtra("videoId", segments.get(4));
                        } else if (segments.size() == 7 && "live".equals(type)
                                && "watch-party".equals(segments.get(5))) {
                            intent.putExtra("contentType", "live");
                            intent.putExtra("videoId", segments.get(4));
                            intent.putExtra("privateChatId", segments.get(6));
                        } else if (segments.size() == 4) {
                            intent.putExtra("contentType", "video");
                            intent.putExtra("videoId", segments.get(3));
                        }
                    } else if (segments.get(1).equals("epg")) {
                        if (segments.size() == 3) {
                            intent.putExtra("contentType", "epg");
                            intent.putExtra("epgId", segments.get(2));
                        } else if (segments.size() == 5 && segments.get(3).equals("channels")) {
                            intent.putExtra("channelId", segments.get(4));
                        }
                    } else if (segments.get(1).equals("playlist")) {
                        // /watch/playlist/C1/V1 stores the playlist id as channelId, which
                        // cacheData later uses to load the playlist videos.
                        if (segments.size() == 4) {
                            intent.putExtra("contentType", "playlist");
                            intent.putExtra("channelId", segments.get(2));
                            intent.putExtra("videoId", segments.get(3));
                        }
                    }
                } else if (segments.size() == 3 && segments.get(0).equals("channels")) {
                    if (segments.get(1).equals("details")) {
                        intent.putExtra("show_details", true);
                        intent.putExtra("channelId", segments.get(2));
                        intent.putExtra("contentType", "channel");
                    }
                } else if (segments.size() == 2 && segments.get(0).equals("movie")) {
                    intent.putExtra("show_details", true);
                    intent.putExtra("videoId", segments.get(1));
                    intent.putExtra("channelId", uri.getQueryParameter("channel"));
                    intent.putExtra("contentType", "movie");
                } else if (segments.size() == 2 && segments.get(0).equals("series")) {
                    intent.putExtra("show_details", true);
                    intent.putExtra("seriesId", segments.get(1));
                    intent.putExtra("channelId", uri.getQueryParameter("channel"));
                    intent.putExtra("contentType", "series");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Disposable disposable =
                applicationInitializer.getState()
                        .filter(state -> !(state instanceof ApplicationInitializer.State.InProgress))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                state -> {
                                    if (state instanceof ApplicationInitializer.State.Success) {
                                        checkGeofencing();
                                    } else if (state instanceof ApplicationInitializer.State.Error) {
                                        // The pulse is stopped and the error dialog is shown; no
                                        // routing happens for this state.
                                        mLogoView.clearAnimation();
                                        AlertHelper.showRequestError(this, ((ApplicationInitializer.State.Error) state).getMessageId());
                                    }
                                }
                        );

        mCompositeDisposable.add(disposable);
    }

    private void checkGeofencing() {
        final ArrayList<Geofencing> geofencing = DataProvider.getInstance().getConsumer().getGeofencing();
        // A null or empty geofence list opens the app without asking for location.
        if (geofencing != null && !geofencing.isEmpty()) {
            mGeofencingValidator = new GeofencingValidator(this, geofencing, this);
            // Location is validated only when permission is already held; otherwise the
            // explanatory dialog asks first, and onRequestPermissionsResult resumes validation.
            if (isLocationPermissionGranted(this)) {
                mGeofencingValidator.validateCurrentLocation();
            } else {
                requestLocationPermissions();
            }
        } else {
            openApp();
        }
    }

    private void openApp() {
        final Funnel funnel = DataProvider.getInstance().getConsumer().getFunnel();
        final Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // Extras are copied into a fresh bundle, so the asynchronous branches keep their values
        // after the intent is reset at the end of this method.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            bundle.putAll(extras);
        }

        boolean isKidsApp = AppSettings.isKidsRestrictedApplication();
        boolean isAnonymousSession = Session.getInstance().isAnonymous();
        // Only epgId or channelId counts as specified content; a movie or series link without its
        // channel parameter has neither, so it falls to the later branches.
        boolean hasSpecifiedContent = bundle.get("epgId") != null
                || bundle.get("channelId") != null;
        boolean hasFunnel = funnel != null;

        // Branch order sets priority: a deep link beats kids mode, kids mode beats the funnel, and
        // the funnel beats the anonymous welcome screen.
        if (hasSpecifiedContent) {
            // MainActivity opens only after cacheData finishes; its Boolean result is not
            // inspected.
            mCompositeDisposable.add(
                    cacheData(bundle)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> openActivity(MainActivity.class, bundle)));
        } else if(isKidsApp) {
            openActivity(MainActivity.class, bundle);
        } else if (hasFunnel) {
            mCompositeDisposable.add(
                    checkFunnelBundlePurchased()
                            .subscribe(result -> {
                                if (result) {
                                    if (isAnonymousSession) {
                                        startSignUp();
                                    } else {
                                        openActivity(MainActivity.class, bundle);
                                    }
                                } else {
                                    // The paywall result comes back through onActivityResult under
                                    // PAY_WALL_REQUEST_CODE.
                                    if (shouldShowPayWallOnStart()) {
                                        PayWallActivity.show(this, PAY_WALL_REQUEST_CODE);
                                    } else {
                                        openActivity(MainActivity.class, bundle);
                                    }
                                }
                            }));
        } else if (isAnonymousSession) {
            openActivity(WelcomeActivity.class, bundle);
        } else {
            openActivity(MainActivity.class, bundle);
        }

        // Removes the intent's URI once routing has started; navigation uses the bundle copied
        // above.
        if (intent != null) {
            setIntent(getIntent().setData(null).putExtras(new Bundle()));
        }
    }

    private Single<Boolean> checkFunnelBundlePurchased() {
        return mSubscriptionRepository.getPurchasedBundles()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::hasFunnelBundlePurchased);
    }

    private Boolean hasFunnelBundlePurchased(PurchasedBundlesResponse response) {
        // A null or empty item list counts as no purchase.
        return response.getItems() != null && response.getItems().size() > 0;
    }

    private void openActivity(Class<? extends Activity> clazz, Bundle bundle) {
        // Every route out of this screen goes through here with the same fade in and fade out
        // animations.
        ActivityUtil.openActivityInEmptyStack(this, clazz, bundle, android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    private Single<Boolean> cacheData(Bundle bundle) {
        String channelId = bundle.getString("channelId");
        String videoId = bundle.getString("videoId");
        String seriesId = bundle.getString("seriesId");
        String contentType = bundle.getString("contentType");

        // The channel details are fetched whenever channelId is set, plus at most one
        // type-specific request; an epg link yields only the channel request or none.
        List<Observable> observables = new ArrayList<>();
        if (channelId != null) {
            observables.add(mDataRepository.getChannelDetails(channelId).toObservable());
        }
        if ("video".equals(contentType) && videoId != null) {
            observables.add(mDataRepository.getVideo(videoId).toObservable());
        }
        if ("movie".equals(contentType) && videoId != null) {
            observables.add(mDataRepository.getMovie(videoId).toObservable());
        }
        if ("series".equals(contentType) && seriesId != null) {
            observables.add(mDataRepository.getSeries(seriesId).toObservable());
        }
        if ("playlist".equals(contentType) && channelId != null) {
            observables.add(mDataRepository.getPlaylistVideos(channelId).toObservable());
        }
        // For an episode the series is resolved from the episode's data, from the cache first and
        // from the network otherwise. The series episodes are then fetched and their list
        // discarded, passing the series item on, and that item is written to the cache.
        if ("episode".equals(contentType) && videoId != null) {
            observables.add(mDataRepository.getVideo(videoId).toObservable()
                    .map(item -> item.getEpisodeData().getSeriesUid())
                    .flatMap(seriesUid -> {
                        VideoItem series = mCacheRepository.getItemByUid(seriesUid);
                        if (series != null) {
                            return Observable.just(series);
                        } else {
                            return mDataRepository.getSeries(seriesUid).toObservable();
                        }
                    })
                    .flatMap(item -> mDataRepository.getSeriesEpisodes(item.getUid())
                            .toObservable()
                            .map(items -> item))
                    .doOnNext(item -> mCacheRepository.putItem(item)));
        }
        // A live item is fetched only when both the video id and the channel id are present.
        if ("live".equals(contentType) && videoId != null && channelId != null) {
            observables.add(mDataRepository.getVideo(videoId).toObservable());
        }

        // Each request's error is replaced by a value, so one failure does not stop the rest.
        // toList waits for all of them, and the Single emits true, or false only if the
        // combination itself errors. An empty list completes at once with true.
        return Observable.fromIterable(observables)
                .flatMap(observable -> observable
                                            .onErrorResumeNext(Observable.just(false))
                                            .map(o -> Observable.just(true)))
                .toList()
                .map(l -> true)
                .onErrorResumeNext(Single.just(false));
    }

    private boolean shouldShowPayWallOnStart() {
        int appearanceOnStartUpFrequency = AppSettings.payWallConfiguration().getAppearanceOnStartUpFrequency();
        int currentAppLaunchesCount = Session.getInstance().getApplicationLaunchesCount();
        // The paywall shows on launch counts 1, 1+f, 1+2f and so on; with a frequency of 3,
        // launches 1, 4 and 7 show it and 2, 3 and 5 do not. The frequency must be nonzero,
        // because integer remainder by zero throws ArithmeticException.
        return (currentAppLaunchesCount - 1) % appearanceOnStartUpFrequency == 0;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending subscriptions from navigating or showing dialogs after the
        // activity is destroyed; a region check still waiting for a fix stops asking for one.
        mCompositeDisposable.dispose();
        if (mGeofencingValidator != null) mGeofencingValidator.cancel();
        super.onDestroy();
    }

    private boolean isLocationPermissionGranted(Context context) {
        // Only fine location is checked, which is also the only permission requested below.
        int access = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return access == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed, so the user must choose: allowing triggers the system
        // prompt, and declining opens the region-blocked screen and finishes this one.
        builder.setTitle(getResources().getString(R.string.allow_location_dialog_title))
                .setMessage(R.string.allow_location_dialog_text)
                .setCancelable(false)
                .setPositiveButton(R.string.allow,
                        (dialog, id) -> {
                            // On API 23 and above the Activity method is called directly, and
                            // below that ActivityCompat handles it; both answers arrive in
                            // onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_LOCATION);
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_LOCATION);
                            }
                        });
        builder.setNegativeButton(R.string.dont_allow,
                (dialog, id) -> {
                    openDisableInRegionActivity();
                    dialog.cancel();
                    finish();
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void openDisableInRegionActivity() {
        // Passes an empty bundle, so no deep link extras reach the blocked screen.
        ActivityUtil.openActivityInEmptyStack(this,
                DisableInRegionActivity.class,
                new Bundle(),
                android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // Access counts as granted only when exactly one result comes back and it is granted;
            // an empty result array counts as denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Relies on checkGeofencing having created the validator before the permission
                // dialog was shown.
                mGeofencingValidator.validateCurrentLocation();
            } else {
                openDisableInRegionActivity();
                finish();
            }
        }
    }

    @Override
    public void onValidationCompleted(boolean isAllowed) {
        // A disallowed location opens the blocked screen without calling finish here, unlike the
        // permission-denied paths.
        if (isAllowed) {
            openApp();
        } else {
            openDisableInRegionActivity();
        }
    }

    @Override
    public void onEnableGPSRequest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The Settings button launches the system location settings and leaves this activity in
        // place; Cancel opens the region-blocked screen.
        builder.setTitle(getResources().getString(R.string.location_service_disable))
                .setMessage(R.string.location_service_requires)
                .setCancelable(false)
                .setPositiveButton(R.string.settings,
                        (dialog, id) -> {
                            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        });
        builder.setNegativeButton(R.string.cancel,
                (dialog, id) -> {
                    dialog.cancel();
                    openDisableInRegionActivity();
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onFailure(Exception e) {
        openDisableInRegionActivity();
    }

}
