/*
 * Marks its items as series by overriding isSeries, and adds the ids of the channels that hold
 * them.
 */
package co.cytero.core.api.model

/**
 * A series shown as one item of a channel; its seasons and episodes are in movieData.
 */
class SeriesVideoItem : VideoItem() {

    /**
     * Ids of the channels the series belongs to.
     */
    var channelItemIds: Array<String>? = null

    override val isSeries: Boolean
        get() = true
}
