/*
 * Provides the microsite string from AppSettings to Dagger as an injectable String binding.
 */
package co.cytero.di.modules.search

import co.cytero.videoapp.util.AppSettings
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object SearchDependenciesModule {
    @JvmStatic
    @Provides
    fun provideMicrosite(): String = AppSettings.getMicrosite()
}
