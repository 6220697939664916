/*
 * Wires the playback layer into the Dagger graph: every @Provides function here is @Singleton and
 * @JvmStatic, so each binding is built once per component and is called without an instance of the
 * object. Dagger builds providers in dependency order, not file order. The player and caption
 * selector come first. The local and cast-based remote controllers wrap them, PlaybacksController
 * combines those two, and the queue, analytics and background-UI controllers sit on top. Several
 * bindings share one instance, most notably the CaptionsTrackSelector, which reaches the player,
 * the quality selector and the captions service.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.CoreApplication
import co.cytero.core.analytics.PlaybackAnalytics
import co.cytero.core.analytics.PlaybackAnalyticsService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.data.playback.MediaItemWrapperFactory
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider
import co.cytero.core.data.playback.PlaybackBackgroundUiServiceController
import co.cytero.core.data.playback.PlaybackChannelProvider
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.playback.PlaybacksController
import co.cytero.core.data.playback.RemotePlaybackController
import co.cytero.core.data.playback.VideoInfoProvider
import co.cytero.core.data.playback.cast.CastService
import co.cytero.core.data.playback.cast.CastServiceFactory
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage
import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector
import co.cytero.core.data.playback.closedcaptions.SystemCaptionsSettingProvider
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.data.playback.quality.GlobalQualitiesSource
import co.cytero.core.data.playback.quality.VideoQualityProcessor
import co.cytero.core.data.playback.quality.VideoQualitySelector
import co.cytero.core.data.video.ShareUrlProvider
import co.cytero.core.data.video.VideoUrlProvider
import co.cytero.core.platform.BackgroundServiceStarter
import co.cytero.extenstions.rx2.GlobalDisposable

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object PlaybackModule {
    /**
     * Binds PlaybackQueueController; the return type, not the function name, decides what Dagger
     * binds. It depends on PlaybacksController, so that controller and everything beneath it are
     * constructed first.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybacksController(
        videoUrlProvider: VideoUrlProvider,
        disposable: GlobalDisposable,
        playbacksController: PlaybacksController,
        playbackChannelProvider: PlaybackChannelProvider,
        videoInfoProvider: VideoInfoProvider,
        schedulersSet: SchedulersSet
    ): PlaybackQueueController {
        // Arguments are positional and ordered differently from the parameter list above, so keep
        // this order in step with the Impl constructor when either one changes.
        return PlaybackQueueController.Impl(
            disposable,
            playbacksController,
            videoUrlProvider,
            playbackChannelProvider,
            videoInfoProvider,
            schedulersSet
        )
    }

    /**
     * VideoInfoProvider and PlaybackChannelProvider below take the same data and cache
     * repositories, and the queue controller reuses the single instance of each.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideVideoInfoProvider(
        dataRepository: IDataRepository,
        cacheRepository: ICacheRepository
    ): VideoInfoProvider {
        return VideoInfoProvider.Impl(dataRepository, cacheRepository)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackChannelProvider(
        dataRepository: IDataRepository,
        cacheRepository: ICacheRepository
    ): PlaybackChannelProvider {
        return PlaybackChannelProvider.Impl(dataRepository, cacheRepository)
    }

    /**
     * Needs both PlaybacksController and PlaybackQueueController, so it can only be created after
     * the whole controller chain exists. A dependency from either controller back to this service
     * would form a cycle that Dagger rejects at compile time.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackAnalyticsService(
        disposable: GlobalDisposable,
        timeProvider: TimeProvider,
        playbacksController: PlaybacksController,
        playbackQueueController: PlaybackQueueController,
        analytics: PlaybackAnalytics
    ): PlaybackAnalyticsService {
        return PlaybackAnalyticsService.Impl(
            analytics,
            timeProvider,
            disposable,
            playbacksController,
            playbackQueueController
        )
    }

    /**
     * Binds PlaybacksController, which combines the local and remote controllers with the
     * background settings. Despite its name, this function provides the type the queue controller
     * depends on.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackQueueController(
        remotePlaybackController: RemotePlaybackController,
        localPlaybackController: LocalPlaybackController,
        backgroundSettingsProvider: PlaybackBackgroundSettingsProvider,
        disposable: GlobalDisposable
    ): PlaybacksController {
        return PlaybacksController.Impl(
            localPlaybackController,
            remotePlaybackController,
            disposable,
            backgroundSettingsProvider
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideLocalPlaybackController(
        disposable: GlobalDisposable,
        localVideoPlayer: LocalVideoPlayer
    ): LocalPlaybackController {
        // MediaItemWrapperFactory is created inline rather than injected, so no other binding
        // shares it and it cannot be replaced through the graph.
        return LocalPlaybackController.Impl(
            localVideoPlayer,
            disposable,
            MediaItemWrapperFactory.Impl()
        )
    }

    /**
     * The CastService argument comes from provideCastService, which delegates to
     * CastServiceFactory.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideRemotePlaybackController(
        disposable: GlobalDisposable,
        castService: CastService,
        schedulersSet: SchedulersSet
    ): RemotePlaybackController {
        return RemotePlaybackController.Impl(castService, disposable, schedulersSet)
    }

    /**
     * Receives the same singleton queue controller, PlaybacksController and background settings as
     * the rest of the graph, not separate copies.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackBackgroundUiServiceController(
        playbackQueueController: PlaybackQueueController,
        backgroundServiceStarter: BackgroundServiceStarter,
        backgroundSettingsProvider: PlaybackBackgroundSettingsProvider,
        playbacksController: PlaybacksController,
        disposable: GlobalDisposable,
        schedulersSet: SchedulersSet
    ): PlaybackBackgroundUiServiceController {
        return PlaybackBackgroundUiServiceController.Impl(
            disposable,
            playbackQueueController,
            playbacksController,
            backgroundSettingsProvider,
            backgroundServiceStarter,
            schedulersSet
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideBackgroundServiceStarter(
        context: Context
    ): BackgroundServiceStarter {
        return BackgroundServiceStarter.Impl(context)
    }

    /**
     * Takes no dependencies. Because it is a singleton, PlaybacksController and the background-UI
     * controller get the same settings object.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackBackgroundSettingsProvider(): PlaybackBackgroundSettingsProvider {
        return PlaybackBackgroundSettingsProvider.Impl()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCaptionTrackSelector(): CaptionsTrackSelector {
        return CaptionsTrackSelector()
    }

    /**
     * Binds CaptionsSettingService from stored settings, system caption settings and the local
     * controller; the remote controller is not among its inputs.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideCaptionLanguageService(
        selector: CaptionsTrackSelector,
        storage: CaptionsSettingStorage,
        disposable: GlobalDisposable,
        systemCaptionsSettingProvider: SystemCaptionsSettingProvider,
        localPlaybackController: LocalPlaybackController
    ): CaptionsSettingService {
        return CaptionsSettingService.Impl(
            disposable,
            storage,
            selector,
            systemCaptionsSettingProvider,
            localPlaybackController
        )
    }

    /**
     * The storage and the system settings provider below both take the component's Context.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideCaptionLanguageSettingStorage(context: Context): CaptionsSettingStorage {
        return CaptionsSettingStorage.Impl(context)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideSystemCaptionSettingProvider(context: Context): SystemCaptionsSettingProvider {
        return SystemCaptionsSettingProvider.Impl(context)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCastServiceFactory(
        context: Context, disposable: GlobalDisposable
    ): CastServiceFactory {
        return CastServiceFactory.Impl(context, disposable)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCastService(factory: CastServiceFactory): CastService {
        return factory.createCastService()
    }

    /**
     * The player receives the shared CaptionsTrackSelector and SchedulersSet.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideVideoPlayer(
        context: Context,
        trackSelector: CaptionsTrackSelector,
        schedulers: SchedulersSet
    ): LocalVideoPlayer {
        return LocalVideoPlayer.Impl(context, trackSelector, schedulers)
    }

    /**
     * Wraps the same CaptionsTrackSelector instance that is passed to the player.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideVideoQualitySelector(
        trackSelector: CaptionsTrackSelector,
    ): VideoQualitySelector {
        return VideoQualitySelector.Impl(trackSelector)
    }

    /**
     * Depends on VideoQualityProcessor, so requesting this source also builds the processor, the
     * player and the quality selector.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideCurrentVideoQualitiesSource(processor: VideoQualityProcessor): CurrentVideoQualitiesSource {
        return CurrentVideoQualitiesSource.Impl(processor)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideQualitiesProvider(): GlobalQualitiesSource {
        return GlobalQualitiesSource.Impl()
    }

    /**
     * Joins the local player, the quality selector and the global qualities source; it is the only
     * binding here that consumes GlobalQualitiesSource.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideVideoQualityProcessor(
        localVideoPlayer: LocalVideoPlayer,
        trackSelector: VideoQualitySelector,
        globalQualitiesSource: GlobalQualitiesSource,
        schedulers: SchedulersSet,
        disposable: GlobalDisposable
    ): VideoQualityProcessor {
        return VideoQualityProcessor.Impl(
            localVideoPlayer,
            trackSelector,
            globalQualitiesSource,
            schedulers,
            disposable
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideShareUrlProvider(stringResources: StringResources): ShareUrlProvider {
        // baseDomain is read once, when this singleton is first built. The provider keeps the
        // value it received then, so later changes to the config do not reach it within the same
        // component.
        return ShareUrlProvider.Impl(stringResources, CoreApplication.config.baseDomain)
    }
}
