/*
 * Read-only contract for a video item, exposing metadata, duration, identifiers and ad
 * configuration, plus whether ads are compatible.
 */
package co.cytero.core.api.model

interface ImaVideoItem {
    val sourceUid: String?
    val itemAdsConfig: VideoItemAdsConfig?
    val itemsTitle: String?
    val itemsDescription: String?
    val itemsDuration: Long
    val itemsUid: String?
    val seriesUid: String?
    val itemVideoType: String?
    val categoryName: String?
    val isAdsCompatible: Boolean
    val itemsAdsItem: AdsItem?
}
