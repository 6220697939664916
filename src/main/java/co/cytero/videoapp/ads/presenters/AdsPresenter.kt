/*
 * Base for the presenters that build one video's AdsInfo: each subclass decides the shape of the
 * request, while buildAdTagUrl assembles the tag URL they share. It either picks a templated
 * ad-server URL or takes the id as given, appends the source's extra parameters, and hands the
 * result to AdsUtil to fill the placeholders from the video, group and surface.
 */
package co.cytero.videoapp.ads.presenters

import android.net.Uri
import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import co.cytero.videoapp.util.AdsUtil

/**
 * Turns an ads source into the request the IMA SDK makes for one video.
 */
abstract class AdsPresenter {

    /**
     * Returns null when no request can be built, for example when the source has no id.
     */
    abstract fun generateAdsInfo(
        adsConfig: AdsConfig?,
        src: AdsItem,
        videoItem: ImaVideoItem,
        videoGroup: ImaVideoGroup,
        surfaceConnector: IAdsSurfaceConnector
    ): AdsInfo?

    /**
     * Builds the ad tag URL of the source's ad server, adds the source's extra parameters and
     * fills the placeholders ([CB], [WIDTH], [VID]…) for this video. An id that already is a URL is
     * taken as the tag itself. Returns null when the source has no id.
     */
    protected fun buildAdTagUrl(
        src: AdsItem,
        videoItem: ImaVideoItem,
        videoGroup: ImaVideoGroup,
        surfaceConnector: IAdsSurfaceConnector
    ): String? {
        val id = src.id
        if (id.isNullOrEmpty()) {
            return null
        }

        val base = when {
            id.startsWith("http://") || id.startsWith("https://") -> id
            AdsSource.DOUBLECLICK == src.source -> doubleClickUrl(src, id)
            AdsSource.SPOTX == src.source -> spotXUrl(src, id)
            else -> id
        }

        val builder = Uri.parse(base).buildUpon()
        // The builder encodes each key and value; a null extraParams adds nothing.
        src.extraParams?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        // Brackets are encoded by the builder; they are restored so the placeholders can be found.
        val url = builder.build().toString()
            .replace("%5B", "[")
            .replace("%5D", "]")

        // Placeholders are filled after encoding, so the builder never encodes the values AdsUtil
        // puts in.
        return AdsUtil.replacePlaceHolders(url, videoItem, surfaceConnector, videoGroup)
    }

    private fun doubleClickUrl(src: AdsItem, id: String): String {
        // The output parameter follows isVmap, so the same id can ask for either document type.
        val output = if (src.isVmap) "vmap&ad_rule=1" else "vast"
        // Without a configured size, the [WIDTH] and [HEIGHT] placeholders stay for
        // replacePlaceHolders to fill.
        val size = src.doubleClickSz ?: "[WIDTH]x[HEIGHT]"
        return "https://pubads.g.doubleclick.net/gampad/ads?iu=$id&sz=$size&gdfp_req=1&env=vp" +
                "&unviewed_position_start=1&impl=s&output=$output&correlator=[CB]&description_url=[REF]"
    }

    private fun spotXUrl(src: AdsItem, id: String): String {
        val path = if (src.isVmap) "vmap/1.0" else "vast/2.0"
        // The page, cache-buster, size and device values are all left as bracketed placeholders
        // for replacePlaceHolders.
        return "https://search.spotxchange.com/$path/$id?content_page_url=[REF]&cb=[CB]" +
                "&player_width=[WIDTH]&player_height=[HEIGHT]&device[ifa]=[DEVICE_ID]&device[lmt]=[LAT]"
    }
}
