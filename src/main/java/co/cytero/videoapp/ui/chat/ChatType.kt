/*
 * Gives each chat row layout a fixed view-type number for the adapter.
 */
package co.cytero.videoapp.ui.chat

enum class ChatType(val type: Int) {
    BASE(0),
    SHORT(1)
}
