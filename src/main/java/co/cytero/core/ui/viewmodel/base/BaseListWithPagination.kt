/*
 * Builds a paginated list screen: a ViewModel turns refresh, retry and load-more signals into page
 * requests, merges the returned pages into one item list and drives a View through empty, error,
 * progress and data states. Adapter signals flow out through View's observables into the
 * ViewModel. Requests go to the caller's processRequest, and each Success page updates
 * currentItems and currentPage before view.setData or addData runs on the main scheduler. Result
 * types become states, which are combined with whether any items are held and rendered through the
 * show methods. Nothing loads until refresh is called, because requests need a value in
 * currentPage and only refresh or a Success page supplies one.
 */
package co.cytero.core.ui.viewmodel.base

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodel.PageViewData
import co.cytero.core.ui.viewmodel.PageViewData.Success
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.filterByLatestFrom
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object BaseListWithPagination {

    /**
     * Hides the scheduler set, so callers supply only a view and a request-processing function.
     */
    interface Factory {

        /**
         * processRequest receives the previous page for each request (None when the first page is
         * wanted) and returns the results, which the ViewModel shares between its subscribers.
         */
        fun <T, S> createList(
            view: View<T, S>,
            processRequest: (Observable<Optional<Success<T>>>) -> Observable<PageViewData<T>>
        ): ViewModel<S>

        class Impl(private val schedulers: SchedulersSet) : Factory {

            override fun <T, S> createList(
                view: View<T, S>,
                processRequest: (Observable<Optional<Success<T>>>) -> Observable<PageViewData<T>>
            ): ViewModel<S> =
                ViewModel.Impl(schedulers, view, processRequest)

        }
    }

    /**
     * Subscriptions made in Impl's init are registered through plusAssign, so disposing the
     * ViewModel ends all of them.
     */
    interface ViewModel<S> : Disposable, AddDisposable {

        /**
         * Each call clears the accumulated items and previous page and requests a first page;
         * reset = true also empties the visible list at once.
         */
        fun refresh(reset: Boolean)

        val onItemSelected: Observable<S>

        class Impl<T, S>(
            schedulers: SchedulersSet,
            view: View<T, S>,
            processRequest: (Observable<Optional<Success<T>>>) -> Observable<PageViewData<T>>
        ) : BaseViewModel(), ViewModel<S> {

            private val refreshSignal = PublishSubject.create<Boolean>()

            override fun refresh(reset: Boolean) {
                refreshSignal.onNext(reset)
            }

            // Passes the view's selection through unchanged.
            override val onItemSelected: Observable<S> = view.selectedItem

            // Last load state. It is set to Progress on the io chain when a request goes out and
            // to a result state by dataSignal; it gates retry and load-more and feeds rendering.
            private val state = BehaviorSubject.create<State>()

            init {
                // Items held across all pages so far; it starts empty so the withLatestFrom calls
                // below have a value from the start.
                val currentItems = BehaviorSubject.createDefault<List<T>>(emptyList())

                // Last Success page, or None for "load the first page". It has no initial value,
                // so triggers are dropped until refresh pushes None.
                val currentPage = PublishSubject.create<Optional<Success<T>>>()
                refreshSignal
                    .doOnNext {
                        // Clearing runs synchronously before observeOn, and this chain subscribes
                        // to refreshSignal before the request chain does, so the request made by
                        // the same refresh already sees no items and a None page.
                        currentItems.onNext(emptyList())
                        currentPage.onNext(None)
                    }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(onNext = { resetUi ->
                        if (resetUi) {
                            // With reset = false the old rows stay until the first page replaces
                            // them through setData.
                            view.setData(emptyList())
                        }
                    })
                    .also { plusAssign(it) }

                // Refresh always triggers a load; retry is gated by the latest state being Error
                // and load-more by it being Data, so repeated load-more signals during Progress
                // start no extra request.
                val needLoadAdditionalDataSignal =
                    Observable
                        .merge(
                            refreshSignal,
                            view.retryAction.filterByLatestFrom(state) { it == State.Error },
                            view.needLoadMore.filterByLatestFrom(state) { it == State.Data }
                        )
                        .observeOn(schedulers.io)

                // The filter stops paging once the last page's totalItems equals the held count,
                // e.g. totalItems 40 with 40 items held sends nothing, while None always passes.
                // Progress is pushed before the previous page is handed to processRequest.
                val dataRequest = needLoadAdditionalDataSignal
                    .withLatestFrom(currentPage, currentItems, Function3<Any, Optional<Success<T>>, List<T>, Pair<Optional<Success<T>>, Int>> { _, currentPage, currentItems ->
                        Pair(currentPage, currentItems.size)
                    })
                    .filterTrue { (currentPage, currentItemsCount) ->
                        when (currentPage) {
                            is Some -> currentPage.value.totalItems != currentItemsCount
                            else -> true
                        }
                    }
                    .doOnNext { state.onNext(State.Progress) }
                    .map { it.first }

                // share() lets the item chain and the state chain use one request stream instead
                // of running processRequest once per subscriber.
                val dataSignal = processRequest(dataRequest).share()

                // The unchecked cast restores the item type that the class token in ofType cannot
                // carry.
                @Suppress("UNCHECKED_CAST")
                (dataSignal
                    .ofType(PageViewData.Success::class.java) as Observable<Success<T>>)
                    .withLatestFrom(currentItems, BiFunction<Success<T>, List<T>, Pair<Success<T>, List<T>>> { t1, t2 ->
                        Pair(
                            t1,
                            t2
                        )
                    })
                    .doOnNext { (successData, currentData) ->
                        currentPage.onNext(Some(successData))
                        // A first page replaces the held items and later pages append, e.g. 20
                        // held plus 20 new gives 40. This runs before the hop to main, so the next
                        // request's count check already includes them.
                        currentItems.onNext(when {
                            successData.isFirstPage -> successData.pageItems
                            else -> currentData + successData.pageItems
                        })
                    }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(onNext = { (successData, _) ->
                        when {
                            // A first page always replaces the rows, even when empty; later empty
                            // pages skip addData.
                            successData.isFirstPage -> {
                                view.setData(successData.pageItems)
                            }
                            successData.pageItems.isNotEmpty() -> {
                                view.addData(successData.pageItems)
                            }
                        }
                    })
                    .also { plusAssign(it) }

                // Rendering depends on the state and on whether any items are held;
                // distinctUntilChanged skips repeated pairs such as Progress with data twice in a
                // row.
                state.withLatestFrom(currentItems, BiFunction<State, List<T>, Pair<State, Boolean>> { state, currentItems ->
                    Pair(state, currentItems.isNotEmpty())
                })
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(onNext = { (state, hasData) ->
                        when {
                            // With items held, progress and error appear as a trailing row so the
                            // list stays visible.
                            hasData -> when (state) {
                                State.Data -> view.showData()
                                State.Nothing -> view.hideAll()
                                State.Progress -> view.showInlineProgress()
                                State.Error -> view.showInlineError()
                            }
                            else -> when (state) {
                                // Data with no items means the result was empty, so the empty
                                // message is shown.
                                State.Data -> view.showEmpty()
                                State.Nothing -> view.hideAll()
                                State.Progress -> view.showProgress()
                                // Rows are cleared before the full-screen error is shown.
                                State.Error -> {
                                    view.setData(emptyList())
                                    view.showError()
                                }
                            }
                        }
                    })
                    .also { plusAssign(it) }

                // Subscribed after the item chain, so a Success has already updated currentItems
                // when Data reaches the renderer and hasData reflects the new page.
                dataSignal
                    .subscribeNoErrors {
                        state.onNext(when (it) {
                            is Success -> State.Data
                            is PageViewData.Error -> State.Error
                            is PageViewData.Nothing -> State.Nothing
                        })
                    }
                    .also { plusAssign(it) }
            }

            // Nothing matches PageViewData.Nothing and hides every part of the screen.
            private enum class State { Data, Nothing, Progress, Error }
        }
    }

    /**
     * Surface the ViewModel drives: row updates, the six visibility states, and three input
     * streams.
     */
    interface View<T, S> {

        fun setData(data: List<T>)

        fun addData(data: List<T>)

        fun showEmpty()

        fun showError()

        fun showInlineError()

        fun showProgress()

        fun showInlineProgress()

        fun showData()

        fun hideAll()

        val selectedItem: Observable<S>

        val needLoadMore: Observable<Unit>

        val retryAction: Observable<Unit>

        /**
         * Needs container to hold the progress, empty, error and list views under the looked-up
         * ids; progress can be passed in place of that lookup.
         */
        class Impl<T, S>(
            container: android.view.View,
            noItemsMessage: String,
            errorMessage: String,
            layoutManager: RecyclerView.LayoutManager?,
            itemDecoration: RecyclerView.ItemDecoration? = null,
            private val listAdapter: Adapter<T, S>,
            private val progress: android.view.View = container.find(R.id.progress_container)
        ) : View<T, S> {

            // The empty and error messages are set once, at construction.
            private val empty = container.find<android.view.View>(R.id.no_items_container).also {
                it.find<TextView>(R.id.no_items_message).text = noItemsMessage
            }

            private val error = container.find<android.view.View>(R.id.view_error_state).also {
                it.find<TextView>(R.id.message).text = errorMessage
            }

            // A null layoutManager leaves the RecyclerView's existing one in place.
            private val list: RecyclerView = container.find<RecyclerView>(R.id.list).apply {
                if (layoutManager != null) {
                    this.layoutManager = layoutManager
                }
                adapter = listAdapter
                setHasFixedSize(true)

                if (itemDecoration != null) {
                    addItemDecoration(itemDecoration)
                }
            }

            override fun setData(data: List<T>) {
                listAdapter.set(data)
            }

            override fun addData(data: List<T>) {
                listAdapter.add(data)
            }

            // Each show method sets the visibility of all four views and picks the adapter's
            // trailing row, so the last call alone decides what is on screen.
            override fun showEmpty() {
                empty.setVisibilityWithFade(true)
                error.setVisibilityWithFade(false)
                list.setVisibilityWithFade(false)
                progress.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.None)
            }

            // Full-screen error: the list is hidden and no trailing row remains.
            override fun showError() {
                error.setVisibilityWithFade(true)
                empty.setVisibilityWithFade(false)
                list.setVisibilityWithFade(false)
                progress.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.None)
            }

            // Inline error keeps the rows visible and adds a tappable error row at the end.
            override fun showInlineError() {
                progress.setVisibilityWithFade(false)
                list.setVisibilityWithFade(true)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.Error)
            }

            // Full progress is shown together with the list; the trailing row is removed so
            // progress is not shown twice.
            override fun showProgress() {
                progress.setVisibilityWithFade(true)
                list.setVisibilityWithFade(true)
                empty.setVisibilityWithFade(false)
                error.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.None)
            }

            // Inline progress keeps the rows visible and adds a progress row at the end.
            override fun showInlineProgress() {
                progress.setVisibilityWithFade(false)
                list.setVisibilityWithFade(true)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.Progress)
            }

            override fun showData() {
                progress.setVisibilityWithFade(false)
                list.setVisibilityWithFade(true)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.None)
            }

            // Used for the Nothing state whether or not items are held.
            override fun hideAll() {
                progress.setVisibilityWithFade(false)
                list.setVisibilityWithFade(false)
                error.setVisibilityWithFade(false)
                empty.setVisibilityWithFade(false)

                listAdapter.setAdditionalItem(Adapter.AdditionalItem.None)
            }

            override val selectedItem: Observable<S> = listAdapter.selectedItem

            override val needLoadMore: Observable<Unit> = listAdapter.loadMoreSignal

            // Retry comes from either the inline error row or the full-screen reload button; the
            // ViewModel accepts it only while in Error.
            override val retryAction: Observable<Unit> = Observable.merge(
                listAdapter.retryAction,
                error.find<android.view.View>(R.id.reload).clicks()
            )
        }
    }

    /**
     * Shows data rows followed by at most one extra row, progress or error, at index data.size.
     */
    class Adapter<T, S>(
        private val inlineErrorMessage: String,
        private val inlineErrorLayout: Int = R.layout.list_item_error_row,
        private val inlineProgressLayout: Int = R.layout.list_item_loading_row,
        private val createViewHolder: (parent: ViewGroup) -> ViewHolder<in T, out S>
    ) : RecyclerView.Adapter<ViewHolder<in T, out S>>() {

        /**
         * Subjects are kept private and exposed below only as Observables.
         */
        private val selectedItemEmitter = PublishSubject.create<S>()
        private val retryActionEmitter = PublishSubject.create<Unit>()
        private val loadMoreSignalEmitter = PublishSubject.create<Unit>()

        val selectedItem: Observable<S> = selectedItemEmitter
        val retryAction: Observable<Unit> = retryActionEmitter
        val loadMoreSignal: Observable<Unit> = loadMoreSignalEmitter

        private var additionalItem: AdditionalItem = AdditionalItem.None
        private var data = emptyList<T>()

        enum class AdditionalItem { None, Progress, Error }

        /**
         * Rows are inserted from the old size, e.g. 20 held plus 5 added notifies an insert at 20
         * of 5 rows; an extra row present moves down below them.
         */
        fun add(items: List<T>) {
            val oldSize = data.size
            data += items
            notifyItemRangeInserted(oldSize, items.size)
        }

        /**
         * Replaces everything and notifies a full change, since the old and new lists are not
         * compared.
         */
        fun set(items: List<T>) {
            this.data = items
            notifyDataSetChanged()
        }

        /**
         * The extra row sits at data.size. Switching between Progress and Error changes it,
         * switching to None removes it and None to either inserts it, e.g. with 40 items the row
         * is inserted at 40. Setting the same value again notifies nothing.
         */
        fun setAdditionalItem(item: AdditionalItem) {
            if (additionalItem != item) {
                val hadExtraViewHolders = additionalItem != AdditionalItem.None
                additionalItem = item

                when {
                    hadExtraViewHolders && item != AdditionalItem.None -> notifyItemRangeChanged(data.size, 1)
                    hadExtraViewHolders && item == AdditionalItem.None -> notifyItemRangeRemoved(data.size, 1)
                    !hadExtraViewHolders && item != AdditionalItem.None -> notifyItemRangeInserted(data.size, 1)
                }
            }
        }

        /**
         * Data rows get a callback that forwards selections; the error row's click sends a retry.
         */
        override fun onBindViewHolder(holder: ViewHolder<in T, out S>, position: Int) {
            when (holder) {
                is DataViewHolder<*, *> -> {
                    (holder as DataViewHolder<T, S>).bind(data[position]) { selectedItemEmitter.onNext(it) }
                }
                is ErrorViewHolder<*, *> -> {
                    holder.itemView.setOnClickListener { retryActionEmitter.onNext(Unit) }
                }
            }

            // Load-more fires while binding any of the last two positions, e.g. itemCount 41 and
            // position 39 gives 2. It can fire on every such bind; the ViewModel filters repeats
            // by state and item count.
            val itemsFromBottom = itemCount - position
            if (itemsFromBottom < 3) {
                loadMoreSignalEmitter.onNext(Unit)
            }
        }

        /**
         * Clears what onBindViewHolder attached, so a recycled holder keeps no old item or
         * listener.
         */
        override fun onViewRecycled(holder: ViewHolder<in T, out S>) {
            when (holder) {
                is DataViewHolder<*, *> -> {
                    (holder as DataViewHolder<T, S>).unbind()
                }
                is ErrorViewHolder<*, *> -> {
                    holder.itemView.setOnClickListener(null)
                }
            }
        }

        /**
         * One extra position whenever a progress or error row is set.
         */
        override fun getItemCount(): Int {
            return data.size + when (additionalItem) {
                AdditionalItem.None -> 0
                else -> 1
            }
        }

        companion object {

            private const val ITEM_VIEW_TYPE_PROGRESS = 1
            private const val ITEM_VIEW_TYPE_ERROR = 2
            private const val ITEM_VIEW_TYPE_DATA = 3
        }

        /**
         * Positions past the data map to the extra row; any other position only logs and falls
         * back to progress.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position < data.size -> ITEM_VIEW_TYPE_DATA
                position == data.size && additionalItem == AdditionalItem.Error -> ITEM_VIEW_TYPE_ERROR
                position == data.size && additionalItem == AdditionalItem.Progress -> ITEM_VIEW_TYPE_PROGRESS
                else -> handleImpossibleCase("Unknown view type for current position") { ITEM_VIEW_TYPE_PROGRESS }
            }
        }

        /**
         * The data layout comes from the caller's factory; progress and error rows use this
         * adapter's layouts.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<in T, out S> =
            when (viewType) {
                ITEM_VIEW_TYPE_PROGRESS -> ProgressViewHolder<T, S>(parent, inlineProgressLayout)
                ITEM_VIEW_TYPE_ERROR -> ErrorViewHolder<T, S>(parent, inlineErrorMessage, inlineErrorLayout)
                ITEM_VIEW_TYPE_DATA -> createViewHolder(parent)
                else -> handleImpossibleCase("Unknown view type") { ProgressViewHolder<T, S>(parent, inlineProgressLayout) }
            }
    }

    /**
     * Inflates the given layout into the parent, which becomes itemView.
     */
    abstract class ViewHolder<T, S> : RecyclerView.ViewHolder {

        constructor(parent: ViewGroup, @LayoutRes itemLayoutId: Int) :
            super(parent.inflate(itemLayoutId))
    }

    /**
     * Subclasses display an item in bind and release it in unbind, which the adapter calls on
     * recycling.
     */
    abstract class DataViewHolder<T, S> : ViewHolder<T, S> {
        constructor(parent: ViewGroup, @LayoutRes itemLayoutId: Int) : super(parent, itemLayoutId)

        abstract fun bind(item: T, onItemSelected: (S) -> Unit)

        abstract fun unbind()
    }

    /**
     * The retry text is set once per holder, in init.
     */
    private class ErrorViewHolder<T, S>(
        parent: ViewGroup,
        inlineErrorMessage: String,
        @LayoutRes itemLayoutId: Int
    ) : ViewHolder<T, S>(parent, itemLayoutId) {

        init {
            itemView.find<TextView>(R.id.retry_view_button).text = inlineErrorMessage
        }
    }

    private class ProgressViewHolder<T, S>(parent: ViewGroup, @LayoutRes itemLayoutId: Int) :
        ViewHolder<T, S>(parent, itemLayoutId)

    /**
     * Logs the message and returns the fallback instead of throwing, so an unexpected position or
     * view type still yields a row.
     */
    private fun <T> handleImpossibleCase(message: String, returnValue: () -> T): T {
        DPLog.e(message)
        return returnValue()
    }
}
