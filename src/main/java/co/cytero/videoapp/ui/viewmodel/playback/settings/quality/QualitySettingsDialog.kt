/*
 * Shows a bottom-sheet dialog of video quality radio buttons and binds it to the current video's
 * quality source. The view model combines the available qualities with the selected one and maps
 * each into QualityViewData with a title and a selected flag. It then pushes that list to the view
 * on the main scheduler. Picking a button or dismissing the sheet disposes the view model, and
 * disposing dismisses the dialog.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings.quality

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.playback.Quality
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.dismissed
import co.cytero.extenstions.find
import co.cytero.extenstions.findNullable
import co.cytero.extenstions.inflate
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.widget.checkedChanges
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

object QualitySettingsDialog {
    interface View {
        val onQualitySelected: Observable<Optional<QualityViewData>>
        val onDialogDismissed: Observable<Unit>

        fun showQualities(qualities: List<QualityViewData>)
        fun destroy()

        class Impl(activity: Activity) : View {
            // Building the dialog also shows it expanded, so creating an Impl puts the sheet on
            // screen before any qualities arrive.
            private val dialog = BottomSheetDialog(activity, R.style.ThemeDialog).apply {
                setContentView(R.layout.dialog_playback_settings_radiogroup)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                show()
            }
            private val view = dialog.find<RadioGroup>(R.id.radio_group)

            override val onDialogDismissed = dialog.dismissed()

            // Each radio button carries its QualityViewData as the tag
            override val onQualitySelected = view
                .checkedChanges()
                .map { id ->
                    (view.findNullable<android.view.View>(id)?.tag as? QualityViewData)
                        .toOptional()
                }

            override fun showQualities(qualities: List<QualityViewData>) {
                // Clearing first lets each new list from the view model replace the previous
                // buttons instead of being appended to them.
                view.removeAllViews()

                qualities.forEachIndexed { index, qualityData ->
                    (view.inflate(R.layout.item_player_v2_settings_radio_button, false) as RadioButton).apply {
                        tag = qualityData
                        // Ids are list positions, which onQualitySelected resolves back to a
                        // button and its tag; for example, the third item gets id 2.
                        id = index
                        isChecked = qualityData.selected
                        text = qualityData.title
                        view.addView(this)
                    }
                }
            }

            override fun destroy() {
                dialog.dismiss()
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {
        class Impl(
            view: View,
            qualitiesSource: CurrentVideoQualitiesSource,
            stringResources: StringResources,
            schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {
            init {
                // Disposal from any path, whether dismissal, a selection or outside, dismisses the
                // dialog through destroy.
                this += Observables.doOnDispose(view::destroy)

                // Emits again whenever either the quality list or the selected quality changes,
                // once both have emitted at least once.
                this += Observable
                    .combineLatest(
                        qualitiesSource.videoQualities,
                        qualitiesSource.selectedQuality,
                        BiFunction<List<Quality>, Quality, List<QualityViewData>> { qualities, selectedQuality ->
                            qualities.map { quality ->
                                QualityViewData(
                                    quality = quality,
                                    title = if (quality is Quality.Auto) {
                                        stringResources.getString(R.string.auto)
                                    } else {
                                        // Other qualities pass their resolution as the argument of
                                        // the n_p string.
                                        stringResources.getString(R.string.n_p, quality.resolution)
                                    },
                                    selected = quality.resolution == selectedQuality.resolution
                                )
                            }
                        }
                    )
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(view::showQualities)

                // Closing the sheet tears the whole binding down.
                this += view.onDialogDismissed.subscribeNoErrors { dispose() }
                // Ids with no view or no QualityViewData tag map to None and are dropped by
                // filterSome, so only a tagged button reaches setQuality.
                this += view.onQualitySelected
                    .filterSome()
                    .subscribeNoErrors {
                        qualitiesSource.setQuality(it.quality)
                        // Disposal follows the update, so a single pick both applies the quality
                        // and closes the dialog.
                        dispose()
                    }
            }
        }
    }
}
