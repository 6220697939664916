/*
 * The channel list starts empty, so a payload without "channels" reads as no channels.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.Channel

import com.google.gson.annotations.SerializedName

/**
 * A directory's channels; entries may be null in the payload, so callers drop them.
 */
class DirectoryChannelsResponse {

    @SerializedName("channels")
    var channels: List<Channel?> = emptyList()
}
