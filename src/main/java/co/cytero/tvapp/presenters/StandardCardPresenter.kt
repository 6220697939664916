/*
 * Renders a Card as a standard thumbnail tile. It inflates the standard layout into a
 * ThumbnailCardViewHolder, fills it on bind, and clears it on unbind, and WrappablePresenter
 * routes Leanback's calls here.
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

class StandardCardPresenter :
    WrappablePresenter<BaseViewHolder<in VideoViewData>, Card>() {

    override fun onCreateRealViewHolder(parent: ViewGroup): BaseViewHolder<VideoViewData> {
        val view = parent.inflate(R.layout.tv_card_standard, false)
        return ThumbnailCardViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: BaseViewHolder<in VideoViewData>,
        item: Card
    ) {
        // A missing uid or title becomes an empty string, and the publish date is always empty.
        // The cover URL is requested at the card's dp width converted to pixels, and it is null
        // when the card has no thumbnail.
        viewHolder.bind(
            VideoViewData.ThumbnailViewData(
                id = item.video?.uid ?: "",
                title = item.title ?: "",
                cover = item.thumbnail?.getUrl(
                    width = dpToPx(item.width, viewHolder.itemView.context),
                ),
                publishDate = "",
            )
        )
    }

    override fun onUnbindViewHolder(vh: BaseViewHolder<in VideoViewData>) {
        vh.unbind()
    }
}
