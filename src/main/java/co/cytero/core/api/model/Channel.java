/*
 * Describes a content channel. Gson maps it from API JSON, or the code builds it locally for
 * special dynamic lists such as recent and popular. The type field decides whether a channel is
 * plain or dynamic. Private switch helpers turn a dynamic type into a sort kind (popular or
 * recent) and a video kind (videos, movies or all). initChannels must run with the app resources
 * before SEARCH or getDynamicChannel is used, because those static channels start as null.
 * Equality and hashing use only the code.
 */
package co.cytero.core.api.model;

import android.content.res.Resources;

import co.cytero.videoapp.R;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Channel extends VideoGroup implements Serializable, ImaVideoGroup {

    public static final String DYNAMIC_VIDEO_TYPE_MOVIES = "movies";
    public static final String DYNAMIC_VIDEO_TYPE_ALL = "all";

    private static final String DYNAMIC_VIDEO_TYPE_VIDEOS = "videos";

    private static final String DYNAMIC_TYPE_RECENT = "recent";
    private static final String DYNAMIC_TYPE_POPULAR = "popular";

    // Gson accepts either the type key or the alternate channel key here; when neither is present,
    // the value stays a plain channel.
    @SerializedName(alternate = "channel", value = "type")
    public String type = ChannelType.CHANNEL;

    // The code acts as identity: equals, hashCode, toString and the base id all rely on it.
    @SerializedName("channelId")
    public final String code;

    @SerializedName("name")
    public final String title;

    @SerializedName("searchOptions")
    public SearchOptions searchOptions;

    @SerializedName("ads")
    public AdsConfig adsConfig;

    @SerializedName("contentType")
    public final String contentType;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("artwork")
    private String artwork;

    @SerializedName("showLogo")
    private boolean isThumbnailShown;

    @SerializedName("showArtwork")
    private boolean isArtworkShown;

    // contentType may be null or empty; getContentType reports both as ANY.
    public Channel(String code, String title, String contentType) {
        this.code = code;
        this.title = title;
        this.contentType = contentType;
    }

    // Lets Gson run the field initializers, so a missing type stays a plain channel.
    private Channel() {
        this(null, null, null);
    }

    @Deprecated
    public Channel(String code, String title) {
        this(code, title, ContentType.ANY);
    }

    // The resolved title string is also used as the code, so the code, and therefore equality,
    // depends on the device language.
    public Channel(Resources res, int titleResId, String contentType) {
        this(res.getString(titleResId), res.getString(titleResId), contentType);
    }

    // initChannels uses this constructor to give each fake channel a fixed code and an explicit
    // type.
    private Channel(String code, Resources res, int titleResId, String type, String contentType) {
        this(code, res.getString(titleResId), contentType);
        this.type = type;
    }

    public String getContentType() {
        // A null or "" content type returns "any"; any other value, such as "movies", is returned
        // unchanged.
        return (this.contentType == null || this.contentType.length() == 0) ? ContentType.ANY : this.contentType;
    }

    /**
     * Checks if channel type or dynamic type is recognized by the code
     * @return true if "special" channel type is recognized otherwise false
     */
    public boolean isSupportedChannelType() {
        // True for a plain channel, or for a type that maps to a sort kind. For example,
        // "recentMovies" maps to "recent" and is supported, while an unknown type such as "epg" or
        // a null type is not.
        return ChannelType.CHANNEL.equals(type) || getDynamicType() != null;
    }

    public boolean isSeries() {
        // Compares the raw field, so a null content type makes isSeries, isMovie and isLiveEvents
        // all false, even though getContentType reports it as any.
        return ContentType.SERIES.equals(contentType);
    }

    public boolean isMovie() {
        return ContentType.MOVIES.equals(contentType);
    }

    public boolean isLiveEvents() {
        return ContentType.LIVE_EVENTS.equals(contentType);
    }

    public boolean isDynamic() {
        // A null type counts as not dynamic; the null check is needed because a switch on a null
        // String throws NullPointerException.
        return type != null && isDynamic(type);
    }

    public String getDynamicType() {
        return type != null ? getDynamicType(type) : null;
    }

    public String getDynamicVideoType() {
        return type != null ? getDynamicVideoType(type) : null;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public String getCodeLowercase() {
        // Uses the default locale for lower-casing, and throws NullPointerException when code is
        // null.
        return code.toLowerCase();
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getChannelsTitle() {
        return getTitle();
    }

    @Override
    public String getChannelsCode() {
        return getCode();
    }

    public String getChannelId() {
        return getCode();
    }

    public String getArtwork() {
        return artwork;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isThumbnailShown() {
        return isThumbnailShown;
    }

    public boolean isArtworkShown() {
        return isArtworkShown;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; if this channel's code is
        // null, the comparison throws.
        if (!(obj instanceof Channel)) {
            return false;
        }
        Channel otherChannel = (Channel) obj;
        return code.equals(otherChannel.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }

    public static String getContentTypeByVideoType(String mediaType) {
        // Maps an item's media type to a content type. Both "episode" and "series" give series.
        // Null or an unrecognised value such as "clip" falls back to videos.
        if (mediaType == null) {
            return ContentType.VIDEOS;
        }
        switch (mediaType) {
            case "movie":
                return ContentType.MOVIES;

            case "series":
            case "episode":
                return ContentType.SERIES;

            case "liveEvent":
                return ContentType.LIVE_EVENTS;

            default:
                return ContentType.VIDEOS;
        }
    }

    //==============================================================================================
    // Fake channels
    //==============================================================================================

    public static Channel SEARCH;
    // These stay null until initChannels runs.
    private static Channel RECENT;
    private static Channel POPULAR;
    private static Channel RECENT_ALL;
    private static Channel RECENT_MOVIES;
    private static Channel POPULAR_MOVIES;

    // Each call creates fresh instances, but channels still compare equal by code. SEARCH gets a
    // null type, so it is neither dynamic nor a supported channel type.
    public static void initChannels(Resources res) {
        SEARCH = new Channel("SEARCH", res, R.string.channel_search, null, ContentType.ANY);
        POPULAR = new Channel("POPULAR", res, R.string.channel_popular, ChannelType.POPULAR, ContentType.ANY);
        RECENT = new Channel("RECENT", res, R.string.channel_recent, ChannelType.RECENT, ContentType.ANY);
        POPULAR_MOVIES = new Channel("POPULAR_MOVIES", res, R.string.channel_popular_movies, ChannelType.POPULAR_MOVIES, ContentType.MOVIES);
        RECENT_MOVIES = new Channel("RECENT_MOVIES", res, R.string.channel_recent_movies, ChannelType.RECENT_MOVIES, ContentType.MOVIES);
        RECENT_ALL = new Channel("NEW", res, R.string.channel_recent_all, ChannelType.NEW, ContentType.ANY);
    }

    public static Channel getDynamicChannel(String type) {
        // A null type throws in the switch. Unrecognised types, including the plain channel type,
        // return null, and every case returns null before initChannels has run.
        switch (type) {
            case ChannelType.RECENT:
                return RECENT;
            case ChannelType.POPULAR:
                return POPULAR;

            case ChannelType.NEW:
                return RECENT_ALL;
            case ChannelType.POPULAR_MOVIES:
                return POPULAR_MOVIES;
            case ChannelType.RECENT_MOVIES:
                return RECENT_MOVIES;
        }
        return null;
    }

    private static boolean isDynamic(String type) {
        switch (type) {
            case ChannelType.RECENT:
            case ChannelType.POPULAR:
            case ChannelType.NEW:
            case ChannelType.RECENT_MOVIES:
            case ChannelType.POPULAR_MOVIES:
                return true;

            default:
                return false;
        }
    }

    // popular and popularMovies map to popular; recent, recentMovies and recentAll map to recent.
    private static String getDynamicType(String type) {
        switch (type) {
            case ChannelType.POPULAR:
            case ChannelType.POPULAR_MOVIES:
                return DYNAMIC_TYPE_POPULAR;

            case ChannelType.RECENT_MOVIES:
            case ChannelType.RECENT:
            case ChannelType.NEW:
                return DYNAMIC_TYPE_RECENT;

            default:
                return null;
        }
    }

    // recent and popular give videos, recentAll gives all, and either movies type gives movies.
    private static String getDynamicVideoType(String type) {
        switch (type) {
            case ChannelType.RECENT:
            case ChannelType.POPULAR:
                return DYNAMIC_VIDEO_TYPE_VIDEOS;

            case ChannelType.NEW:
                return DYNAMIC_VIDEO_TYPE_ALL;

            case ChannelType.RECENT_MOVIES:
            case ChannelType.POPULAR_MOVIES:
                return DYNAMIC_VIDEO_TYPE_MOVIES;

            default:
                return null;
        }
    }

    //==============================================================================================
    // Channel Types
    //==============================================================================================

    public class ChannelType {
        /**
         * Values of the type field. The NEW constant holds recentAll, and the fake channel with
         * code NEW uses it.
         */
        public static final String CHANNEL = "channel";
        public static final String RECENT = "recent";
        public static final String NEW = "recentAll";
        public static final String RECENT_MOVIES = "recentMovies";
        public static final String POPULAR = "popular";
        public static final String POPULAR_MOVIES = "popularMovies";
    }

    public class ContentType {
        /**
         * Values of contentType. The is... checks compare with equals, so case must match exactly.
         */
        public static final String ANY = "any";
        public static final String MOVIES = "movies";
        public static final String SERIES = "series";
        public static final String EPISODES = "episodes";
        public static final String LIVE_EVENTS = "liveEvents";
        public static final String VIDEOS = "videos";
    }

    //==============================================================================================
    // Base ID
    //==============================================================================================

    @Override
    public String getBaseId() {
        // The base id is the channel code, the same value getChannelId returns.
        return getChannelId();
    }

    @Override
    public String getName() {
        return getTitle();
    }

}
