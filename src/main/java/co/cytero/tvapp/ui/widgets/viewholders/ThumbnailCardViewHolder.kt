/*
 * Card holder that writes the item's title and loads its cover through Glide, with the banner
 * placeholder shown while loading. It accepts either VideoViewData subtype and ignores the publish
 * date.
 */
package co.cytero.tvapp.ui.widgets.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.cytero.tvapp.ui.widgets.viewholders.viewdata.VideoViewData
import co.cytero.videoapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ThumbnailCardViewHolder(root: View) : BaseViewHolder<VideoViewData>(root) {

    private val cover: ImageView = root.findViewById(R.id.thumbnail)
    private val title: TextView = root.findViewById(R.id.title)

    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.banner)

    override fun bind(item: VideoViewData) {
        title.text = item.title

        Glide.with(cover)
            .applyDefaultRequestOptions(requestOptions)
            .load(item.cover)
            .into(cover)
    }

    /**
     * Clearing the request on unbind keeps a recycled view from showing a late image.
     */
    override fun unbind() {
        Glide.with(cover).clear(cover)
    }
}
