/*
 * Relays toolbar clicks as a stream of view ids; a PublishSubject keeps no history, so subscribers
 * see only clicks made after subscribing.
 */
package co.cytero.videoapp.viewmodels

import android.view.View

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ToolbarViewModel : ViewModel() {
    private val toolbarViewClickedSubject = PublishSubject.create<Int>()
    fun onViewClicked(view: View) {
        toolbarViewClickedSubject.onNext(view.id)
    }

    fun onToolbarViewClicked(): Observable<Int> {
        return toolbarViewClickedSubject
    }
}
