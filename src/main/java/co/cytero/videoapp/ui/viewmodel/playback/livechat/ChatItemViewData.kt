/*
 * Holds the view data for chat list entries: either a welcome entry or a user message, and both
 * expose their text through message.
 */
package co.cytero.videoapp.ui.viewmodel.playback.livechat

import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.videoapp.ui.chat.Message

sealed class ChatItemViewData {
    abstract val message: String

    data class WelcomeItem(override val message: String) : ChatItemViewData()

    data class MessageItem(
        override val message: String,
        val name: String,
        val time: String
    ) : ChatItemViewData() {
        companion object {

            /**
             * Copies username and text from message.item and formats message.time through the
             * formatter, so the displayed time follows the formatter's format.
             */
            fun from(message: Message, timeDateFormatter: TimeDateFormatter) =
                MessageItem(
                    name = message.item.username,
                    time = timeDateFormatter.formatTime(message.time),
                    message = message.item.value

                )
        }
    }
}
