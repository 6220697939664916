/*
 * Static read-only accessors for app settings drawn from three places: the remote settings held by
 * the application instance, the static core config, and local preferences or resources. Some
 * values combine sources, such as the microsite falling back to config and moments needing both
 * the remote flag and the user preference. Every call reads the value at that moment; nothing is
 * cached here.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.text.TextUtils;

import co.cytero.common.utils.Prefs;
import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.util.DeviceUtils;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.remote.config.model.RemoteCustomLinks;
import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration;
import co.cytero.videoapp.remote.config.model.RemotePubNubConfiguration;

import java.util.ArrayList;
import java.util.List;

@kotlin.Deprecated(message = "Use ApplicationSettings.kt instead.")
public class AppSettings {

    /**
     * A non-null remote microsite wins, even an empty one; only null falls back to the core
     * config.
     */
    public static String getMicrosite() {
        String siteName = CyteroApplication.getInstance().getRemoteSettings().getMicrosite();
        if (siteName != null) {
            return siteName;
        }
        return CoreApplication.Companion.getConfig().getMicrosite();
    }

    public static String getChromecastAppId() {
        return CoreApplication.Companion.getConfig().getChromecastAppId();
    }

    public static boolean isFeaturedVideoInfoEnabled() {
        return CoreApplication.Companion.getConfig().getSettings().getFeaturedVideoInfoEnabled();
    }

    public static boolean isVideoInfoEnabled() {
        return CoreApplication.Companion.getConfig().getSettings().getVideoInfoEnabled();
    }

    public static boolean getShowChannelThumbnails() {
        return CoreApplication.Companion.getConfig().getSettings().getShowChannelThumbnails();
    }

    public static String getWebAppURL() {
        return CoreApplication.Companion.getConfig().getBaseDomain();
    }

    public static boolean isKidsRestrictedApplication() {
        return CyteroApplication.getInstance().getRemoteSettings().isKidsRestricted();
    }

    /**
     * True only when moments are allowed and the user preference is on; an unset preference counts
     * as on, so with the remote flag set and no kids restriction a fresh install gets true.
     */
    public static boolean isMomentsEnabled() {
        return isMomentsAllowed() && Prefs.defaultPrefs().getBoolean(Prefs.Keys.MomentsEnabled.toString(), true);
    }

    /**
     * The kids restriction overrides the remote moments flag.
     */
    public static boolean isMomentsAllowed() {
        return CyteroApplication.getInstance().getRemoteSettings().isMomentsEnabled() && !AppSettings.isKidsRestrictedApplication();
    }

    public static boolean hideUserProfileBirthday() {
        return CoreApplication.Companion.getConfig().getSettings().getUserInfoHideBirthday();
    }

    public static boolean isNotificationsEnabled() {
        // Unlike the moments preference, an unset notifications preference counts as off.
        return Prefs.defaultPrefs().getBoolean(Prefs.Keys.NotificationsEnabled.toString(), false);
    }

    public static boolean isParentalGateEnabled() {
        return CoreApplication.Companion.getConfig().getSettings().getParentalGateEnabled();
    }

    public static boolean isEmailSignUpEnabled() {
        return CoreApplication.Companion.getConfig().getSettings().getEmailSignUpEnabled();
    }

    public static long firebaseMinimumFetchIntervalInSeconds() {
        return CoreApplication.Companion.getConfig().getSettings().getFirebaseMinimumFetchIntervalInSeconds();
    }

    public static co.cytero.ApplicationSettings.Appearance getAppearance() {
        return CoreApplication.Companion.getConfig().getSettings().getAppearance();
    }

    public static boolean showPublishDate() {
        return CyteroApplication.getInstance().getRemoteSettings().getShowPublishDate();
    }

    public static boolean isEmailEditEnabled() {
        return CoreApplication.Companion.getConfig().getSettings().getEmailEditEnabled();
    }

    /**
     * The order comes from the string array resource.
     */
    public static String[] getSortedSearchTypes() {
        return CyteroApplication.getInstance().getResources().getStringArray(R.array.sorted_search_types);
    }

    public static boolean isGifEnabled() {
        return CyteroApplication.getInstance().getRemoteSettings().isGifEnabled();
    }

    public static boolean isIapEnabled() {
        return CyteroApplication.getInstance().getRemoteSettings().isIapEnabled();
    }

    public static boolean showBundleContent() {
        return CyteroApplication.getInstance().getRemoteSettings().getShowBundleContent();
    }

    /**
     * Needs the remote PubNub block, its enabled flag and both keys; TextUtils.isEmpty treats a
     * null key as empty, so a missing key turns it off.
     */
    public static boolean isPubNubEnabled() {
        RemotePubNubConfiguration pubnub = CyteroApplication.getInstance().getRemoteSettings().getPubnub();
        return pubnub != null && pubnub.getEnabled()
                && !TextUtils.isEmpty(pubnub.getPublishKey()) && !TextUtils.isEmpty(pubnub.getSubscribeKey());
    }

    /**
     * A missing links block yields a new empty list rather than null; otherwise the block's own
     * list is returned.
     */
    public static List<CustomLink> getSettingsCustomLinks() {
        RemoteCustomLinks customLinks = CyteroApplication.getInstance().getRemoteSettings().getSettingsCustomLinks();
        if (customLinks == null) {
            return new ArrayList<>();
        }
        return customLinks.getCustomLinks();
    }

    public static Boolean isBackgroundPlaybackEnabled() {
        return CyteroApplication.getInstance().getRemoteSettings().getBackgroundPlaybackEnabled();
    }

    public static RemotePayWallConfiguration payWallConfiguration() {
        return CyteroApplication.getInstance().getRemoteSettings().getPayWallConfiguration();
    }

    public static List<CustomLink> getMenuCustomLinks() {
        // Same empty-list fallback as the settings links, for the menu block.
        RemoteCustomLinks customLinks = CyteroApplication.getInstance().getRemoteSettings().getMenuCustomLinks();
        if (customLinks == null) {
            return new ArrayList<>();
        }
        return customLinks.getCustomLinks();
    }

    public static String getFirebaseAnalyticsPlatform() {
        Context context = CyteroApplication.getInstance();
        // TV devices get a separate platform string for analytics.
        return DeviceUtils.isTV() ? context.getString(R.string.firebase_analytics_tv_platform) : context.getString(R.string.firebase_analytics_platform);
    }

    public static boolean isDeviceTablet() {
        // Read from a boolean resource, so the answer follows whichever resource variant Android
        // picks for the current device configuration.
        return CyteroApplication.getInstance().getResources().getBoolean(R.bool.is_tablet);
    }
}
