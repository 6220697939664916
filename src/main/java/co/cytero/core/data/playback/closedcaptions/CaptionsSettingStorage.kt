/*
 * Persists the chosen captions type in private SharedPreferences as a type marker, plus the track
 * id and language name for User. Reading maps the marker back to a type. It falls back to System
 * when the marker is missing or unknown, or when a User entry lacks either field.
 */
package co.cytero.core.data.playback.closedcaptions

import android.content.Context

import co.cytero.common.utils.edit
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.System
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.TurnOff
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage.CaptionsType.User

interface CaptionsSettingStorage {
    var captionsType: CaptionsType

    /**
     * The service tells these apart with is checks; the data class equality of User (language plus
     * id) is what its distinctUntilChanged compares.
     */
    sealed class CaptionsType {
        object System : CaptionsType()
        object TurnOff : CaptionsType()
        data class User(val language: String, val id: String) : CaptionsType()
    }

    class Impl(context: Context) : CaptionsSettingStorage {
        /**
         * These marker strings and keys are what is stored on disk, so renaming them makes
         * previously saved choices read back as System.
         */
        companion object Keys {
            const val prefName = "CaptionsSetting"
            const val KeyCaptionType = "key_captions_type"
            const val KeyCaptionLangId = "key_captions_lang_id"
            const val KeyCaptionLangName = "key_captions_lang_name"
            const val CaptionsTypeSystem = "CaptionsTypeSystem"
            const val CaptionsTypeTurnOff = "CaptionsTypeTurnOff"
            const val CaptionsTypeUser = "CaptionsTypeUser"
        }

        private val storage = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        override var captionsType: CaptionsType

            get() = when (storage.getString(KeyCaptionType, null)) {
                CaptionsTypeTurnOff -> TurnOff
                CaptionsTypeUser -> {
                    val langId = storage.getString(KeyCaptionLangId, null)
                    val langName = storage.getString(KeyCaptionLangName, null)
                    if (langId != null && langName != null) User(id = langId, language = langName)
                    else System // incorrect value, default
                }

                else -> System
            }

            set(value) {
                // Every branch rewrites the type marker, and System and TurnOff also remove the
                // language keys, so no leftover id remains after switching away from User.
                storage.edit { editor ->
                    when (value) {
                        is System -> {
                            editor.putString(KeyCaptionType, CaptionsTypeSystem)
                            editor.remove(KeyCaptionLangId)
                            editor.remove(KeyCaptionLangName)
                        }

                        is TurnOff -> {
                            editor.putString(KeyCaptionType, CaptionsTypeTurnOff)
                            editor.remove(KeyCaptionLangId)
                            editor.remove(KeyCaptionLangName)
                        }

                        is User -> {
                            editor.putString(KeyCaptionType, CaptionsTypeUser)
                            editor.putString(KeyCaptionLangId, value.id)
                            editor.putString(KeyCaptionLangName, value.language)
                        }
                    }
                }
            }
    }
}
