/*
 * Gson model of a category's channels, playlists and featured entries. Featured entries arrive
 * wrapped with a channel string. featuredVideos stays null until fillFeaturedVideos copies each
 * wrapper's channel onto its item and unwraps the items. removeUnsupportedChannels swaps channels
 * for a filtered copy.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

class CategoryContent : Content() {

    override var categoryId: String? = null

    @SerializedName("contents")
    var channels: List<Channel> = ArrayList()

    @SerializedName("featured")
    private val featuredItems = emptyArray<FeaturedVideoWrapper>()

    @SerializedName("playlists")
    val playlists = emptyArray<Playlist>()

    var featuredVideos: Array<FeaturedVideoItem>? = null
        private set

    override var title: String? = null

    fun hasFeaturedVideos(): Boolean {
        val featuredVideos = featuredVideos
        return featuredVideos != null && featuredVideos.isNotEmpty()
    }

    fun hasPlaylists(): Boolean {
        return playlists.isNotEmpty()
    }

    fun fillFeaturedVideos() {

        if (featuredItems.isNotEmpty()) {

            for (wrapper in featuredItems) {
                val itemData = wrapper.data
                itemData?.primaryChannel = wrapper.channel
            }

            // Wrappers with null data are dropped; for example, three wrappers with one missing
            // data give a two-item array.
            featuredVideos = featuredItems.filter { it.data != null }
                    .map { it.data!! }
                    .toTypedArray()
        }
    }

    fun removeUnsupportedChannels() {

        val iterator = channels.filter { channel -> channel.isSupportedChannelType() }.toMutableList()

        channels = iterator
    }

    /**
     * Checks the raw featured wrappers rather than featuredVideos, so the result does not depend
     * on fillFeaturedVideos having run.
     */
    val isEmpty: Boolean
        get() = channels.isEmpty() && featuredItems.isEmpty() && playlists.isEmpty()

    private inner class FeaturedVideoWrapper {

        @SerializedName("channel")
        var channel: String? = null
            private set

        @SerializedName("data")
        var data: FeaturedVideoItem? = null
            private set

    }

}
