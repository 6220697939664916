/*
 * Binds one chat message to a full row that shows its time, its sender's username and its text.
 */
package co.cytero.videoapp.ui.chat

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.extenstions.find
import co.cytero.videoapp.R

class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val date: TextView = view.find(R.id.chatDate)
    private val name: TextView = view.find(R.id.chatName)
    private val title: TextView = view.find(R.id.chatMessage)

    fun bind(message: Message) {
        // The message time is passed as a number, which is read as epoch milliseconds and
        // formatted as a clock time that follows the 12- or 24-hour setting of the item view's
        // context.
        date.text = DateFormat.getTimeFormat(itemView.context).format(message.time)
        name.text = message.item.username
        name.requestLayout()
        title.text = message.item.value
    }
}
