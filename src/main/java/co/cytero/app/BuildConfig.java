package co.cytero.app;

import co.cytero.ApplicationConfig;
import co.cytero.ApplicationSettings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final ApplicationConfig CONFIG = new ApplicationConfig(
        // applicationId
        "org.example.streamapp",
        // baseVersionName
        "4.107.0",
        // baseVersionCode
        20000137,
        // subdomain
        "streamapp",
        // apiHost (the system property app.endpoint points it elsewhere, e.g. at the stand-in in stubs/)
        System.getProperty("app.endpoint", "https://api.platform.example/"),
        // searchApiHost (system property app.searchBaseUrl)
        System.getProperty("app.searchBaseUrl", "https://search.vendor.example"),
        // watchApiHost
        "https://watch.streamapp.example",
        // googlePlay
        "https://play.google.com/store/apps/details?id=org.example.streamapp",
        // brandColor (the Chromecast receiver app id; the system property app.chromecastAppId
        // replaces it, e.g. with "" on a host without Play services, which takes the stub cast path)
        System.getProperty("app.chromecastAppId", "2D7F85AB"),
        // isDeepLinkEnabled
        true,
        // bannerAdsKey
        "",
        // bannerAdsTestDeviceHashedIds
        "",
        // bannerAdsTestDeviceIds
        "",
        // settings
        new ApplicationSettings(
        // isLinkEnabled
        true,
        // isCastEnabled
        true,
        // isShareEnabled
        true,
        // isFavoritesEnabled
        true,
        // isSubscribeNewItemsEnabled
        false,
        // isContinueSeriesEnabled
        false,
        // isAirPlayEnabled
        false,
        // isDirectorySwipeEnabled
        false,
        // isAudioOnlyEnabled
        true,
        // isPinEnabled
        false,
        // isDownloadEnabled
        false,
        // pingUrlTimeout
        3600,
        // appearance
        ApplicationSettings.Appearance.Cytero,
        // isLiveTvEpgEnabled
        false,
        // useTrailerInsteadOfCast
        true
        ));
  public static final String APPLICATION_ID = "org.example.streamapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 20000137;
  public static final String VERSION_NAME = "4.107.0";
}
