/*
 * Runs the playback settings bottom sheet. View.Impl builds and shows the dialog as soon as it is
 * constructed, then exposes its row clicks and dismissal as streams and renders what it is told.
 * ViewModel.Impl drives the view. It shows the captions row according to the caption settings,
 * labels the selected quality, and sends a share link. It passes the quality and captions clicks
 * on to its owner. Dismissing the dialog disposes the view model, and disposing the view model
 * destroys the view, so either one ends both.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.playback.Quality
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.data.video.ShareUrlProvider
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.dismissed
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object SettingsDialog {

  interface View {

    val onVideoQualityClicked: Observable<Unit>
    val onClosedCaptionsClicked: Observable<Unit>
    val onShareClicked: Observable<Unit>

    val onDialogDismissed: Observable<Unit>

    fun setClosedCaptionsVisibility(visible: Boolean)
    fun setVideoQualitySubtitle(subtitle: String)
    fun showShareDialog(link: String)

    fun destroy()

    class Impl(private val activity: Activity) : View {

      // The dialog is created, expanded and shown during construction, so creating a View.Impl is
      // what puts the sheet on screen.
      private val dialog = BottomSheetDialog(activity, R.style.ThemeDialog).apply {
        setContentView(R.layout.dialog_playback_settings)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        show()
      }
      private val videoQuality = dialog find R.id.video_quality
      // This is the only view cast to TextView, because its text is set. The other rows only need
      // clicks and visibility.
      private val videoQualitySubtitle = (dialog find R.id.video_quality_subtitle) as TextView
      private val closedCaptions = dialog find R.id.closed_captions
      private val share = dialog find R.id.share
      private val contentView = dialog find R.id.content_container

      override val onDialogDismissed = dialog.dismissed()
      override val onVideoQualityClicked = videoQuality.clicks()
      override val onClosedCaptionsClicked = closedCaptions.clicks()
      override val onShareClicked = share.clicks()

      override fun setClosedCaptionsVisibility(visible: Boolean) {
        closedCaptions.setVisible(visible)
      }

      override fun setVideoQualitySubtitle(subtitle: String) {
        videoQualitySubtitle.text = subtitle
      }

      override fun showShareDialog(link: String) {
        // If starting the send intent throws, for example because no app handles it, the error is
        // swallowed and nothing is shown.
        runCatching {
          activity.startActivity(
            Intent()
              .setAction(Intent.ACTION_SEND)
              .putExtra(Intent.EXTRA_TEXT, link)
              .setType("text/plain")
          )
        }
      }

      override fun destroy() {
        dialog.dismiss()
      }

    }

  }

  interface ViewModel : Disposable, AddDisposable {

    val onVideoQualityClicked: Observable<Unit>
    val onClosedCaptionsClicked: Observable<Unit>

    class Impl(
      private val view: View,
      playingVideoEntity: PlayingVideoEntity,
      captionService: CaptionsSettingService,
      qualitiesSource: CurrentVideoQualitiesSource,
      stringResources: StringResources,
      schedulers: SchedulersSet,
      shareUrlProvider: ShareUrlProvider,
    ) : BaseViewModel(), ViewModel {

      // These click streams are only re-exposed here; the owner subscribes to them to open the
      // quality or captions dialogs.
      override val onVideoQualityClicked = view.onVideoQualityClicked
      override val onClosedCaptionsClicked = view.onClosedCaptionsClicked

      init {
        // Disposing the view model runs view.destroy(), which dismisses the dialog.
        this += Observables.doOnDispose { view.destroy() }
        // Closing the sheet disposes the whole view model, which ends every subscription added in
        // this block.
        this += view.onDialogDismissed.subscribeNoErrors { dispose() }


        // The row is visible only when there are more than two caption settings. For example, 3
        // entries show it and 2 hide it. distinctUntilChanged skips repeated calls with the same
        // visibility.
        this += captionService.settings
          .map { settings -> settings.size > 2}
          .distinctUntilChanged()
          .observeOn(schedulers.main)
          .subscribeNoErrors(view::setClosedCaptionsVisibility)

        this += qualitiesSource.selectedQuality
          .distinctUntilChanged()
          .map {
            // Auto maps to the auto string. Any other quality is formatted with its resolution, so
            // a resolution of 720 fills the n_p template with 720.
            when (it) {
              is Quality.Auto -> stringResources.getString(R.string.auto)
              else -> stringResources.getString(R.string.n_p, it.resolution)
            }
          }
          .observeOn(schedulers.main)
          .subscribeNoErrors(view::setVideoQualitySubtitle)

        this += view.onShareClicked
          .map { shareUrlProvider.getShareUrl(playingVideoEntity) }
          .observeOn(schedulers.main)
          .subscribeNoErrors { url ->
            view.showShareDialog(url)
            // After the share intent is sent, the view model disposes itself, which also dismisses
            // the dialog through view.destroy().
            dispose()
          }

      }

    }

  }

}
