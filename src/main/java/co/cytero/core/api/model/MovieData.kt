/*
 * Holds one movie or series record that Gson fills from the JSON keys named in each
 * SerializedName, and is Serializable so the whole record can be passed along. Image URLs stay
 * private: poster and background return a proxied URL as a scalable Thumbnail when one is present,
 * otherwise the plain URL as a fixed Thumbnail, otherwise null. hasSeasons and hasExtras treat a
 * null array the same as an empty one.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MovieData : Serializable {

    @SerializedName("background")
    private var innerBackgroundImage: String? = null

    @SerializedName("poster")
    private var innerPosterImage: String? = null

    /**
     * Proxied background URL, which takes priority over innerBackgroundImage whenever it is
     * non-null.
     */
    @SerializedName("proxyBackground")
    private var innerProxyBackgroundImage: String? = null

    @SerializedName("proxyPoster")
    private var innerProxyPosterImage: String? = null

    /**
     * Stays 0 when the JSON omits the key or the empty constructor is used.
     */
    @SerializedName("releaseYear")
    var releaseYear: Int = 0

    @SerializedName("genres")
    var genres: Array<String>? = null

    @SerializedName("mpaa")
    var mpaa: String? = null

    @SerializedName("extras")
    var extras: Array<String>? = null

    @SerializedName("creators")
    var creators: Array<String>? = null

    @SerializedName("directors")
    var directors: Array<String>? = null

    @SerializedName("cast")
    var cast: Array<String>? = null

    @SerializedName("seasons")
    var seasons: Array<SeriesSeason>? = null

    @SerializedName("videoData")
    var video: VideoItem? = null


    @SerializedName("channels")
    var channelIds: Array<String>? = null

    /**
     * Reading uid before Gson or the full constructor sets it throws
     * UninitializedPropertyAccessException, which happens if the JSON has no "uid" key.
     */
    @SerializedName("uid")
    lateinit var uid: String

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    constructor() {

    }

    /**
     * No proxy URLs can be passed here, so poster and background resolve only to Fixed thumbnails
     * or null.
     */
    constructor(backgroundImage: String?,
                posterImage: String?,
                releaseYear:Int = 0,
                genres: Array<String>?,
                mpaa: String?,
                extras: Array<String>?,
                creators: Array<String>?,
                directors: Array<String>?,
                cast: Array<String>?, seasons: Array<SeriesSeason>?,
                video: VideoItem? = null, uid: String,
                title: String?, description: String?) {

        this.innerBackgroundImage = backgroundImage
        this.innerPosterImage = posterImage
        this.releaseYear = releaseYear
        // Null genres, creators, directors and cast become empty arrays, but extras and seasons
        // keep a null value.
        this.genres = genres ?: arrayOf()
        this.mpaa = mpaa
        this.extras = extras
        this.creators = creators ?: arrayOf()
        this.directors = directors ?: arrayOf()
        this.cast = cast ?: arrayOf()
        this.seasons = seasons
        this.video = video
        this.uid = uid
        this.title = title
        this.description = description
    }

    /**
     * Example: proxyPoster "a" with poster "b" gives Scalable("a"), poster "b" alone gives
     * Fixed("b"), and neither gives null. A new Thumbnail is built on each read.
     */
    val poster: Thumbnail?
        get() = when {
            // The `!!` is needed because a mutable var cannot be smart-cast after the null check.
            innerProxyPosterImage != null -> Thumbnail.Scalable(innerProxyPosterImage!!)
            innerPosterImage != null -> Thumbnail.Fixed(innerPosterImage!!)
            else -> null
        }

    val background: Thumbnail?
        get() = when {
            innerProxyBackgroundImage != null -> Thumbnail.Scalable(innerProxyBackgroundImage!!)
            innerBackgroundImage != null -> Thumbnail.Fixed(innerBackgroundImage!!)
            else -> null
        }

    /**
     * A null array counts as size 0, so both null and empty give false.
     */
    fun hasSeasons(): Boolean = (seasons?.size?:0) > 0

    fun hasExtras(): Boolean = (extras?.size?:0) > 0
}
