/*
 * Lists the objects that live chat code receives from its host: text and time formatting,
 * schedulers, chat configuration, the current user's name and id, chat control and a switch for
 * chat messages. PlaybackDependencies extends it, so any playback provider must supply these too.
 */
package co.cytero.di.dependencies

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.chat.ChatConfigProvider
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.playback.ChatsController
import co.cytero.core.data.profile.UserIdSource
import co.cytero.core.data.profile.UserNameSource

interface LiveChatDependencies {
    fun provideStringResources(): StringResources

    fun provideTimeDateFormatter(): TimeDateFormatter

    fun provideSchedulersSet(): SchedulersSet

    fun provideChatConfigProvider(): ChatConfigProvider

    fun provideUserNameSource(): UserNameSource

    fun provideUserIdSource(): UserIdSource

    fun providePrivateChatStorage(): ChatsController

    fun provideChatMessagesEnabledProvider(): ChatMessagesEnabledProvider
}
