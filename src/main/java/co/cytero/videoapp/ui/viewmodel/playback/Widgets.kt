/*
 * Runs the widget area of the playback screen. The view finds fixed containers in a layout, builds
 * the view for each widget inside them and switches the player between full-screen and inline
 * sizing. The view model listens for configuration changes and rebuilds the widget set whenever
 * the orientation actually changes. On each rebuild it clears the old widgets, asks the view for
 * fresh widget views and passes them to the factory, which pairs each with its logic. Landscape
 * shows only the playback widget. Portrait adds a title and then either live chat or a
 * description.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import android.view.ViewGroup

import co.cytero.core.data.chat.ChatConfigProvider
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.ScreenConfiguration
import co.cytero.extenstions.doOnApplyWindowInsets
import co.cytero.extenstions.find
import co.cytero.extenstions.setPadding
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.playback.livechat.LiveChats
import co.cytero.videoapp.ui.viewmodel.playback.widgets.DescriptionWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.PlaybackWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.TitleWidget

import io.reactivex.disposables.Disposable

import androidx.core.view.WindowInsetsCompat

object Widgets {

    interface View {

        fun createTitleWidget(): TitleWidget.View

        fun createDescriptionWidget(): DescriptionWidget.View

        fun createLiveChats(): LiveChats.View

        fun createPlaybackWidget(isLandscape: Boolean): PlaybackWidget.View

        fun setFullScreenMode(isFullscreen: Boolean)

        fun destroy()

        /**
         * The three containers are looked up once, at construction, so the layout passed in must
         * already hold these ids.
         */
        class Impl(private val container: ViewGroup) : View {

            private val widgetsContainer = container.find<ViewGroup>(R.id.widgets_container)
            private val widgetTitleContainer = container.find<ViewGroup>(R.id.widget_title_container)
            private val playerContainer = container.find<ViewGroup>(R.id.view_playback_player_container)

            init {
                // The container fades in when the view is created and fades out in destroy.
                container.setVisibilityWithFade(true)
                // Keep the scrollable widgets clear of the navigation bar
                container.find<android.view.View>(R.id.widgets_container_scroll_view)
                    .doOnApplyWindowInsets { view, windowInsets, initialState ->
                        val bottomPadding = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                        // Padding is built from the padding the view started with, not its current
                        // padding, so repeated inset passes do not add up: a 16px start with a
                        // 48px navigation bar gives 64px every time.
                        view.setPadding(
                            bottom = initialState.bottom + bottomPadding
                        )
                        windowInsets
                    }
            }

            override fun setFullScreenMode(isFullscreen: Boolean) {
                // Changing the params object alone does not re-lay out the view; assigning it back
                // through layoutParams below does.
                val layoutParams = playerContainer.layoutParams
                // Full screen makes the player fill its parent both ways; inline keeps the full
                // width but lets the height wrap its content.
                if (isFullscreen) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                playerContainer.layoutParams = layoutParams
            }

            override fun createPlaybackWidget(isLandscape: Boolean): PlaybackWidget.View {
                return PlaybackWidget.View.Impl(playerContainer, isLandscape)
            }

            override fun createDescriptionWidget(): DescriptionWidget.View {
                return DescriptionWidget.View.Impl(widgetsContainer)
            }

            override fun createTitleWidget(): TitleWidget.View {
                return TitleWidget.View.Impl(widgetTitleContainer)
            }

            override fun createLiveChats(): LiveChats.View {
                // Unlike the other containers, the live chat container is looked up again on each
                // call.
                return LiveChats.View.Impl(container.find(R.id.live_chat_container))
            }

            override fun destroy() {
                // Only hides the container; widget views already built inside it are left in
                // place.
                container.setVisibilityWithFade(false)
            }
        }
    }

    interface ViewModel : Disposable {

        class Impl(
            playingVideoEntity: PlayingVideoEntity,
            view: View,
            activityHolder: ActivityHolder,
            factory: PlaybackViewModelFactory,
            chatConfigProvider: ChatConfigProvider
        ) : ViewModel, BaseViewModel() {

            /**
             * Holds the current widgets' disposables, so one orientation change can clear them all
             * while the orientation subscription stays active.
             */
            private val widgets = newChildDisposable()

            init {

                // distinctUntilChanged skips configuration changes that keep the same orientation,
                // so widgets are rebuilt only when the orientation really flips.
                plusAssign(
                    activityHolder.onConfigurationChange
                        .map { it.orientation }
                        .distinctUntilChanged()
                        .subscribeNoErrors { orientation ->
                            widgets.clear()

                            // Only Landscape counts as full screen; every other orientation value
                            // gets the inline layout.
                            val isFullscreen = orientation == ScreenConfiguration.Orientation.Landscape
                            widgets += factory.createPlaybackWidget(view.createPlaybackWidget(isFullscreen), playingVideoEntity, isFullscreen)
                            view.setFullScreenMode(isFullscreen)

                            // In portrait the title always comes first, and then exactly one of
                            // live chat or description.
                            if (!isFullscreen) {
                                widgets += factory.createTitleWidget(view.createTitleWidget(), playingVideoEntity.video)
                                // Live chat needs both a live event and chat turned on; a live
                                // event with chat off gets the description instead.
                                if (playingVideoEntity is PlayingVideoEntity.LiveEvent && chatConfigProvider.isChatEnabled()) {
                                    widgets += factory.createLiveChats(view.createLiveChats())
                                } else {
                                    widgets += factory.createDescriptionWidget(view.createDescriptionWidget(), playingVideoEntity.video)
                                }
                            }
                        }
                )
            }
        }
    }
}
