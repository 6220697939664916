package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.extenstions.find
import co.cytero.videoapp.R

/**
 * Implementations to search list item for simple video item
 */
object SearchListItemVideo {
    /**
     * Represent view model to specific search list item
     */
    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Video, View> {
        /**
         * Default implementation of [ViewModel] interface
         *
         * @constructor creates view model for given simple video item
         */
        class Impl(searchItem: SearchItem.Video,
                   lockIconEnabledSource: LockIconEnabledSource,
                   schedulers: SchedulersSet)
            : SearchListItemBase.ViewModel.Impl<SearchItem.Video, View>
                (searchItem, lockIconEnabledSource.lockIconEnabled, schedulers), ViewModel {
            /**
             * The base bind runs first, then the title is set; it is the only field added for
             * plain videos.
             */
            override fun bind(view: View, onItemClick: (SearchItem.Video) -> Unit) {
                super.bind(view, onItemClick)
                view.setTitle(searchItem.title)
            }
        }
    }

    /**
     * Represent view for specific search list item
     */
    interface View : SearchListItemBase.View {
        /**
         * Default implementation of [View] interface
         *
         * @constructor creates view for given item view
         */
        class Impl(view: android.view.View) : SearchListItemBase.View.Impl(view), View {
            /**
             * The item layout must contain a view with the title id, or building this view fails.
             */
            private val titleView: TextView = view.find(R.id.item_title)

            override fun setTitle(title: String) {
                titleView.text = title
            }
        }

        /**
         * Sets item title
         *
         * @param title text to display
         */
        fun setTitle(title: String)
    }
}
