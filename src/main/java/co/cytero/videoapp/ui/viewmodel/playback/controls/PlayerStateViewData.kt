/*
 * The playback states that the play/pause controls receive as view data.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

enum class PlayerStateViewData {
    Playing,
    Pausing,
    Buffering,
    Idle
}
