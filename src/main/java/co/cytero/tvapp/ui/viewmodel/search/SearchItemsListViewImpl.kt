/*
 * Builds the paginated search results list for one item type. createListView sets up an adapter
 * with inline error and loading rows and a view-holder factory chosen by that type, then wraps it
 * in a list view with no-results and error messages. Each view holder wraps its card layout in one
 * item view when it is constructed. It binds the view model on bind and keeps it so that unbind
 * can release it.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.view.ViewGroup
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.tvapp.ui.viewmodel.search.items.SearchListItemTv
import co.cytero.videoapp.R

class SearchItemsListViewImpl(private val parent: ViewGroup) : SearchItemsList.View {

    private val resources = parent.resources

    override fun updateSpanCount(type: SearchItemsList.ViewItemsType) {
    }

    /**
     * The adapter is cast below to a fully spelled-out generic type, which the erased runtime
     * cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createListView(type: SearchItemsList.ViewItemsType): BaseListWithPagination.View<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem> {

        // The error and progress rows shown inside the list use search-specific layouts, while the
        // inline error text depends on the item type.
        val adapter = BaseListWithPagination.Adapter(
            inlineErrorMessage = resources.getString(type.inlineErrorMessage),
            inlineErrorLayout = R.layout.tv_list_item_search_error_row,
            inlineProgressLayout = R.layout.tv_list_item_search_loading_row,
            createViewHolder = {
                when (type) {
                    // Video and live results use the standard card layout, while movies and series
                    // use the poster card.
                    SearchItemsList.ViewItemsType.Video -> VideoViewHolder(it)
                    SearchItemsList.ViewItemsType.Live -> LiveViewHolder(it)
                    SearchItemsList.ViewItemsType.Movie -> MovieViewHolder(it)
                    SearchItemsList.ViewItemsType.Series -> SeriesViewHolder(it)
                }
            }
        )
        // No layout manager is passed, so the list keeps the one its layout declares.
        return BaseListWithPagination.View.Impl<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>(
            container = parent,
            noItemsMessage = resources.getString(R.string.search_no_results_title),
            errorMessage = resources.getString(type.errorMessage),
            layoutManager = null,
            listAdapter = adapter as BaseListWithPagination.Adapter<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>
        )
    }

    /**
     * Holds the bound view model so that unbind can release the same instance that bind attached.
     */
    private abstract class BaseViewHolder<S : SearchItem, V : SearchListItemBase.View, VM : SearchListItemBase.ViewModel<S, V>>(
        parent: ViewGroup,
        layoutId: Int
    ) : BaseListWithPagination.DataViewHolder<VM, SearchItem>(parent, layoutId) {

        private var model: VM? = null

        override fun bind(item: VM, onItemSelected: (SearchItem) -> Unit) {
            // The model is stored first so that a later unbind reaches the one this holder is
            // showing.
            model = item
            item.bind(getView(), onItemSelected)
        }

        override fun unbind() {
            // Clearing the reference makes a repeated unbind do nothing and drops the holder's
            // hold on the model.
            model?.unbind()
            model = null
        }

        /**
         * Subclasses return a view built once from itemView, so each bind reuses it instead of
         * creating a new one.
         */
        protected abstract fun getView(): V

    }

    private class VideoViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Video, SearchListItemTv.View, SearchListItemTv.ViewModel<SearchItem.Video>>(
            parent,
            R.layout.tv_card_standard
        ) {
        /**
         * The view is wrapped around itemView once per holder, and every later bind reuses it.
         */
        private val view: SearchListItemTv.View = SearchListItemTv.View.Impl(itemView)

        override fun getView(): SearchListItemTv.View = view
    }

    private class LiveViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.LiveEvent, SearchListItemTv.View, SearchListItemTv.ViewModel<SearchItem.LiveEvent>>(
            parent,
            R.layout.tv_card_standard
        ) {
        private val view: SearchListItemTv.View = SearchListItemTv.View.Impl(itemView)

        override fun getView(): SearchListItemTv.View = view
    }

    private class SeriesViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Series, SearchListItemTv.View, SearchListItemTv.ViewModel<SearchItem.Series>>(
            parent,
            R.layout.tv_card_poster
        ) {
        private val view: SearchListItemTv.View = SearchListItemTv.View.Impl(itemView)

        override fun getView(): SearchListItemTv.View = view
    }

    private class MovieViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Movie, SearchListItemTv.View, SearchListItemTv.ViewModel<SearchItem.Movie>>(
            parent,
            R.layout.tv_card_poster
        ) {
        private val view: SearchListItemTv.View = SearchListItemTv.View.Impl(itemView)

        override fun getView(): SearchListItemTv.View = view
    }
}
