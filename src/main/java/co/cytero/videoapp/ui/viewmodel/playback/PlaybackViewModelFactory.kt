/*
 * Builds the playback screen's view models, each paired with the View it drives. Impl takes an
 * ActivityHolder and PlaybackDependencies. Settings, player controls and live chat are delegated
 * to sub-factories that Impl creates lazily. The other view models are constructed directly, with
 * providers fetched from dependencies on each call. Root, playback widget and widgets receive the
 * factory itself, so they can create their child view models through it.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.ui.viewmodel.Dialog
import co.cytero.core.util.ActivityHolder
import co.cytero.di.dependencies.LiveChatDependencies
import co.cytero.di.dependencies.PlaybackDependencies
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.ui.viewmodel.playback.controls.LocalPlayerControls
import co.cytero.videoapp.ui.viewmodel.playback.controls.PlayerControlsViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.controls.RemotePlayerControls
import co.cytero.videoapp.ui.viewmodel.playback.livechat.LiveChatViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.livechat.LiveChats
import co.cytero.videoapp.ui.viewmodel.playback.settings.Settings
import co.cytero.videoapp.ui.viewmodel.playback.settings.SettingsViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.widgets.DescriptionWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.PlaybackWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.TitleWidget

/**
 * Each method returns the nested ViewModel interface of its screen part, not a concrete Impl.
 */
interface PlaybackViewModelFactory {

    /**
     * args may be null and is passed unchanged to the root view model.
     */
    fun createRoot(view: RootPlayback.View, args: PlaybackArgs?): RootPlayback.ViewModel

    fun createPlaybackWidget(
        view: PlaybackWidget.View, playingVideoEntity: PlayingVideoEntity, isLandscape: Boolean
    ): PlaybackWidget.ViewModel

    fun createDescriptionWidget(
        view: DescriptionWidget.View, video: VideoInfoEntity
    ): DescriptionWidget.ViewModel

    fun createTitleWidget(
        view: TitleWidget.View, video: VideoInfoEntity
    ): TitleWidget.ViewModel

    fun createLoadingVideo(view: LoadingVideo.View): LoadingVideo.ViewModel

    /**
     * The error state from the queue controller is carried into the error view model it describes.
     */
    fun createError(
        view: ErrorLoadingVideo.View, error: PlaybackQueueController.State.Error
    ): ErrorLoadingVideo.ViewModel

    fun createWidgets(view: Widgets.View, playingVideoEntity: PlayingVideoEntity): Widgets.ViewModel

    fun createSettings(view: Settings.View, playingVideoEntity: PlayingVideoEntity): Settings.ViewModel

    fun createLiveChats(view: LiveChats.View): LiveChats.ViewModel

    fun createLocalPlayerControls(
        view: LocalPlayerControls.View, playingVideoEntity: PlayingVideoEntity
    ) : LocalPlayerControls.ViewModel

    fun createRemotePlayerControls(
        view: RemotePlayerControls.View, playingVideoEntity: PlayingVideoEntity
    ) : RemotePlayerControls.ViewModel

    /**
     * Whether the providers return shared or fresh instances on each call depends on
     * PlaybackDependencies, not on this class.
     */
    class Impl(
        private val activityHolder: ActivityHolder, private val dependencies: PlaybackDependencies
    ) : PlaybackViewModelFactory {

        /**
         * Created on first use and reused by later calls on this Impl; Kotlin's default lazy
         * initialisation is synchronized.
         */
        private val controlsFactory by lazy {
            PlayerControlsViewModelFactory.Impl(dependencies)
        }

        private val settingsFactory by lazy {
            SettingsViewModelFactory.Impl(dependencies)
        }

        /**
         * Only used by createLiveChats, where each created view model gets this same instance.
         */
        private val dialogFactory by lazy {
            Dialog.Factory.Impl(activityHolder)
        }

        private val liveChatFactory by lazy {
            // The cast requires dependencies to also implement LiveChatDependencies. If it does
            // not, ClassCastException is thrown on the first createLiveChats call, not when Impl
            // is constructed.
            LiveChatViewModelFactory.Impl(dependencies as LiveChatDependencies, activityHolder)
        }

        /**
         * Passing this as the factory lets the root build its children through the same Impl. The
         * queue controller comes from the same provider that createError uses.
         */
        override fun createRoot(view: RootPlayback.View, args: PlaybackArgs?): RootPlayback.ViewModel {
            return RootPlayback.ViewModel.Impl(
                view = view,
                queueController = dependencies.providePlaybackQueueController(),
                screenAnalytics = dependencies.provideScreenAnalytics(),
                args = args,
                activityHolder = activityHolder,
                factory = this,
                schedulersSet = dependencies.provideSchedulersSet(),
            )
        }

        override fun createPlaybackWidget(
            view: PlaybackWidget.View,
            playingVideoEntity: PlayingVideoEntity,
            isLandscape: Boolean
        ): PlaybackWidget.ViewModel {
            // Uses the local playback controller and the orientation source from dependencies,
            // along with the caller's isLandscape value.
            return PlaybackWidget.ViewModel.Impl(
                playingVideoEntity = playingVideoEntity,
                view = view,
                activityHolder = activityHolder,
                controller = dependencies.provideLocalPlaybackController(),
                schedulersSet = dependencies.provideSchedulersSet(),
                isLandscape = isLandscape,
                orientationSource = dependencies.provideOrientationSource(),
                factory = this,
            )
        }

        override fun createDescriptionWidget(
            view: DescriptionWidget.View,
            video: VideoInfoEntity
        ): DescriptionWidget.ViewModel {
            // Description and title widgets need only the video and the view, no dependencies.
            return DescriptionWidget.ViewModel.Impl(
                video = video,
                view = view,
            )
        }

        override fun createTitleWidget(
            view: TitleWidget.View,
            video: VideoInfoEntity
        ): TitleWidget.ViewModel {
            return TitleWidget.ViewModel.Impl(
                video = video,
                view = view,
            )
        }

        override fun createLoadingVideo(view: LoadingVideo.View): LoadingVideo.ViewModel {
            // Needs only the view and the activity holder.
            return LoadingVideo.ViewModel.Impl(
                view = view,
                activityHolder = activityHolder,
            )
        }

        override fun createError(
            view: ErrorLoadingVideo.View,
            error: PlaybackQueueController.State.Error
        ): ErrorLoadingVideo.ViewModel {
            // The funnel provider is a new FunnelProvider.Impl on each call, wrapping the
            // DataProvider singleton rather than anything from dependencies.
            return ErrorLoadingVideo.ViewModel.Impl(
                view = view,
                activityHolder = activityHolder,
                error = error,
                queueController = dependencies.providePlaybackQueueController(),
                funnelProvider = ErrorLoadingVideo.FunnelProvider.Impl(DataProvider.getInstance()),
                sessionTypeSource = dependencies.provideSessionTypeSource(),
            )
        }

        override fun createWidgets(
            view: Widgets.View,
            playingVideoEntity: PlayingVideoEntity
        ): Widgets.ViewModel {
            // Receives this factory and a chat config provider, so it can create its nested
            // widgets.
            return Widgets.ViewModel.Impl(
                playingVideoEntity = playingVideoEntity,
                view = view,
                activityHolder = activityHolder,
                factory = this,
                chatConfigProvider = dependencies.provideChatConfigProvider(),
            )
        }

        override fun createSettings(view: Settings.View, playingVideoEntity: PlayingVideoEntity): Settings.ViewModel {
            // Delegates to the lazily built settings factory, which holds the same dependencies.
            return settingsFactory.createSettings(view, playingVideoEntity)
        }

        override fun createLiveChats(view: LiveChats.View): LiveChats.ViewModel {
            // Reading liveChatFactory here is what first performs the LiveChatDependencies cast.
            // The chats controller comes from the private chat storage provider.
            return LiveChats.ViewModel.Impl(
                view = view,
                activityHolder = activityHolder,
                factory = liveChatFactory,
                chatMessagesEnabledProvider = dependencies.provideChatMessagesEnabledProvider(),
                chatsController = dependencies.providePrivateChatStorage(),
                schedulers = dependencies.provideSchedulersSet(),
                resources = dependencies.provideStringResources(),
                dialogFactory = dialogFactory,
                shareUrlProvider = dependencies.provideShareUrlProvider(),
            )
        }

        override fun createLocalPlayerControls(
            view: LocalPlayerControls.View,
            playingVideoEntity: PlayingVideoEntity
        ): LocalPlayerControls.ViewModel {
            // Local and remote controls share one lazily built controls factory, so it is created
            // once for both kinds.
            return controlsFactory.createLocalPlayerControls(
                view,
                playingVideoEntity,
            )
        }

        override fun createRemotePlayerControls(
            view: RemotePlayerControls.View,
            playingVideoEntity: PlayingVideoEntity
        ): RemotePlayerControls.ViewModel {
            return controlsFactory.createRemotePlayerControls(
                view,
                playingVideoEntity,
            )
        }
    }
}
