/*
 * Collects what search code obtains from its host: the search network service, data and cache
 * repositories, filters, settings, time and text helpers, schedulers, analytics, and flags for
 * lock icons and voice input. It extends nothing, so an implementor must provide every member
 * directly.
 */
package co.cytero.di.dependencies

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider
import co.cytero.videoapp.util.ApplicationSettings

interface SearchDependencies {
    fun provideStringResources(): StringResources

    fun provideSchedulersSet(): SchedulersSet

    fun provideApplicationSettings(): ApplicationSettings

    fun provideScreenAnalytics(): ScreenAnalytics

    fun provideFiltersRepository(): FiltersRepository

    fun provideTimeDateFormatter(): TimeDateFormatter

    fun provideSearchApi(): SearchApiService

    fun provideDataRepository(): IDataRepository

    fun provideCacheRepository(): ICacheRepository

    fun provideLockIconEnabledSource(): LockIconEnabledSource

    fun provideTimeProvider(): TimeProvider

    /**
     * The voice input type comes from the TV app package, which ties this interface to that
     * module.
     */
    fun provideVoiceInputEnabledProvider(): VoiceInputEnabledProvider
}
