/*
 * Returns the microsite value, read from AppSettings on every access.
 */
package co.cytero.core.data

import co.cytero.videoapp.util.AppSettings

interface MicrositeProvider {

    val microsite: String

    class Impl : MicrositeProvider {

        override val microsite: String get() = AppSettings.getMicrosite()
    }
}
