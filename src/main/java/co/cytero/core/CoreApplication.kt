/*
 * Application base that makes subclasses supply an ApplicationConfig and stores it in a companion
 * property before the parent startup runs.
 */
package co.cytero.core

import co.cytero.ApplicationConfig
import co.cytero.videoapp.CyteroApplication

abstract class CoreApplication : CyteroApplication() {

    abstract fun setup(): ApplicationConfig

    override fun onCreate() {

        // Set before super.onCreate so parent startup code can read config; reading it earlier
        // throws because it is lateinit.
        config = setup()
        initLogger()

        super.onCreate()
    }

    companion object {

        lateinit var config: ApplicationConfig
            private set
    }

    private fun initLogger() {
    }

}
