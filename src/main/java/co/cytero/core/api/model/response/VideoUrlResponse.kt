/*
 * Holds a playback lookup result read by Gson: the stream URL and its type, DRM license details,
 * and bundle and rental ids. Its three nullable flags are private and reach callers only through
 * accessors that turn null into a fixed answer.
 */
package co.cytero.core.api.model.response

import com.google.gson.annotations.SerializedName

data class VideoUrlResponse(
    @SerializedName("success")
    private val success: Boolean?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("type")
    val urlType: String?,
    @SerializedName("notCytero")
    private val notCytero: Boolean?,
    @SerializedName("bundleId")
    val recommendedBundleId: String?,
    @SerializedName("bundleIds")
    val bundleIds: List<String>?,
    @SerializedName("paidAccess")
    private val paidAccess: Boolean?,
    @SerializedName("rentalIds")
    val rentalIds: List<String>?,
    @SerializedName("drmType")
    val drmType: String?,
    @SerializedName("licenseUrl")
    val licenseUrl: String?,
    @SerializedName("authToken")
    val authToken: String?
) {
    /**
     * A missing success flag counts as success; only an explicit false fails.
     */
    fun isSuccess() = success != false
    /**
     * Missing or false notCytero both read as false.
     */
    val isNotCytero: Boolean
        get() = notCytero == true
    /**
     * Unlike isSuccess, a missing paidAccess reads as false.
     */
    fun isPaidAccess(): Boolean = paidAccess == true
}
