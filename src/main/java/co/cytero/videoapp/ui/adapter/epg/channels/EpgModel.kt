/*
 * Flattens categories and channels into one ordered list of category headers and channel entries,
 * built once at construction. The order is a recently watched section, then each category that has
 * channels, then an all channels section with every channel; empty sections get no header. A
 * channel tagged with several categories appears once under each, wrapped with that category key.
 * getItemType maps each entry to the row kind the adapter renders.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.LiveChannelCategory
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.fragment.epg.CategoryLiveChannel

class EpgModel(val categories: ArrayList<LiveChannelCategory>, val channels: ArrayList<LiveChannel>) {

  val items = ArrayList<Any>()

  init {
    val channelsMap = extractChannelsByCategories(categories, channels)
    val recentlyWatchedChannels = extractLastWatchedChannels(channels)
    // The application instance supplies localized names for the two synthetic headers.
    val context = CyteroApplication.getInstance()
    if (recentlyWatchedChannels.size > 0) {
      items.add(
          LiveChannelCategory().apply {
            name = context.getString(R.string.epg_channels_type_recently_watched)
          }
      )
      items.addAll(recentlyWatchedChannels)
    }
    // Iterating the categories list rather than the map keeps the given category order, since
    // HashMap order is unspecified.
    categories.forEach {
      val channels = channelsMap[it.uid]
      if (channels != null && channels.size > 0) {
        items.add(it)
        items.addAll(channels)
      }
    }
    // add All chanels in the end
    if (channels.size > 0) {
      items.add(
          LiveChannelCategory().apply {
            name = context.getString(R.string.epg_channels_type_all_channels)
          }
      )
      items.addAll(channels.map { CategoryLiveChannel(ALL_CHANNELS, it) })
    }
  }

  private fun extractLastWatchedChannels(
      channels: ArrayList<LiveChannel>
  ): ArrayList<CategoryLiveChannel> {

    return ArrayList<CategoryLiveChannel>().apply {
      channels.forEach {
        if (it.lastViewed) {
          add(CategoryLiveChannel(RECENTLY_WATCHED, it))
        }
      }
    }
  }

  private fun extractChannelsByCategories(
      categories: ArrayList<LiveChannelCategory>, channels: ArrayList<LiveChannel>
  ): HashMap<String, ArrayList<CategoryLiveChannel>> {

    val channelsMap = HashMap<String, ArrayList<CategoryLiveChannel>>()
    // Only seeded keys receive channels, so tags naming an unknown category, and categories
    // without uid, get nothing below.
    categories.forEach { category ->
      category.uid?.let { channelsMap.put(it, ArrayList()) }
    }

    channels.forEach { channel ->
      channel.siteOptions.categories?.forEach {
        channelsMap[it]?.add(CategoryLiveChannel(it, channel))
      }
    }
    return channelsMap
  }

  @Throws(Throwable::class)
  fun getItemType(position: Int): ItemType {
    val item = items[position]
    // Wrapped channels are checked first; any other object type throws.
    return when (item) {
      is CategoryLiveChannel -> ItemType.CHANNEL
      is LiveChannelCategory -> ItemType.CATEGORY
      else -> throw RuntimeException("Wrong objects type")
    }
  }

  companion object {
    const val RECENTLY_WATCHED: String = "recently_watched"
    const val ALL_CHANNELS: String = "all_channels"
  }
}
