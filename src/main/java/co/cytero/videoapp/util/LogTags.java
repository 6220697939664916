/*
 * Defines the app's log tags in addition to those inherited from CoreLogTags, each created once at
 * class load by passing a short area name to DPLog.createTag. Code passes these constants, for
 * example IMAGE in ImageUtil, as the first argument of DPLog calls.
 */
package co.cytero.videoapp.util;

import co.cytero.core.util.CoreLogTags;
import co.cytero.core.util.DPLog;

public class LogTags extends CoreLogTags {

    public static final String VIEW_MODEL = DPLog.createTag("ViewModel");
    public static final String NAVIGATION = DPLog.createTag("Navigation");
    public static final String SURFACE = DPLog.createTag("VideoSurface");
    public static final String LIFECYCLE = DPLog.createTag("Lifecycle");
    public static final String PUSH = DPLog.createTag("Push");
    public static final String WHEEL = DPLog.createTag("Wheel");
    /**
     * The dotted name reuses the Wheel prefix, but each tag is a separate constant and the prefix
     * exists only in its text.
     */
    public static final String WHEEL_EVEN_DYNAMICS = DPLog.createTag("Wheel.EvenDynamics");
    public static final String PLAYBACK = DPLog.createTag("Playback");
    public static final String CHROMECAST = DPLog.createTag("Playback.Chromecast");
    public static final String LOCAL_PLAYBACK = DPLog.createTag("Playback.Local");
    public static final String NAVIGATION_DRAWER = DPLog.createTag("NavDrawer");
    public static final String ADS = DPLog.createTag("Ads");
    public static final String ADS_MANAGER = DPLog.createTag("AdsManager");
    public static final String IMAGE = DPLog.createTag("Image");
}
