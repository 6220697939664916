/*
 * Builds the paged search result list for phones. createListView picks a holder class for the
 * result type, wraps it in a BaseListWithPagination adapter and view with the type's messages, and
 * uses one shared GridLayoutManager whose column count updateSpanCount sets. Each holder keeps its
 * bound view model so that unbinding releases it. Videos and live events have their own layouts,
 * while movies and series share the poster layout.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemLiveEvent
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemMovie
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemSeries
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemVideo

/**
 * Phone search results: a grid whose column count is the screen width divided by the item width
 * of the shown type, recomputed on every configuration change.
 */
class SearchItemsListViewImpl(private val parent: ViewGroup) : SearchItemsList.View {

    /**
     * Read from parent once; the display metrics inside are read anew on every updateSpanCount
     * call.
     */
    private val resources = parent.resources

    /**
     * Starts with one column until updateSpanCount sets the real count; every list this object
     * creates shares this manager.
     */
    private val layoutManager = GridLayoutManager(parent.context, 1)

    override fun updateSpanCount(type: SearchItemsList.ViewItemsType) {
        // The width of the whole display, not of parent, so padding and side panels are not taken
        // off.
        val screenWidth = resources.displayMetrics.widthPixels
        val itemWidth = resources.getDimensionPixelSize(type.itemWidth)
        // Integer division rounds down, e.g. 1080 px over 320 px items gives 3 columns; maxOf
        // keeps one column when an item is wider than the screen.
        layoutManager.spanCount = maxOf(1, screenWidth / itemWidth)
    }

    /**
     * The cast is unchecked because each holder is typed to a specific SearchItem subtype.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createListView(type: SearchItemsList.ViewItemsType): BaseListWithPagination.View<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem> {
        // Sets the columns before the list is built, so the first layout already uses this type's
        // item width.
        updateSpanCount(type)
        val adapter = BaseListWithPagination.Adapter(
            inlineErrorMessage = resources.getString(type.inlineErrorMessage),
            createViewHolder = {
                when (type) {
                    SearchItemsList.ViewItemsType.Video -> VideoViewHolder(it)
                    SearchItemsList.ViewItemsType.Live -> LiveViewHolder(it)
                    SearchItemsList.ViewItemsType.Movie -> MovieViewHolder(it)
                    SearchItemsList.ViewItemsType.Series -> SeriesViewHolder(it)
                }
            }
        )
        // Each call builds a new list view on the same parent with the shared layout manager, and
        // the adapter is widened to the general item type.
        return BaseListWithPagination.View.Impl<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>(
            container = parent,
            noItemsMessage = resources.getString(type.noItemsMessage),
            errorMessage = resources.getString(type.errorMessage),
            layoutManager = layoutManager,
            listAdapter = adapter as BaseListWithPagination.Adapter<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>
        )
    }

    /**
     * Keeps the bound view model so unbind can release it when the holder is recycled.
     */
    private abstract class BaseViewHolder<S : SearchItem, V : SearchListItemBase.View, VM : SearchListItemBase.ViewModel<S, V>>(
        parent: ViewGroup,
        layoutId: Int
    ) : BaseListWithPagination.DataViewHolder<VM, SearchItem>(parent, layoutId) {

        /**
         * Null while unbound; set in bind and cleared in unbind.
         */
        private var model: VM? = null

        override fun bind(item: VM, onItemSelected: (SearchItem) -> Unit) {
            // Stored first, then the item binds itself to this holder's typed view and passes
            // clicks on to onItemSelected.
            model = item
            item.bind(getView(), onItemSelected)
        }

        override fun unbind() {
            // The ?. skips the release for a holder recycled without ever being bound.
            model?.unbind()
            model = null
        }

        /**
         * Each subclass builds its typed view once over itemView and returns that same instance on
         * every call.
         */
        protected abstract fun getView(): V
    }

    private class VideoViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Video, SearchListItemVideo.View, SearchListItemVideo.ViewModel>(
            parent,
            R.layout.list_item_search_video
        ) {
        /**
         * Built once per holder, so each rebind reuses the same view object.
         */
        private val view: SearchListItemVideo.View = SearchListItemVideo.View.Impl(itemView)

        override fun getView(): SearchListItemVideo.View = view
    }

    private class LiveViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.LiveEvent, SearchListItemLiveEvent.View, SearchListItemLiveEvent.ViewModel>(
            parent,
            R.layout.list_item_search_live_event
        ) {
        private val view: SearchListItemLiveEvent.View = SearchListItemLiveEvent.View.Impl(itemView)

        override fun getView(): SearchListItemLiveEvent.View = view
    }

    private class MovieViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Movie, SearchListItemMovie.View, SearchListItemMovie.ViewModel>(
            parent,
            R.layout.list_item_search_poster
        ) {
        /**
         * Shares the poster layout with series; only the view and model classes differ.
         */
        private val view: SearchListItemMovie.View = SearchListItemMovie.View.Impl(itemView)

        override fun getView(): SearchListItemMovie.View = view
    }

    private class SeriesViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchItem.Series, SearchListItemSeries.View, SearchListItemSeries.ViewModel>(
            parent,
            R.layout.list_item_search_poster
        ) {
        /**
         * Same poster layout as movies, with the series view class over it.
         */
        private val view: SearchListItemSeries.View = SearchListItemSeries.View.Impl(itemView)

        override fun getView(): SearchListItemSeries.View = view
    }
}
