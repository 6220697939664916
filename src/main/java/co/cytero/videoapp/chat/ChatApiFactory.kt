package co.cytero.videoapp.chat

import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.remote.config.Settings
import co.cytero.videoapp.util.AppSettings
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub

/**
 * Creates the chat client from the PubNub keys of the remote settings.
 */
class ChatApiFactory(private val settings: Settings, private val session: Session) {

    /**
     * Returns null when chat is switched off or its keys are missing.
     */
    fun create(): ChatApi? {
        val pub = settings.pubnub
        if (pub == null || !pub.enabled || pub.publishKey.isNullOrBlank() || pub.subscribeKey.isNullOrBlank()) {
            return null
        }
        val config = PNConfiguration()
        config.publishKey = pub.publishKey
        config.subscribeKey = pub.subscribeKey
        session.userId?.let { config.uuid = it }
        // The system property app.chatOrigin (host:port) points the client at another host; only a
        // stand-in on this machine (127.0.0.1) is reached over plain HTTP.
        System.getProperty("app.chatOrigin")?.let { config.origin = it; config.isSecure = !it.startsWith("127.0.0.1:") }
        return ChatApi(PubNub(config))
    }

    companion object {

        /**
         * The chat channel of a video, "powr.<microsite>.<video uid>", the same id the newer
         * chat uses for public chats.
         */
        @JvmStatic
        fun createChannel(video: VideoItem): String = "powr.${AppSettings.getMicrosite()}.${video.uid}"
    }
}
