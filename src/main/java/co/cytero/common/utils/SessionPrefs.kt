/*
 * Holds the selected video id in a BehaviorSubject seeded with None. The getter, the setter and
 * the subscribers of onVideoIdChanged all share this one in-memory value, which resets when the
 * process restarts.
 */
package co.cytero.common.utils

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Values that live as long as the process: they are not written to disk.
 */
object SessionPrefs {

    private val videoIdSubject: BehaviorSubject<Optional<String>> =
        BehaviorSubject.createDefault(None)

    /**
     * The id of the selected video; null when none is selected.
     */
    var videoId: String?
        get() = videoIdSubject.value?.toNullable()
        set(value) = videoIdSubject.onNext(value.toOptional())

    /**
     * Emits the current id at once, then each id set.
     */
    fun onVideoIdChanged(): Observable<Optional<String>> = videoIdSubject
}
