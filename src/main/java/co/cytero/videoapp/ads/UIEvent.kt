/*
 * UI events that make the ads manager force-stop ads and return to idle.
 */
package co.cytero.videoapp.ads

enum class UIEvent {
    VIDEO_CHANGED,
    BACK_PRESSED,
    CHROMECAST_CONNECTED,
    ACTIVITY_DESTROYED
}
