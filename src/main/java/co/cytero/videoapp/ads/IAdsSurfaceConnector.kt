/*
 * Exposes the height and width of the surface that ads play on.
 */
package co.cytero.videoapp.ads

interface IAdsSurfaceConnector {
    val videoPlayerHeight: Int
    val videoPlayerWidth: Int
}
