/*
 * Header row holder for the EPG list; binding a LiveChannelCategory writes its name into the
 * channel_type text view, with no payload handling.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

import android.view.View
import android.widget.TextView

import co.cytero.core.api.model.LiveChannelCategory
import co.cytero.videoapp.R

class EpgCategoryViewHolder(itemView: View) : EpgRowViewHolder<LiveChannelCategory>(itemView) {

  protected var type = itemView.findViewById<TextView>(R.id.channel_type)

  public override fun bind(liveChannelCategory: LiveChannelCategory, position: Int) {
    type.text = liveChannelCategory.name
  }
}
