package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase

/**
 * Implementations to search list item for movie video item
 */
object SearchListItemMovie {
    /**
     * Represent view model to search list movie item
     */
    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Movie, View> {
        /**
         * Default implementation of [ViewModel] interface
         *
         * @constructor creates view model for given movie video item
         */
        class Impl(searchItem: SearchItem.Movie,
                   lockIconEnabledSource: LockIconEnabledSource,
                   schedulers: SchedulersSet)
            : SearchListItemBase.ViewModel.Impl<SearchItem.Movie, View>
                (searchItem, lockIconEnabledSource.lockIconEnabled, schedulers), ViewModel
    }

    /**
     * Represent view for search list movie item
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
