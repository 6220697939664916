/*
 * Creates live chat view models, taking each collaborator from LiveChatDependencies at the moment
 * a view model is built. The chat view model gets this factory itself, so it can create its input
 * field through the same dependencies. The input field's view, chat service and banned handling
 * come from the caller, while everything else is provided here.
 */
package co.cytero.videoapp.ui.viewmodel.playback.livechat

import co.cytero.core.data.chat.ChatService
import co.cytero.core.data.playback.ChatsController
import co.cytero.core.ui.viewmodels.BaseList
import co.cytero.core.util.ActivityHolder
import co.cytero.di.dependencies.LiveChatDependencies

interface LiveChatViewModelFactory {

    fun createLiveChat(
        chat: ChatsController.Chat
    ): LiveChat.ViewModel

    fun createLiveChatInputField(
        view: LiveChatInputField.View,
        chatService: ChatService,
        handleBanned: Boolean
    ): LiveChatInputField.ViewModel

    class Impl(
        private val dependencies: LiveChatDependencies,
        private val activityHolder: ActivityHolder
    ) : LiveChatViewModelFactory {

        /**
         * Lazy, so one BaseList factory is built on the first createLiveChat call and shared by
         * every chat created afterwards.
         */
        private val baseListFactory by lazy { BaseList.Factory.Impl(dependencies.provideSchedulersSet()) }

        override fun createLiveChat(
            chat: ChatsController.Chat
        ): LiveChat.ViewModel = LiveChat.ViewModel.Impl(
            baseListFactory,
            this,
            chat,
            dependencies.provideSchedulersSet(),
            activityHolder,
            dependencies.provideTimeDateFormatter(),
            dependencies.provideStringResources()
        )

        override fun createLiveChatInputField(
            view: LiveChatInputField.View,
            chatService: ChatService,
            handleBanned: Boolean
        ): LiveChatInputField.ViewModel = LiveChatInputField.ViewModel.Impl(
            view,
            chatService,
            dependencies.provideSchedulersSet(),
            dependencies.provideChatMessagesEnabledProvider(),
            dependencies.provideUserNameSource(),
            dependencies.provideUserIdSource(),
            dependencies.provideTimeDateFormatter(),
            dependencies.provideStringResources(),
            handleBanned
        )

    }
}
