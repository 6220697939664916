/*
 * Gives search result rows a view model half and a view half that meet in bind. Binding pushes the
 * item's thumbnail to the view and starts two subscriptions, both stored in innerDisposable.
 * Clicks are routed back to the caller's callback with the item. The lock-enabled stream is
 * observed on the main scheduler to toggle the lock icon. unbind clears those subscriptions so the
 * view model can later be bound to another view.
 */
package co.cytero.core.ui.viewmodel.search.items

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Thumbnail
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object SearchListItemBase {
    interface ViewModel<T : SearchItem, in V : View> : Disposable {
        fun bind(view: V, onItemClick: (T) -> Unit)

        fun unbind()

        abstract class Impl<T : SearchItem, in V : View>(
                protected val searchItem: T,
                private val lockIconEnabled: Observable<Boolean>,
                private val schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel<T, V> {
            // Holds only the subscriptions started in bind, so unbind can drop them without
            // touching anything else the view model owns.
            protected val innerDisposable: Disposables = newChildDisposable()

            override fun bind(view: V, onItemClick: (T) -> Unit) {
                // The thumbnail may be null and is passed on unchanged.
                view.setThumbnail(searchItem.thumbnail)
                // The callback receives the item held by this view model, never anything read back
                // from the view.
                innerDisposable += view.onClicked.subscribeNoErrors {
                    onItemClick(searchItem)
                }
                // The lock icon is shown only for items explicitly marked as not free to watch
                innerDisposable += lockIconEnabled
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setLockIconVisibility(it && searchItem.freeToWatch == false) }
            }

            override fun unbind() {
                // Calling bind twice without unbind in between leaves both sets of subscriptions
                // active, so clicks would reach the callback twice.
                innerDisposable.clear()
            }
        }
    }

    interface View {
        val onClicked: Observable<Unit>
        fun setThumbnail(thumbnail: Thumbnail?)
        fun setLockIconVisibility(visible: Boolean)

        abstract class Impl(protected val view: android.view.View) : View {
            // The wrapped layout is expected to contain views with both of these ids.
            private val thumbnailView: CyteroImageView = view.find(R.id.thumbnail)
            private val lockIconView = view.find<android.view.View>(R.id.lock_icon)

            // Each click event is mapped to Unit, so subscribers see only that a click happened.
            override val onClicked: Observable<Unit> = RxView.clicks(view).map(AnyToUnit)

            override fun setThumbnail(thumbnail: Thumbnail?) {
                thumbnailView.showThumbnail(thumbnail)
            }

            override fun setLockIconVisibility(visible: Boolean) {
                lockIconView.setVisible(visible)
            }
        }
    }
}
