/*
 * Shared constant values: the source tag, a width and height pair for each card kind, and a
 * per-channel video limit.
 */
package co.cytero.tvapp;

public class Constants {
    public static final String SOURCE = "android_tv";

    /**
     * Video and featured sizes are 16:9; movie and series poster sizes are 2:3.
     */
    public static final short EPISODE_THUMBNAIL_WIDTH = 480;
    public static final short EPISODE_THUMBNAIL_HEIGHT = 270;

    public static final short MOVIE_OR_SERIES_THUMBNAIL_WIDTH = 240;
    public static final short MOVIE_OR_SERIES_THUMBNAIL_HEIGHT = 360;

    public static final short VIDEO_THUMBNAIL_WIDTH = 480;
    public static final short VIDEO_THUMBNAIL_HEIGHT = 270;

    public static final short FEATURED_THUMBNAIL_WIDTH = 640; 
    public static final short FEATURED_THUMBNAIL_HEIGHT = 360;

    public static final short MAXIMUM_VIDEOS_PER_CHANNEL = 20;
}
