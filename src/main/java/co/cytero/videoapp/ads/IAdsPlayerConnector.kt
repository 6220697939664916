/*
 * Gives ads the player's position, duration and size, and takes the loaded IMA ads.
 */
package co.cytero.videoapp.ads

interface IAdsPlayerConnector : IAdsSurfaceConnector {
    val currentPosition: Long
    val duration: Long
    fun onIMAAdsLoaded(adsManager: com.google.ads.interactivemedia.v3.api.AdsManager)
}
