/*
 * Shows a bottom-sheet dialog of radio buttons for choosing a closed-captions setting and applies
 * the choice. The View builds and shows the dialog as soon as it is constructed. It rebuilds one
 * radio button per CaptionSettingViewData and exposes the checked item and dismissal as streams.
 * The ViewModel feeds the service's settings into the view on the main scheduler and forwards a
 * chosen setting's type to the service, then disposes itself. Disposal, from a selection or from
 * the user dismissing the sheet, closes the dialog.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings.captions

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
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

object CaptionsSettingsDialog {

    interface View {

        val onCaptionLanguageTypeSelected: Observable<Optional<CaptionSettingViewData>>
        val onDialogDismissed: Observable<Unit>

        fun setCaptionsSettings(settings: List<CaptionSettingViewData>)
        fun destroy()

        class Impl(activity: Activity) : View {

            // Building the dialog also sets its content, expands the sheet fully and shows it, so
            // constructing Impl puts the dialog on screen.
            private val dialog = BottomSheetDialog(activity, R.style.ThemeDialog).apply {

                setContentView(R.layout.dialog_playback_settings_radiogroup)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                show()
            }

            private val view = dialog.find<RadioGroup>(R.id.radio_group)

            override val onDialogDismissed = dialog.dismissed()

            // Maps each checked id back to its radio button's tag. An id with no matching view, or
            // a tag that is not CaptionSettingViewData, gives an empty Optional.
            override val onCaptionLanguageTypeSelected = view.checkedChanges()
                .map {
                    (view.findNullable<android.view.View>(it)?.tag as? CaptionSettingViewData).toOptional()
                }

            override fun setCaptionsSettings(settings: List<CaptionSettingViewData>) {

                // Clears the old buttons first, so each settings emission replaces the list
                // instead of appending to it.
                view.removeAllViews()
                settings.withIndex()
                    .forEach { settingItem ->
                        val item = view.inflate(R.layout.item_player_v2_settings_radio_button, false) as RadioButton
                        item.tag = settingItem.value
                        // The button id is its list index, so the ids emitted on a check are
                        // positions 0, 1, 2 and so on, which the mapping above resolves through
                        // the tag.
                        item.id = settingItem.index
                        item.isChecked = settingItem.value.selected
                        item.text = settingItem.value.title
                        view.addView(item)
                    }
            }

            override fun destroy() {
                dialog.dismiss()
            }

        }

    }

    interface ViewModel : Disposable, AddDisposable {

        class Impl(private val view: View, resources: StringResources, service: CaptionsSettingService, schedulers: SchedulersSet) : BaseViewModel(), ViewModel {

            init {

                // Whenever this view model is disposed, this hook dismisses the dialog.
                this += Observables.doOnDispose { view.destroy() }
                this += view.onDialogDismissed.subscribeNoErrors { dispose() }

                // Skips rebuilding the buttons when the service emits a list equal to the previous
                // one.
                this += service.settings
                    .distinctUntilChanged()
                    .map { it.map { CaptionSettingViewData.create(it, resources) } }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(view::setCaptionsSettings)

                // Empty selections are dropped. A real choice sends its captions type to the
                // service and then disposes the view model, which closes the dialog.
                this += view.onCaptionLanguageTypeSelected
                    .distinctUntilChanged()
                    .filterSome()
                    .subscribeNoErrors {
                        service.selectCaptionsType(it.setting.type)
                        dispose()
                    }
            }

        }

    }

}
