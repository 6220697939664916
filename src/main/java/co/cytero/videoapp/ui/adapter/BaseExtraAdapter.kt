/*
 * Binds an array of videos to inflated extra-item rows, showing each thumbnail, its title, and a
 * lock icon only for videos that report it visible. The array's size fixes the row count.
 */
package co.cytero.videoapp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R

internal open class BaseExtraAdapter(val context: Context, val videos: Array<VideoItem>) :
    RecyclerView.Adapter<ExtraViewHolder>() {

  override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
    val video = videos[position]

    holder.image?.showThumbnail(video.thumbnail)
    holder.title?.text = video.title

    // GONE rather than INVISIBLE, so a hidden lock icon takes no layout space.
    holder.lockIcon?.visibility = if (video.isLockIconVisible) View.VISIBLE else View.GONE
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraViewHolder {
    val view: View =
        LayoutInflater.from(context).inflate(R.layout.item_movie_extra, parent, false)
    return ExtraViewHolder(view)
  }

  override fun getItemCount(): Int {
    return videos.size
  }
}
