/*
 * Emits whether the current user may post chat messages as a ChatMessagesEnabled state, recomputed
 * whenever the session type changes. Anonymous sessions map straight to Disabled.Anonymous. Other
 * sessions combine a ban check from the API with the user's name stream. switchMap drops the
 * previous session's inner stream, so a slow ban request or a name update from that session cannot
 * emit after the session type changes.
 */
package co.cytero.core.data.chat

import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.entity.chat.ChatMessagesEnabled
import co.cytero.core.data.entity.profile.UserNames
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.entity.response.ChatIsBannedResponse
import co.cytero.core.data.network.service.ChatBannedApiService
import co.cytero.core.data.profile.UserNameSource
import co.cytero.extenstions.rx2.Observables
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

interface ChatMessagesEnabledProvider {
    fun provideChatMessagesEnabled(): Observable<ChatMessagesEnabled>

    class Impl(
            private val chatBannedApiService: ChatBannedApiService,
            private val sessionTypeSource: SessionTypeSource,
            private val userNameSource: UserNameSource
    ) : ChatMessagesEnabledProvider {

        override fun provideChatMessagesEnabled(): Observable<ChatMessagesEnabled> {
            // distinctUntilChanged stops a repeated, identical session type from restarting the
            // ban request.
            return sessionTypeSource.sessionType
                    .distinctUntilChanged()
                    .switchMap { sessionType ->
                        if (sessionType.isAnonymous()) {
                            Observable.just(ChatMessagesEnabled.Disabled.Anonymous)
                        } else {
                            // The ban check runs once per non-anonymous session, and each later
                            // name emission is re-evaluated against that last ban result. Nothing
                            // is emitted until both sources have produced a value.
                            Observables.combineLatest(
                                    chatBannedApiService.isBanned().toObservable(),
                                    userNameSource.userName
                            ) { isBanned: NetworkResult<ChatIsBannedResponse>,
                                userNames: Optional<UserNames> ->
                                when {
                                    // A ban takes priority over a missing name. A failed ban
                                    // request does not count as banned and falls through to the
                                    // name check, so a network error can still end in Enabled.
                                    isBanned is NetworkResult.Success && isBanned.data.isBanned -> {
                                        ChatMessagesEnabled.Disabled.Banned(isBanned.data.until)
                                    }
                                    // An absent name and a present but empty one both disable
                                    // posting.
                                    userNames is None || (userNames is Some && userNames.value.isEmpty) -> {
                                        ChatMessagesEnabled.Disabled.EmptyName
                                    }
                                    else -> {
                                        ChatMessagesEnabled.Enabled
                                    }
                                }
                            }
                        }
                    }.distinctUntilChanged()
        }

    }
}
