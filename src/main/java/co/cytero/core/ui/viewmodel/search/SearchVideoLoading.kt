/*
 * Declares the contracts for loading a picked search result: a factory builds a view model from a
 * view and a SearchItem, exposing one VideoItemLoaded result.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.extenstions.rx2.AddDisposable

import io.reactivex.Single
import io.reactivex.disposables.Disposable

object SearchVideoLoading {

    interface ViewModel : Disposable, AddDisposable {
        val onVideoItemLoaded: Single<VideoItemLoaded>
    }

    interface View {
        fun destroy()
    }

    interface ViewModelFactory {
        fun createSearchVideoLoadingViewModel(view: View, searchItem: SearchItem): ViewModel
    }
}
