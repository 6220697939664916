/*
 * Binds a search text field and its clear button to a view model that exposes the typed query as a
 * stream. The view merges text edits and editor-action events into one query stream. The view
 * model shares that stream, toggles the clear button as the query becomes empty or non-empty, and
 * hides the keyboard when disposed. The factory builds the view model from a generic
 * SearchQueryPanel.View, which must be this file's View.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.widget.EditText
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.find
import co.cytero.extenstions.hideKeyboard
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.showKeyboard
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable

object SearchQueryPanelImpl {

    interface ViewModel : SearchQueryPanel.ViewModel {

        class Impl(private val view: View,
                   schedulers: SchedulersSet) : BaseViewModel(), ViewModel {

            /**
             * replay(1).refCount() lets the clear-button binding and outside subscribers share one
             * upstream subscription. A late subscriber gets the latest query at once.
             */
            override val query: Observable<String> = view.query.replay(1).refCount()

            init {

                // Added to this view model's disposables, so disposing the panel also hides the
                // keyboard.
                this += Observables.doOnDispose {
                    view.hideKeyboard()
                }

                this += view.onClearButtonClicked
                        .subscribeNoErrors {
                            view.clearQuery()
                        }

                // Emits only on changes: "" to "a" shows the button, "ab" emits nothing, and
                // clearing back to "" hides it.
                this += query
                        .map { it.isNotEmpty() }
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors(view::setClearButtonVisibility)

                view.showKeyboard()
            }

            override fun endEditing() {
                view.hideKeyboard()
            }

        }

    }

    interface View : SearchQueryPanel.View {
        val onClearButtonClicked: Observable<Unit>

        fun showKeyboard()
        fun setClearButtonVisibility(visible: Boolean)
        fun clearQuery()

        class Impl(view: android.view.View) : View {

            private val inputField = view.find<EditText>(R.id.search_text)
            private val clearButton = view.find<android.view.View>(R.id.btn_search_clear)

            // An editor action hides the keyboard and re-emits the current text, so the same query
            // can arrive twice in a row.
            override val query = Observable.merge(inputField.textChanges().map { it.toString() },
                    inputField.editorActionEvents()
                            .doOnNext {
                                hideKeyboard()
                            }
                            .map {
                                inputField.text.toString()
                            })

            override val onClearButtonClicked = clearButton.clicks()

            override fun showKeyboard() {
                inputField.showKeyboard()
            }

            override fun setClearButtonVisibility(visible: Boolean) {
                clearButton.setVisibilityWithFade(visible)
            }

            override fun clearQuery() {
                inputField.setText("")
            }

            override fun hideKeyboard() {
                inputField.hideKeyboard()
            }

        }

    }

    class ViewModelFactoryImpl(private val dependencies: SearchDependencies) : SearchQueryPanel.ViewModelFactory {

        override fun createSearchQueryPanel(view: SearchQueryPanel.View): SearchQueryPanel.ViewModel {
            // The cast throws ClassCastException for a view from any other implementation.
            return ViewModel.Impl(view as View, dependencies.provideSchedulersSet())
        }
    }

}
