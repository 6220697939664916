/*
 * Relays selected items between observers that share this view model. selectItem pushes an item
 * into a PublishSubject, and subscribers from onPublishItemSelected receive only items selected
 * after they subscribe.
 */
package co.cytero.videoapp.ui.viewmodel.movieinfo

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SelectionViewModel : ViewModel() {
    private val selectedItemPublishSubject: PublishSubject<SelectedItem> = PublishSubject.create()

    fun onPublishItemSelected(): Observable<SelectedItem> = selectedItemPublishSubject

    fun selectItem(selectedItem: SelectedItem) {
        selectedItemPublishSubject.onNext(selectedItem)
    }
}
