/*
 * Player event kinds used to filter player events; only ERROR exists.
 */
package co.cytero.common.playback

enum class EventType {

    ERROR
}
