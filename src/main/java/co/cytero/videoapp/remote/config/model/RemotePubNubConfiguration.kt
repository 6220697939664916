package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * The chat service keys; chat is on only when enabled and both keys are given.
 */
data class RemotePubNubConfiguration(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("publishKey")
    val publishKey: String? = null,
    @SerializedName("subscribeKey")
    val subscribeKey: String? = null
)
