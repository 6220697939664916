/*
 * Hands BuildConfig.CONFIG to the core application base as this app's configuration.
 */
package co.cytero

import co.cytero.app.BuildConfig
import co.cytero.core.CoreApplication

class App : CoreApplication() {

  override fun setup(): ApplicationConfig = BuildConfig.CONFIG

}
