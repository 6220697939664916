/*
 * Runs background playback as a started service. On creation it builds the playback view model
 * from the application's component and keeps it in rootDisposable until the service is destroyed.
 * If no component is available, it stops itself at once.
 */
package co.cytero.core.platform.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import co.cytero.core.platform.service.viewmodel.PlaybackBackground
import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.videoapp.CyteroApplication

class PlaybackService : Service() {

    private val rootDisposable = MainDisposable()

    override fun onCreate() {
        super.onCreate()
        (applicationContext as CyteroApplication).appComponent?.let { appComponent ->
            rootDisposable += PlaybackBackground.ViewModel.Impl(
                    playbackController = appComponent.provideLocalPlaybackController(),
                    view = PlaybackBackground.View.Impl(this)
            )
        } ?: stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the view model also destroys its view, which releases the media session and
        // detaches the player.
        rootDisposable.dispose()
        stopForeground(true)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    companion object {

        const val NOTIFICATION_ID = 8267
        const val NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL"
    }
}
