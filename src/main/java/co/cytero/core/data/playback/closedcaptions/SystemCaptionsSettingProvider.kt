/*
 * Publishes the system caption preferences, language and on/off state, as a stream of optional
 * settings. Impl seeds two BehaviorSubjects from CaptioningManager when built, keeps them current
 * through a change listener, and combines their latest values. Without a manager both get None, so
 * subscribers still receive one empty value.
 */
package co.cytero.core.data.playback.closedcaptions

import android.content.Context
import android.view.accessibility.CaptioningManager
import co.cytero.extenstions.captioningManager
import co.cytero.extenstions.rx2.Observables
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

interface SystemCaptionsSettingProvider {

    val systemCaptionLanguage: Observable<Optional<Setting>>

    data class Setting(val landId: String, val enabled: Boolean)

    class Impl(context: Context) : SystemCaptionsSettingProvider {

        // BehaviorSubjects replay the last value, so late subscribers still get the current state.
        private val languageSource = BehaviorSubject.create<Optional<String>>()
        private val enabledSource = BehaviorSubject.create<Optional<Boolean>>()

        // Gives a Setting only when both sources hold a value, otherwise None; nothing is emitted
        // until each subject has a first value.
        override val systemCaptionLanguage = Observables.combineLatest(
            languageSource, enabledSource
        ) { languageO, enabledO ->
            when (languageO) {
                is Some<String> -> when (enabledO) {
                    is Some<Boolean> -> Setting(
                        languageO.value,
                        enabledO.value
                    ).toOptional()
                    None -> None
                }
                None -> None
            }
        }

        init {
            val captioningManager = context.captioningManager
            if (captioningManager != null) {
                // Locales are reported as three-letter language codes; a null locale gives None.
                languageSource.onNext(captioningManager.locale?.isO3Language.toOptional())
                enabledSource.onNext(captioningManager.isEnabled.toOptional())
                captioningManager.addCaptioningChangeListener(object : CaptioningManager.CaptioningChangeListener() {
                    override fun onEnabledChanged(enabled: Boolean) = enabledSource.onNext(enabled.toOptional())
                    override fun onLocaleChanged(locale: Locale?) = languageSource.onNext(locale?.isO3Language.toOptional())
                })
            } else {
                languageSource.onNext(None)
                enabledSource.onNext(None)
            }
        }
    }
}
