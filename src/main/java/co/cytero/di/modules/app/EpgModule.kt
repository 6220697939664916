/*
 * Supplies the program-guide (EPG) pieces. An API service, a converter and a timeline provider
 * combine into the factory for EPG sources, while separate providers build channel view data,
 * media sources and play URLs. Only the EPG history is scoped as a singleton; every other binding
 * here is built anew on each injection.
 */
package co.cytero.di.modules.app

import android.content.Context
import co.cytero.common.playback.MediaSourceFactory
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.epg.EpgApiService
import co.cytero.core.data.epg.EpgConverter
import co.cytero.core.data.epg.EpgHistory
import co.cytero.core.data.epg.EpgMediaSourceFactory
import co.cytero.core.data.epg.EpgSource
import co.cytero.core.data.epg.PlayUrlProvider
import co.cytero.core.data.epg.TimelineProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.service.PlayUrlApiService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.video.PlayableUrlPlaceholdersProcessor
import co.cytero.core.util.AppUtil
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.ui.viewmodel.epg.ChannelsViewDataConverter
import co.cytero.videoapp.api.CyteroApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object EpgModule {

    @Provides
    @JvmStatic
    fun provideEpgSourceFactory(
        epgApiService: EpgApiService,
        timelineProvider: TimelineProvider,
        epgConverter: EpgConverter
    ): EpgSource.Factory = EpgSource.Factory.Impl(epgApiService, timelineProvider, epgConverter)

    /**
     * AppUtil.getSource(context) is evaluated on every call, since this binding is unscoped and
     * each injection builds a new service.
     */
    @Provides
    @JvmStatic
    fun provideEpgApiService(
        context: Context,
        api: CyteroApi,
        micrositeProvider: MicrositeProvider,
        pipelines: CommonPipelines
    ): EpgApiService = EpgApiService.Impl(api, micrositeProvider, pipelines, AppUtil.getSource(context))

    @Provides
    @JvmStatic
    fun provideEpgConverter(stringResources: StringResources): EpgConverter =
        EpgConverter.Impl(stringResources)

    @Provides
    @JvmStatic
    fun provideChannelsConverter(
        stringResources: StringResources,
        timeFormatter: TimeDateFormatter
    ): ChannelsViewDataConverter = ChannelsViewDataConverter.Impl(stringResources, timeFormatter)

    @Provides
    @JvmStatic
    fun provideTimelineProvider(
        timeProvider: TimeProvider,
        schedulersSet: SchedulersSet
    ): TimelineProvider = TimelineProvider.Impl(timeProvider, schedulersSet)

    /**
     * A fresh MediaSourceFactory is created inside each EpgMediaSourceFactory rather than taken
     * from the graph.
     */
    @Provides
    @JvmStatic
    fun provideMediaSourceFactory(): EpgMediaSourceFactory = EpgMediaSourceFactory.Impl(
        MediaSourceFactory()
    )

    /**
     * The placeholder processor is built here directly, so each PlayUrlProvider gets its own
     * instance instead of an injected one.
     */
    @Provides
    @JvmStatic
    fun providePlayUrlProvider(playUrlApiService: PlayUrlApiService): PlayUrlProvider = PlayUrlProvider.Impl(
        playUrlApiService, PlayableUrlPlaceholdersProcessor.Impl()
    )

    /**
     * As a singleton, this keeps one history for the whole app. It holds the EpgApiService
     * instance created for it the first time, not the ones other consumers receive.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideEpgHistory(
        api: EpgApiService,
        disposable: GlobalDisposable
    ): EpgHistory = EpgHistory.Impl(api, disposable)
}
