/*
 * Two callbacks, one for each direction of the session change.
 */
package co.cytero.videoapp.playback.chromecast

/**
 * Told when a cast session to a Chromecast device starts or ends.
 */
interface ChromecastListener {

    fun onChromecastConnected()

    fun onChromecastDisconnected()
}
