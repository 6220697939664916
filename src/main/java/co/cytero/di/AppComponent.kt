/*
 * Declares the application-wide Dagger graph. The listed modules supply its bindings, and the
 * factory seeds it with the application Context and a GlobalDisposable. The generated
 * implementation both hands out services and fills the @Inject members of screens, presenters,
 * view models and players across the TV and mobile packages. Because the interface also extends
 * the feature dependency interfaces, one component instance serves as the dependency object those
 * features expect. Callers build it through Factory.create and then call the matching inject
 * overload on each object; objects never passed to inject do not get their fields from this graph.
 */
package co.cytero.di

import android.content.Context
import co.cytero.common.analytics.AnalyticsRepository
import co.cytero.common.platform.AppResources
import co.cytero.common.playback.BasePlaybackManager
import co.cytero.common.playback.ExoPlayerContainer
import co.cytero.common.playback.tv.TVPlaybackManager
import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.core.BaseActivity
import co.cytero.core.analytics.PlaybackAnalytics
import co.cytero.core.api.model.serializer.LeftMenuDeserializer
import co.cytero.di.dependencies.BundleDependencies
import co.cytero.di.dependencies.LiveChatDependencies
import co.cytero.di.dependencies.PlaybackDependencies
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.di.dependencies.auth.AuthDependencies
import co.cytero.di.dependencies.epg.EpgDependencies
import co.cytero.di.dependencies.settings.SettingsDependencies
import co.cytero.di.modules.app.AnalyticsModule
import co.cytero.di.modules.app.AppModule
import co.cytero.di.modules.app.AuthModule
import co.cytero.di.modules.app.ChatModule
import co.cytero.di.modules.app.EpgModule
import co.cytero.di.modules.app.NetworkModule
import co.cytero.di.modules.app.PlatformModule
import co.cytero.di.modules.app.PlaybackModule
import co.cytero.di.modules.app.SearchModule
import co.cytero.di.modules.paywall.PayWallDependenciesModule
import co.cytero.di.modules.search.SearchDependenciesModule
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.CategoriesLab
import co.cytero.tvapp.ui.ItemDetailsFragment
import co.cytero.tvapp.ui.MainActivity
import co.cytero.tvapp.ui.MainFragment
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment
import co.cytero.tvapp.ui.settings.SettingsFragment
import co.cytero.videoapp.SplashActivity
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.WelcomeActivity
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer
import co.cytero.videoapp.playback.local.CyteroExoPlayer
import co.cytero.videoapp.ui.MainRouterMobileImpl
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment
import co.cytero.videoapp.ui.chat.ChatFragment
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog
import co.cytero.videoapp.ui.fragment.EmailLoginFragment
import co.cytero.videoapp.ui.fragment.LeftMenuFragment
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment
import co.cytero.videoapp.ui.fragment.SignUpFragment
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter
import co.cytero.videoapp.ui.fragment.epg.EpgStateHandler
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior
import co.cytero.videoapp.ui.fragment.videos.VideosFragment
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter
import co.cytero.videoapp.ui.util.DataViewModel
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel
import co.cytero.videoapp.util.AppLoader
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * Every binding these modules declare joins one graph. Dagger rejects at compile time any type
 * bound twice across them, so a module that duplicates a binding stops the build.
 */
@Component(
    modules = [
        AppModule::class,
        PayWallDependenciesModule::class,
        SearchDependenciesModule::class,
        EpgModule::class,
        AuthModule::class,
        NetworkModule::class,
        PlatformModule::class,
        PlaybackModule::class,
        AnalyticsModule::class,
        ChatModule::class,
        SearchModule::class
    ]
)
/**
 * Singleton-scoped bindings are created once per component instance and reused by every inject and
 * provision call on it. A second component built from the factory would hold its own copies.
 */
@Singleton
interface AppComponent :
    PayWallDependencies,
    AuthDependencies,
    BundleDependencies,
    PlaybackDependencies,
    EpgDependencies,
    LiveChatDependencies,
    SearchDependencies,
    SettingsDependencies {

    fun providePlaybackAnalytics() : PlaybackAnalytics

    fun provideCyteroResources() : AppResources

    fun inject(repository: AnalyticsRepository)

    /**
     * Dagger picks the overload by the argument's static type. A subclass passed through a
     * base-typed variable therefore gets only the base class's members injected.
     */
    fun inject(basePlaybackManager: BasePlaybackManager)
    fun inject(exoPlayerContainer: ExoPlayerContainer)
    fun inject(tvPlaybackManager: TVPlaybackManager)

    fun inject(playerSettingsViewModel: ClosedCaptionsViewModel)

    fun inject(baseActivity: BaseActivity)

    fun inject(leftMenuDeserializer: LeftMenuDeserializer)

    fun inject(categoriesLab: CategoriesLab)
    fun inject(itemDetailsFragment: ItemDetailsFragment)
    /**
     * Two MainActivity types exist: the TV one is imported, and the mobile one in the later
     * overload is named in full. Their distinct parameter types keep the overloads apart.
     */
    fun inject(mainActivity: MainActivity)
    fun inject(fragment: MainFragment)
    fun inject(videoConsumptionExampleFragment: VideoConsumptionExampleFragment)
    fun inject(videoExampleActivity: VideoExampleActivity)

    fun inject(movieDetailsInfoBlockPresenter: MovieDetailsInfoBlockPresenter)

    fun inject(channelRowsFragment: ChannelRowsFragment)
    /**
     * The TV SettingsFragment is imported; the mobile one appears fully qualified further down,
     * and the two overloads differ by type.
     */
    fun inject(settingsFragment: SettingsFragment)

    fun inject(mainActivity: co.cytero.videoapp.MainActivity)
    fun inject(splashActivity: SplashActivity)
    fun inject(subscriptionActivity: SubscriptionsActivity)
    fun inject(cyteroApplication: CyteroApplication)
    fun inject(welcomeActivity: WelcomeActivity)

    fun inject(dataProvider: DataProvider)
    fun inject(payWallViewModel: PayWallViewModel)
    fun inject(playbackManager: PlaybackManager)
    fun inject(cyteroChromecastPlayer: CyteroChromecastPlayer)
    fun inject(dataProvider: CyteroExoPlayer)
    fun inject(mainRouterMobileImpl: MainRouterMobileImpl)
    fun inject(movieInfoFragment: MovieInfoFragment)
    fun inject(chatFragment: ChatFragment)
    fun inject(playerSettingsDialog: PlayerSettingsDialog)
    fun inject(emailLoginFragment: EmailLoginFragment)
    fun inject(leftMenuFragment: LeftMenuFragment)
    fun inject(movieEpisodesFragment: MovieEpisodesFragment)
    fun inject(movieExtrasFragment: MovieExtrasFragment)
    fun inject(resetPasswordFragment: ResetPasswordFragment)
    fun inject(settingsFragment: co.cytero.videoapp.ui.fragment.SettingsFragment)
    fun inject(signUpFragment: SignUpFragment)
    fun inject(channelDetailsFragment: ChannelDetailsFragment)
    fun inject(directoryFragment: DirectoryFragment)
    fun inject(discoverFragment: DiscoverFragment)
    /**
     * Models and view models are listed as members-injection targets as well, so whoever creates
     * them must pass them here to get their dependencies.
     */
    fun inject(discoverModel: DiscoverModel)
    fun inject(epgPresenter: EpgPresenter)
    fun inject(epgStateHandler: EpgStateHandler)
    fun inject(addMomentFragment: AddMomentFragment)
    fun inject(shareMomentFragment: ShareMomentFragment)
    fun inject(confirmSubscriptionFragment: ConfirmSubscriptionFragment)
    fun inject(manageSubscriptionsFragment: ManageSubscriptionsFragment)
    fun inject(subscriptionsFragment: SubscriptionsFragment)
    fun inject(viewModel: SubscriptionsViewModel)
    fun inject(landscapeBehavior: LandscapeBehavior)
    fun inject(videosFragment: VideosFragment)
    fun inject(videoInfoPresenter: VideoInfoPresenter)
    fun inject(liveEventInactivePresenter: LiveEventInactivePresenter)
    fun inject(editDetailsPresenter: EditDetailsPresenter)
    fun inject(editEmailPresenter: EditEmailPresenter)
    fun inject(editPasswordPresenter: EditPasswordPresenter)
    fun inject(userInfoPresenter: UserInfoPresenter)
    fun inject(dataViewModel: DataViewModel)
    fun inject(playbackControlsViewModel: PlaybackControlsViewModel)
    fun inject(appLoader: AppLoader)

    /**
     * Dagger generates an implementation of this factory, and its create call is how an
     * AppComponent is built from outside instances.
     */
    @Component.Factory
    interface Factory {

        // Both arguments become bindings available to every module and injected class, so any
        // @Inject Context or GlobalDisposable receives exactly these instances; the graph creates
        // neither.
        fun create(
            @BindsInstance context: Context,
            @BindsInstance disposables: GlobalDisposable
        ) : AppComponent
    }
}
