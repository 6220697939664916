/*
 * Publishes the lists of video items whose lock icon should be shown.
 */
package co.cytero.common.funnel.lock

import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable

@Deprecated("Will be removed after migration to new discover. use: LockIconEnabledService")
interface ILockIconService {

    val lockIconsToShow: Observable<List<VideoItem>>

}
