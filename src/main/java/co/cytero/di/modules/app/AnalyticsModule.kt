/*
 * Builds the app's analytics bindings for Dagger: one Tracker that combines several tracking
 * backends, and per-area analytics facades that each wrap that same Tracker. The server backend
 * needs AnalyticsApiService, which is also provided here, so Dagger resolves the service before
 * the Tracker. Every binding is a singleton, so each facade, the Tracker and the service are
 * created once per component.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.core.analytics.AuthAnalytics
import co.cytero.core.analytics.EpgAnalytics
import co.cytero.core.analytics.EpgAnalyticsService
import co.cytero.core.analytics.PlaybackAnalytics
import co.cytero.core.analytics.PurchaseAnalytics
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.analytics.core.tracker.AppsFlyerTracker
import co.cytero.core.analytics.core.tracker.FirebaseTracker
import co.cytero.core.analytics.core.tracker.GoogleTracker
import co.cytero.core.analytics.core.tracker.LogTracker
import co.cytero.core.analytics.core.tracker.RemoteTracker
import co.cytero.core.analytics.core.tracker.SegmentTracker
import co.cytero.core.analytics.core.tracker.ServerTracker
import co.cytero.core.analytics.core.tracker.Tracker
import co.cytero.core.analytics.core.tracker.TrackerAggregator
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.AnalyticsApi
import co.cytero.core.data.network.service.AnalyticsApiService
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.util.AppUtil
import co.cytero.extenstions.rx2.GlobalDisposable

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object AnalyticsModule {

    /**
     * Each facade in this module receives the same singleton Tracker instance.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideScreenAnalytics(tracker: Tracker): ScreenAnalytics {
        return ScreenAnalytics.Impl(tracker)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providePurchaseAnalytics(tracker: Tracker): PurchaseAnalytics {
        return PurchaseAnalytics.Impl(tracker)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideEpgAnalytics(tracker: Tracker): EpgAnalytics {
        return EpgAnalytics.Impl(tracker)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providePlaybackAnalytics(tracker: Tracker): PlaybackAnalytics {
        return PlaybackAnalytics.Impl(tracker)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideAuthAnalytics(tracker: Tracker): AuthAnalytics {
        return AuthAnalytics.Impl(tracker)
    }

    /**
     * This takes EpgAnalytics from this module, plus the global disposable and a time provider
     * that are not bound in this module.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideEpgAnalyticsService(
        disposable: GlobalDisposable,
        timeProvider: TimeProvider,
        analytics: EpgAnalytics
    ): EpgAnalyticsService {
        return EpgAnalyticsService.Impl(disposable, timeProvider, analytics)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideTracker(
        context: Context,
        analyticsApiService: AnalyticsApiService,
        disposable: GlobalDisposable
    ): Tracker {
        // listOfNotNull drops any create call that yields null, so the aggregator gets only the
        // backends that were built. For example, if one create returns null, the aggregator
        // receives six trackers in the listed order. FirebaseTracker is built by its constructor.
        return listOfNotNull(
            ServerTracker.create(
                analyticsApiService,
                disposable
            ),
            AppsFlyerTracker.create(context),
            GoogleTracker.create(context),
            RemoteTracker.create(),
            SegmentTracker.create(context),
            FirebaseTracker(context),
            LogTracker.create()
        ).run(::TrackerAggregator)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideAnalyticsApiService(
        context: Context,
        api: AnalyticsApi,
        micrositeProvider: MicrositeProvider,
        pipelines: CommonPipelines
    ): AnalyticsApiService {
        // The source is read from the context once, when this singleton is first created.
        val source = AppUtil.getSource(context)

        return AnalyticsApiService.Impl(api, pipelines, micrositeProvider, source)
    }
}
