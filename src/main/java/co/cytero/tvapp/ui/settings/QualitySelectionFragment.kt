/*
 * Shows a leanback guided-step list of quality options and acts as the view of a QualitySettings
 * view model. The view model is created in onViewCreated with this fragment as its view and is
 * disposed in onDestroyView. It is given showQualities, setSelectedPosition and clearAtPosition to
 * fill and mark the list, and it hears about clicked quality rows through onQualitySelected.
 */
package co.cytero.tvapp.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction

import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.tvapp.ui.viewmodel.quality.QualitySettings
import co.cytero.tvapp.ui.viewmodel.quality.viewdata.QualityViewData
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication

import io.reactivex.subjects.PublishSubject

class QualitySelectionFragment : GuidedStepSupportFragment(), QualitySettings.View {


    /**
     * Holds the view model built in onViewCreated and is disposed in onDestroyView, so its
     * subscriptions do not outlive the fragment's view.
     */
    private val rootDisposable = MainDisposable()

    /**
     * Emits the QualityViewData of each clicked quality row. Clicks on rows of any other action
     * type emit nothing.
     */
    override val onQualitySelected = PublishSubject.create<QualityViewData>()

    companion object {
        fun newInstance(): QualitySelectionFragment {
            return QualitySelectionFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CyteroApplication.getInstance().appComponent.let {
            // Passes this fragment as the view, with the other dependencies taken from the
            // application-wide component.
            rootDisposable += QualitySettings.ViewModel.Impl(this,
                    it.provideQualitiesProvider(),
                    it.provideStringResources(),
                    it.provideSchedulersSet()
            )
        }
    }

    override fun onDestroyView() {
        rootDisposable.dispose()
        super.onDestroyView()
    }

    override fun onProvideTheme(): Int {
        return R.style.TvGuidedPanelTheme
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        when (action) {
            is QualityGuideAction -> onQualitySelected.onNext(action.quality)
        }
    }

    override fun showQualities(qualities: List<QualityViewData>) {
        // Replaces the whole action list. Sharing DEFAULT_CHECK_SET_ID groups the rows into a
        // single radio-style set, so a click in the UI checks one row and unchecks the rest.
        actions = qualities.map {
            QualityGuideAction.Builder(requireContext())
                    .quality(it)
                    .title(it.title)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .enabled(true)
                    .focusable(true)
                    .build()
        }
    }

    override fun setSelectedPosition(position:Int){
        // position must be a valid index into the current actions, or the lookup throws. Setting
        // selectedActionPosition also moves the list's selection to that row.
        val action = actions[position]
        action.isChecked = true
        selectedActionPosition = position
        notifyActionChanged(position)
    }

    /**
     * Unchecking is done explicitly because setting isChecked on one row in code does not clear
     * the other rows in the check set.
     */
    override fun clearAtPosition(position: Int){
        val action = actions[position]
        action.isChecked = false
        notifyActionChanged(position)
    }


    private class QualityGuideAction(val quality: QualityViewData) : GuidedAction() {
        class Builder(context: Context) : GuidedAction.Builder(context) {
            private var quality: QualityViewData? = null

            fun quality(quality: QualityViewData): Builder {
                this.quality = quality
                return this
            }

            /**
             * Falls back to a plain GuidedAction when quality was never set, so
             * onGuidedActionClicked ignores that row. applyValues then copies the title, check set
             * and flags onto whichever action was created.
             */
            override fun build(): GuidedAction {
                val quality = quality
                val action = if (quality != null) {
                    QualityGuideAction(quality)
                } else {
                    GuidedAction.Builder(context).build()
                }
                applyValues(action)
                return action
            }
        }
    }

}
