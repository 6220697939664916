/*
 * Fills placeholder tokens in a playable's URL with device, session and time values. A chain of
 * replace calls swaps each token, changing every occurrence of it. The channel token is filled
 * only for EPG channel playables. Any exception along the way is logged and turned into a null
 * result, so callers must handle null rather than receive a partly processed URL.
 */
package co.cytero.core.data.video

import android.webkit.WebSettings

import co.cytero.core.api.model.util.URLUtils
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.entity.PlayableId
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session

interface PlayableUrlPlaceholdersProcessor {

    fun process(url: String, playableId: PlayableId): String?

    class Impl : PlayableUrlPlaceholdersProcessor {

        override fun process(url: String, playableId: PlayableId): String? {
            return try {
                // A null default user agent becomes an empty string, so [UA] is then replaced with
                // an encoded empty value.
                val ua = WebSettings.getDefaultUserAgent(CyteroApplication.getInstance()) ?: ""

                // Model, brand, OS release and user agent are URL-encoded. The gaid, the IP and
                // the [CB] value, which is the current time in milliseconds, are inserted as is.
                // [LAT] becomes 1 when isLimitAdTracking is set and 0 otherwise, so
                // a=[LAT]&b=[LAT] turns into a=1&b=1.
                url
                        .replace(
                                DEVICE_MODEL_PLACEHOLDER,
                                URLUtils.encodeURLParameterValue(android.os.Build.MODEL)
                        )
                        .replace(
                                DEVICE_MAKE_PLACEHOLDER,
                                URLUtils.encodeURLParameterValue(android.os.Build.BRAND)
                        )
                        .replace(
                                DEVICE_VERSION_PLACEHOLDER,
                                URLUtils.encodeURLParameterValue(android.os.Build.VERSION.RELEASE)
                        )
                        .replace(DEVICE_ID_PLACEHOLDER, Session.getInstance().gaid)
                        .replace(CB_PLACEHOLDER, System.currentTimeMillis().toString())
                        .replace(
                                LIMIT_AD_TRACK_PLACEHOLDER,
                                if (Session.getInstance().isLimitAdTracking) "1" else "0"
                        )
                        .replace(
                                IP_PLACEHOLDER,
                                Session.getInstance().clientInfo?.ip ?: ""
                        )
                        .replace(
                                USER_AGENT_PLACEHOLDER,
                                URLUtils.encodeURLParameterValue(ua)
                        ).let {
                            // For other playable types, [CID] is left in the URL unchanged.
                            if (playableId is EpgChannelId) {
                                it.replace(CHANNEL_PLACEHOLDER, URLUtils.encodeURLParameterValue(playableId.id))
                            } else {
                                it
                            }
                        }

            } catch (t: Throwable) {
                DPLog.e(t, "Can't process video url")
                null
            }
        }

        @Suppress("PropertyName")
        private companion object {
            val DEVICE_VERSION_PLACEHOLDER = "[DEVICE_VERSION]"
            val DEVICE_ID_PLACEHOLDER = "[DEVICE_ID]"
            val CB_PLACEHOLDER = "[CB]"
            val LIMIT_AD_TRACK_PLACEHOLDER = "[LAT]"
            val IP_PLACEHOLDER = "[IP]"
            val DEVICE_MAKE_PLACEHOLDER = "[DEVICE_MAKE]"
            val DEVICE_MODEL_PLACEHOLDER = "[DEVICE_MODEL]"
            val USER_AGENT_PLACEHOLDER = "[UA]"
            val CHANNEL_PLACEHOLDER = "[CID]"
        }
    }

}
