/*
 * Resolves a RemoteSettings into the values the app reads, with one property per remote field.
 * Each field that is present is unwrapped through RemoteValue together with isTV. An absent field
 * falls back to a fixed default, and a few optional fields stay null. Properties initialize in
 * declaration order when the object is built, and a Settings never changes after construction.
 */
package co.cytero.videoapp.remote.config

import co.cytero.videoapp.remote.config.model.RemoteCustomLinks
import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration
import co.cytero.videoapp.remote.config.model.RemotePubNubConfiguration
import co.cytero.videoapp.remote.config.model.RemoteValue

class Settings(remoteSettings: RemoteSettings, private val isTV: Boolean) {

    /**
     * Defaults differ by flag. IAP, background playback, kids restriction and private chats
     * default to off, while moments, GIFs, publish dates and bundle content default to on.
     */
    val isIapEnabled: Boolean = remoteSettings.iapEnabled?.getValue() ?: false
    val isMomentsEnabled: Boolean = remoteSettings.momentsEnabled?.getValue() ?: true
    val isGifEnabled: Boolean = remoteSettings.gifEnabled?.getValue() ?: true
    val showPublishDate: Boolean = remoteSettings.showPublishDate?.getValue() ?: true
    val microsite: String? = remoteSettings.microsite?.getValue()
    val showBundleContent: Boolean = remoteSettings.showBundleContent?.getValue() ?: true
    val pubnub: RemotePubNubConfiguration? = remoteSettings.pubnub?.getValue()
    val settingsCustomLinks: RemoteCustomLinks? = remoteSettings.settingsCustomLinks?.getValue()
    val menuCustomLinks: RemoteCustomLinks? = remoteSettings.menuCustomLinks?.getValue()

    /**
     * Passes false for useAndroidForTV, where other fields use the default of true. A missing
     * value falls back to the isTV-specific URL below.
     */
    val privacyUrl: String =
        remoteSettings.privacyUrl?.getValue(false) ?: getDefaultPrivacyUrl()

    val termsUrl: String =
        remoteSettings.termsUrl?.getValue(false) ?: getDefaultTermsUrl()

    val supportEmail: String =
        remoteSettings.supportEmail?.getValue() ?: "support@videoapp.example"

    /**
     * The default is two welcome slides, each mapping a language code to its text with \n line
     * breaks.
     */
    val welcomeScreenMessages: ArrayList<HashMap<String, String>> =
        remoteSettings.welcomeScreenMessages?.getValue() ?:
        arrayListOf(
            hashMapOf(
                Pair("en", "Navigate between a\nvariety of channels"),
                Pair("es", "Navega entre\nuna variedad de canales")),
            hashMapOf(
                Pair("en", "Tag, share, and even create\nGIFs of your favorite scenes"),
                Pair("es", "Pon Etiqueta, Comparte, e incluso crea\nGIFs de tus escenas favoritas")
            ))

    private fun getDefaultPrivacyUrl(): String =
        if (isTV) "https://videoapp.example/privacy.txt"
        else "https://videoapp.example/legal/privacy/"

    private fun getDefaultTermsUrl(): String =
        if (isTV) "https://videoapp.example/tos.txt"
        else "https://videoapp.example/legal/tos/"

    val backgroundPlaybackEnabled: Boolean = remoteSettings.backgroundPlaybackEnabled?.getValue() ?: false

    val isKidsRestricted: Boolean = remoteSettings.kidsRestricted?.getValue() ?: false

    val payWallConfiguration: RemotePayWallConfiguration =
        remoteSettings.payWallConfiguration?.getValue() ?: RemotePayWallConfiguration(1)

    val isPrivateWatchPartyEnabled: Boolean = remoteSettings.privateChatsEnabled?.getValue() ?: false

    /**
     * Forwards isTV and the flag to the value function held by RemoteValue.
     */
    private fun <T> RemoteValue<T>.getValue(useAndroidForTV: Boolean = true): T = value.invoke(isTV, useAndroidForTV)
}
