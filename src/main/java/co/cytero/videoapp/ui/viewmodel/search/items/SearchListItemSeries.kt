package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase

import io.reactivex.Observable

/**
 * Implementations to search list item for series video item
 */
object SearchListItemSeries {
    /**
     * Represent view model to search list series item
     */
    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Series, View> {
        /**
         * Default implementation of [ViewModel] interface
         *
         * @constructor creates view model for given series video item
         */
        class Impl(searchItem: SearchItem.Series,
                   schedulers: SchedulersSet)
            : SearchListItemBase.ViewModel.Impl<SearchItem.Series, View>
                (searchItem, Observable.just(false), schedulers), ViewModel
    }

    /**
     * Represent view for search list series item
     */
    interface View : SearchListItemBase.View {
        /**
         * Default implementation of [View] interface
         *
         * @constructor creates view for given item view
         */
        class Impl(view: android.view.View) : SearchListItemBase.View.Impl(view), View
    }
}
