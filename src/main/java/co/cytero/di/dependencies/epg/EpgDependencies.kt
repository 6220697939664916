/*
 * Declares what the programme guide screens need from their host: guide data, play URLs and media
 * sources, a local player, channel view conversion, history, bundle handling, time and text
 * helpers, schedulers and analytics. Each method is a plain provider with no required call order.
 */
package co.cytero.di.dependencies.epg

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.EpgAnalyticsService
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.epg.EpgHistory
import co.cytero.core.data.epg.EpgMediaSourceFactory
import co.cytero.core.data.epg.EpgSource
import co.cytero.core.data.epg.PlayUrlProvider
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.viewmodel.epg.ChannelsViewDataConverter

interface EpgDependencies {

    fun provideStringResources(): StringResources

    fun providePlayUrlProvider(): PlayUrlProvider

    fun provideScreenAnalytics(): ScreenAnalytics

    fun provideEpgAnalyticsService(): EpgAnalyticsService

    fun provideTimeDateFormatter(): TimeDateFormatter

    /**
     * Returns a factory rather than a source, so callers create EpgSource instances themselves.
     */
    fun provideEpgSourceFactory(): EpgSource.Factory

    fun provideSchedulersSet(): SchedulersSet

    fun provideMediaSourceFactory(): EpgMediaSourceFactory

    fun provideChannelsViewDataConverter(): ChannelsViewDataConverter

    fun provideLocalVideoPlayer(): LocalVideoPlayer

    fun provideTimeProvider(): TimeProvider

    /**
     * This has the same type as in BundleDependencies, so one implementation can serve both
     * interfaces.
     */
    fun provideBundleTvDelegate(): BundleTvDelegate

    fun provideEpgHistory(): EpgHistory
}
