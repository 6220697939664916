/*
 * Builds a reusable RecyclerView list screen with progress, error, empty and data states. The
 * ViewModel merges retry clicks from the View with calls to refresh() into one request stream,
 * then routes each result to the View on the main scheduler. The Adapter stores the items and
 * passes each ViewHolder's selection value into a subject, which the View and then the ViewModel
 * expose as onItemSelected. Nothing is requested until refresh() is called or the reload view is
 * clicked, because both request triggers come only from those two sources.
 */
package co.cytero.core.ui.viewmodels

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.network.NetworkResult
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.inflate
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.filterType
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object BaseList {

    /**
     * First maps to adapter position 0 and Last maps to itemCount - 1.
     */
    enum class ScrollDirection {
        Last,
        First
    }

    interface Factory {
        fun <T : Any, S : Any> createList(
            view: View<T, S>,
            processRequest: () -> Observable<NetworkResult<List<T>>>,
            scrollAfterDataLoaded: ScrollDirection? = null
        ): ViewModel<T, S>

        /**
         * Holds the schedulers, so callers supply only the view, the request and an optional
         * scroll.
         */
        class Impl(private val schedulers: SchedulersSet) : Factory {
            override fun <T : Any, S : Any> createList(
                view: View<T, S>,
                processRequest: () -> Observable<NetworkResult<List<T>>>,
                scrollAfterDataLoaded: ScrollDirection?
            ): ViewModel<T, S> =
                ViewModel.Impl(schedulers, view, processRequest, scrollAfterDataLoaded)
        }
    }

    /**
     * T appears only as input to set or add items, while S is the value emitted when an item is
     * selected.
     */
    interface View<in T, S> {
        val selectedItem: Observable<S>
        val retryAction: Observable<Unit>
        fun showProgress()
        fun showError()
        fun showData()
        fun setData(data: List<T>)
        fun addItem(item: T)
        fun showEmpty()
        fun scroll(scroll: ScrollDirection, smooth: Boolean)

        /**
         * The container must hold views with the ids view_empty_state, view_error_state,
         * loading_view and list, and the error view must hold a reload view, because init looks
         * each of them up.
         */
        @Suppress("UNCHECKED_CAST")
        class Impl<T : Any, S : Any>(
            container: android.view.View,
            noItemsMessage: String,
            errorMessage: String,
            stackFromEnd: Boolean = false,
            private val listAdapter: Adapter<T, S>
        ) : View<T, S> {

            private val empty: android.view.View
            private val error: android.view.View
            private val progress: android.view.View
            private val list: RecyclerView

            override val selectedItem: Observable<S>
            override val retryAction: Observable<Unit>

            init {
                empty = container.find<android.view.View>(R.id.view_empty_state).apply {
                    find<TextView>(R.id.no_items_message).text = noItemsMessage
                }
                error = container.find<android.view.View>(R.id.view_error_state).apply {
                    find<TextView>(R.id.message).text = errorMessage
                }
                progress = container.find(R.id.loading_view)
                list = container.find<RecyclerView>(R.id.list).apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(context).apply {
                        // When stackFromEnd is true, the initial layout is anchored to the last
                        // item instead of the first.
                        this.stackFromEnd = stackFromEnd
                    }
                    adapter = listAdapter
                }

                selectedItem = listAdapter.selectedItem
                // Retries are clicks on the reload view inside the error state, so a retry is only
                // possible while that view is visible.
                retryAction = error.find<android.view.View>(R.id.reload).clicks()
            }

            private fun scroll(scroll: ScrollDirection) {
                when (scroll) {
                    ScrollDirection.First -> list.smoothScrollToPosition(0)
                    ScrollDirection.Last -> list.smoothScrollToPosition(listAdapter.itemCount - 1)
                }
            }

            // With 5 items, Last gives position 4; with zero items, Last gives -1.
            override fun scroll(scroll: ScrollDirection, smooth: Boolean) {
                val position = when (scroll) {
                    ScrollDirection.First -> 0
                    ScrollDirection.Last -> listAdapter.itemCount - 1
                }

                if (smooth) list.smoothScrollToPosition(position) else list.scrollToPosition(position)
            }

            // Each show method makes one of the four views visible and hides the other three, so
            // only one state is on screen at a time.
            override fun showData() =
                list.show().also { empty.hide(); error.hide(); progress.hide() }

            override fun setData(data: List<T>) {
                listAdapter.setItems(data)
            }

            override fun addItem(item: T) {
                listAdapter.addItem(item)
            }

            override fun showEmpty() =
                empty.show().also { list.hide(); error.hide(); progress.hide() }

            override fun showProgress() =
                progress.show().also { list.hide(); empty.hide(); error.hide() }

            override fun showError() =
                error.show().also { list.hide(); empty.hide(); progress.hide() }

        }
    }

    /**
     * Inflates itemLayoutId into the parent for its item view.
     */
    abstract class ViewHolder<in T, out S>(parent: ViewGroup, @LayoutRes itemLayoutId: Int) :
        RecyclerView.ViewHolder(parent.inflate(itemLayoutId)) {
        /** Called when item is bind by RV adapter. Here you can bind to additional streams and subjects. */
        abstract fun bind(item: T, onItemSelected: (S) -> Unit)

        /** Called when item is unbind by RV adapter. Here you should look after any streams, observables etc. that you put in {@link bind}  */
        abstract fun unbind()
    }

    interface ViewModel<T : Any, S : Any> : Disposable {
        fun addItem(item: T): Unit
        /**
         * Performs scroll action in the list.
         */
        fun scroll(scroll: ScrollDirection, smooth: Boolean)

        fun refresh()

        val onItemSelected: Observable<S>

        class Impl<T : Any, S : Any>(
            schedulers: SchedulersSet,
            private val view: View<T, S>,
            processRequest: () -> Observable<NetworkResult<List<T>>>,
            scrollAfterDataLoaded: ScrollDirection? = null
        ) : BaseViewModel(), ViewModel<T, S> {

            // Each emission, like each retry click, starts a new request.
            private val refreshSignal = PublishSubject.create<Unit>()
            override val onItemSelected: Observable<S>

            init {
                // switchMap drops an in-flight request when a new trigger arrives, so a stale
                // result never reaches the view; share lets both subscribers below use one request
                // instead of calling processRequest twice. showProgress runs on the thread that
                // emitted the trigger, not on schedulers.main.
                val dataSource = Observable
                    .merge(view.retryAction, refreshSignal)
                    .doOnNext { view.showProgress() }
                    .switchMap { processRequest() }
                    .share()

                // Only Error results reach this subscriber, and only Success results reach the
                // next one; any other NetworkResult type changes nothing.
                this += dataSource
                    .filterType<NetworkResult.Error>()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { view.showError() }

                this += dataSource
                    .filterType<NetworkResult.Success<List<T>>>()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors {
                        // An empty success shows the empty state without calling setData, so the
                        // adapter keeps the items it already had.
                        if (it.data.isNotEmpty()) {
                            view.setData(it.data)
                            view.showData()
                            // The scroll is not smooth and runs only after non-empty data has been
                            // set; for example, 5 items with Last scroll to position 4.
                            if (scrollAfterDataLoaded != null)
                                view.scroll(scrollAfterDataLoaded, smooth = false)
                        } else {
                            view.showEmpty()
                        }
                    }

                onItemSelected = view.selectedItem
            }

            override fun refresh() = refreshSignal.onNext(Unit)
            // Switches to the data state even when the empty or error state was showing, since the
            // list now has at least one item.
            override fun addItem(item: T) {
                view.addItem(item)
                view.showData()
            }
            /**
             * Performs scroll action in the list.
             */
            override fun scroll(scroll: ScrollDirection, smooth: Boolean) =
                view.scroll(scroll, smooth)
        }
    }

    @Suppress("UNCHECKED_CAST")
    class Adapter<T : Any, S : Any>(
        private val customItemId: ((T) -> Long)? = null,
        private val createViewHolder: (ViewGroup) -> ViewHolder<T, S>
    ) : RecyclerView.Adapter<ViewHolder<T, S>>() {

        /**
         * The list is replaced rather than mutated: setItems assigns the caller's list and addItem
         * builds a new list with +=.
         */
        private var data: List<T> = emptyList()

        private val selectedItemEmitter = PublishSubject.create<S>()
        val selectedItem: Observable<S> = selectedItemEmitter

        init {
            // Stable ids are enabled only when customItemId is given; this must be set before the
            // adapter is attached, as RecyclerView rejects the change once it has observers.
            setHasStableIds(customItemId != null)
        }

        fun setItems(items: List<T>) {
            data = items
            // The whole list is rebound, with no diffing against the previous items.
            notifyDataSetChanged()
        }

        fun addItem(item: T) {
            data += item
            // The new item is the last one, so its position is size - 1; for example, 3 items
            // become 4 and position 3 is inserted.
            notifyItemInserted(data.size - 1)
        }

        override fun onBindViewHolder(holder: ViewHolder<T, S>, position: Int) {
            // The holder reports a selection through this callback, which pushes it into the
            // subject behind selectedItem.
            holder.bind(data[position]) { selectedItemEmitter.onNext(it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T, S> =
            createViewHolder(parent)

        /**
         * Lets the holder release whatever it subscribed to in bind before it is reused.
         */
        override fun onViewRecycled(holder: ViewHolder<T, S>) = holder.unbind()

        override fun getItemCount(): Int = data.size

        /**
         * Without customItemId, this falls back to RecyclerView's default, which is NO_ID.
         */
        override fun getItemId(position: Int): Long =
            customItemId?.invoke(data[position]) ?: super.getItemId(position)
    }
}
