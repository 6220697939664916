/*
 * Builds the application-wide dependency graph and hands its objects out, either through the
 * provide* accessors or by filling fields of screens, presenters, players and view models in the
 * inject overloads. The nested Factory checks both arguments and calls the private constructor,
 * which runs initialize once to link providers together without building any object yet. Most
 * providers are wrapped in DoubleCheck, so each object is built on its first get() and reused for
 * the life of this component. A few bindings are unscoped and rebuilt on every request. Accessors
 * and injectors read the provider fields, so they rely on initialize having finished first.
 */
package co.cytero.di;

import android.content.Context;

import co.cytero.common.analytics.AnalyticsRepository;
import co.cytero.common.analytics.AnalyticsRepository_MembersInjector;
import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.AppResources;
import co.cytero.common.playback.BasePlaybackManager;
import co.cytero.common.playback.BasePlaybackManager_MembersInjector;
import co.cytero.common.playback.ExoPlayerContainer;
import co.cytero.common.playback.ExoPlayerContainer_MembersInjector;
import co.cytero.common.playback.tv.TVPlaybackManager;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel_MembersInjector;
import co.cytero.core.BaseActivity;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.core.analytics.AuthAnalytics;
import co.cytero.core.analytics.EpgAnalytics;
import co.cytero.core.analytics.EpgAnalyticsService;
import co.cytero.core.analytics.PlaybackAnalytics;
import co.cytero.core.analytics.PlaybackAnalyticsService;
import co.cytero.core.analytics.PurchaseAnalytics;
import co.cytero.core.analytics.ScreenAnalytics;
import co.cytero.core.analytics.core.tracker.Tracker;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.serializer.LeftMenuDeserializer;
import co.cytero.core.billing.Billing;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.auth.AnonymousUserIdProvider;
import co.cytero.core.data.auth.AuthService;
import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.auth.SessionStorage;
import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.chat.ChatConfigProvider;
import co.cytero.core.data.chat.ChatMessagesEnabledProvider;
import co.cytero.core.data.chat.ChatServiceFactory;
import co.cytero.core.data.chat.PrivateChatEnabledProvider;
import co.cytero.core.data.epg.EpgApiService;
import co.cytero.core.data.epg.EpgConverter;
import co.cytero.core.data.epg.EpgHistory;
import co.cytero.core.data.epg.EpgMediaSourceFactory;
import co.cytero.core.data.epg.EpgSource;
import co.cytero.core.data.epg.PlayUrlProvider;
import co.cytero.core.data.epg.TimelineProvider;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.AnalyticsApi;
import co.cytero.core.data.network.api.AuthApi;
import co.cytero.core.data.network.api.ChatBannedApi;
import co.cytero.core.data.network.api.PlayUrlApi;
import co.cytero.core.data.network.api.SearchApi;
import co.cytero.core.data.network.service.AnalyticsApiService;
import co.cytero.core.data.network.service.AuthApiService;
import co.cytero.core.data.network.service.ChatBannedApiService;
import co.cytero.core.data.network.service.PlayUrlApiService;
import co.cytero.core.data.network.service.SearchApiService;
import co.cytero.core.data.platform.DeviceIdProvider;
import co.cytero.core.data.platform.NetworkConnectionSource;
import co.cytero.core.data.platform.OrientationSource;
import co.cytero.core.data.platform.StringResources;
import co.cytero.core.data.platform.TimeDateFormatter;
import co.cytero.core.data.platform.TimeProvider;
import co.cytero.core.data.platform.UuidGenerator;
import co.cytero.core.data.playback.ChatsController;
import co.cytero.core.data.playback.LocalPlaybackController;
import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.core.data.playback.PlaybackBackgroundUiServiceController;
import co.cytero.core.data.playback.PlaybackChannelProvider;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.core.data.playback.PlaybacksController;
import co.cytero.core.data.playback.RemotePlaybackController;
import co.cytero.core.data.playback.VideoInfoProvider;
import co.cytero.core.data.playback.cast.CastService;
import co.cytero.core.data.playback.cast.CastServiceFactory;
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService;
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage;
import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector;
import co.cytero.core.data.playback.closedcaptions.SystemCaptionsSettingProvider;
import co.cytero.core.data.playback.player.LocalVideoPlayer;
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource;
import co.cytero.core.data.playback.quality.GlobalQualitiesSource;
import co.cytero.core.data.playback.quality.VideoQualityProcessor;
import co.cytero.core.data.playback.quality.VideoQualitySelector;
import co.cytero.core.data.profile.UserIdSource;
import co.cytero.core.data.profile.UserNameSource;
import co.cytero.core.data.search.FiltersRepository;
import co.cytero.core.data.video.LockIconEnabledService;
import co.cytero.core.data.video.LockIconEnabledSource;
import co.cytero.core.data.video.ShareUrlProvider;
import co.cytero.core.data.video.VideoAccessProvider;
import co.cytero.core.data.video.VideoUrlProvider;
import co.cytero.core.platform.BackgroundServiceStarter;
import co.cytero.di.modules.app.AnalyticsModule_ProvideAnalyticsApiServiceFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvideAuthAnalyticsFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvideEpgAnalyticsFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvideEpgAnalyticsServiceFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvidePlaybackAnalyticsFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvidePurchaseAnalyticsFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvideScreenAnalyticsFactory;
import co.cytero.di.modules.app.AnalyticsModule_ProvideTrackerFactory;
import co.cytero.di.modules.app.AppModule_ProvideAdsManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvideApplicationInitializerFactory;
import co.cytero.di.modules.app.AppModule_ProvideApplicationSettingsFactory;
import co.cytero.di.modules.app.AppModule_ProvideBillingFactory;
import co.cytero.di.modules.app.AppModule_ProvideBundleTvDelegateFactory;
import co.cytero.di.modules.app.AppModule_ProvideCacheRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideChannelViewModelFactoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideClosedCaptionsManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvideConsumerProviderFactory;
import co.cytero.di.modules.app.AppModule_ProvideDataRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideDiscoverViewModelFactoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideHistoryProgressRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideLockIconEnabledServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvideLockIconEnabledSourceFactory;
import co.cytero.di.modules.app.AppModule_ProvideLockIconServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvideMicrositeProviderFactory;
import co.cytero.di.modules.app.AppModule_ProvideOrientationRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvidePlaybackRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvidePrepareManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvidePurchaseServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvidePurchaseStatusMapperFactory;
import co.cytero.di.modules.app.AppModule_ProvideRemoteConfigFactory;
import co.cytero.di.modules.app.AppModule_ProvideSchedulersSetFactory;
import co.cytero.di.modules.app.AppModule_ProvideSubscriptionRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideUserIdSourceFactory;
import co.cytero.di.modules.app.AppModule_ProvideUserNameSourceFactory;
import co.cytero.di.modules.app.AppModule_ProvideVideoAccessProviderFactory;
import co.cytero.di.modules.app.AppModule_ProvideVideoApiServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvideVideoUrlProviderFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAnonymousUserIdProviderFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthApiServiceFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthInteractorPhoneFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthInteractorTvFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthServiceFactory;
import co.cytero.di.modules.app.AuthModule_ProvideSessionManagerFactory;
import co.cytero.di.modules.app.AuthModule_ProvideSessionStorageFactory;
import co.cytero.di.modules.app.AuthModule_ProvideSessionTypeSourceFactory;
import co.cytero.di.modules.app.ChatModule_ProvideChatApiFactoryFactory;
import co.cytero.di.modules.app.ChatModule_ProvideChatBannedApiServiceFactory;
import co.cytero.di.modules.app.ChatModule_ProvideChatConfigProviderFactory;
import co.cytero.di.modules.app.ChatModule_ProvideChatMessagesEnabledProviderFactory;
import co.cytero.di.modules.app.ChatModule_ProvidePrivateChatControllerFactory;
import co.cytero.di.modules.app.ChatModule_ProvidePrivateChatEnabledProviderFactory;
import co.cytero.di.modules.app.EpgModule_ProvideChannelsConverterFactory;
import co.cytero.di.modules.app.EpgModule_ProvideEpgApiServiceFactory;
import co.cytero.di.modules.app.EpgModule_ProvideEpgConverterFactory;
import co.cytero.di.modules.app.EpgModule_ProvideEpgHistoryFactory;
import co.cytero.di.modules.app.EpgModule_ProvideEpgSourceFactoryFactory;
import co.cytero.di.modules.app.EpgModule_ProvideMediaSourceFactoryFactory;
import co.cytero.di.modules.app.EpgModule_ProvidePlayUrlProviderFactory;
import co.cytero.di.modules.app.EpgModule_ProvideTimelineProviderFactory;
import co.cytero.di.modules.app.NetworkModule_ProvideCommonPipelinesFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideDeviceIdProviderFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideNetworkConnectionSourceFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideTimeProviderFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideUuidGeneratorFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideVoiceInputEnabledProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideBackgroundServiceStarterFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCaptionLanguageServiceFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCaptionLanguageSettingStorageFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCaptionTrackSelectorFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCastServiceFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCastServiceFactoryFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideLocalPlaybackControllerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybackAnalyticsServiceFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybackChannelProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybackQueueControllerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvidePlaybacksControllerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideQualitiesProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideRemotePlaybackControllerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideShareUrlProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideSystemCaptionSettingProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideVideoInfoProviderFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideVideoPlayerFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideVideoQualityProcessorFactory;
import co.cytero.di.modules.app.PlaybackModule_ProvideVideoQualitySelectorFactory;
import co.cytero.di.modules.app.SearchModule_ProvideFiltersRepositoryFactory;
import co.cytero.di.modules.app.SearchModule_ProvideSearchApiServiceFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideCallAdapterFactoryFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideConverterFactoryFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideRetrofitFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideAnalyticsApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideAuthApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideChatBannedApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvidePlayUrlApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideSearchApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideCyteroApiFactory;
import co.cytero.di.modules.app.networking.http.HttpModule_ProvideOkHttpClientFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsConfigDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePlayListItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSeriesVideoItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideVideoSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.GsonModule_ProvideGsonFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideAppResourcesFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideOrientationSourceFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideStringResourcesFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideTimeDateFormatterFactory;
import co.cytero.di.modules.paywall.PayWallDependenciesModule_ProvideFunnelServiceFactory;
import co.cytero.di.modules.paywall.PayWallDependenciesModule_ProvideSubscriptionApiFactory;
import co.cytero.di.modules.paywall.PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory;
import co.cytero.di.modules.paywall.PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.CategoriesLab_MembersInjector;
import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;
import co.cytero.tvapp.domain.bundle.BundleTvDelegate;
import co.cytero.tvapp.ui.ItemDetailsFragment;
import co.cytero.tvapp.ui.ItemDetailsFragment_MembersInjector;
import co.cytero.tvapp.ui.MainFragment;
import co.cytero.tvapp.ui.MainFragment_MembersInjector;
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment;
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment_MembersInjector;
import co.cytero.tvapp.ui.VideoExampleActivity;
import co.cytero.tvapp.ui.VideoExampleActivity_MembersInjector;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter_MembersInjector;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment_MembersInjector;
import co.cytero.tvapp.ui.settings.SettingsFragment;
import co.cytero.tvapp.ui.settings.SettingsFragment_MembersInjector;
import co.cytero.tvapp.ui.viewmodel.epg.ChannelsViewDataConverter;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.MainActivity_MembersInjector;
import co.cytero.videoapp.SplashActivity;
import co.cytero.videoapp.SplashActivity_MembersInjector;
import co.cytero.videoapp.SubscriptionsActivity;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.CyteroApplication_MembersInjector;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.WelcomeActivity_MembersInjector;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.api.CyteroApi;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.DataProvider_MembersInjector;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.PlaybackManager_MembersInjector;
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer;
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer_MembersInjector;
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;
import co.cytero.videoapp.playback.local.CyteroExoPlayer;
import co.cytero.videoapp.playback.local.CyteroExoPlayer_MembersInjector;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.services.purchase.PurchaseService;
import co.cytero.videoapp.ui.MainRouterMobileImpl;
import co.cytero.videoapp.ui.MainRouterMobileImpl_MembersInjector;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment_MembersInjector;
import co.cytero.videoapp.ui.chat.ChatFragment;
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.LeftMenuFragment;
import co.cytero.videoapp.ui.fragment.LeftMenuFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment;
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment;
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.SignUpFragment;
import co.cytero.videoapp.ui.fragment.SignUpFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelViewModelFactory;
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment;
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel;
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory;
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter;
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter_MembersInjector;
import co.cytero.videoapp.ui.fragment.epg.EpgStateHandler;
import co.cytero.videoapp.ui.fragment.epg.EpgStateHandler_MembersInjector;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior;
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter;
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter_MembersInjector;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter;
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter;
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter;
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter;
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter_MembersInjector;
import co.cytero.videoapp.ui.util.DataViewModel;
import co.cytero.videoapp.ui.util.DataViewModel_MembersInjector;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel_MembersInjector;
import co.cytero.videoapp.util.AppLoader;
import co.cytero.videoapp.util.AppLoader_MembersInjector;
import co.cytero.videoapp.util.ApplicationSettings;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One instance owns one graph: all cached objects live in this instance's fields, so two
 * components created from the factory share no cached objects, even when they are given the same
 * Context.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Context given to the factory; InstanceFactory hands back that same object on every
   * get(), and most platform-facing module factories below take this provider rather than the raw
   * field.
   */
  private Provider<Context> contextProvider;

  /**
   * Wraps the GlobalDisposable passed at creation; billing, the tracker, the purchase and auth
   * services, cast, the playback controllers, captions, video quality and the EPG history all
   * receive this one container.
   */
  private Provider<GlobalDisposable> disposablesProvider;

  /**
   * Cached ads manager with no dependencies, shared as one instance by MainActivity, DataProvider,
   * the playback managers, the Chromecast player, the video example screens and CategoriesLab.
   */
  private Provider<IAdsManager> provideAdsManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() asks its factory again; in this component it is
   * passed only to the cached Gson factory.
   */
  private Provider<JsonDeserializer<AdsSource>> provideAdsSourceDeserializerProvider;

  /**
   * Built from the OkHttp client directly rather than from the shared Retrofit instance, unlike
   * the main, auth, play-URL and chat-ban API interfaces.
   */
  private Provider<AnalyticsApi> provideAnalyticsApiProvider;

  /**
   * Combines the analytics API with the context, microsite provider and common pipelines; the
   * tracker is its only consumer here.
   */
  private Provider<AnalyticsApiService> provideAnalyticsApiServiceProvider;

  private Provider<AnonymousUserIdProvider> provideAnonymousUserIdProvider;

  private Provider<AppResources> provideAppResourcesProvider;

  /**
   * Cached; built from remote config, the auth service, the data repository and the consumer
   * provider, so its first get() also builds those and everything beneath them, including the
   * Retrofit stack, billing and the tracker.
   */
  private Provider<ApplicationInitializer> provideApplicationInitializerProvider;

  private Provider<ApplicationSettings> provideApplicationSettingsProvider;

  private Provider<AuthAnalytics> provideAuthAnalyticsProvider;

  private Provider<AuthApi> provideAuthApiProvider;

  private Provider<AuthApiService> provideAuthApiServiceProvider;

  /**
   * Built from the one AuthService; MainActivity, LeftMenuFragment, SignUpFragment and
   * EmailLoginFragment all receive this same interactor.
   */
  private Provider<AuthInteractorPhone> provideAuthInteractorPhoneProvider;

  /**
   * Also built from the one AuthService, so the TV and phone interactors act on the same session
   * and purchase state; returned by provideAuthHelperTv and injected into the TV SettingsFragment.
   */
  private Provider<AuthInteractorTv> provideAuthInteractorTvProvider;

  /**
   * The widest auth node: it takes the session manager, purchase service, disposables, anonymous
   * user id, auth API service, device id, microsite provider and auth analytics, so its first
   * build also builds billing and the tracker through the purchase service.
   */
  private Provider<AuthService> provideAuthServiceProvider;

  private Provider<BackgroundServiceStarter> provideBackgroundServiceStarterProvider;

  private Provider<Billing> provideBillingProvider;

  private Provider<BundleTvDelegate> provideBundleTvDelegateProvider;

  /**
   * Has no dependencies of its own yet is the most shared object: the data repository, channel and
   * video info providers, history progress repository, prepare manager, lock-icon service and many
   * screens all receive this one instance.
   */
  private Provider<ICacheRepository> provideCacheRepositoryProvider;

  private Provider<CallAdapter.Factory> provideCallAdapterFactoryProvider;

  private Provider<CaptionsSettingService> provideCaptionLanguageServiceProvider;

  private Provider<CaptionsSettingStorage> provideCaptionLanguageSettingStorageProvider;

  /**
   * One selector shared by the local video player, the caption setting service and the video
   * quality selector, so caption and quality choices act on the same selector object.
   */
  private Provider<CaptionsTrackSelector> provideCaptionTrackSelectorProvider;

  private Provider<CastServiceFactory> provideCastServiceFactoryProvider;

  private Provider<CastService> provideCastServiceProvider;

  /**
   * Holds the ChatServiceFactory built from network connection, schedulers and chat config; the
   * private chat controller takes it and provideChatApiFactory returns the same instance.
   */
  private Provider<ChatServiceFactory> provideChatApiFactoryProvider;

  private Provider<ChatBannedApi> provideChatBannedApiProvider;

  private Provider<ChatBannedApiService> provideChatBannedApiServiceProvider;

  private Provider<ChatConfigProvider> provideChatConfigProvider;

  /**
   * Built from the chat-ban API service, the session type source and the user name source, all
   * cached.
   */
  private Provider<ChatMessagesEnabledProvider> provideChatMessagesEnabledProvider;

  /**
   * Cached with no dependencies; CyteroExoPlayer, ClosedCaptionsViewModel and ExoPlayerContainer
   * each receive this same manager.
   */
  private Provider<ClosedCaptionsManager> provideClosedCaptionsManagerProvider;

  /**
   * Built from the schedulers set; every API service in this component (analytics, auth, play URL,
   * chat ban, EPG, search) takes this one pipelines object.
   */
  private Provider<CommonPipelines> provideCommonPipelinesProvider;

  /**
   * Built from the data repository; the lock-icon services, the application initializer, the
   * filters repository and MainFragment read it.
   */
  private Provider<ConsumerProvider> provideConsumerProvider;

  /**
   * Unscoped: each get() yields a new converter factory, though each one wraps the same cached
   * Gson.
   */
  private Provider<Converter.Factory> provideConverterFactoryProvider;

  private Provider<CurrentVideoQualitiesSource> provideCurrentVideoQualitiesSourceProvider;

  /**
   * Built from the cache repository, the context and the main API; the consumer provider,
   * application initializer, channel and video info providers, prepare manager and many screens
   * share it.
   */
  private Provider<IDataRepository> provideDataRepositoryProvider;

  private Provider<DeviceIdProvider> provideDeviceIdProvider;

  private Provider<EpgAnalytics> provideEpgAnalyticsProvider;

  private Provider<EpgAnalyticsService> provideEpgAnalyticsServiceProvider;

  /**
   * Unscoped: each get() calls the EPG module again. EpgHistory reads it; the EpgSource factory
   * does not use this field but builds its service through getEpgApiService.
   */
  private Provider<EpgApiService> provideEpgApiServiceProvider;

  /**
   * Cached over the unscoped EPG API provider, so the history keeps whatever service it obtained
   * when it was first built.
   */
  private Provider<EpgHistory> provideEpgHistoryProvider;

  private Provider<FiltersRepository> provideFiltersRepositoryProvider;

  /**
   * Cached so the deserializers are passed to the Gson factory once; the converter factory reads
   * this instance.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<IHistoryProgressRepository> provideHistoryProgressRepositoryProvider;

  private Provider<LocalPlaybackController> provideLocalPlaybackControllerProvider;

  /**
   * Built from the subscription repository and consumer provider; the purchase service and the
   * lock-icon enabled source both take this one instance.
   */
  private Provider<LockIconEnabledService> provideLockIconEnabledServiceProvider;

  private Provider<LockIconEnabledSource> provideLockIconEnabledSourceProvider;

  /**
   * Assigned last in initialize; nothing inside initialize reads it, only the view-model-factory
   * helpers when a channel or discover screen is injected.
   */
  private Provider<ILockIconService> provideLockIconServiceProvider;

  /**
   * Cached with no dependencies; the analytics, auth, play-URL, chat-ban, EPG and search services
   * all take it.
   */
  private Provider<MicrositeProvider> provideMicrositeProvider;

  private Provider<NetworkConnectionSource> provideNetworkConnectionSourceProvider;

  /**
   * Cached client shared by Retrofit and by the analytics and search APIs, which are built from
   * the client without Retrofit.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<IOrientationRepository> provideOrientationRepositoryProvider;

  private Provider<OrientationSource> provideOrientationSourceProvider;

  private Provider<PlayUrlApi> providePlayUrlApiProvider;

  /**
   * Unscoped and read only by the VideoAccessProvider factory; the public providePlayUrlProvider
   * accessor does not use this field and calls the module directly.
   */
  private Provider<PlayUrlProvider> providePlayUrlProvider;

  private Provider<PlaybackAnalytics> providePlaybackAnalyticsProvider;

  private Provider<PlaybackAnalyticsService> providePlaybackAnalyticsServiceProvider;

  /**
   * Cached with no dependencies; the playbacks controller, the background UI controller,
   * MainActivity and the video-app SettingsFragment all read this same instance.
   */
  private Provider<PlaybackBackgroundSettingsProvider>
      providePlaybackBackgroundSettingsProvider;

  /**
   * Built from both playback controllers, the background service starter, the background settings,
   * the disposables and the schedulers.
   */
  private Provider<PlaybackBackgroundUiServiceController>
      providePlaybackBackgroundUiServiceControllerProvider;

  private Provider<PlaybackChannelProvider> providePlaybackChannelProvider;

  /**
   * This field holds the PlaybacksController built from the remote and local playback controllers,
   * the background settings and the disposables; the PlaybackQueueController, the background UI
   * controller and playback analytics take it.
   */
  private Provider<PlaybacksController> providePlaybackQueueControllerProvider;

  private Provider<IPlaybackRepository> providePlaybackRepositoryProvider;

  /**
   * This field holds the PlaybackQueueController; providePlaybackQueueController returns it,
   * MainActivity receives it, and the private chat controller, background UI controller and
   * playback analytics service depend on it.
   */
  private Provider<PlaybackQueueController> providePlaybacksControllerProvider;

  private Provider<PrepareManager> providePrepareManagerProvider;

  /**
   * Holds the ChatsController built from the chat service factory, a UUID generator, the
   * private-chat flag and the playback queue controller; returned by providePrivateChatStorage.
   */
  private Provider<ChatsController> providePrivateChatControllerProvider;

  private Provider<PrivateChatEnabledProvider> providePrivateChatEnabledProvider;

  private Provider<PurchaseAnalytics> providePurchaseAnalyticsProvider;

  private Provider<PurchaseService> providePurchaseServiceProvider;

  /**
   * Cached with no dependencies; returned by provideQualitiesProvider and fed to the video quality
   * processor.
   */
  private Provider<GlobalQualitiesSource> provideQualitiesProvider;

  /**
   * Cached with no dependencies; the initializer, the private-chat flag and several activities and
   * fragments all read this one instance.
   */
  private Provider<IRemoteConfig> provideRemoteConfigProvider;

  private Provider<RemotePlaybackController> provideRemotePlaybackControllerProvider;

  /**
   * Cached so every API interface made from it shares one Retrofit, one client, one converter
   * factory instance and one call adapter factory.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Cached with no dependencies; most asynchronous services here and the paywall subscription API
   * use this one set.
   */
  private Provider<SchedulersSet> provideSchedulersSetProvider;

  private Provider<ScreenAnalytics> provideScreenAnalyticsProvider;

  private Provider<SearchApi> provideSearchApiProvider;

  /**
   * Built from the search API, common pipelines and microsite provider; returned by
   * provideSearchApi, which yields this service rather than the raw SearchApi.
   */
  private Provider<SearchApiService> provideSearchApiServiceProvider;

  private Provider<SessionManager> provideSessionManagerProvider;

  private Provider<SessionStorage> provideSessionStorageProvider;

  private Provider<SessionTypeSource> provideSessionTypeSourceProvider;

  private Provider<ShareUrlProvider> provideShareUrlProvider;

  /**
   * Built from the context; the share URL provider, filters repository, EPG converter, channel
   * converter and purchase status mapper read it.
   */
  private Provider<StringResources> provideStringResourcesProvider;

  /**
   * Unscoped and context-based; passed only to the cached Gson factory.
   */
  private Provider<JsonDeserializer<Subscription>> provideSubscriptionDeserializerProvider;

  /**
   * Built from the main API alone; the lock-icon enabled service, purchase service, paywall API
   * and the subscription screens share it.
   */
  private Provider<ISubscriptionRepository> provideSubscriptionRepositoryProvider;

  private Provider<SystemCaptionsSettingProvider> provideSystemCaptionSettingProvider;

  private Provider<TimeDateFormatter> provideTimeDateFormatterProvider;

  /**
   * Cached with no dependencies; playback analytics, EPG analytics and every timeline provider
   * built by getTimelineProvider read this one clock.
   */
  private Provider<TimeProvider> provideTimeProvider;

  /**
   * Built from the context, analytics API service and disposables; purchase, auth, playback, EPG
   * and screen analytics all report through this one tracker.
   */
  private Provider<Tracker> provideTrackerProvider;

  /**
   * The main API interface from the shared Retrofit; subscription, data, history progress and EPG
   * services and AnalyticsRepository all use it.
   */
  private Provider<CyteroApi> provideCyteroApiProvider;

  private Provider<UserIdSource> provideUserIdSourceProvider;

  private Provider<UserNameSource> provideUserNameSourceProvider;

  private Provider<UuidGenerator> provideUuidGeneratorProvider;

  private Provider<VideoAccessProvider> provideVideoAccessProvider;

  /**
   * Holds the PlayUrlApiService built from the common pipelines, play-URL API and microsite
   * provider; the video URL provider and every PlayUrlProvider are built over it.
   */
  private Provider<PlayUrlApiService> provideVideoApiServiceProvider;

  private Provider<VideoInfoProvider> provideVideoInfoProvider;

  /**
   * Built from the context, the shared caption track selector and the schedulers; the local
   * playback controller and the quality processor both drive this one player.
   */
  private Provider<LocalVideoPlayer> provideVideoPlayerProvider;

  /**
   * Built from the video player, quality selector, global qualities source, schedulers and
   * disposables; the current-qualities source is derived from it.
   */
  private Provider<VideoQualityProcessor> provideVideoQualityProcessorProvider;

  private Provider<VideoQualitySelector> provideVideoQualitySelectorProvider;

  /**
   * Built from the play-URL API service and context; the video access provider, playback queue
   * controller and prepare manager share it.
   */
  private Provider<VideoUrlProvider> provideVideoUrlProvider;

  private Provider<VoiceInputEnabledProvider> provideVoiceInputEnabledProvider;

  /**
   * Raw Context kept next to contextProvider because getEpgApiService passes the Context itself to
   * the EPG module rather than a provider.
   */
  private final Context context;

  /**
   * Private, so components come only through Factory; runs initialize once, and every later
   * accessor depends on the provider fields it assigns.
   */
  private DaggerAppComponent(Context context, GlobalDisposable disposables) {
    this.context = context;
    initialize(context, disposables);
  }

  /**
   * Returns a new stateless Factory on each call, so each create call on it yields an independent
   * component with its own graph.
   */
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Composes the list mapper around a single-subscription mapper on each call; neither mapper is
   * kept in a field, so each paywall API request gets its own pair.
   */
  private Mapper<List<Subscription>, List<SubscriptionDto>> mapperOfListOfSubscriptionAndListOfSubscriptionDto() {
    return PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory.provideSubscriptionsMapper(PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory.provideSubscriptionMapper());
  }

  /**
   * Calls the EPG module directly with the raw context and three cached providers; nothing here
   * caches the result, so each EpgSource factory request makes its own call.
   */
  private EpgApiService getEpgApiService() {
    return EpgModule_ProvideEpgApiServiceFactory.provideEpgApiService(context, provideCyteroApiProvider.get(), provideMicrositeProvider.get(), provideCommonPipelinesProvider.get());
  }

  /**
   * Uncached: combines the single cached clock and schedulers set on each call.
   */
  private TimelineProvider getTimelineProvider() {
    return EpgModule_ProvideTimelineProviderFactory.provideTimelineProvider(provideTimeProvider.get(), provideSchedulersSetProvider.get());
  }

  /**
   * Uncached: the module is called with the shared string resources each time.
   */
  private EpgConverter getEpgConverter() {
    return EpgModule_ProvideEpgConverterFactory.provideEpgConverter(provideStringResourcesProvider.get());
  }

  /**
   * Uncached: called once per ChannelDetailsFragment injection, each call reading the single
   * cached lock-icon service.
   */
  private ChannelViewModelFactory getChannelViewModelFactory() {
    return AppModule_ProvideChannelViewModelFactoryFactory.provideChannelViewModelFactory(provideLockIconServiceProvider.get());
  }

  /**
   * Uncached like the channel version; called once per DiscoverFragment injection over the same
   * lock-icon service.
   */
  private DiscoverViewModelFactory getDiscoverViewModelFactory() {
    return AppModule_ProvideDiscoverViewModelFactoryFactory.provideDiscoverViewModelFactory(provideLockIconServiceProvider.get());
  }

  /**
   * Assigns every provider field in dependency order: each create call receives the current value
   * of the fields it names, so a field must be set before any line that passes it or null is
   * handed in. No object is built here; DoubleCheck defers each build to its first get(), and
   * InstanceFactory simply returns the given value.
   */
  private void initialize(Context context, GlobalDisposable disposables) {
    // Comes first because the resources, HTTP client, deserializers, Retrofit and most platform
    // factories below take it.
    contextProvider = InstanceFactory.create(context);
    provideAppResourcesProvider = DoubleCheck.provider(ResourcesModule_ProvideAppResourcesFactory.create(contextProvider));
    provideOkHttpClientProvider = DoubleCheck.provider(HttpModule_ProvideOkHttpClientFactory.create(contextProvider));
    // The subscription and ads-source deserializers are the only ones that need the context, so
    // they get fields; the other deserializers are created inline inside the Gson call.
    provideSubscriptionDeserializerProvider = DeserializersModule_ProvideSubscriptionDeserializerFactory.create(contextProvider);
    provideAdsSourceDeserializerProvider = DeserializersModule_ProvideAdsSourceDeserializerFactory.create(contextProvider);
    // Gson takes ten deserializer providers in a fixed parameter order; two come from the fields
    // above and eight are made by factories with no arguments.
    provideGsonProvider = DoubleCheck.provider(GsonModule_ProvideGsonFactory.create(provideSubscriptionDeserializerProvider,
        DeserializersModule_ProvideAdsConfigDeserializerFactory.create(), provideAdsSourceDeserializerProvider,
        DeserializersModule_ProvideVideoSourceDeserializerFactory.create(),
        DeserializersModule_ProvideLeftMenuDeserializerFactory.create(),
        DeserializersModule_ProvideLeftMenuItemDeserializerFactory.create(),
        DeserializersModule_ProvidePlayListItemDeserializerFactory.create(),
        DeserializersModule_ProvideSeriesVideoItemDeserializerFactory.create(),
        DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory.create(),
        DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory.create()));
    // Must follow Gson and come before Retrofit, which takes it; left unscoped.
    provideConverterFactoryProvider = RetrofitModule_ProvideConverterFactoryFactory.create(provideGsonProvider);
    provideCallAdapterFactoryProvider = DoubleCheck.provider(RetrofitModule_ProvideCallAdapterFactoryFactory.create());
    // Needs the context, OkHttp client, converter factory and call adapter providers, which is why
    // those lines come first; the main, auth, play-URL and chat-ban APIs are all built from this
    // one Retrofit.
    provideRetrofitProvider = DoubleCheck.provider(RetrofitModule_ProvideRetrofitFactory.create(contextProvider, provideOkHttpClientProvider, provideConverterFactoryProvider, provideCallAdapterFactoryProvider));
    provideCyteroApiProvider = DoubleCheck.provider(ApiModule_ProvideCyteroApiFactory.create(provideRetrofitProvider));
    provideSubscriptionRepositoryProvider = DoubleCheck.provider(AppModule_ProvideSubscriptionRepositoryFactory.create(provideCyteroApiProvider));
    provideSchedulersSetProvider = DoubleCheck.provider(AppModule_ProvideSchedulersSetFactory.create());
    provideRemoteConfigProvider = DoubleCheck.provider(AppModule_ProvideRemoteConfigFactory.create());
    // Storage comes before the session manager that wraps it; the session type source further down
    // reads the same manager.
    provideSessionStorageProvider = DoubleCheck.provider(AuthModule_ProvideSessionStorageFactory.create(contextProvider));
    provideSessionManagerProvider = DoubleCheck.provider(AuthModule_ProvideSessionManagerFactory.create(provideSessionStorageProvider));
    // The disposables wrapper is set here, just before billing, the first factory that takes it.
    disposablesProvider = InstanceFactory.create(disposables);
    provideBillingProvider = DoubleCheck.provider(AppModule_ProvideBillingFactory.create(contextProvider, disposablesProvider));
    provideCacheRepositoryProvider = DoubleCheck.provider(AppModule_ProvideCacheRepositoryFactory.create());
    provideDataRepositoryProvider = DoubleCheck.provider(AppModule_ProvideDataRepositoryFactory.create(provideCacheRepositoryProvider, contextProvider, provideCyteroApiProvider));
    provideConsumerProvider = DoubleCheck.provider(AppModule_ProvideConsumerProviderFactory.create(provideDataRepositoryProvider));
    provideLockIconEnabledServiceProvider = DoubleCheck.provider(AppModule_ProvideLockIconEnabledServiceFactory.create(provideSubscriptionRepositoryProvider, provideConsumerProvider));
    provideAnalyticsApiProvider = DoubleCheck.provider(ApiModule_ProvideAnalyticsApiFactory.create(provideOkHttpClientProvider));
    // Placed before the analytics API service, the first factory that needs the microsite provider
    // and the common pipelines on the next line.
    provideMicrositeProvider = DoubleCheck.provider(AppModule_ProvideMicrositeProviderFactory.create());
    provideCommonPipelinesProvider = DoubleCheck.provider(NetworkModule_ProvideCommonPipelinesFactory.create(provideSchedulersSetProvider));
    provideAnalyticsApiServiceProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsApiServiceFactory.create(contextProvider, provideAnalyticsApiProvider, provideMicrositeProvider, provideCommonPipelinesProvider));
    // The tracker must exist before the five analytics objects built on top of it.
    provideTrackerProvider = DoubleCheck.provider(AnalyticsModule_ProvideTrackerFactory.create(contextProvider, provideAnalyticsApiServiceProvider, disposablesProvider));
    providePurchaseAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvidePurchaseAnalyticsFactory.create(provideTrackerProvider));
    // Needs the subscription repository, disposables, billing, lock-icon enabled service and
    // purchase analytics, all set above; AuthService below also takes it, so purchases and auth
    // share one PurchaseService.
    providePurchaseServiceProvider = DoubleCheck.provider(AppModule_ProvidePurchaseServiceFactory.create(provideSubscriptionRepositoryProvider, disposablesProvider, provideBillingProvider, provideLockIconEnabledServiceProvider, providePurchaseAnalyticsProvider));
    provideAnonymousUserIdProvider = DoubleCheck.provider(AuthModule_ProvideAnonymousUserIdProviderFactory.create(contextProvider));
    provideAuthApiProvider = DoubleCheck.provider(ApiModule_ProvideAuthApiFactory.create(provideRetrofitProvider));
    provideAuthApiServiceProvider = DoubleCheck.provider(AuthModule_ProvideAuthApiServiceFactory.create(provideCommonPipelinesProvider, provideAuthApiProvider));
    provideDeviceIdProvider = DoubleCheck.provider(PlatformModule_ProvideDeviceIdProviderFactory.create(contextProvider));
    provideAuthAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvideAuthAnalyticsFactory.create(provideTrackerProvider));
    // Every one of its eight dependencies is assigned on an earlier line; the initializer and both
    // auth interactors depend on this line.
    provideAuthServiceProvider = DoubleCheck.provider(AuthModule_ProvideAuthServiceFactory.create(provideSessionManagerProvider, providePurchaseServiceProvider, disposablesProvider, provideAnonymousUserIdProvider, provideAuthApiServiceProvider, provideDeviceIdProvider, provideMicrositeProvider, provideAuthAnalyticsProvider));
    provideApplicationInitializerProvider = DoubleCheck.provider(AppModule_ProvideApplicationInitializerFactory.create(provideRemoteConfigProvider, provideAuthServiceProvider, provideDataRepositoryProvider, provideConsumerProvider));
    provideAuthInteractorTvProvider = DoubleCheck.provider(AuthModule_ProvideAuthInteractorTvFactory.create(provideAuthServiceProvider));
    provideStringResourcesProvider = DoubleCheck.provider(ResourcesModule_ProvideStringResourcesFactory.create(contextProvider));
    providePlayUrlApiProvider = DoubleCheck.provider(ApiModule_ProvidePlayUrlApiFactory.create(provideRetrofitProvider));
    provideVideoApiServiceProvider = DoubleCheck.provider(AppModule_ProvideVideoApiServiceFactory.create(provideCommonPipelinesProvider, providePlayUrlApiProvider, provideMicrositeProvider));
    provideVideoUrlProvider = DoubleCheck.provider(AppModule_ProvideVideoUrlProviderFactory.create(provideVideoApiServiceProvider, contextProvider));
    // Unscoped PlayUrlProvider over the cached play-URL API service; the cached
    // VideoAccessProvider on the next line is its only reader, so in practice it is asked once per
    // component.
    providePlayUrlProvider = EpgModule_ProvidePlayUrlProviderFactory.create(provideVideoApiServiceProvider);
    provideVideoAccessProvider = DoubleCheck.provider(AppModule_ProvideVideoAccessProviderFactory.create(provideVideoUrlProvider, providePlayUrlProvider));
    provideUserIdSourceProvider = DoubleCheck.provider(AppModule_ProvideUserIdSourceFactory.create());
    provideNetworkConnectionSourceProvider = DoubleCheck.provider(PlatformModule_ProvideNetworkConnectionSourceFactory.create(contextProvider));
    provideChatConfigProvider = DoubleCheck.provider(ChatModule_ProvideChatConfigProviderFactory.create(provideDeviceIdProvider));
    // Chat stack order: network connection and device-based chat config first, then the chat
    // service factory that takes them.
    provideChatApiFactoryProvider = DoubleCheck.provider(ChatModule_ProvideChatApiFactoryFactory.create(provideNetworkConnectionSourceProvider, provideSchedulersSetProvider, provideChatConfigProvider));
    provideUuidGeneratorProvider = DoubleCheck.provider(PlatformModule_ProvideUuidGeneratorFactory.create());
    providePrivateChatEnabledProvider = DoubleCheck.provider(ChatModule_ProvidePrivateChatEnabledProviderFactory.create(provideRemoteConfigProvider));
    // The cast service comes from a cached cast service factory, and the remote playback
    // controller wraps that service with the disposables and schedulers.
    provideCastServiceFactoryProvider = DoubleCheck.provider(PlaybackModule_ProvideCastServiceFactoryFactory.create(contextProvider, disposablesProvider));
    provideCastServiceProvider = DoubleCheck.provider(PlaybackModule_ProvideCastServiceFactory.create(provideCastServiceFactoryProvider));
    provideRemotePlaybackControllerProvider = DoubleCheck.provider(PlaybackModule_ProvideRemotePlaybackControllerFactory.create(disposablesProvider, provideCastServiceProvider, provideSchedulersSetProvider));
    // The caption track selector is set before the player, caption service and quality selector,
    // which all take this one instance.
    provideCaptionTrackSelectorProvider = DoubleCheck.provider(PlaybackModule_ProvideCaptionTrackSelectorFactory.create());
    provideVideoPlayerProvider = DoubleCheck.provider(PlaybackModule_ProvideVideoPlayerFactory.create(contextProvider, provideCaptionTrackSelectorProvider, provideSchedulersSetProvider));
    provideLocalPlaybackControllerProvider = DoubleCheck.provider(PlaybackModule_ProvideLocalPlaybackControllerFactory.create(disposablesProvider, provideVideoPlayerProvider));
    providePlaybackBackgroundSettingsProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory.create());
    // Combines the remote and local playback controllers with the background settings; it must
    // follow both controllers.
    providePlaybackQueueControllerProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybackQueueControllerFactory.create(provideRemotePlaybackControllerProvider, provideLocalPlaybackControllerProvider, providePlaybackBackgroundSettingsProvider, disposablesProvider));
    providePlaybackChannelProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybackChannelProviderFactory.create(provideDataRepositoryProvider, provideCacheRepositoryProvider));
    provideVideoInfoProvider = DoubleCheck.provider(PlaybackModule_ProvideVideoInfoProviderFactory.create(provideDataRepositoryProvider, provideCacheRepositoryProvider));
    // Built from the video URL provider, disposables, the controller above, channel and video info
    // providers and schedulers; the private chat controller, background UI controller and playback
    // analytics service below need it first.
    providePlaybacksControllerProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybacksControllerFactory.create(provideVideoUrlProvider, disposablesProvider, providePlaybackQueueControllerProvider, providePlaybackChannelProvider, provideVideoInfoProvider, provideSchedulersSetProvider));
    providePrivateChatControllerProvider = DoubleCheck.provider(ChatModule_ProvidePrivateChatControllerFactory.create(provideChatApiFactoryProvider, provideUuidGeneratorProvider, providePrivateChatEnabledProvider, providePlaybacksControllerProvider, disposablesProvider));
    provideOrientationSourceProvider = DoubleCheck.provider(ResourcesModule_ProvideOrientationSourceFactory.create(contextProvider));
    provideBackgroundServiceStarterProvider = DoubleCheck.provider(PlaybackModule_ProvideBackgroundServiceStarterFactory.create(contextProvider));
    providePlaybackBackgroundUiServiceControllerProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybackBackgroundUiServiceControllerFactory.create(providePlaybacksControllerProvider, provideBackgroundServiceStarterProvider, providePlaybackBackgroundSettingsProvider, providePlaybackQueueControllerProvider, disposablesProvider, provideSchedulersSetProvider));
    // The clock is first needed by the playback analytics service two lines down; the timeline
    // helper reads it only at request time.
    provideTimeProvider = DoubleCheck.provider(PlatformModule_ProvideTimeProviderFactory.create());
    providePlaybackAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvidePlaybackAnalyticsFactory.create(provideTrackerProvider));
    providePlaybackAnalyticsServiceProvider = DoubleCheck.provider(PlaybackModule_ProvidePlaybackAnalyticsServiceFactory.create(disposablesProvider, provideTimeProvider, providePlaybackQueueControllerProvider, providePlaybacksControllerProvider, providePlaybackAnalyticsProvider));
    provideCaptionLanguageSettingStorageProvider = DoubleCheck.provider(PlaybackModule_ProvideCaptionLanguageSettingStorageFactory.create(contextProvider));
    provideSystemCaptionSettingProvider = DoubleCheck.provider(PlaybackModule_ProvideSystemCaptionSettingProviderFactory.create(contextProvider));
    // Built from the shared track selector, caption storage, disposables, system caption settings
    // and the local playback controller, so caption changes reach the same local playback path.
    provideCaptionLanguageServiceProvider = DoubleCheck.provider(PlaybackModule_ProvideCaptionLanguageServiceFactory.create(provideCaptionTrackSelectorProvider, provideCaptionLanguageSettingStorageProvider, disposablesProvider, provideSystemCaptionSettingProvider, provideLocalPlaybackControllerProvider));
    provideUserNameSourceProvider = DoubleCheck.provider(AppModule_ProvideUserNameSourceFactory.create());
    provideChatBannedApiProvider = DoubleCheck.provider(ApiModule_ProvideChatBannedApiFactory.create(provideRetrofitProvider));
    provideChatBannedApiServiceProvider = DoubleCheck.provider(ChatModule_ProvideChatBannedApiServiceFactory.create(provideChatBannedApiProvider, provideCommonPipelinesProvider, provideMicrositeProvider));
    provideSessionTypeSourceProvider = DoubleCheck.provider(AuthModule_ProvideSessionTypeSourceFactory.create(provideSessionManagerProvider));
    // Chat messages depend on the chat-ban API service, the session type source and the user name
    // source, each set just above.
    provideChatMessagesEnabledProvider = DoubleCheck.provider(ChatModule_ProvideChatMessagesEnabledProviderFactory.create(provideChatBannedApiServiceProvider, provideSessionTypeSourceProvider, provideUserNameSourceProvider));
    provideVideoQualitySelectorProvider = DoubleCheck.provider(PlaybackModule_ProvideVideoQualitySelectorFactory.create(provideCaptionTrackSelectorProvider));
    provideQualitiesProvider = DoubleCheck.provider(PlaybackModule_ProvideQualitiesProviderFactory.create());
    // The quality processor works on the same player and track selector as captions, plus the
    // global qualities source set above.
    provideVideoQualityProcessorProvider = DoubleCheck.provider(PlaybackModule_ProvideVideoQualityProcessorFactory.create(provideVideoPlayerProvider, provideVideoQualitySelectorProvider, provideQualitiesProvider, provideSchedulersSetProvider, disposablesProvider));
    provideCurrentVideoQualitiesSourceProvider = DoubleCheck.provider(PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory.create(provideVideoQualityProcessorProvider));
    provideShareUrlProvider = DoubleCheck.provider(PlaybackModule_ProvideShareUrlProviderFactory.create(provideStringResourcesProvider));
    provideTimeDateFormatterProvider = DoubleCheck.provider(ResourcesModule_ProvideTimeDateFormatterFactory.create(contextProvider));
    provideEpgAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvideEpgAnalyticsFactory.create(provideTrackerProvider));
    provideEpgAnalyticsServiceProvider = DoubleCheck.provider(AnalyticsModule_ProvideEpgAnalyticsServiceFactory.create(disposablesProvider, provideTimeProvider, provideEpgAnalyticsProvider));
    provideBundleTvDelegateProvider = DoubleCheck.provider(AppModule_ProvideBundleTvDelegateFactory.create());
    // Left unscoped, unlike most services; the cached EpgHistory on the next line takes this
    // provider.
    provideEpgApiServiceProvider = EpgModule_ProvideEpgApiServiceFactory.create(contextProvider, provideCyteroApiProvider, provideMicrositeProvider, provideCommonPipelinesProvider);
    provideEpgHistoryProvider = DoubleCheck.provider(EpgModule_ProvideEpgHistoryFactory.create(provideEpgApiServiceProvider, disposablesProvider));
    provideApplicationSettingsProvider = DoubleCheck.provider(AppModule_ProvideApplicationSettingsFactory.create());
    // The search API is built from the OkHttp client without Retrofit, like the analytics API.
    provideSearchApiProvider = DoubleCheck.provider(ApiModule_ProvideSearchApiFactory.create(provideOkHttpClientProvider));
    provideSearchApiServiceProvider = DoubleCheck.provider(SearchModule_ProvideSearchApiServiceFactory.create(provideSearchApiProvider, provideCommonPipelinesProvider, provideMicrositeProvider));
    provideFiltersRepositoryProvider = DoubleCheck.provider(SearchModule_ProvideFiltersRepositoryFactory.create(provideStringResourcesProvider, provideConsumerProvider));
    provideLockIconEnabledSourceProvider = DoubleCheck.provider(AppModule_ProvideLockIconEnabledSourceFactory.create(provideLockIconEnabledServiceProvider));
    provideVoiceInputEnabledProvider = DoubleCheck.provider(PlatformModule_ProvideVoiceInputEnabledProviderFactory.create());
    provideScreenAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvideScreenAnalyticsFactory.create(provideTrackerProvider));
    provideOrientationRepositoryProvider = DoubleCheck.provider(AppModule_ProvideOrientationRepositoryFactory.create());
    provideAdsManagerProvider = DoubleCheck.provider(AppModule_ProvideAdsManagerFactory.create());
    // Built from the context, cache repository and main API; MainActivity, SplashActivity,
    // MovieInfoFragment, the TV details screens and the playback managers share it.
    provideHistoryProgressRepositoryProvider = DoubleCheck.provider(AppModule_ProvideHistoryProgressRepositoryFactory.create(contextProvider, provideCacheRepositoryProvider, provideCyteroApiProvider));
    provideAuthInteractorPhoneProvider = DoubleCheck.provider(AuthModule_ProvideAuthInteractorPhoneFactory.create(provideAuthServiceProvider));
    // Needs the data repository, cache repository and video URL provider, all set above.
    providePrepareManagerProvider = DoubleCheck.provider(AppModule_ProvidePrepareManagerFactory.create(provideDataRepositoryProvider, provideCacheRepositoryProvider, provideVideoUrlProvider));
    providePlaybackRepositoryProvider = DoubleCheck.provider(AppModule_ProvidePlaybackRepositoryFactory.create());
    provideClosedCaptionsManagerProvider = DoubleCheck.provider(AppModule_ProvideClosedCaptionsManagerFactory.create());
    // Last because it needs the lock-icon enabled source set above; it is read only later, when
    // channel or discover screens are injected.
    provideLockIconServiceProvider = DoubleCheck.provider(AppModule_ProvideLockIconServiceFactory.create(provideCacheRepositoryProvider, provideConsumerProvider, provideLockIconEnabledSourceProvider));
  }

  /**
   * Returns the cached app resources wrapper built from the context.
   */
  @Override
  public AppResources provideCyteroResources() {
    return provideAppResourcesProvider.get();
  }

  /**
   * Not cached: the module is called with no arguments on each request, so the component keeps no
   * copy of the funnel service.
   */
  @Override
  public ExternalFunnelProvider provideFunnelService() {
    return PayWallDependenciesModule_ProvideFunnelServiceFactory.provideFunnelService();
  }

  /**
   * Built on each call from the cached subscription repository and schedulers plus a freshly
   * composed subscription list mapper.
   */
  @Override
  public ExternalSubscriptionApi provideSubscriptionApi() {
    return PayWallDependenciesModule_ProvideSubscriptionApiFactory.provideSubscriptionApi(provideSubscriptionRepositoryProvider.get(), mapperOfListOfSubscriptionAndListOfSubscriptionDto(), provideSchedulersSetProvider.get());
  }

  /**
   * Returns the cached initializer; whichever comes first, this call or SplashActivity injection,
   * builds it together with its auth, data and remote-config graph.
   */
  @Override
  public ApplicationInitializer provideApplicationInitializer() {
    return provideApplicationInitializerProvider.get();
  }

  @Override
  public AuthInteractorTv provideAuthHelperTv() {
    return provideAuthInteractorTvProvider.get();
  }

  @Override
  public ISubscriptionRepository provideSubscriptionRepository() {
    return provideSubscriptionRepositoryProvider.get();
  }

  @Override
  public PurchaseService providePurchaseService() {
    return providePurchaseServiceProvider.get();
  }

  /**
   * Not cached: each call passes the shared string resources to the module;
   * ConfirmSubscriptionFragment injection calls this too.
   */
  @Override
  public Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> providePurchaseStatusMapper() {
    return AppModule_ProvidePurchaseStatusMapperFactory.providePurchaseStatusMapper(provideStringResourcesProvider.get());
  }

  @Override
  public VideoAccessProvider provideVideoAccessProvider() {
    return provideVideoAccessProvider.get();
  }

  @Override
  public UserIdSource provideUserIdSource() {
    return provideUserIdSourceProvider.get();
  }

  /**
   * Returns the ChatsController held in the private chat controller field; the storage name
   * belongs to the interface method.
   */
  @Override
  public ChatsController providePrivateChatStorage() {
    return providePrivateChatControllerProvider.get();
  }

  @Override
  public ChatConfigProvider provideChatConfigProvider() {
    return provideChatConfigProvider.get();
  }

  @Override
  public OrientationSource provideOrientationSource() {
    return provideOrientationSourceProvider.get();
  }

  @Override
  public LocalPlaybackController provideLocalPlaybackController() {
    return provideLocalPlaybackControllerProvider.get();
  }

  /**
   * Reads the field typed PlaybackQueueController, the same instance MainActivity receives.
   */
  @Override
  public PlaybackQueueController providePlaybackQueueController() {
    return providePlaybacksControllerProvider.get();
  }

  @Override
  public PlaybackBackgroundUiServiceController providePlaybackBackgroundUiServiceController() {
    return providePlaybackBackgroundUiServiceControllerProvider.get();
  }

  @Override
  public PlaybackAnalyticsService providePlaybackAnalyticsService() {
    return providePlaybackAnalyticsServiceProvider.get();
  }

  @Override
  public CaptionsSettingService provideCaptionLanguageService() {
    return provideCaptionLanguageServiceProvider.get();
  }

  @Override
  public RemotePlaybackController provideRemotePlaybackController() {
    return provideRemotePlaybackControllerProvider.get();
  }

  @Override
  public ChatServiceFactory provideChatApiFactory() {
    return provideChatApiFactoryProvider.get();
  }

  @Override
  public UserNameSource provideUserNameSource() {
    return provideUserNameSourceProvider.get();
  }

  @Override
  public ChatMessagesEnabledProvider provideChatMessagesEnabledProvider() {
    return provideChatMessagesEnabledProvider.get();
  }

  @Override
  public SessionTypeSource provideSessionTypeSource() {
    return provideSessionTypeSourceProvider.get();
  }

  @Override
  public CurrentVideoQualitiesSource provideCurrentVideoQualitiesSource() {
    return provideCurrentVideoQualitiesSourceProvider.get();
  }

  @Override
  public ShareUrlProvider provideShareUrlProvider() {
    return provideShareUrlProvider.get();
  }

  /**
   * Each request builds a new EpgSource factory through the three helper methods; the clock,
   * schedulers, string resources, main API, microsite and pipelines under them are shared cached
   * objects.
   */
  @Override
  public EpgSource.Factory provideEpgSourceFactory() {
    return EpgModule_ProvideEpgSourceFactoryFactory.provideEpgSourceFactory(getEpgApiService(), getTimelineProvider(), getEpgConverter());
  }

  /**
   * Not cached: combines the shared string resources and time-date formatter on each call.
   */
  @Override
  public ChannelsViewDataConverter provideChannelsViewDataConverter() {
    return EpgModule_ProvideChannelsConverterFactory.provideChannelsConverter(provideStringResourcesProvider.get(), provideTimeDateFormatterProvider.get());
  }

  @Override
  public LocalVideoPlayer provideLocalVideoPlayer() {
    return provideVideoPlayerProvider.get();
  }

  /**
   * Not cached: the module is called with no arguments on each request.
   */
  @Override
  public EpgMediaSourceFactory provideMediaSourceFactory() {
    return EpgModule_ProvideMediaSourceFactoryFactory.provideMediaSourceFactory();
  }

  @Override
  public EpgAnalyticsService provideEpgAnalyticsService() {
    return provideEpgAnalyticsServiceProvider.get();
  }

  /**
   * Calls the module directly instead of reading the providePlayUrlProvider field, so each call
   * yields its own result over the one cached play-URL API service.
   */
  @Override
  public PlayUrlProvider providePlayUrlProvider() {
    return EpgModule_ProvidePlayUrlProviderFactory.providePlayUrlProvider(provideVideoApiServiceProvider.get());
  }

  @Override
  public BundleTvDelegate provideBundleTvDelegate() {
    return provideBundleTvDelegateProvider.get();
  }

  /**
   * Returns the cached EpgHistory, which holds the EPG API service it got when first built.
   */
  @Override
  public EpgHistory provideEpgHistory() {
    return provideEpgHistoryProvider.get();
  }

  @Override
  public ApplicationSettings provideApplicationSettings() {
    return provideApplicationSettingsProvider.get();
  }

  /**
   * Returns the search API service, not the raw SearchApi interface.
   */
  @Override
  public SearchApiService provideSearchApi() {
    return provideSearchApiServiceProvider.get();
  }

  @Override
  public FiltersRepository provideFiltersRepository() {
    return provideFiltersRepositoryProvider.get();
  }

  @Override
  public ICacheRepository provideCacheRepository() {
    return provideCacheRepositoryProvider.get();
  }

  @Override
  public IDataRepository provideDataRepository() {
    return provideDataRepositoryProvider.get();
  }

  @Override
  public TimeDateFormatter provideTimeDateFormatter() {
    return provideTimeDateFormatterProvider.get();
  }

  @Override
  public TimeProvider provideTimeProvider() {
    return provideTimeProvider.get();
  }

  @Override
  public LockIconEnabledSource provideLockIconEnabledSource() {
    return provideLockIconEnabledSourceProvider.get();
  }

  @Override
  public VoiceInputEnabledProvider provideVoiceInputEnabledProvider() {
    return provideVoiceInputEnabledProvider.get();
  }

  @Override
  public ScreenAnalytics provideScreenAnalytics() {
    return provideScreenAnalyticsProvider.get();
  }

  @Override
  public GlobalQualitiesSource provideQualitiesProvider() {
    return provideQualitiesProvider.get();
  }

  /**
   * Returns the cached processor that also feeds the current-qualities source.
   */
  @Override
  public VideoQualityProcessor provideQualityProcessor() {
    return provideVideoQualityProcessorProvider.get();
  }

  @Override
  public StringResources provideStringResources() {
    return provideStringResourcesProvider.get();
  }

  @Override
  public SchedulersSet provideSchedulersSet() {
    return provideSchedulersSetProvider.get();
  }

  /**
   * Each public inject overload forwards to a private helper that sets the target's fields and
   * returns it; the overloads drop that return value.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(VideosFragment videosFragment) {
    injectVideosFragment(videosFragment);
  }

  @Override
  public void inject(LeftMenuFragment leftMenuFragment) {
    injectLeftMenuFragment(leftMenuFragment);
  }

  @Override
  public void inject(MovieInfoFragment movieInfoFragment) {
    injectMovieInfoFragment(movieInfoFragment);
  }

  @Override
  public void inject(MovieEpisodesFragment movieEpisodesFragment) {
    injectMovieEpisodesFragment(movieEpisodesFragment);
  }

  @Override
  public void inject(EpgPresenter epgPresenter) {
    injectEpgPresenter(epgPresenter);
  }

  @Override
  public void inject(DataProvider dataProvider) {
    injectDataProvider(dataProvider);
  }

  @Override
  public void inject(CyteroExoPlayer cyteroExoPlayer) {
    injectCyteroExoPlayer(cyteroExoPlayer);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(AppLoader appLoader) {
    injectAppLoader(appLoader);
  }

  @Override
  public void inject(ChannelDetailsFragment channelDetailsFragment) {
    injectChannelDetailsFragment(channelDetailsFragment);
  }

  @Override
  public void inject(DirectoryFragment directoryFragment) {
    injectDirectoryFragment(directoryFragment);
  }

  @Override
  public void inject(LiveEventInactivePresenter liveEventInactivePresenter) {
    injectLiveEventInactivePresenter(liveEventInactivePresenter);
  }

  @Override
  public void inject(ChannelRowsFragment channelRowsFragment) {
    injectChannelRowsFragment(channelRowsFragment);
  }

  @Override
  public void inject(VideoExampleActivity videoExampleActivity) {
    injectVideoExampleActivity(videoExampleActivity);
  }

  @Override
  public void inject(VideoConsumptionExampleFragment videoConsumptionExampleFragment) {
    injectVideoConsumptionExampleFragment(videoConsumptionExampleFragment);
  }

  @Override
  public void inject(CategoriesLab categoriesLab) {
    injectCategoriesLab(categoriesLab);
  }

  /**
   * This is the TV MainActivity, a different class from co.cytero.videoapp.MainActivity. The
   * suffix 2 on the helper only avoids a name clash.
   */
  @Override
  public void inject(co.cytero.tvapp.ui.MainActivity tvMainActivity) {
    injectMainActivity2(tvMainActivity);
  }

  @Override
  public void inject(ItemDetailsFragment itemDetailsFragment) {
    injectItemDetailsFragment(itemDetailsFragment);
  }

  @Override
  public void inject(UserInfoPresenter userInfoPresenter) {
    injectUserInfoPresenter(userInfoPresenter);
  }

  @Override
  public void inject(SignUpFragment signUpFragment) {
    injectSignUpFragment(signUpFragment);
  }

  @Override
  public void inject(EditEmailPresenter editEmailPresenter) {
    injectEditEmailPresenter(editEmailPresenter);
  }

  @Override
  public void inject(EditPasswordPresenter editPasswordPresenter) {
    injectEditPasswordPresenter(editPasswordPresenter);
  }

  @Override
  public void inject(EditDetailsPresenter editDetailsPresenter) {
    injectEditDetailsPresenter(editDetailsPresenter);
  }

  @Override
  public void inject(CyteroChromecastPlayer cyteroChromecastPlayer) {
    injectCyteroChromecastPlayer(cyteroChromecastPlayer);
  }

  @Override
  public void inject(PlaybackManager playbackManager) {
    injectPlaybackManager(playbackManager);
  }

  @Override
  public void inject(MovieDetailsInfoBlockPresenter movieDetailsInfoBlockPresenter) {
    injectMovieDetailsInfoBlockPresenter(movieDetailsInfoBlockPresenter);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(EpgStateHandler epgStateHandler) {
    injectEpgStateHandler(epgStateHandler);
  }

  @Override
  public void inject(DiscoverFragment discoverFragment) {
    injectDiscoverFragment(discoverFragment);
  }

  @Override
  public void inject(DiscoverModel discoverModel) {
    injectDiscoverModel(discoverModel);
  }

  @Override
  public void inject(DataViewModel dataViewModel) {
    injectDataViewModel(dataViewModel);
  }

  /**
   * Handled by injectTVPlaybackManager, which uses only BasePlaybackManager's member injector.
   */
  @Override
  public void inject(TVPlaybackManager tvPlaybackManager) {
    injectTVPlaybackManager(tvPlaybackManager);
  }

  @Override
  public void inject(BasePlaybackManager basePlaybackManager) {
    injectBasePlaybackManager(basePlaybackManager);
  }

  @Override
  public void inject(AddMomentFragment addMomentFragment) {
    injectAddMomentFragment(addMomentFragment);
  }

  @Override
  public void inject(LandscapeBehavior landscapeBehavior) {
    injectLandscapeBehavior(landscapeBehavior);
  }

  @Override
  public void inject(EmailLoginFragment emailLoginFragment) {
    injectEmailLoginFragment(emailLoginFragment);
  }

  @Override
  public void inject(ResetPasswordFragment resetPasswordFragment) {
    injectResetPasswordFragment(resetPasswordFragment);
  }

  @Override
  public void inject(ManageSubscriptionsFragment manageSubscriptionsFragment) {
    injectManageSubscriptionsFragment(manageSubscriptionsFragment);
  }

  @Override
  public void inject(SubscriptionsFragment subscriptionsFragment) {
    injectSubscriptionsFragment(subscriptionsFragment);
  }

  @Override
  public void inject(MovieExtrasFragment movieExtrasFragment) {
    injectMovieExtrasFragment(movieExtrasFragment);
  }

  @Override
  public void inject(ShareMomentFragment shareMomentFragment) {
    injectShareMomentFragment(shareMomentFragment);
  }

  @Override
  public void inject(VideoInfoPresenter videoInfoPresenter) {
    injectVideoInfoPresenter(videoInfoPresenter);
  }

  @Override
  public void inject(MainRouterMobileImpl mainRouterMobileImpl) {
    injectMainRouterMobileImpl(mainRouterMobileImpl);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(SubscriptionsActivity subscriptionsActivity) {
    injectSubscriptionsActivity(subscriptionsActivity);
  }

  @Override
  public void inject(PlaybackControlsViewModel playbackControlsViewModel) {
    injectPlaybackControlsViewModel(playbackControlsViewModel);
  }

  @Override
  public void inject(CyteroApplication cyteroApplication) {
    injectCyteroApplication(cyteroApplication);
  }

  @Override
  public void inject(ConfirmSubscriptionFragment confirmSubscriptionFragment) {
    injectConfirmSubscriptionFragment(confirmSubscriptionFragment);
  }

  @Override
  public void inject(WelcomeActivity welcomeActivity) {
    injectWelcomeActivity(welcomeActivity);
  }

  /**
   * The video-app SettingsFragment, not the TV one imported above; the helper carries the suffix 2
   * for the same reason as the TV MainActivity helper.
   */
  @Override
  public void inject(co.cytero.videoapp.ui.fragment.SettingsFragment videoAppSettingsFragment) {
    injectSettingsFragment2(videoAppSettingsFragment);
  }

  @Override
  public void inject(ClosedCaptionsViewModel closedCaptionsViewModel) {
    injectClosedCaptionsViewModel(closedCaptionsViewModel);
  }

  @Override
  public void inject(ExoPlayerContainer exoPlayerContainer) {
    injectExoPlayerContainer(exoPlayerContainer);
  }

  @Override
  public void inject(SubscriptionsViewModel subscriptionsViewModel) {
    injectSubscriptionsViewModel(subscriptionsViewModel);
  }

  @Override
  public void inject(AnalyticsRepository analyticsRepository) {
    injectAnalyticsRepository(analyticsRepository);
  }

  @Override
  public void inject(MainFragment mainFragment) {
    injectMainFragment(mainFragment);
  }

  /**
   * Returns the cached playback analytics that also feeds the playback analytics service.
   */
  @Override
  public PlaybackAnalytics providePlaybackAnalytics() {
    return providePlaybackAnalyticsProvider.get();
  }

  /**
   * Sets the BaseActivity field first, then MainActivity's own fields; all values come from cached
   * providers, so every MainActivity shares the same repositories and controllers.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    MainActivity_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    MainActivity_MembersInjector.injectHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    MainActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    MainActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    MainActivity_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    MainActivity_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    MainActivity_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    MainActivity_MembersInjector.injectAppSettings(instance, provideApplicationSettingsProvider.get());
    // Uses the field typed PlaybackQueueController, the same object providePlaybackQueueController
    // returns.
    MainActivity_MembersInjector.injectPlaybackQueueController(instance, providePlaybacksControllerProvider.get());
    MainActivity_MembersInjector.injectPlaybackBackgroundSettingsProvider(instance, providePlaybackBackgroundSettingsProvider.get());
    return instance;
  }

  private VideosFragment injectVideosFragment(VideosFragment instance) {
    VideosFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    VideosFragment_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  private LeftMenuFragment injectLeftMenuFragment(LeftMenuFragment instance) {
    LeftMenuFragment_MembersInjector.injectInteractor(instance, provideAuthInteractorPhoneProvider.get());
    return instance;
  }

  private MovieInfoFragment injectMovieInfoFragment(MovieInfoFragment instance) {
    MovieInfoFragment_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    MovieInfoFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    MovieInfoFragment_MembersInjector.injectHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    MovieInfoFragment_MembersInjector.injectAppSettings(instance, provideApplicationSettingsProvider.get());
    return instance;
  }

  private MovieEpisodesFragment injectMovieEpisodesFragment(MovieEpisodesFragment instance) {
    MovieEpisodesFragment_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    MovieEpisodesFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EpgPresenter injectEpgPresenter(EpgPresenter instance) {
    // The play-URL provider comes from the uncached accessor, so each EpgPresenter gets its own
    // result.
    EpgPresenter_MembersInjector.injectPlayUrlProvider(instance, providePlayUrlProvider());
    EpgPresenter_MembersInjector.injectSessionTypeSource(instance, provideSessionTypeSourceProvider.get());
    EpgPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    EpgPresenter_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  private DataProvider injectDataProvider(DataProvider instance) {
    DataProvider_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    DataProvider_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    DataProvider_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    return instance;
  }

  private CyteroExoPlayer injectCyteroExoPlayer(CyteroExoPlayer instance) {
    CyteroExoPlayer_MembersInjector.injectMClosedCaptionsManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  /**
   * Injecting the splash screen builds the application initializer on first use, which pulls in
   * the auth service, purchase service, billing and tracker.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMRemoteConfig(instance, provideRemoteConfigProvider.get());
    SplashActivity_MembersInjector.injectMSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    // The initializer is cached, so later injections and the provideApplicationInitializer
    // accessor receive this same object.
    SplashActivity_MembersInjector.injectApplicationInitializer(instance, provideApplicationInitializerProvider.get());
    SplashActivity_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  private AppLoader injectAppLoader(AppLoader instance) {
    AppLoader_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * The view model factory is built on each injection, while the cache and data repositories are
   * the shared cached ones.
   */
  private ChannelDetailsFragment injectChannelDetailsFragment(ChannelDetailsFragment instance) {
    ChannelDetailsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ChannelDetailsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    ChannelDetailsFragment_MembersInjector.injectChannelViewModelFactory(instance, getChannelViewModelFactory());
    return instance;
  }

  private DirectoryFragment injectDirectoryFragment(DirectoryFragment instance) {
    DirectoryFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    DirectoryFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private LiveEventInactivePresenter injectLiveEventInactivePresenter(
      LiveEventInactivePresenter instance) {
    LiveEventInactivePresenter_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    LiveEventInactivePresenter_MembersInjector.injectPrepareManager(instance, providePrepareManagerProvider.get());
    return instance;
  }

  private ChannelRowsFragment injectChannelRowsFragment(ChannelRowsFragment instance) {
    ChannelRowsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ChannelRowsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private VideoExampleActivity injectVideoExampleActivity(VideoExampleActivity instance) {
    VideoExampleActivity_MembersInjector.injectAdsManager(instance, provideAdsManagerProvider.get());
    VideoExampleActivity_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  private VideoConsumptionExampleFragment injectVideoConsumptionExampleFragment(
      VideoConsumptionExampleFragment instance) {
    VideoConsumptionExampleFragment_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    VideoConsumptionExampleFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    VideoConsumptionExampleFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    VideoConsumptionExampleFragment_MembersInjector.injectBundleTvDelegate(instance, provideBundleTvDelegateProvider.get());
    return instance;
  }

  private CategoriesLab injectCategoriesLab(CategoriesLab instance) {
    CategoriesLab_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    CategoriesLab_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * No BaseActivity field is set here, unlike the phone MainActivity helper; only the TV
   * activity's own three fields are filled.
   */
  private co.cytero.tvapp.ui.MainActivity injectMainActivity2(
      co.cytero.tvapp.ui.MainActivity instance) {
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectBundleTvDelegate(instance, provideBundleTvDelegateProvider.get());
    return instance;
  }

  private ItemDetailsFragment injectItemDetailsFragment(ItemDetailsFragment instance) {
    ItemDetailsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ItemDetailsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    ItemDetailsFragment_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  private UserInfoPresenter injectUserInfoPresenter(UserInfoPresenter instance) {
    UserInfoPresenter_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    SignUpFragment_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    return instance;
  }

  private EditEmailPresenter injectEditEmailPresenter(EditEmailPresenter instance) {
    EditEmailPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EditPasswordPresenter injectEditPasswordPresenter(EditPasswordPresenter instance) {
    EditPasswordPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EditDetailsPresenter injectEditDetailsPresenter(EditDetailsPresenter instance) {
    EditDetailsPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private CyteroChromecastPlayer injectCyteroChromecastPlayer(CyteroChromecastPlayer instance) {
    CyteroChromecastPlayer_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    return instance;
  }

  private PlaybackManager injectPlaybackManager(PlaybackManager instance) {
    PlaybackManager_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    PlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    PlaybackManager_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    PlaybackManager_MembersInjector.injectApplicationSettings(instance, provideApplicationSettingsProvider.get());
    return instance;
  }

  private MovieDetailsInfoBlockPresenter injectMovieDetailsInfoBlockPresenter(
      MovieDetailsInfoBlockPresenter instance) {
    MovieDetailsInfoBlockPresenter_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    MovieDetailsInfoBlockPresenter_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * TV settings receive the TV auth interactor, which wraps the same AuthService as the phone
   * interactor.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    SettingsFragment_MembersInjector.injectAuthInteractor(instance, provideAuthInteractorTvProvider.get());
    SettingsFragment_MembersInjector.injectSchedulers(instance, provideSchedulersSetProvider.get());
    return instance;
  }

  /**
   * Injects the cached EPG analytics, the same one the EPG analytics service reports through.
   */
  private EpgStateHandler injectEpgStateHandler(EpgStateHandler instance) {
    EpgStateHandler_MembersInjector.injectAnalytics(instance, provideEpgAnalyticsProvider.get());
    return instance;
  }

  /**
   * Like ChannelDetailsFragment, the discover screen gets a freshly made view model factory on
   * each injection.
   */
  private DiscoverFragment injectDiscoverFragment(DiscoverFragment instance) {
    DiscoverFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    DiscoverFragment_MembersInjector.injectDiscoverViewModelFactory(instance, getDiscoverViewModelFactory());
    return instance;
  }

  private DiscoverModel injectDiscoverModel(DiscoverModel instance) {
    DiscoverModel_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  private DataViewModel injectDataViewModel(DataViewModel instance) {
    DataViewModel_MembersInjector.injectDataRepository(instance, provideDataRepositoryProvider.get());
    DataViewModel_MembersInjector.injectPrepareManager(instance, providePrepareManagerProvider.get());
    return instance;
  }

  /**
   * Uses only BasePlaybackManager's member injector, so a TV playback manager receives exactly the
   * three fields a base manager does and nothing of its own.
   */
  private TVPlaybackManager injectTVPlaybackManager(TVPlaybackManager instance) {
    BasePlaybackManager_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMHistoryRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  private BasePlaybackManager injectBasePlaybackManager(BasePlaybackManager instance) {
    BasePlaybackManager_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMHistoryRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  private AddMomentFragment injectAddMomentFragment(AddMomentFragment instance) {
    AddMomentFragment_MembersInjector.injectDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private LandscapeBehavior injectLandscapeBehavior(LandscapeBehavior instance) {
    LandscapeBehavior_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EmailLoginFragment injectEmailLoginFragment(EmailLoginFragment instance) {
    EmailLoginFragment_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    return instance;
  }

  private ResetPasswordFragment injectResetPasswordFragment(ResetPasswordFragment instance) {
    ResetPasswordFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private ManageSubscriptionsFragment injectManageSubscriptionsFragment(
      ManageSubscriptionsFragment instance) {
    ManageSubscriptionsFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    return instance;
  }

  private SubscriptionsFragment injectSubscriptionsFragment(SubscriptionsFragment instance) {
    SubscriptionsFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    return instance;
  }

  private MovieExtrasFragment injectMovieExtrasFragment(MovieExtrasFragment instance) {
    MovieExtrasFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private ShareMomentFragment injectShareMomentFragment(ShareMomentFragment instance) {
    ShareMomentFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private VideoInfoPresenter injectVideoInfoPresenter(VideoInfoPresenter instance) {
    VideoInfoPresenter_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    VideoInfoPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private MainRouterMobileImpl injectMainRouterMobileImpl(MainRouterMobileImpl instance) {
    MainRouterMobileImpl_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the orientation repository from BaseActivity is set; SubscriptionsActivity gets no fields
   * of its own here.
   */
  private SubscriptionsActivity injectSubscriptionsActivity(SubscriptionsActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    return instance;
  }

  /**
   * Receives the same cached orientation and playback repositories as the activities and fragments
   * that use them.
   */
  private PlaybackControlsViewModel injectPlaybackControlsViewModel(
      PlaybackControlsViewModel instance) {
    PlaybackControlsViewModel_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    PlaybackControlsViewModel_MembersInjector.injectPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  private CyteroApplication injectCyteroApplication(CyteroApplication instance) {
    CyteroApplication_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  /**
   * Every value except the purchase status mapper is cached; the mapper is built anew for each
   * fragment.
   */
  private ConfirmSubscriptionFragment injectConfirmSubscriptionFragment(
      ConfirmSubscriptionFragment instance) {
    ConfirmSubscriptionFragment_MembersInjector.injectPurchaseService(instance, providePurchaseServiceProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectSchedulers(instance, provideSchedulersSetProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectPurchaseStatusMapper(instance, providePurchaseStatusMapper());
    return instance;
  }

  private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    WelcomeActivity_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  /**
   * The video-app SettingsFragment gets remote config and the shared background playback settings.
   */
  private co.cytero.videoapp.ui.fragment.SettingsFragment injectSettingsFragment2(
      co.cytero.videoapp.ui.fragment.SettingsFragment instance) {
    co.cytero.videoapp.ui.fragment.SettingsFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    co.cytero.videoapp.ui.fragment.SettingsFragment_MembersInjector.injectPlaybackBackgroundSettingsProvider(instance, providePlaybackBackgroundSettingsProvider.get());
    return instance;
  }

  /**
   * Shares the cached captions manager with the ExoPlayer classes.
   */
  private ClosedCaptionsViewModel injectClosedCaptionsViewModel(ClosedCaptionsViewModel instance) {
    ClosedCaptionsViewModel_MembersInjector.injectClosedCaptionsManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  private ExoPlayerContainer injectExoPlayerContainer(ExoPlayerContainer instance) {
    ExoPlayerContainer_MembersInjector.injectClosedCaptionManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  private SubscriptionsViewModel injectSubscriptionsViewModel(SubscriptionsViewModel instance) {
    SubscriptionsViewModel_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * AnalyticsRepository takes the main API interface, not the analytics API or the tracker.
   */
  private AnalyticsRepository injectAnalyticsRepository(AnalyticsRepository instance) {
    AnalyticsRepository_MembersInjector.injectMCyteroApi(instance, provideCyteroApiProvider.get());
    return instance;
  }

  /**
   * MainFragment receives the shared consumer provider.
   */
  private MainFragment injectMainFragment(MainFragment instance) {
    MainFragment_MembersInjector.injectConsumerProvider(instance, provideConsumerProvider.get());
    return instance;
  }

  // The following targets have no injectable members.
  @Override
  public void inject(LeftMenuDeserializer leftMenuDeserializer) {
  }

  /**
   * Returns at once; a PayWallViewModel passed here gets no values from this component.
   */
  @Override
  public void inject(PayWallViewModel payWallViewModel) {
  }

  @Override
  public void inject(ChatFragment chatFragment) {
  }

  @Override
  public void inject(PlayerSettingsDialog playerSettingsDialog) {
  }

  /**
   * The only way to build a component, since the constructor is private; it holds no state, so one
   * Factory can create any number of independent components.
   */
  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(Context context, GlobalDisposable disposables) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a missing
      // Context or GlobalDisposable fails here, before any provider is wired.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(disposables);
      return new DaggerAppComponent(context, disposables);
    }
  }
}
