/*
 * Holds an on/off info state in a BehaviorSubject starting at false, so each new subscriber first
 * gets the latest value, then later changes.
 */
package co.cytero.videoapp.viewmodels

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class VideosViewModel : ViewModel() {
    private val infoActiveState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun onInfoActiveState(): Observable<Boolean> {
        return infoActiveState
    }

    fun setInfoActiveState(active: Boolean) {
        infoActiveState.onNext(active)
    }
}
