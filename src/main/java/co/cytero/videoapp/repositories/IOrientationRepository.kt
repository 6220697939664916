/*
 * Contract for publishing an integer orientation value and observing its changes.
 */
package co.cytero.videoapp.repositories

import io.reactivex.Observable

interface IOrientationRepository {
    fun onOrientationChanged(): Observable<Int>
    fun setOrientation(newOrientation: Int)
}
