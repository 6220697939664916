/*
 * Renders a channel's movies as poster thumbnails, each with a lock icon when the item asks for
 * it. Tapping a poster passes the channel and movie to the optional listener.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View
import android.view.ViewGroup

import co.cytero.core.api.model.Channel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.adapter.listadapter.AbstractVideosAdapter
import co.cytero.videoapp.ui.event.ChannelSelectedListener
import co.cytero.videoapp.ui.settings.AppearanceFactory

internal class MoviesAdapter(channel: Channel, val callbacks: ChannelSelectedListener?) :
    AbstractVideosAdapter<MovieViewHolder>(channel) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
    return MovieViewHolder(AppearanceFactory.createMovieView(channel, parent))
  }

  override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
    val item = getItem(position)
    holder.lockIcon.visibility = if (item.isLockIconVisible) View.VISIBLE else View.GONE
    holder.thumb.showThumbnail(item.moviePoster)
    // With null callbacks a tap only logs; each bind replaces the previous listener, so a recycled
    // view keeps just one.
    holder.thumb.setOnClickListener {
      DPLog.i("Clicked on Movie")
      callbacks?.onMovieSelected(channel, getItem(position))
    }
  }
}
