/*
 * Shows only a message's text. The adapter uses it for rows whose sender username is empty.
 */
package co.cytero.videoapp.ui.chat

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.extenstions.find
import co.cytero.videoapp.R

class ShortChatHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val chatMessage: TextView = view.find(R.id.chatMessage)

    fun bind(message: String) {
        chatMessage.text = message
    }
}
