/*
 * Exposes, as an observable flag, whether lock icons should be shown.
 */
package co.cytero.core.data.video

import io.reactivex.Observable

interface LockIconEnabledSource {
    val lockIconEnabled: Observable<Boolean>
}
