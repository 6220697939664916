/*
 * Defines the TV search result row, made of a view and a view model. The view shows the item
 * title, can take focus and grows while it has focus. The view model fills that view on bind: it
 * runs the base bind first, then sets the title. It then requests focus at most once per view
 * model instance, and only when that was asked for at construction.
 */
package co.cytero.tvapp.ui.viewmodel.search.items

import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.extenstions.animateScale
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import io.reactivex.Observable

object SearchListItemTv {
    interface View : SearchListItemBase.View {
        fun setTitle(title: String)
        fun requestFocus()

        class Impl(view: android.view.View) : SearchListItemBase.View.Impl(view), View {
            private val titleView = view.find<TextView>(R.id.title)

            init {
                // One listener handles both directions of focus. Gaining focus scales the row to
                // 1.15 on every axis, and losing it returns the row to 1, so a row never stays
                // enlarged after focus moves on.
                view.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        v.animateScale(
                            targetX = SCALE_UP_ANIM,
                            targetY = SCALE_UP_ANIM,
                            targetZ = SCALE_UP_ANIM
                        )
                    } else {
                        v.animateScale(
                            targetX = SCALE_DOWN_ANIM,
                            targetY = SCALE_DOWN_ANIM,
                            targetZ = SCALE_DOWN_ANIM
                        )
                    }
                }
            }

            override fun setTitle(title: String) {
                titleView.text = title
            }

            override fun requestFocus() {
                view.requestFocus()
            }

            private companion object {
                /**
                 * These are factors for animateScale. 1.15 makes the focused row 15 percent
                 * larger, and 1 restores its normal size.
                 */
                const val SCALE_UP_ANIM = 1.15f
                const val SCALE_DOWN_ANIM = 1f
            }
        }
    }

    interface ViewModel<T : SearchItem> : SearchListItemBase.ViewModel<T, View> {
        class Impl<T : SearchItem>(
            searchItem: T, schedulers: SchedulersSet, focusItemOnBind: Boolean
        ) : SearchListItemBase.ViewModel.Impl<T, View>(
            searchItem, Observable.just(false), schedulers
        ), ViewModel<T> {
            /**
             * This is cleared on the first bind. If the same view model is bound again, for
             * example to a recycled row, it does not pull focus a second time.
             */
            private var focusItemOnBindOneTime = focusItemOnBind

            override fun bind(view: View, onItemClick: (T) -> Unit) {
                super.bind(view, onItemClick)
                view.setTitle(searchItem.title)
                if (focusItemOnBindOneTime) {
                    focusItemOnBindOneTime = false
                    view.requestFocus()
                }
            }
        }
    }
}
