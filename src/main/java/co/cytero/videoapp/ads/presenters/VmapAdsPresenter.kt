/*
 * Builds the request for a source whose ad server returns a VMAP itself: the shared tag URL is
 * passed on as it is, and the config's offsets are ignored because the served document already
 * sets the breaks.
 */
package co.cytero.videoapp.ads.presenters

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.videoapp.ads.IAdsSurfaceConnector

/**
 * The ad server answers with a VMAP document that holds the ad breaks itself, so the request is
 * just its tag URL.
 */
class VmapAdsPresenter : AdsPresenter() {

    override fun generateAdsInfo(
        adsConfig: AdsConfig?,
        src: AdsItem,
        videoItem: ImaVideoItem,
        videoGroup: ImaVideoGroup,
        surfaceConnector: IAdsSurfaceConnector
    ): AdsInfo? {
        val url = buildAdTagUrl(src, videoItem, videoGroup, surfaceConnector) ?: return null
        return AdsInfo(url, null, AdsInfo.Type.Vmap)
    }
}
