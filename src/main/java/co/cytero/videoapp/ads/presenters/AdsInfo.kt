/*
 * A value passed from the presenters to ImaAds.init; VastAdsPresenter sets exactly one of tag URL
 * and response.
 */
package co.cytero.videoapp.ads.presenters

/**
 * What an ad request needs: either the ad tag URL to fetch, or a ready ads response (a VMAP
 * document), and the kind of ads it is for.
 */
data class AdsInfo(
    val adTagUrl: String?,
    val adsResponse: String?,
    var type: Type
) {

    enum class Type {
        Vmap,
        Vast,
        PlylistItem
    }
}
