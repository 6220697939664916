/*
 * Renders a Card as a poster tile. It inflates the poster layout into a ThumbnailCardViewHolder,
 * maps the card into poster view data on bind, and clears the holder on unbind. WrappablePresenter
 * routes Leanback's calls to these methods.
 */
package co.cytero.tvapp.presenters

import android.view.ViewGroup

import co.cytero.extenstions.dpToPx
import co.cytero.extenstions.inflate
import co.cytero.tvapp.models.Card
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.tvapp.ui.widgets.viewholders.ThumbnailCardViewHolder
import co.cytero.tvapp.ui.widgets.viewholders.viewdata.VideoViewData
import co.cytero.videoapp.R

/**
 * This presenter is responsible for displaying the actual view which will be placed on the
 * row.
 */
internal class PosterCardPresenter :
    WrappablePresenter<BaseViewHolder<in VideoViewData>, Card>() {

    override fun onCreateRealViewHolder(parent: ViewGroup): BaseViewHolder<VideoViewData> {
        val view = parent.inflate(R.layout.tv_card_poster, false)
        return ThumbnailCardViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: BaseViewHolder<in VideoViewData>,
        item: Card
    ) {
        // A missing uid or title becomes an empty string. The cover URL is requested at the card's
        // dp width converted to pixels, and it is null when the card has no thumbnail.
        viewHolder.bind(
            VideoViewData.PosterViewData(
                id = item.video?.uid ?: "",
                title = item.title ?: "",
                cover = item.thumbnail?.getUrl(
                    width = dpToPx(item.width, viewHolder.itemView.context),
                ),
            )
        )
    }

    override fun onUnbindViewHolder(vh: BaseViewHolder<in VideoViewData>) {
        vh.unbind()
    }
}
