/*
 * Gson target for the JSON string stored under the microsite key. Each field matches a JSON name
 * through SerializedName and is wrapped in RemoteValue, which Settings unwraps using the device
 * type. A key that is absent from the JSON leaves its field null. Settings then supplies a default
 * for that field or keeps it null.
 */
package co.cytero.videoapp.remote.config

import co.cytero.videoapp.remote.config.model.RemoteCustomLinks
import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration
import co.cytero.videoapp.remote.config.model.RemotePubNubConfiguration
import co.cytero.videoapp.remote.config.model.RemoteValue

import com.google.gson.annotations.SerializedName

class RemoteSettings {

    @SerializedName("iap_enabled")
    val iapEnabled: RemoteValue<Boolean>? = null

    @SerializedName("moments_enabled")
    val momentsEnabled: RemoteValue<Boolean>? = null

    @SerializedName("gif_enabled")
    val gifEnabled: RemoteValue<Boolean>? = null

    @SerializedName("show_publish_date")
    val showPublishDate: RemoteValue<Boolean>? = null

    /**
     * Settings passes this through as a nullable microsite, with no default.
     */
    @SerializedName("microsite_override")
    val microsite: RemoteValue<String>? = null

    @SerializedName("show_bundle_content")
    val showBundleContent: RemoteValue<Boolean>? = null

    /**
     * Read from "chat_configuration" but exposed as pubnub, both here and in Settings.
     */
    @SerializedName("chat_configuration")
    val pubnub: RemoteValue<RemotePubNubConfiguration>? = null

    @SerializedName("settings_custom_links")
    val settingsCustomLinks: RemoteValue<RemoteCustomLinks>? = null

    @SerializedName("menu_custom_links")
    val menuCustomLinks: RemoteValue<RemoteCustomLinks>? = null

    @SerializedName("privacy_url")
    val privacyUrl: RemoteValue<String>? = null

    @SerializedName("terms_url")
    val termsUrl: RemoteValue<String>? = null

    @SerializedName("support_email")
    val supportEmail: RemoteValue<String>? = null

    /**
     * A list of maps. The defaults in Settings key each map by a language code, such as "en" and
     * "es".
     */
    @SerializedName("welcome_screen_messages")
    val welcomeScreenMessages: RemoteValue<ArrayList<HashMap<String, String>>>? = null;

    @SerializedName("background_playback_enabled")
    val backgroundPlaybackEnabled: RemoteValue<Boolean>? = null

    @SerializedName("kids_restricted")
    val kidsRestricted: RemoteValue<Boolean>? = null

    @SerializedName("paywall_configuration")
    val payWallConfiguration: RemoteValue<RemotePayWallConfiguration>? = null

    /**
     * Surfaces in Settings as isPrivateWatchPartyEnabled.
     */
    @SerializedName("private_chats_enabled")
    val privateChatsEnabled: RemoteValue<Boolean>? = null
}
