/*
 * Publishes whether the device has network connectivity as one shared Observable<Boolean>.
 * Listening starts when the first observer subscribes and stops when the last one disposes. On API
 * 24 and up, a default-network callback reports available and lost; below that, a
 * CONNECTIVITY_ACTION receiver re-checks the active network on each broadcast. Each chain begins
 * with the state read at subscription, repeats are dropped, and the latest value is replayed to
 * later subscribers.
 */
package co.cytero.core.data.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import co.cytero.extenstions.connectionManager
import co.cytero.extenstions.toBoolean
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface NetworkConnectionSource {

    fun isConnected(): Observable<Boolean>


    class Impl(private val context: Context) : NetworkConnectionSource {

        // Serialized so that onNext calls from system callbacks on different threads reach
        // subscribers one at a time. A PublishSubject keeps no value, so events before
        // subscription are lost and initialState fills that gap.
        private val sourceEmitter = PublishSubject.create<Boolean>().toSerialized()
        private val connectionManager: ConnectivityManager = context.connectionManager

        private val networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                sourceEmitter.onNext(true)
            }

            override fun onLost(network: Network) {
                sourceEmitter.onNext(false)
            }
        }

        private val connectionChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                sourceEmitter.onNext(hasActiveNetwork())
            }
        }

        // Example: a device connected at subscription emits true. Registering the callback then
        // fires onAvailable with true again, which distinctUntilChanged drops. Because of
        // replay(1).refCount(), a second subscriber gets that true at once without registering a
        // second time.
        private val isConnected: Observable<Boolean> = sourceEmitter
            .startWith(initialState())
            .distinctUntilChanged()
            .doOnSubscribe { start() }
            .doFinally { stop() }
            .replay(1)
            .refCount()

        override fun isConnected(): Observable<Boolean> {
            return isConnected
        }

        private fun start() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectionManager.registerDefaultNetworkCallback(networkCallback)
            } else {
                context.registerReceiver(
                    connectionChangeReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
        }

        private fun stop() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectionManager.unregisterNetworkCallback(networkCallback)
            } else {
                context.unregisterReceiver(connectionChangeReceiver)
            }
        }

        private fun hasActiveNetwork(): Boolean {
            @Suppress("DEPRECATION")
            return connectionManager.activeNetworkInfo?.isConnectedOrConnecting.toBoolean()
        }

        private fun initialState(): Observable<Boolean> {
            return Observable.fromCallable {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectionManager.activeNetwork != null
                } else {
                    hasActiveNetwork()
                }
            }
        }

    }
}
