/*
 * Fills an ad URL template by replacing bracketed tokens such as [CAT] or [IP] with values taken
 * from the video item, its group, the player surface, the session and the device. Each value is
 * URL-encoded before it is substituted. Missing fields become empty strings, so every listed token
 * that appears in the template is replaced.
 */
package co.cytero.videoapp.util

import android.os.Build
import android.webkit.WebSettings
import co.cytero.core.CoreApplication
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.core.api.model.util.URLUtils
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.data.Session
import java.util.HashMap
import java.util.Locale

object AdsUtil {

    fun replacePlaceHolders(
        value: String,
        videoItem: ImaVideoItem,
        surfaceConnector: IAdsSurfaceConnector,
        videoGroup: ImaVideoGroup?
    ): String {
        var urlReplaced = value

        val placeHolders = HashMap<String, String>()
        placeHolders["[APP_VER]"] = CoreApplication.config.versionName
        val videoCategory = videoItem.categoryName ?: ""
        placeHolders["[CAT]"] = videoCategory
        // Uses the current time in milliseconds, so the value differs on each call.
        placeHolders["[CB]"] = System.currentTimeMillis().toString()
        val channelCode = videoGroup?.channelsCode ?: ""
        placeHolders["[CID]"] = channelCode
        // Lowercases with the default locale, so the result can depend on the device language.
        placeHolders["[CIDLC]"] = channelCode.toLowerCase(Locale.getDefault())
        val channelName = videoGroup?.channelsTitle ?: ""
        placeHolders["[CNAME]"] = channelName
        val videoDescription = if (videoItem.itemsDescription == null) "" else videoItem.itemsDescription
        placeHolders["[DES]"] = videoDescription!!
        val deviceId = Session.getInstance().gaid
        placeHolders["[DEVICE_ID]"] = deviceId
        placeHolders["[DEVICE_MODEL]"] = Build.MODEL
        placeHolders["[DEVICE_MAKE]"] = Build.BRAND
        // Divides the item duration by 1000; for example, 90000 gives 90.
        val duration = videoItem.itemsDuration / 1000
        placeHolders["[DURATION]"] = duration.toString()
        placeHolders["[HEIGHT]"] = surfaceConnector.videoPlayerHeight.toString()
        val ip = Session.getInstance().clientInfo?.ip ?: ""
        placeHolders["[IP]"] = ip
        // Becomes "1" when the session reports limited ad tracking, and "0" otherwise.
        val lat = if ((Session.getInstance().isLimitAdTracking)) "1" else "0"
        placeHolders["[LAT]"] = lat
        placeHolders["[REF]"] = AppSettings.getWebAppURL()
        // Note we get series description and title from cache only
        val series = videoItem.seriesUid?.let { DataProvider.getInstance().getCachedSeries(it) }
        placeHolders["[SERIES_DES]"] = series?.description ?: ""
        placeHolders["[SERIES_TITLE]"] = series?.title ?: ""
        placeHolders["[TITLE]"] = videoItem.itemsTitle ?: ""
        // Takes the default WebView user agent for the application context.
        val ua = WebSettings.getDefaultUserAgent(CyteroApplication.getInstance())
        placeHolders["[UA]"] = ua
        val vid = if (videoItem.sourceUid == null) "" else videoItem.sourceUid
        placeHolders["[VID]"] = vid!!
        val vuid = if (videoItem.itemsUid == null) "" else videoItem.itemsUid
        placeHolders["[VUID]"] = vuid!!
        placeHolders["[WIDTH]"] = surfaceConnector.videoPlayerWidth.toString()
        placeHolders["[APP_ID]"] = CoreApplication.config.applicationId
        // Maps "movie" to "movies" and "episode" to "shows"; any other value, including an empty
        // one, passes through unchanged.
        var contentType: String = videoItem.itemVideoType ?: ""
        when (contentType) {
            "movie" -> contentType = "movies"
            "episode" -> contentType = "shows"
        }
        placeHolders["[PCF_CONTENT_TYPE]"] = contentType
        // A TV device takes precedence over the tablet check, and anything else is reported as a
        // phone.
        val nielsenType = if (DeviceUtils.isTV()) {
            "TV"
        } else {
            if (AppSettings.isDeviceTablet()) "TAB"
            else "PHN"
        }
        placeHolders["[NIELSEN_DEVICE_GROUP]"] = nielsenType

        // Set placeholders
        DPLog.d("Placeholder ulr: $urlReplaced")
        // The order of replacement does not matter for these keys: "[CID]" does not match inside
        // "[CIDLC]" because the character after "CID" differs. String.replace substitutes every
        // occurrence of a token.
        for ((key, paramValue) in placeHolders) {
            val urlEncodedParam = URLUtils.encodeURLParameterValue(paramValue)
            urlReplaced = urlReplaced.replace(key, urlEncodedParam)
        }
        DPLog.d("Replaced ulr: $urlReplaced")

        return urlReplaced
    }
}
