/*
 * Holds a resolved playback address with its optional type, whether access is paid, and optional
 * DRM license settings.
 */
package co.cytero.core.data.video

import java.io.Serializable

data class UrlData(
    val url: Url,
    val paidAccess: Boolean,
    val drmConfig: DrmConfig? = null
) {
    data class Url(val value: String, val urlType: String?): Serializable
    data class DrmConfig(
        val drmType: String,
        val licenseUrl: String,
        val authToken: String
    ) : Serializable
}
