/*
 * States the ad flow emits through the manager's state stream.
 */
package co.cytero.videoapp.ads

enum class AdsState {
    IDLE, LOADING, LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, FORCE_STOPPED,
    CONTENT_AND_ADS_COMPLETED
}
