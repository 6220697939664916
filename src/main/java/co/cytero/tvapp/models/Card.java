/*
 * Holds one card's data for the TV app's rows, filled from JSON by Gson and also passed around
 * through Java serialization. Gson reads each @Expose field from the key named in its
 * @SerializedName. Nothing here ties the Type to which content slot (movie, series, episode,
 * video, channel) is filled, so any mix of slots may be set. Text fields start as empty strings so
 * absent keys leave them non-null, while color and resource strings start null. Colors are kept as
 * strings and parsed only when their getter is called. Java serialization needs every non-null
 * referenced object, such as a VideoItem, Channel or Thumbnail, to be Serializable too.
 */
package co.cytero.tvapp.models;

import android.graphics.Color;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {

    /**
     * Fixed so that serialized Cards stay readable after compatible class changes; changing it
     * makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6277625817999314113L;

    /**
     * Gson matches the JSON "type" value to a constant by its exact name, e.g. "MOVIE_FEATURED"; a
     * name that matches no constant leaves mType null.
     */
    public enum Type {

        MOVIE,
        SERIES,
        EPISODE,
        VIDEO,
        MOVIE_FEATURED,
        SERIES_FEATURED,
        EPISODE_FEATURED,
        VIDEO_FEATURED,
        LIVE_EVENT,
        LIVE_EVENT_FEATURED

    }

    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("type")
    private Type mType;

    @Expose
    @SerializedName("movie")
    private VideoItem mMovie;

    @Expose
    @SerializedName("series")
    private VideoItem mSeries;

    @Expose
    @SerializedName("episode")
    private VideoItem mEpisode;

    @Expose
    @SerializedName("video")
    private VideoItem mVideo;

    @Expose
    @SerializedName("channel")
    private Channel mChannel;

    @Expose
    @SerializedName("title")
    private String mTitle = "";

    @Expose
    @SerializedName("description")
    private String mDescription = "";

    @Expose
    @SerializedName("extraText")
    private String mExtraText = "";

    @Expose
    @SerializedName("height")
    private int mHeight;

    @Expose
    @SerializedName("width")
    private int mWidth;

    /**
     * Filled from the JSON key "card", not from a key named after the field.
     */
    @Expose
    @SerializedName("card")
    private String mImageUrl;

    @Expose
    @SerializedName("footerColor")
    private String mFooterColor = null;

    @Expose
    @SerializedName("selectedColor")
    private String mSelectedColor = null;

    @Expose
    @SerializedName("localImageResource")
    private String mLocalImageResource = null;

    @Expose
    @SerializedName("footerIconLocalImageResource")
    private String mFooterResource = null;

    private Thumbnail thumbnail;

    public VideoItem getMovie() {
        return mMovie;
    }

    public void setMovie(VideoItem movie) {
        mMovie = movie;
    }

    public VideoItem getSeries() {
        return mSeries;
    }

    public void setSeries(VideoItem series) {
        mSeries = series;
    }

    public VideoItem getEpisode() {
        return mEpisode;
    }

    public void setEpisode(VideoItem episode) {
        mEpisode = episode;
    }

    public VideoItem getVideo() {
        return mVideo;
    }

    public void setVideo(VideoItem video) {
        mVideo = video;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLocalImageResource() {
        return mLocalImageResource;
    }

    public void setLocalImageResource(String localImageResource) {
        mLocalImageResource = localImageResource;
    }

    public String getFooterResource() {
        return mFooterResource;
    }

    public void setFooterResource(String footerResource) {
        mFooterResource = footerResource;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getId() {
        return mId;
    }

    public Type getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getExtraText() {
        return mExtraText;
    }

    public void setExtraText(String extraText) {
        mExtraText = extraText;
    }

    /**
     * Parses the stored string with Color.parseColor on every call, which accepts forms like
     * "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for text it can't read. An
     * unset color returns -1, which is the same int as opaque white, 0xFFFFFFFF.
     */
    public int getFooterColor() {
        if (mFooterColor == null) {
            return -1;
        }
        return Color.parseColor(mFooterColor);
    }

    public void setFooterColor(String footerColor) {
        mFooterColor = footerColor;
    }

    /**
     * Same rules as getFooterColor: null gives -1, otherwise the string is parsed on each call,
     * e.g. "#FF0000" gives 0xFFFF0000.
     */
    public int getSelectedColor() {
        if (mSelectedColor == null) {
            return -1;
        }
        return Color.parseColor(mSelectedColor);
    }

    public void setSelectedColor(String selectedColor) {
        mSelectedColor = selectedColor;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the same field as getLocalImageResource.
     */
    public String getLocalImageResourceName() {
        return mLocalImageResource;
    }
}
