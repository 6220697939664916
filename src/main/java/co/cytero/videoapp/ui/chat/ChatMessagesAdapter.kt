/*
 * Keeps the chat list and shows each message in one of two row layouts. Messages with an empty
 * username get the short layout, which shows only the text, and all other messages get the full
 * layout with time and name. getItemViewType picks the ChatType number, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder chooses the bind call by the holder's class.
 * setItems replaces the whole list and redraws it, while appendItem adds one message at the end.
 */
package co.cytero.videoapp.ui.chat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.cytero.videoapp.R

class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val AUTO = 1
        const val MANUAL = 2
    }

    private var messages: MutableList<Message> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        val message = messages[position].item
        return if (message.username.isEmpty()) {
            ChatType.SHORT.type
        } else {
            ChatType.BASE.type
        }
    }

    /**
     * Any view type other than SHORT's number falls through to the full ChatHolder layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ChatType.SHORT.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_short_chat, parent, false)
            ShortChatHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat, parent, false)
            ChatHolder(view)
        }

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatHolder) {
            holder.bind(messages[holder.adapterPosition])
        }
        if (holder is ShortChatHolder) {
            holder.bind(messages[holder.adapterPosition].item.value)
        }
    }

    fun setItems(messages: List<Message>) {
        // toMutableList makes a new list, so later changes to the caller's list don't reach the
        // adapter, and notifyDataSetChanged then rebinds every row.
        this.messages = messages.toMutableList()
        notifyDataSetChanged()
    }

    fun appendItem(message: Message) {
        this.messages.add(message)
        // After the add, the new message is the last entry, so its index is itemCount - 1. For
        // example, 3 messages become 4 and index 3 is reported as inserted.
        notifyItemInserted(itemCount - 1)
    }
}
