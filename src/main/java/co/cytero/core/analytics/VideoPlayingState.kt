/*
 * Four plain named constants, with no fields or behavior attached.
 */
package co.cytero.core.analytics

enum class VideoPlayingState {
  IDLE,
  INITIALIZED,
  PLAYING,
  PAUSED
}
