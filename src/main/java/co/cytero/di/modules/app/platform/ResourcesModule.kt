/*
 * Binds the platform-facing services (preferences, string resources, date formatting, app
 * resources and orientation) to their implementations, each built from the injected Context. Every
 * provider is @Singleton, so each implementation is created once per component and shared.
 */
package co.cytero.di.modules.app.platform

import android.content.Context
import co.cytero.common.platform.AppPreferences
import co.cytero.common.platform.AppResources
import co.cytero.common.platform.impl.DefaultAppPreferences
import co.cytero.common.platform.impl.DefaultAppResources
import co.cytero.core.data.platform.OrientationSource
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object ResourcesModule {

    /**
     * Name of the SharedPreferences file. Changing it points the app at a different file, so
     * values stored under the old name would no longer be read.
     */
    private const val PREFS_NAME = "app_preferences"

    @Provides
    @Singleton
    @JvmStatic
    fun provideAppPreferences(context: Context): AppPreferences {
        // MODE_PRIVATE keeps the file readable only by this app.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return DefaultAppPreferences(prefs)
    }

    @Provides @Singleton
    @JvmStatic
    fun provideStringResources(context: Context): StringResources {
        val resources = context.resources
        return StringResources.Impl(resources)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideTimeDateFormatter(context: Context): TimeDateFormatter =
            TimeDateFormatter.Impl(context)

    @Provides
    @Singleton
    @JvmStatic
    fun provideAppResources(context: Context): AppResources {
        val resources = context.resources
        return DefaultAppResources(context, resources)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideOrientationSource(context: Context): OrientationSource =
            OrientationSource.Impl(context)
}
