/*
 * Pairs a chat message with a millisecond timestamp that the full row formats as a time.
 */
package co.cytero.videoapp.ui.chat

import co.cytero.videoapp.chat.ChatMessage

data class Message(val item: ChatMessage, val time: Long)
