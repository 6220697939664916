/*
 * Builds the search screen's child views, each on the same parent container, and exposes clicks on
 * the back button found inside that parent. The query view searches the parent for its text field
 * and clear button. The filter view gets the layout used for each filter radio button.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.View
import android.view.ViewGroup
import co.cytero.core.ui.viewmodel.search.SearchFilters
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodel.search.SearchRoot
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks

class SearchRootViewImpl(private val parent: ViewGroup) : SearchRoot.View {

    override fun createSearchFiltersView(): SearchFilters.View {
        return SearchFilters.View.Impl(parent, R.layout.item_search_filter_radio_button)
    }

    override fun createSearchQueryView(): SearchQueryPanel.View {
        return SearchQueryPanelImpl.View.Impl(parent)
    }

    override fun createSearchListItemsView(): SearchItemsList.View {
        return SearchItemsListViewImpl(parent)
    }

    override fun createSearchVideoLoadingView(): SearchVideoLoading.View {
        return SearchVideoLoadingImpl.ViewImpl(parent)
    }

    /**
     * The lookup runs when this object is constructed, so btn_back must already be inside parent
     * by then.
     */
    override val onBackClicked = parent.find<View>(R.id.btn_back).clicks()

}
