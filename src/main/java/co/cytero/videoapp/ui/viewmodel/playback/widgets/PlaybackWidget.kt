/*
 * Builds the playback screen: a view model connects a local playback controller, the activity's
 * system UI and orientation, and a settings panel to an inflated player layout, and a view owns
 * that layout. The view model's init adds its subscriptions and the settings view model to its own
 * disposables. Disposing it tears these down and, through a dispose hook, calls View.destroy. The
 * controller's isEnabled stream decides whether local or remote player controls are attached,
 * swapping one controls view model for the other. Cast route dialogs report their dismissal
 * through the view's onCastClosed subject, which the view model uses to hide system UI again in
 * landscape.
 */
package co.cytero.videoapp.ui.viewmodel.playback.widgets

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Thumbnail
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.OrientationSource
import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.DO_NOTHING
import co.cytero.extenstions.find
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setInvisible
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.controls.LocalPlayerControls
import co.cytero.videoapp.ui.viewmodel.playback.controls.RemotePlayerControls
import co.cytero.videoapp.ui.viewmodel.playback.settings.Settings

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.appbar.MaterialToolbar
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object PlaybackWidget {

  /**
   * Debounce window for sensor orientation: a value must hold for 500 ms with no newer value
   * before the activity orientation is requested, so a brief tilt through another orientation does
   * not rotate the screen.
   */
  private const val SCREEN_ROTATION_DEBOUNCE_MILLIS = 500L

  interface ViewModel : Disposable {

    class Impl constructor(
      playingVideoEntity: PlayingVideoEntity,
      private val view: View,
      activityHolder: ActivityHolder,
      controller: LocalPlaybackController,
      schedulersSet: SchedulersSet,
      isLandscape: Boolean,
      orientationSource: OrientationSource,
      factory: PlaybackViewModelFactory
    ) : BaseViewModel(), ViewModel {

      /**
       * Holder for the current controls view model, filled from the isEnabled subscription below;
       * each set call supplies a newly built local or remote controls view model.
       */
      private val controlsViewModel = newChildSwapDisposable()
      init {

        // Registered first so that disposing this view model also calls view.destroy, which clears
        // the player from the PlayerView and removes the inflated layout from its parent.
        plusAssign(Observables.doOnDispose { view.destroy() })

        // The three merged sources share one handler, so closing the settings dialog, closing a
        // cast route dialog, or the activity turning Visible each hide system UI again in
        // landscape.
        factory.createSettings(
            view.createSettingsView(),
            playingVideoEntity
        ).also { settingsViewModel ->
          settingsViewModel.plusAssign(
            Observable.merge(
              settingsViewModel.onDialogDismissed,
              view.onCastClosed,
              activityHolder.visibilityState.filter { it == ActivityHolder.VisibilityState.Visible }
            ).subscribeNoErrors {
              if (isLandscape) {
                activityHolder.hideSystemUI()
              }
            }
          )
          // Adding the settings view model here ties its lifetime, including the merged
          // subscription above, to this view model.
          plusAssign(settingsViewModel)
        }


        // Sets the system UI state once at construction; the landscape layout is treated as full
        // screen.
        if (isLandscape) {
          activityHolder.hideSystemUI()
        } else {
          activityHolder.showSystemUI()
        }

        // Inside run, player and error refer to members of controller.player: the Player attached
        // to the PlayerView and its error stream.
        controller.player.run {

          view.initPlayer(player)

          view.setPreview(playingVideoEntity.video.thumbnail)

          error.subscribeNoErrors {
            // Player errors are ignored here
          }.run { plusAssign(this) }
        }

        // The title is only placed in the toolbar for the landscape layout.
        if (isLandscape) {
          view.showTitle(playingVideoEntity.video.title)
        }

        // Toolbar navigation and the system back button share one exit path: finish the activity,
        // then tell the controller the UI is closed.
        Observable.merge(
            view.onBackPressed,
            activityHolder.systemBackPressed
        ).subscribeNoErrors {
          activityHolder.finish()
          controller.handleUiClosed()
        }.run { plusAssign(this) }

        // distinctUntilChanged passes only transitions to the controller, e.g. true, true, false
        // gives one connected call and then one disconnected call.
        activityHolder.visibility
            .distinctUntilChanged()
            .subscribeNoErrors {
              if (it) {
                controller.handleUiConnected()
              } else {
                controller.handleUiDisconnected()
              }
            }.run { plusAssign(this) }

        // Requests the orientation opposite to the one this view model was built for.
        view.onFullScreenClicked.subscribeNoErrors {

          if (isLandscape) {
            activityHolder.requestOrientationPortrait()
          } else {
            activityHolder.requestOrientationLandscape()
          }
        }.run { plusAssign(this) }

        // Ignore orientation changes until the device matches the current layout orientation
        orientationSource.getOrientation().distinctUntilChanged()
            .skipWhile { orientation ->
              when (isLandscape) {
                // skipWhile only drops values until the first match; e.g. a landscape layout
                // seeing Portrait, Portrait, LandscapeLeft, Portrait skips the first two, then
                // passes LandscapeLeft and the later Portrait, which after 500 ms with no newer
                // value requests portrait.
                true -> orientation != OrientationSource.Orientation.LandscapeReverse &&
                    orientation != OrientationSource.Orientation.LandscapeLeft
                false -> orientation != OrientationSource.Orientation.Portrait &&
                    orientation != OrientationSource.Orientation.PortraitReverse
              }
            }
            .debounce(SCREEN_ROTATION_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, schedulersSet.computation)
            .observeOn(schedulersSet.main)
            .subscribeNoErrors { orientation ->
              when (orientation) {
                // Each sensor orientation maps to the matching activity request, made on the main
                // scheduler because of observeOn above; Undefined leaves the orientation as it is.
                OrientationSource.Orientation.Portrait -> activityHolder.requestOrientationPortrait()
                OrientationSource.Orientation.PortraitReverse -> activityHolder.requestOrientationReversePortrait()
                OrientationSource.Orientation.LandscapeLeft -> activityHolder.requestOrientationLandscape()
                OrientationSource.Orientation.LandscapeReverse -> activityHolder.requestOrientationReverseLandscape()
                OrientationSource.Orientation.Undefined -> DO_NOTHING
              }
            }.run {
              plusAssign(this)
            }

        // distinctUntilChanged rebuilds controls only when the controller switches between enabled
        // and disabled, not on repeated equal values.
        controller.isEnabled.distinctUntilChanged()
            .observeOn(schedulersSet.main)
            .subscribeNoErrors { enable ->
              view.setPlayerEnabled(enable)
              // When enabled, local controls are built over the controls view; otherwise remote
              // controls are built. Both use the same playing video.
              controlsViewModel.set {
                if (enable) {
                  // Switch to local controls
                  val controlsViewModel = factory.createLocalPlayerControls(
                      view.createLocalPlayerControlsView(),
                      playingVideoEntity
                  )
                  controlsViewModel
                } else {
                  // Switch to remote controls
                  val controlsViewModel = factory.createRemotePlayerControls(
                      view.createRemotePlayerControlsView(),
                      playingVideoEntity
                  )
                  controlsViewModel
                }
              }
            }.run { plusAssign(this) }
      }
    }
  }

  interface View {
    val onBackPressed: Observable<Unit>
    val onFullScreenClicked: Observable<Unit>
    val onCastClosed: Observable<Unit>

    fun initPlayer(player: Player)
    fun showTitle(title: String)
    fun setPreview(thumbnail: Thumbnail?)
    fun setPlayerEnabled(enable: Boolean)

    fun createSettingsView(): Settings.View
    fun createRemotePlayerControlsView() : RemotePlayerControls.View
    fun createLocalPlayerControlsView() : LocalPlayerControls.View

    fun destroy()

    /**
     * Inflates the player layout and adds it to parent during init; destroy undoes both steps.
     */
    class Impl constructor(
      private val parent: ViewGroup,
      isLandscape: Boolean
    ) : View {

      // The inflated root is cast to ViewGroup. The lookups below search it, while the toolbar and
      // the full-screen button are looked up inside controlsView.
      private val view: ViewGroup =
        parent.inflate(R.layout.view_playback_widget_player) as ViewGroup

      private val playerView: PlayerView = view.find(R.id.player_view)
      private val controlsView: ViewGroup = view.find(R.id.view_player_controls)

      private val toolbarView: MaterialToolbar = controlsView.find(R.id.toolbar)

      private val fullScreenButton: ImageButton = controlsView.find(R.id.btn_fullscreen)

      private val previewView: CyteroImageView = view.find(R.id.video_preview)

      private val bufferingView = view.find<android.view.View>(R.id.player_buffering)

      override val onBackPressed = toolbarView.navigationClicks()
      override val onFullScreenClicked = fullScreenButton.clicks()
      // Emits only from the route dialogs' dismiss callbacks set in init.
      override val onCastClosed = PublishSubject.create<Unit>()

      init {
        parent.addView(view)

        // The icon is chosen by the layout orientation this view was built for.
        fullScreenButton.setImageResource(
          if (isLandscape) {
            R.drawable.ic_playback_small
          } else {
            R.drawable.ic_playback_full_screen
          }
        )

        toolbarView.find<MediaRouteButton>(R.id.media_route_button).run {
          // This dialog factory replaces the default chooser and controller dialogs with the
          // fragments below, so dismissing either dialog emits on onCastClosed.
          setDialogFactory(object : MediaRouteDialogFactory() {
            override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
              return RouteChooserDialogFragment().apply {
                onDialogDismissed = { onCastClosed.onNext(Unit) }
              }
            }

            override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
              return RouteControllerDialogFragment().apply {
                onDialogDismissed = { onCastClosed.onNext(Unit) }
              }
            }
          })
          // Cast setup runs after the dialog factory is assigned to the same route button.
          CastButtonFactory.setUpMediaRouteButton(view.context, this)
        }
      }

      override fun showTitle(title: String) {
        toolbarView.title = title
      }

      override fun initPlayer(player: Player) {
        playerView.player = player
      }

      override fun setPreview(thumbnail: Thumbnail?) {
        previewView.showThumbnail(thumbnail)
      }

      // Detaches the PlayerView from the Player before the inflated layout leaves the parent.
      override fun destroy() {
        playerView.player = null
        parent.removeView(view)
      }

      // Enabled shows the player and full-screen button and hides the preview; disabled hides both
      // and shows the preview, so the thumbnail replaces the player view.
      override fun setPlayerEnabled(enable: Boolean) {
        if (enable) {
          playerView.show()
          fullScreenButton.show()
        } else {
          fullScreenButton.setInvisible()
          playerView.setInvisible()
        }
        previewView.setVisible(!enable)
      }

      override fun createSettingsView(): Settings.View = Settings.View.Impl(toolbarView)

      // Remote controls get the controls container and the buffering indicator.
      override fun createRemotePlayerControlsView(): RemotePlayerControls.View = RemotePlayerControls.View.Impl(
        controlsView,
        bufferingView
      )

      // Local controls also receive the root player layout, beside the controls container and
      // buffering indicator.
      override fun createLocalPlayerControlsView(): LocalPlayerControls.View = LocalPlayerControls.View.Impl(
        controlsView,
        view,
        bufferingView
      )

      class RouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
        var onDialogDismissed: (() -> Unit)? = null
        // The callback runs after the base dismiss handling and is then cleared, so a repeated
        // onDismiss emits nothing.
        override fun onDismiss(dialog: DialogInterface) {
          super.onDismiss(dialog)
          onDialogDismissed?.invoke()
          onDialogDismissed = null
        }
      }

      class RouteChooserDialogFragment : MediaRouteChooserDialogFragment() {
        var onDialogDismissed: (() -> Unit)? = null
        /**
         * Same one-shot dismiss callback as the controller dialog above, for the route chooser.
         */
        override fun onDismiss(dialog: DialogInterface) {
          super.onDismiss(dialog)
          onDialogDismissed?.invoke()
          onDialogDismissed = null
        }
      }
    }
  }
}
