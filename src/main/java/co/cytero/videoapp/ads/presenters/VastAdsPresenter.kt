/*
 * Builds the request for one VAST tag. With no configured offsets the tag URL goes out as it is;
 * otherwise generateAdsInfo wraps it in a VMAP document with one linear break per offset. Either
 * way the info is typed Vast, so the type alone does not show which of the two shapes was built.
 */
package co.cytero.videoapp.ads.presenters

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import java.util.Locale

/**
 * A VAST tag serves one ad, so the breaks come from the config's offsets: a VMAP document is built
 * with one break per offset, each fetching the tag. Without offsets the tag plays as a preroll.
 */
class VastAdsPresenter : AdsPresenter() {

    override fun generateAdsInfo(
        adsConfig: AdsConfig?,
        src: AdsItem,
        videoItem: ImaVideoItem,
        videoGroup: ImaVideoGroup,
        surfaceConnector: IAdsSurfaceConnector
    ): AdsInfo? {
        // Without a tag URL this video gets no ads.
        val url = buildAdTagUrl(src, videoItem, videoGroup, surfaceConnector) ?: return null

        val offsets = adsConfig?.offsets
        // A null config and an empty offset list both fall back to the plain tag.
        if (offsets.isNullOrEmpty()) {
            return AdsInfo(url, null, AdsInfo.Type.Vast)
        }

        // The built VMAP is sent as the ads response, so the tag URL is left null.
        return AdsInfo(null, buildVmap(url, offsets), AdsInfo.Type.Vast)
    }

    /**
     * An offset is in seconds from the start: 0 is a preroll and a negative one a postroll.
     */
    private fun buildVmap(url: String, offsets: List<Float>): String {
        val breaks = StringBuilder()
        // Each break carries its index in breakId and the source id so the breaks stay distinct,
        // and every break fetches the same tag; for example, offsets [0, 300, -1] give start,
        // 00:05:00.000 and end.
        offsets.forEachIndexed { index, offset ->
            val timeOffset = when {
                offset == 0f -> "start"
                offset < 0f -> "end"
                else -> formatOffset(offset)
            }
            // The URL sits in CDATA, so its & separators need no XML escaping.
            breaks.append(
                "<vmap:AdBreak timeOffset=\"$timeOffset\" breakType=\"linear\" breakId=\"break$index\">" +
                        "<vmap:AdSource id=\"ad$index\" allowMultipleAds=\"false\" followRedirects=\"true\">" +
                        "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[$url]]></vmap:AdTagURI>" +
                        "</vmap:AdSource></vmap:AdBreak>"
            )
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">" +
                breaks +
                "</vmap:VMAP>"
    }

    private fun formatOffset(offsetSec: Float): String {
        // For example, 3725.5 s becomes 3725500 ms and then 01:02:05.500; anything below a
        // millisecond is truncated.
        val totalMs = (offsetSec * 1000).toLong()
        val hours = totalMs / 3_600_000
        val minutes = totalMs / 60_000 % 60
        val seconds = totalMs / 1000 % 60
        val millis = totalMs % 1000
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis)
    }
}
