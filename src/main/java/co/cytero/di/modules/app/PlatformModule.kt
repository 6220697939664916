/*
 * Binds the platform services (device id, time, network state, voice input flag, UUIDs) as
 * singletons, so every consumer shares one instance per component.
 */
package co.cytero.di.modules.app

import android.content.Context
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.core.data.platform.NetworkConnectionSource
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.platform.UuidGenerator
import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider
import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProviderImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object PlatformModule {

    /**
     * Device id and network connection sources are the only bindings here built on the injected
     * Context.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideDeviceIdProvider(context: Context): DeviceIdProvider = DeviceIdProvider.Impl(context)

    @Provides
    @Singleton
    @JvmStatic
    fun provideTimeProvider(): TimeProvider = TimeProvider.Impl()

    @Provides
    @Singleton
    @JvmStatic
    fun provideNetworkConnectionSource(context: Context): NetworkConnectionSource =
        NetworkConnectionSource.Impl(context)

    /**
     * VoiceInputEnabledProviderImpl is returned as is, not constructed, so the binding hands out
     * that existing object.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideVoiceInputEnabledProvider(): VoiceInputEnabledProvider = VoiceInputEnabledProviderImpl

    @Provides
    @Singleton
    @JvmStatic
    fun provideUuidGenerator(): UuidGenerator = UuidGenerator.Impl()
}
