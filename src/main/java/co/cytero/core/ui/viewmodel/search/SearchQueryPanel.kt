/*
 * Defines the search query panel: its view reports raw text changes and can hide the keyboard, and
 * its view model exposes the query and endEditing.
 */
package co.cytero.core.ui.viewmodel.search

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object SearchQueryPanel {
    interface ViewModel : Disposable {
        val query: Observable<String>
        fun endEditing()
    }

    interface View {
        /**
         * All text changes from user input
         */
        val query: Observable<String>
        fun hideKeyboard()
    }

    interface ViewModelFactory {
        fun createSearchQueryPanel(view: View): ViewModel
    }
}
