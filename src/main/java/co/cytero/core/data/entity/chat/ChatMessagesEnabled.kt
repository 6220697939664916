/*
 * Models whether chat messages can be sent: either Enabled or one of several Disabled reasons.
 */
package co.cytero.core.data.entity.chat

sealed class ChatMessagesEnabled {
    object Enabled : ChatMessagesEnabled()
    sealed class Disabled : ChatMessagesEnabled() {
        object Anonymous : Disabled()
        data class Banned(val until: Long?) : Disabled()
        object EmptyName: Disabled()
    }

}
