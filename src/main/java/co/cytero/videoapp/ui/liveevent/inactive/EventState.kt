/*
 * Lists the three phases an event can be in: upcoming, in progress and ended.
 */
package co.cytero.videoapp.ui.liveevent.inactive

enum class EventState {
    FUTURE,
    NOW,
    END
}
