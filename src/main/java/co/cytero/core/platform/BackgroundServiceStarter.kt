/*
 * Starts and stops a service by class, building an explicit Intent against the held Context.
 */
package co.cytero.core.platform

import android.app.Service
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

interface BackgroundServiceStarter {

    fun <T: Service> startBackgroundService(clazz: Class<T>)
    fun <T: Service> stopBackgroundService(clazz: Class<T>)

    class Impl(private val context: Context) : BackgroundServiceStarter {

        override fun <T : Service> startBackgroundService(clazz: Class<T>) {
            val serviceIntent = Intent(context, clazz)
            // On API 26 and later this is a foreground start, so the started service must call
            // startForeground shortly afterwards or the system stops it.
            ContextCompat.startForegroundService(context, serviceIntent)
        }

        override fun <T : Service> stopBackgroundService(clazz: Class<T>) {
            context.stopService(Intent(context, clazz))
        }
    }
}
