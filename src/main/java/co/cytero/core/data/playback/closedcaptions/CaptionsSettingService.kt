/*
 * Turns the player's subtitle tracks and the chosen captions type into a list of selectable
 * settings, and drives the player's caption track from that list. The settings stream combines the
 * subtitle list with the current type, and it is seeded with the type read from storage. The init
 * block writes each new distinct type back to storage. It also subscribes to settings, maps the
 * selected entry to a language id or none, and calls the selector with the result. Callers change
 * the choice only through selectCaptionsType, which feeds the subject that both paths read.
 */
package co.cytero.core.data.playback.closedcaptions

import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.System
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.TurnOff
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.User
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface CaptionsSettingService {
    val settings: Observable<List<Setting>>

    fun selectCaptionsType(type: CaptionsSettingStorage.CaptionsType)

    data class Setting(
        val selected: Boolean,
        val type: CaptionsSettingStorage.CaptionsType
    )

    class Impl(
        disposable: GlobalDisposable,
        storage: CaptionsSettingStorage,
        captionsTrackSelector: CaptionsPlayerSelector,
        systemCaptionsSettingProvider: SystemCaptionsSettingProvider,
        localPlaybackController: LocalPlaybackController
    ) : CaptionsSettingService {
        // A PublishSubject holds no value, so settings supplies the starting type from storage
        // through startWith.
        private val currentCaptionsType = PublishSubject.create<CaptionsType>()

        // System and TurnOff always come first, followed by one User per subtitle track. A User
        // entry is selected only when its id matches the current type. For example, a stored User
        // with id "3" and tracks "1" and "3" gives four entries, and the fourth is selected.
        // replay(1) gives late subscribers the latest list.
        override val settings: Observable<List<Setting>> = Observables
            .combineLatest(
                localPlaybackController.player.subtitles.distinctUntilChanged(),
                currentCaptionsType.startWith(storage.captionsType)
            ) { list, type ->
                listOf(
                    Setting(type is System, System),
                    Setting(type is TurnOff, TurnOff)
                ) + list.map { Setting(type is User && type.id == it.id, User(it.language, it.id)) }
            }
            .replay(1)
            .refCount()

        init {
            disposable += currentCaptionsType
                .distinctUntilChanged()
                .subscribeNoErrors(storage::captionsType::set)

            // Resolves the selected setting to the language id that should be shown, if any
            disposable += Observables
                .combineLatest(
                    settings.map { it.firstOrNull { it.selected }.toOptional() },
                    systemCaptionsSettingProvider.systemCaptionLanguage.startWith(None)
                ) { lang, sys ->
                    when (lang) {
                        is None -> None
                        is Some -> when (lang.value.type) {
                            is System -> {
                                // System turns captions on only after the provider reports an
                                // enabled language; until the provider's first value arrives, the
                                // None seed keeps captions off.
                                if (sys is Some && sys.value.enabled) {
                                    Some(sys.value.landId)
                                } else None
                            }

                            is TurnOff -> None
                            is User -> Some((lang.value.type as User).id)
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribeNoErrors {
                    // Because of distinctUntilChanged, the selector is called only when the
                    // resolved id changes. A User type whose id matches no track leaves no entry
                    // selected, which resolves to None and deselects.
                    when (it) {
                        is Some -> captionsTrackSelector.selectCaptionsLanguage(it.value)
                        is None -> captionsTrackSelector.deselectCaptionsLanguage()
                    }
                }
        }

        override fun selectCaptionsType(type: CaptionsType) {
            currentCaptionsType.onNext(type)
        }
    }
}
