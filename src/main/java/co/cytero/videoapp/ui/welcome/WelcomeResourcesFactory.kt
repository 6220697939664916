/*
 * Builds the two parallel arrays for the welcome pager: a leading info page at index 0, followed
 * by one page per remotely configured message.
 */
package co.cytero.videoapp.ui.welcome

import co.cytero.videoapp.R
import co.cytero.videoapp.remote.config.Settings

class WelcomeResourcesFactory(
    private val language: String,
    private val remoteSettings: Settings
) {

    val itemCount: Int
        get() = remoteSettings.welcomeScreenMessages.size + 1

    fun createStrings(): List<String> {
        // The empty first string lines up with page_welcome_info at index 0. Each message uses the
        // current language if present, then "en", then an empty string.
        val result = mutableListOf("")
        remoteSettings.welcomeScreenMessages.forEach { item ->
            result.add(item[language] ?: item["en"] ?: "")
        }
        return result
    }

    fun createLayouts(): IntArray {
        val result = mutableListOf(R.layout.page_welcome_info)

        remoteSettings.welcomeScreenMessages.forEach { item ->
            result.add(R.layout.page_welcome)
        }

        return result.toIntArray()
    }
}
