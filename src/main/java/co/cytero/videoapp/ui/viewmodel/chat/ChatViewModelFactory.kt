/*
 * Builds the chat view model for one fixed channel and its injected providers. The welcome message
 * text is read from the context's string resources each time create runs.
 */
package co.cytero.videoapp.ui.viewmodel.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.videoapp.R

class ChatViewModelFactory(
    private val context: Context,
    private val channel: String,
    private val chatMessagesEnabledProvider: ChatMessagesEnabledProvider,
    private val stringResources: StringResources,
    private val timeDateFormatter: TimeDateFormatter
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The modelClass argument is not consulted: each call returns a new ChatViewModel, cast
        // unchecked to T.
        return ChatViewModel(
            welcomeMessage = context.getString(R.string.chat_welcome_message),
            channel = channel,
            chatMessagesEnabledProvider = chatMessagesEnabledProvider,
            stringResources = stringResources,
            timeDateFormatter = timeDateFormatter
        ) as T
    }
}
