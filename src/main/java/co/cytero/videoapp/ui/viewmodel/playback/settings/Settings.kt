/*
 * Wires the playback toolbar's more-action button to a small set of settings dialogs. The View
 * turns clicks on the more_action item into a Unit stream and builds each dialog view from the
 * toolbar's context. The ViewModel listens for those clicks and has the factory build the main
 * settings dialog. From that dialog it moves to the captions or quality dialog, each placed in the
 * same dialog slot. Every dialog reports its end through onDialogDismissed.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.playback.settings.captions.CaptionsSettingsDialog
import co.cytero.videoapp.ui.viewmodel.playback.settings.quality.QualitySettingsDialog
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object Settings {

    interface View {
        val onMoreActionClicked: Observable<Unit>
        fun createSettingsDialog(): SettingsDialog.View
        fun createCaptionsSettingsDialog(): CaptionsSettingsDialog.View
        fun createQualitySettingsDialog(): QualitySettingsDialog.View

        /**
         * The toolbar's context must be an Activity, or each create method throws
         * ClassCastException on its cast.
         */
        class Impl(private val toolbarView: Toolbar) : View {

            /**
             * Built once here, from the more_action view inside the toolbar. The map to Unit hides
             * the click payload from subscribers.
             */
            override val onMoreActionClicked: Observable<Unit> =
                    RxView.clicks(toolbarView.find<android.view.View>(R.id.more_action)).map(AnyToUnit)

            override fun createSettingsDialog(): SettingsDialog.View =
                    SettingsDialog.View.Impl(toolbarView.context as Activity)

            override fun createCaptionsSettingsDialog(): CaptionsSettingsDialog.View =
                    CaptionsSettingsDialog.View.Impl(toolbarView.context as Activity)

            override fun createQualitySettingsDialog(): QualitySettingsDialog.View =
                    QualitySettingsDialog.View.Impl(toolbarView.context as Activity)
        }
    }

    interface ViewModel : Disposable, AddDisposable {
        val onDialogDismissed: Observable<Unit>

        class Impl(
                private val view: View,
                private val playingVideoEntity: PlayingVideoEntity,
                private val factory: SettingsViewModelFactory
        ) : BaseViewModel(), ViewModel {

            // A single slot that each show method fills with the dialog view model it builds.
            private val dialog = newChildSwapDisposable()
            // A PublishSubject, so a subscriber added after a dismissal does not receive it.
            override val onDialogDismissed = PublishSubject.create<Unit>()

            init {
                // Added to this view model's disposables, so click handling stops when it is
                // disposed. Every click rebuilds the main dialog.
                this += view.onMoreActionClicked.subscribeNoErrors { showSettingsDialog() }
            }

            private fun showSettingsDialog() {
                dialog.set {
                    factory.createSettingsDialog(view.createSettingsDialog(), playingVideoEntity)
                            .apply {
                                this += onClosedCaptionsClicked.subscribeNoErrors { showCaptionsSettingsDialog() }
                                this += onVideoQualityClicked.subscribeNoErrors { showQualitySettingsDialog() }
                                // Fires onDialogDismissed when this dialog's own disposables are
                                // disposed.
                                this += Observables.doOnDispose { onDialogDismissed.onNext(Unit) }
                            }
                }
            }

            private fun showCaptionsSettingsDialog() {
                // Reached from the main dialog's captions item. Unlike the main dialog, this one
                // gets no playingVideoEntity.
                dialog.set {
                    factory.createCaptionsSettingsDialog(view.createCaptionsSettingsDialog())
                            .apply {
                                this += Observables.doOnDispose { onDialogDismissed.onNext(Unit) }
                            }
                }
            }

            private fun showQualitySettingsDialog() {
                // Reached from the main dialog's quality item. It fills the same slot as the
                // captions dialog.
                dialog.set {
                    factory.createQualitySettingsDialog(view.createQualitySettingsDialog())
                            .apply {
                                this += Observables.doOnDispose { onDialogDismissed.onNext(Unit) }
                            }
                }
            }
        }
    }
}
