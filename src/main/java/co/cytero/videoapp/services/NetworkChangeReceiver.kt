/*
 * Tracks connectivity from CONNECTIVITY_ACTION broadcasts and calls the listener only when the
 * connected flag flips. register builds the filter and returns the same receiver, which is the
 * instance unregister must be given.
 */
package co.cytero.videoapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Null until the first broadcast, so the first onReceive always notifies the listener.
     */
    var isConnected: Boolean? = null
        private set
    var listener: ((Boolean) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Connected if any network reported is connected; a missing service or no connected
        // network gives false.
        val isNowConnected = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.allNetworkInfo
            ?.firstOrNull { it.isConnected }
            .let { it?.isConnected == true }
        if (isConnected != isNowConnected) {
            isConnected = isNowConnected
            listener?.invoke(isConnected!!)
        }
    }

    companion object {
        fun create() = NetworkChangeReceiver()
        fun register(context: Context, receiver: NetworkChangeReceiver) =
            receiver.apply { context.registerReceiver(this, IntentFilter().apply { addAction(ConnectivityManager.CONNECTIVITY_ACTION) }) }

        fun unregister(context: Context, receiver: NetworkChangeReceiver) =
            context.unregisterReceiver(receiver)
    }
}
