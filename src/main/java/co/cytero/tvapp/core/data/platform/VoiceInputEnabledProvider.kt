package co.cytero.tvapp.core.data.platform

/**
 * Reports whether the device offers voice input.
 */
interface VoiceInputEnabledProvider {

    /**
     * @return true if system returns device which has voice input on it
     */
    fun isVoiceInputEnabled(): Boolean
}
