/*
 * Builds the cast service for the app. It returns a Chromecast-backed service when a receiver app
 * id is configured and the device is not a TV, and a stub otherwise.
 */
package co.cytero.core.data.playback.cast

import android.content.Context
import co.cytero.core.CoreApplication
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.core.data.playback.cast.chromecast.ChromeCastService
import co.cytero.core.data.playback.cast.stub.StubCastService
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.newChildDisposable

interface CastServiceFactory {

    fun createCastService(): CastService


    class Impl(private val context: Context,
               private val disposable: AddDisposable) : CastServiceFactory {

        private val castServiceDisposable: Disposables = disposable.newChildDisposable()

        override fun createCastService(): CastService {
            // Clearing the child disposable first releases whatever an earlier service added to
            // it, such as its session listener registration, before the new service adds its own.
            castServiceDisposable.clear()
            return if (CoreApplication.config.chromecastAppId.isNotEmpty() && DeviceUtils.isTV().not()) {
                ChromeCastService.Impl(context, castServiceDisposable)
            } else {
                StubCastService()
            }

        }

    }
}
