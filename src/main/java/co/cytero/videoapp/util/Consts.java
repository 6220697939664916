/*
 * String constants shared between screens: EXTRA_ names are keys for intent extras and
 * CONTENT_TYPE_ names are content type values, so sender and receiver use the same literal.
 */
package co.cytero.videoapp.util;

public class Consts {

    public static final String EXTRA_CHANNEL_UID = "channelId";
    public static final String EXTRA_VIDEO_UID = "videoId";
    public static final String EXTRA_EPG_UID = "epgId";
    public static final String EXTRA_SERIES_UID = "seriesId";
    public static final String CONTENT_TYPE_CHANNEL = "channel";
    public static final String CONTENT_TYPE_MOVIE = "movie";
    public static final String CONTENT_TYPE_EPG = "epg";
    public static final String CONTENT_TYPE_LIVE = "live";
    public static final String CONTENT_TYPE_PLAYLIST = "playlist";
    public static final String CONTENT_TYPE_VIDEO = "video";
    public static final String CONTENT_TYPE_EPISODE = "episode";
    public static final String CONTENT_TYPE_SERIES = "series";
    public static final String EXTRA_CONTENT_TYPE = "contentType";
    public static final String EXTRA_PRIVATE_CHAT_ID = "privateChatId";
    /**
     * Its value is snake case, while the other extra keys are camel case.
     */
    public static final String EXTRA_SHOW_DETAILS = "show_details";
}
