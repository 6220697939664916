package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.extenstions.find
import co.cytero.videoapp.R

/**
 * Implementations to search list item for live event video item
 */
object SearchListItemLiveEvent {
    /**
     * Represent view model to search list live event item
     */
    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.LiveEvent, View> {
        /**
         * Default implementation of [ViewModel] interface
         *
         * @constructor creates view model for given live event item
         */
        class Impl(searchItem: SearchItem.LiveEvent,
                   lockIconEnabledSource: LockIconEnabledSource,
                   schedulers: SchedulersSet,
                   stringResources: StringResources,
                   timeProvider: TimeProvider,
                   timeDateFormatter: TimeDateFormatter)
            : SearchListItemBase.ViewModel.Impl<SearchItem.LiveEvent, View>
                (searchItem, lockIconEnabledSource.lockIconEnabled, schedulers), ViewModel {
            /**
             * The label is computed once at construction, so it does not change from upcoming to
             * live while the item stays bound.
             */
            private val formattedDate: String

            init {
                // Order matters: the ended check comes first, so an ended event shows as ended
                // even though its start time is also in the past.
                formattedDate = when {
                    searchItem.isEnded -> stringResources.getString(R.string.search_live_ended)
                    // A start time strictly before the current timestamp counts as live now; a
                    // start equal to now falls through to the formatted date.
                    searchItem.stateDateMillis < timeProvider.getTimestamp() ->
                        stringResources.getString(R.string.search_live_now)
                    else -> timeDateFormatter.formatDateTime(searchItem.stateDateMillis,
                            TimeDateFormatter.Type.Medium, TimeDateFormatter.Type.Short)
                }
            }

            /**
             * The base bind runs first so its shared setup is done before the title and date are
             * set.
             */
            override fun bind(view: View, onItemClick: (SearchItem.LiveEvent) -> Unit) {
                super.bind(view, onItemClick)
                view.setTitle(searchItem.title)
                // The same precomputed text is set on every bind, so rebinding costs no
                // formatting.
                view.setDate(formattedDate)
            }
        }
    }

    /**
     * Represent view for search list live event item
     */
    interface View : SearchListItemBase.View {
        /**
         * Default implementation of [View] interface
         *
         * @constructor creates view for given item view
         */
        class Impl(view: android.view.View) : SearchListItemBase.View.Impl(view), View {
            /**
             * The item layout must contain both the title and date views, or construction of this
             * view fails.
             */
            private val titleView: TextView = view.find(R.id.item_title)
            private val dateView: TextView = view.find(R.id.item_date)

            override fun setTitle(title: String) {
                titleView.text = title
            }

            override fun setDate(date: String) {
                dateView.text = date
            }
        }

        /**
         * Sets item title
         *
         * @param title text to display
         */
        fun setTitle(title: String)

        /**
         * Sets item date
         *
         * @param date text to display
         */
        fun setDate(date: String)
    }
}
