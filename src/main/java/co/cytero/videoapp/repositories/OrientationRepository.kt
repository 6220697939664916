/*
 * Keeps the latest orientation in a subject seeded from the application's current configuration,
 * so new subscribers get a value at once and setOrientation pushes updates.
 */
package co.cytero.videoapp.repositories

import co.cytero.videoapp.CyteroApplication
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class OrientationRepository @Inject constructor() : IOrientationRepository {

    private val orientation: BehaviorSubject<Int> =
        BehaviorSubject.createDefault(CyteroApplication.getInstance().resources.configuration.orientation)

    override fun onOrientationChanged(): Observable<Int> {
        // Repeats are dropped, so setting the same orientation twice notifies observers once.
        return orientation.distinctUntilChanged()
    }

    override fun setOrientation(newOrientation: Int) {
        orientation.onNext(newOrientation)
    }
}
