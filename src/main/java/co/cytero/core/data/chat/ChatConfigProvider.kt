/*
 * Decides from remote settings whether chat can run and, if it can, builds the PubNub client
 * configuration for it. Every method here applies the same gate: the pubnub settings block must be
 * present and enabled, and its publish and subscribe keys must not be blank. isChatEnabled reports
 * that gate without building anything, while getChatConfig returns null whenever the gate fails.
 * The client uuid is taken from the device id.
 */
package co.cytero.core.data.chat

import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.videoapp.remote.config.Settings
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub

interface ChatConfigProvider {
    fun isChatEnabled(): Boolean
    fun getChatConfig(): ChatConfigWrapper?

    class ChatConfigWrapper(val config: PNConfiguration)

    class Impl(
            private val config: Settings,
            private val deviceIdProvider: DeviceIdProvider
    ) : ChatConfigProvider {

        private fun createPubNub(): PubNub? {
            val pub = config.pubnub
            return if (pub != null
                    && pub.enabled
                    && !pub.publishKey.isNullOrBlank()
                    && !pub.subscribeKey.isNullOrBlank()) {
                val pubNubConfig = PNConfiguration()
                pubNubConfig.publishKey = pub.publishKey
                pubNubConfig.subscribeKey = pub.subscribeKey
                pubNubConfig.uuid = deviceIdProvider.getDeviceId()
                PubNub(pubNubConfig)
            } else null
        }

        override fun getChatConfig(): ChatConfigWrapper? {
            val pub = config.pubnub
            // The gate is written out in each method rather than shared, so changing one condition
            // means changing all three copies.
            return if (pub != null
                    && pub.enabled
                    && !pub.publishKey.isNullOrBlank()
                    && !pub.subscribeKey.isNullOrBlank()) {
                val pubNubConfig = PNConfiguration()
                pubNubConfig.publishKey = pub.publishKey
                pubNubConfig.subscribeKey = pub.subscribeKey
                // The uuid is read from the device id on each call, so a configuration always
                // carries the id current at build time.
                pubNubConfig.uuid = deviceIdProvider.getDeviceId()
                // The system property app.chatOrigin (host:port) points the client at another host;
                // only a stand-in on this machine (127.0.0.1) is reached over plain HTTP.
                System.getProperty("app.chatOrigin")?.let { pubNubConfig.origin = it; pubNubConfig.isSecure = !it.startsWith("127.0.0.1:") }
                ChatConfigWrapper(pubNubConfig)
            } else null
        }

        // Gives the same answer as getChatConfig() != null, but without reading the device id or
        // building a configuration.
        override fun isChatEnabled(): Boolean {
            val pub = config.pubnub
            return pub != null
                    && pub.enabled
                    && !pub.publishKey.isNullOrBlank()
                    && !pub.subscribeKey.isNullOrBlank()
        }

    }

}
