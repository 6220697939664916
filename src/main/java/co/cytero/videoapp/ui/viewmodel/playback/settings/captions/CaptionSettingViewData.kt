/*
 * Turns one captions setting from the service into a row for the captions settings list. Each row
 * holds a display title, the selected flag and the original setting.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings.captions

import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage
import co.cytero.videoapp.R

data class CaptionSettingViewData(
    val title: String,
    val selected: Boolean,
    val setting: CaptionsSettingService.Setting
) {

    companion object {
        fun create(setting: CaptionsSettingService.Setting, resources: StringResources): CaptionSettingViewData {
            // System and TurnOff get localized labels, while a User type is titled with its
            // language string as given.
            val title = when (val type = setting.type) {
                CaptionsSettingStorage.CaptionsType.System -> resources.getString(R.string.player_settings_closed_captions_auto)
                CaptionsSettingStorage.CaptionsType.TurnOff -> resources.getString(R.string.player_settings_closed_captions_off)
                is CaptionsSettingStorage.CaptionsType.User -> type.language
            }
            return CaptionSettingViewData(title = title, selected = setting.selected, setting = setting)
        }
    }

}
