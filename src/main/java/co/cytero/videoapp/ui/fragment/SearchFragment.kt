/*
 * Builds the search screen by passing the app component, as search dependencies, to
 * SearchViewModelFactory.Impl along with three sub-factories and the holder's configuration and
 * visibility streams. createSearchRoot binds everything to the fragment's root view. It returns
 * the Disposable that onInit hands back. Close and item-selected events go to the hosting activity
 * through OnSearchCallback.
 */
package co.cytero.videoapp.ui.fragment

import android.view.View
import android.view.ViewGroup

import co.cytero.core.BaseFragment
import co.cytero.core.ui.viewmodel.search.SearchViewModelFactory
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.util.FragmentHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.search.SearchQueryPanelImpl
import co.cytero.videoapp.ui.viewmodel.search.SearchRootViewImpl
import co.cytero.videoapp.ui.viewmodel.search.SearchVideoLoadingImpl
import co.cytero.videoapp.ui.viewmodel.search.items.SearchItemsViewModelFactoryImpl

import io.reactivex.disposables.Disposable

class SearchFragment : BaseFragment(R.layout.fragment_search) {

    override fun onInit(view: View, fragmentHolder: FragmentHolder, component: AppComponent): Disposable
    {
        // The cast throws ClassCastException if the component does not implement
        // SearchDependencies.
        val dependencies = component as SearchDependencies
        val viewModelFactory = SearchViewModelFactory.Impl(
                dependencies,
                fragmentHolder.onConfigurationChange,
                fragmentHolder.visibility,
                SearchItemsViewModelFactoryImpl(dependencies),
                SearchQueryPanelImpl.ViewModelFactoryImpl(dependencies),
                SearchVideoLoadingImpl.ViewModelFactoryImpl(dependencies))
        // The layout root must be a ViewGroup. If the activity does not implement
        // OnSearchCallback, the safe casts drop both events silently.
        return viewModelFactory.createSearchRoot(SearchRootViewImpl(view as ViewGroup),
                { (activity as? OnSearchCallback)?.onSearchCloseClicked() },
                { (activity as? OnSearchCallback)?.onSearchItemSelected(it) })
    }

    /**
     * The hosting activity implements this to handle closing the search and choosing a result.
     */
    interface OnSearchCallback {
        fun onSearchCloseClicked()
        fun onSearchItemSelected(item: VideoItemLoaded)
    }
}
