/*
 * Always reports voice input as enabled, whatever the device.
 */
package co.cytero.tvapp.core.data.platform

object VoiceInputEnabledProviderImpl : VoiceInputEnabledProvider {

    private val isVoiceInputEnabled: Boolean = true

    override fun isVoiceInputEnabled(): Boolean = isVoiceInputEnabled
}
