/*
 * Builds the view models for the playback settings screens from a PlaybackDependencies holder.
 * Each create method pairs a caller-supplied view with collaborators fetched from the holder at
 * the moment of the call. The main Settings view model receives this factory so it can create the
 * dialog view models itself.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.di.dependencies.PlaybackDependencies
import co.cytero.videoapp.ui.viewmodel.playback.settings.captions.CaptionsSettingsDialog
import co.cytero.videoapp.ui.viewmodel.playback.settings.quality.QualitySettingsDialog

interface SettingsViewModelFactory {

  fun createSettings(view: Settings.View, playingVideoEntity: PlayingVideoEntity): Settings.ViewModel
  fun createSettingsDialog(view: SettingsDialog.View, playingVideoEntity: PlayingVideoEntity): SettingsDialog.ViewModel
  fun createCaptionsSettingsDialog(view: CaptionsSettingsDialog.View): CaptionsSettingsDialog.ViewModel
  fun createQualitySettingsDialog(view: QualitySettingsDialog.View): QualitySettingsDialog.ViewModel

  class Impl(private val dependencies: PlaybackDependencies) : SettingsViewModelFactory {

    /**
     * Passes this factory along so the settings view model can build the dialog view models when
     * they are needed.
     */
    override fun createSettings(view: Settings.View, playingVideoEntity: PlayingVideoEntity): Settings.ViewModel =
      Settings.ViewModel.Impl(view, playingVideoEntity, this)

    /**
     * The caption service comes from provideCaptionLanguageService. This dialog reads its settings
     * only to decide whether the captions row is shown.
     */
    override fun createSettingsDialog(view: SettingsDialog.View, playingVideoEntity: PlayingVideoEntity): SettingsDialog.ViewModel =
      SettingsDialog.ViewModel.Impl(
        view = view,
        playingVideoEntity = playingVideoEntity,
        captionService = dependencies.provideCaptionLanguageService(),
        schedulers = dependencies.provideSchedulersSet(),
        qualitiesSource = dependencies.provideCurrentVideoQualitiesSource(),
        stringResources = dependencies.provideStringResources(),
        shareUrlProvider = dependencies.provideShareUrlProvider(),
      )

    /**
     * This uses the same caption and string providers as the settings dialog, but binds them to
     * the captions dialog's own view.
     */
    override fun createCaptionsSettingsDialog(view: CaptionsSettingsDialog.View): CaptionsSettingsDialog.ViewModel =
      CaptionsSettingsDialog.ViewModel.Impl(
        view = view,
        resources = dependencies.provideStringResources(),
        service = dependencies.provideCaptionLanguageService(),
        schedulers = dependencies.provideSchedulersSet(),
      )

    /**
     * This reads the same current-video qualities source that gives the settings dialog its
     * quality subtitle.
     */
    override fun createQualitySettingsDialog(view: QualitySettingsDialog.View): QualitySettingsDialog.ViewModel =
      QualitySettingsDialog.ViewModel.Impl(
        view = view,
        qualitiesSource = dependencies.provideCurrentVideoQualitiesSource(),
        stringResources = dependencies.provideStringResources(),
        schedulers = dependencies.provideSchedulersSet(),
      )

  }

}
