/*
 * Groups live channels into EPG categories in a fixed order: recently watched first, then each
 * supplied category that has a uid and a name, then all channels. Each channel goes through
 * convertToChannel, which drops channels it cannot fully convert. Categories that end up empty are
 * removed before the list is returned.
 */
package co.cytero.core.data.epg

import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.LiveChannelCategory
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.epg.entities.Category
import co.cytero.core.data.epg.entities.Channel
import co.cytero.core.data.epg.entities.Program
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R

interface EpgConverter {

  fun convertToCategories(
      categories: List<LiveChannelCategory>,
      channels: List<LiveChannel>
  ): List<Category>

  class Impl(private val stringResources: StringResources) : EpgConverter {

    override fun convertToCategories(
        categories: List<LiveChannelCategory>,
        channels: List<LiveChannel>
    ): List<Category> {
      // The order of additions to this list is the order callers receive.
      val channelCategories: MutableList<Category> = mutableListOf()

      //
      // "RECENTLY WATCHED" must be the first category
      //

      val recentlyWatchedChannelsCategory = Category(
          title = stringResources.getString(R.string.epg_channels_type_recently_watched),
          uid = "recently_watched_channels",
          channels = channels
              .filter { it.lastViewed }
              .mapNotNull {
                // Channels are picked only by their lastViewed flag.
                convertToChannel(it)
              }
      )
      channelCategories.add(recentlyWatchedChannelsCategory)

      //
      // Given categories that have both a uid and a name come next
      //
      val channelCategoriesList = mutableListOf<Category>()

      // A category with a null or empty uid or name is skipped entirely.
      categories.forEach { category ->
        if (!category.uid.isNullOrEmpty() && !category.name.isNullOrEmpty()) {
          channelCategoriesList.add(
              Category(
                  uid = category.uid,
                  title = category.name!!,
                  channels = channels.filter {
                    // A channel joins a category when its categories list contains that category's
                    // uid; a null list counts as not contained.
                    val contains = (it.siteOptions.categories?.contains(category.uid) ?: false)
                    contains
                  }.mapNotNull {
                    convertToChannel(it)
                  }
              ))
        }
      }
      channelCategories.addAll(channelCategoriesList);


      // All convertible channels are included regardless of category, so a channel can appear in
      // several categories.
      val allChannels = Category(
          title = stringResources.getString(R.string.epg_channels_type_all_channels),
          uid = "all_channels",
          channels = channels
              .mapNotNull {
                convertToChannel(it)
              }
      )
      channelCategories.add(allChannels)

      // For example, if no channel has lastViewed set, the recently watched category is dropped
      // and the list starts with the first non-empty supplied category.
      return channelCategories.filter { it.channels.isNotEmpty() }
    }

    // Returns null when channelId, the channel number or the name is missing. A missing thumbnail
    // becomes "" and a missing EPG becomes an empty program list.
    private fun convertToChannel(channel: LiveChannel): co.cytero.core.data.epg.entities.Channel? {
      return co.cytero.core.data.epg.entities.Channel(
          id = EpgChannelId(channel.channelId ?: return null),
          number = channel.siteOptions?.channelNumber ?: return null,
          title = channel.name ?: return null,
          thumbnail = channel.thumbnails?.get() ?: "",
          programs = channel.epg?.entries?.mapNotNull { entry ->
            val title = entry.title
            val description = entry.description
            // Entries without both a title and a description are dropped, and a missing category
            // becomes "". Programs that start after they end are then removed: start 10 and end 9
            // is dropped, while equal times are kept.
            if (title != null && description != null)
              Program(
                  title = title,
                  description = description,
                  category = entry.category ?: "",
                  startTime = entry.startTime,
                  endTime = entry.stopTime
              )
            else null
          }?.filter { it.startTime <= it.endTime } ?: emptyList()
      )
    }
  }
}
