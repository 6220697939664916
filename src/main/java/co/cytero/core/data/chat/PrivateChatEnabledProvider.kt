/*
 * Puts the remote private chat flag behind a one-property interface, so callers need only a
 * boolean and not the whole config.
 */
package co.cytero.core.data.chat

import co.cytero.videoapp.remote.config.IRemoteConfig

interface PrivateChatEnabledProvider {

    val isEnabled: Boolean

    /**
     * Follows the remote "private chats" (private watch party) flag, read on each access.
     */
    class Impl(private val remoteConfig: IRemoteConfig) : PrivateChatEnabledProvider {
        override val isEnabled: Boolean
            get() = remoteConfig.getData().isPrivateWatchPartyEnabled
    }
}
