/*
 * Wires the app-wide object graph for Dagger: each provider builds one concrete implementation and
 * returns it under its interface type, and Dagger calls the providers in whatever order their
 * parameters require. Most bindings are @Singleton, so one instance is shared by every consumer in
 * the component; the purchase-status mapper and the two view-model factories are rebuilt for each
 * injection. Shared singletons link the bindings: the data repository feeds the consumer provider,
 * which feeds the lock-icon services, and the subscription repository feeds both purchase and
 * lock-icon logic. Some instances read global state from AppSettings, Session or
 * CoreApplication.config once, when they are created.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.common.cache.CacheRepository
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.DataRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.data.LoadingItemsState
import co.cytero.common.data.PrepareManager
import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.data.subscription.SubscriptionRepository
import co.cytero.common.funnel.lock.ILockIconService
import co.cytero.common.funnel.lock.LockIconService
import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.presentation.viewmodel.mappers.PurchaseStatusMapper
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.schedulers.impl.DefaultSchedulersSet
import co.cytero.core.CoreApplication
import co.cytero.core.analytics.PurchaseAnalytics
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.core.billing.Billing
import co.cytero.core.billing.GoogleBilling
import co.cytero.core.data.ApplicationInitializer
import co.cytero.core.data.ConsumerProvider
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.epg.PlayUrlProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.PlayUrlApi
import co.cytero.core.data.network.service.PlayUrlApiService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.profile.UserIdSource
import co.cytero.core.data.profile.UserNameSource
import co.cytero.core.data.video.LockIconEnabledService
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.core.data.video.PlayableUrlPlaceholdersProcessor
import co.cytero.core.data.video.VideoAccessProvider
import co.cytero.core.data.video.VideoUrlProvider
import co.cytero.core.util.AppUtil
import co.cytero.di.modules.app.networking.api.ApiModule
import co.cytero.di.modules.app.platform.ResourcesModule
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.domain.bundle.BundleTvDelegateImpl
import co.cytero.videoapp.R
import co.cytero.videoapp.ads.AdsManager
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import co.cytero.videoapp.remote.config.IRemoteConfig
import co.cytero.videoapp.remote.config.RemoteConfig
import co.cytero.videoapp.repositories.IOrientationRepository
import co.cytero.videoapp.repositories.IPlaybackRepository
import co.cytero.videoapp.repositories.OrientationRepository
import co.cytero.videoapp.repositories.PlaybackRepository
import co.cytero.videoapp.repositories.progress.HistoryProgressRepository
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.services.purchase.PurchaseService
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelViewModelFactory
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.ApplicationSettings

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelrotec.common.ads.AdsPrivacyServiceImpl

import dagger.Module
import dagger.Provides

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

/**
 * Including these modules makes their bindings available to the providers here, and any component
 * that installs AppModule gets them too.
 */
@Module(includes = [ResourcesModule::class, ApiModule::class, AnalyticsModule::class])
object AppModule {

    /**
     * Background work goes to the io pool, which grows as needed for blocking calls, and CPU-bound
     * work goes to the computation pool, whose size is tied to the processor count. Swapping the
     * two would let blocking network or disk calls tie up the bounded pool.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideSchedulersSet(): SchedulersSet {
        return DefaultSchedulersSet(
            mainScheduler = AndroidSchedulers.mainThread(),
            backgroundScheduler = Schedulers.io(),
            computationScheduler = Schedulers.computation()
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideApplicationSettings(): ApplicationSettings {
        return ApplicationSettings.Impl()
    }


    /**
     * Uses the same singleton cache repository and API client that the data repository receives,
     * not separate instances.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideHistoryProgressRepository(context: Context, cacheRepository: ICacheRepository, cyteroApi: CyteroApi): IHistoryProgressRepository {
        return HistoryProgressRepository(context, cacheRepository, cyteroApi)
    }

    /**
     * Every provider that takes ICacheRepository receives this one instance, so the data, history,
     * prepare and lock-icon code all read and write the same cache object.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideCacheRepository(): ICacheRepository {
        return CacheRepository()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideDataRepository(cacheRepository: ICacheRepository, context: Context, cyteroApi: CyteroApi): IDataRepository {
        // Derives the ads privacy id from the package name, so it is the same on every launch of a
        // given package and differs between packages. The Int hash is widened to Long with sign
        // extension and used for both halves: a hash of 1 gives
        // 00000000-0000-0001-0000-000000000001, and a negative hash fills the upper 32 bits of
        // each half with f.
        val hashCode = AppUtil.getPackageName(context).hashCode().toLong()
        val uuid = UUID(hashCode, hashCode).toString()
        // Microsite and session are passed as lambdas, so each is looked up whenever the
        // repository invokes them rather than being fixed when this singleton is built.
        return DataRepository(
            mCacheRepository = cacheRepository,
            microsite = { AppSettings.getMicrosite() },
            mCyteroApi = cyteroApi,
            session = { Session.getInstance() },
            mCannelsItemsLoadingState = LoadingItemsState(),
            adsPrivacyService = AdsPrivacyServiceImpl(uuid),
            gifTimeUnit = TimeUnit.SECONDS
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideSubscriptionRepository(cyteroApi: CyteroApi): ISubscriptionRepository {
        return SubscriptionRepository(cyteroApi = cyteroApi)
    }

    /**
     * The purchase service depends on the lock-icon enabled service, so Dagger builds the
     * subscription repository, consumer provider and data repository before it.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun providePurchaseService(
        subscriptionRepository: ISubscriptionRepository,
        disposables: GlobalDisposable,
        billing: Billing,
        lockIconEnabledService: LockIconEnabledService,
        analytics: PurchaseAnalytics
    ): PurchaseService {
        // Arguments are positional and ordered differently from this method's parameters (billing
        // comes before disposables), so keep this order when editing either list.
        return PurchaseServiceImpl(subscriptionRepository, billing, disposables, lockIconEnabledService, analytics)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideLockIconEnabledService(
        subscriptionRepository: ISubscriptionRepository,
        consumerProvider: ConsumerProvider
    ): LockIconEnabledService {
        return LockIconEnabledService.Impl(subscriptionRepository, consumerProvider)
    }

    /**
     * Returns the same object as the LockIconEnabledService binding, so code that injects either
     * type gets one shared instance; constructing a new Impl here would give the two types
     * separate instances.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideLockIconEnabledSource(lockIconEnabledService: LockIconEnabledService): LockIconEnabledSource {
        return lockIconEnabledService
    }

    /**
     * Not scoped, so Dagger builds a new mapper for each injection site.
     */
    @Provides
    @JvmStatic
    fun providePurchaseStatusMapper(stringResources: StringResources): Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> {
        return PurchaseStatusMapper(stringResources)
    }

    /**
     * Takes the same app-wide GlobalDisposable that the purchase service receives.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideBilling(context: Context, disposables: GlobalDisposable): Billing {
        return GoogleBilling(context, disposables)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideClosedCaptionsManager(): ClosedCaptionsManager {
        return ClosedCaptionsManager()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAdsManager(): IAdsManager {
        return AdsManager()
    }

    /**
     * Depends on the data and cache singletons and on the video URL provider declared below; the
     * order of declarations in this file does not matter to Dagger.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun providePrepareManager(
        dataRepository: IDataRepository,
        cacheRepository: ICacheRepository,
        videoUrlProvider: VideoUrlProvider
    ): PrepareManager {
        return PrepareManager.Impl(dataRepository, cacheRepository, videoUrlProvider)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideVideoUrlProvider(
        playUrlApiService: PlayUrlApiService,
        context: Context
    ): VideoUrlProvider {
        // The three error messages are read from string resources once, when this singleton is
        // first created, so they stay in the language that was active at that moment.
        return VideoUrlProvider.Impl(
            unavailableError = context.getString(R.string.playback_failed_unplayble),
            geoBlockingError = context.getString(R.string.playback_failed_geoblocking),
            paymentError = context.getString(R.string.playback_failed_payment),
            playUrlApiService = playUrlApiService,
            urlPlaceholdersProcessor = PlayableUrlPlaceholdersProcessor.Impl()
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideVideoApiService(
        commonPipelines: CommonPipelines,
        playUrlApi: PlayUrlApi,
        micrositeProvider: MicrositeProvider
    ): PlayUrlApiService {
        // The positional order here is api, pipelines, microsite, which differs from the parameter
        // list.
        return PlayUrlApiService.Impl(playUrlApi, commonPipelines, micrositeProvider)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideVideoAccessProvider(
        videoUrlProvider: VideoUrlProvider,
        playUrlProvider: PlayUrlProvider
    ): VideoAccessProvider {
        return VideoAccessProvider.Impl(videoUrlProvider, playUrlProvider)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideOrientationRepository(): IOrientationRepository {
        return OrientationRepository()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun providePlaybackRepository(): IPlaybackRepository {
        return PlaybackRepository()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideRemoteConfig(): IRemoteConfig {
        // The fetch interval, microsite and TV flag are read once at construction, so later
        // changes to AppSettings or CoreApplication.config do not reach this singleton.
        return RemoteConfig(
            FirebaseRemoteConfig.getInstance(),
            interval = AppSettings.firebaseMinimumFetchIntervalInSeconds(),
            CoreApplication.config.microsite,
            DeviceUtils.isTV()
        )
    }

    /**
     * Needs the remote config, auth service, data repository and consumer provider, so creating it
     * forces the chains from this module and AuthModule to be built first.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideApplicationInitializer(
        remoteConfig: IRemoteConfig,
        authService: AuthService,
        dataRepository: IDataRepository,
        consumerProvider: ConsumerProvider
    ): ApplicationInitializer {
        return ApplicationInitializer.Impl(remoteConfig, authService, dataRepository, consumerProvider)
    }

    /**
     * Takes the LockIconEnabledSource view of the lock-icon enabled service, so it shares that
     * instance with the purchase service.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideLockIconService(
        cacheRepository: ICacheRepository,
        consumerProvider: ConsumerProvider,
        lockIconEnabledSource: LockIconEnabledSource
    ): ILockIconService {
        return LockIconService(cacheRepository, consumerProvider, lockIconEnabledSource)
    }

    /**
     * Unscoped, like the channel factory below: each injection gets a new factory, but both
     * factories wrap the single lock-icon service.
     */
    @Provides
    @JvmStatic
    fun provideDiscoverViewModelFactory(iconLockService: ILockIconService): DiscoverViewModelFactory {
        return DiscoverViewModelFactory(iconLockService)
    }

    @Provides
    @JvmStatic
    fun provideChannelViewModelFactory(iconLockService: ILockIconService): ChannelViewModelFactory {
        return ChannelViewModelFactory(iconLockService)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideMicrositeProvider(): MicrositeProvider {
        return MicrositeProvider.Impl()
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideBundleTvDelegate(): BundleTvDelegate {
        return BundleTvDelegateImpl()
    }

    /**
     * Built from the data repository singleton; the lock-icon services and the application
     * initializer all receive this one instance.
     */
    @Singleton
    @Provides
    @JvmStatic
    fun provideConsumerProvider(dataRepository: IDataRepository): ConsumerProvider {
        return ConsumerProvider.Impl(dataRepository)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideUserNameSource(): UserNameSource {
        // Both user sources receive Session.getInstance() when they are first created and keep
        // that reference.
        return UserNameSource.Impl(Session.getInstance())
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideUserIdSource(): UserIdSource {
        return UserIdSource.Impl(Session.getInstance())
    }
}
