/*
 * Starts or stops the PlaybackService on the main scheduler, based on the combined playback
 * situation. The service should run only when background playback is active, no UI is connected,
 * and the queue is not Idle. The controller has no methods; all of its work is a subscription set
 * up in init and kept alive by the global disposable.
 */
package co.cytero.core.data.playback

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.platform.BackgroundServiceStarter
import co.cytero.core.platform.service.PlaybackService
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors

interface PlaybackBackgroundUiServiceController {

    class Impl(
        disposable: GlobalDisposable,
        playbackQueueController: PlaybackQueueController,
        playbacksController: PlaybacksController,
        backgroundSettingsProvider: PlaybackBackgroundSettingsProvider,
        backgroundServiceStarter: BackgroundServiceStarter,
        schedulersSet: SchedulersSet
    ) : PlaybackBackgroundUiServiceController {

        init {
            // combineLatest emits nothing until all three sources have emitted once. For example,
            // active true, uiConnected false and a non-Idle queue give true, which starts the
            // service; reconnecting the UI then gives false, which stops it.
            disposable += Observables.combineLatest(
                playbacksController.uiConnected,
                playbackQueueController.state,
                backgroundSettingsProvider.active
            ) { uiConnected, playerState, isActive ->
                isActive && !uiConnected && playerState != PlaybackQueueController.State.Idle
            }.observeOn(schedulersSet.main)
                .distinctUntilChanged()
                .subscribeNoErrors {
                    // Because of distinctUntilChanged, start or stop is called only when the
                    // decision actually flips, not on every upstream emission.
                    if (it) backgroundServiceStarter.startBackgroundService(PlaybackService::class.java)
                    else backgroundServiceStarter.stopBackgroundService(PlaybackService::class.java)
                }
        }
    }

}
