/*
 * Presents the available playback qualities in a selectable view and keeps the view and
 * GlobalQualitiesSource in agreement. When the view model is created, it loads the quality list
 * once and builds labelled items from it. It then marks the stored selection in the view and
 * writes the user's choices back to the source. Work that touches the view is observed on the main
 * scheduler, and every subscription is added to the BaseViewModel with +=.
 */
package co.cytero.tvapp.ui.viewmodel.quality

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.playback.Quality
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.quality.GlobalQualitiesSource
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.diff
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.takeFirst
import co.cytero.tvapp.ui.viewmodel.quality.viewdata.QualityViewData
import co.cytero.videoapp.R
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object QualitySettings {
    interface View {
        val onQualitySelected: Observable<QualityViewData>

        fun showQualities(qualities: List<QualityViewData>)
        fun setSelectedPosition(position: Int)
        fun clearAtPosition(position: Int)
    }

    interface ViewModel : Disposable {
        class Impl(
            private val view: View,
            private val globalQualitiesSource: GlobalQualitiesSource,
            private val stringResources: StringResources,
            private val schedulers: SchedulersSet
        ) : ViewModel, BaseViewModel() {
            init {
                this += globalQualitiesSource
                    .provideQualities()
                    .takeFirst()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(::createSubscriptions)
            }

            /**
             * Each call adds three more subscriptions, so this must run only once for each view
             * model.
             */
            private fun createSubscriptions(qualities: List<Quality>) {
                val viewQualities = qualities.map { q ->
                    val res =
                        if (q is Quality.Auto)
                            // Auto gets a fixed label. Every other quality passes its resolution
                            // as the format argument of R.string.n_p.
                            stringResources.getString(R.string.auto)
                        else
                            stringResources.getString(R.string.n_p, q.resolution)
                    QualityViewData(q.resolution, res)
                }
                // The view items keep the order of qualities, so an index into viewQualities is
                // also a position in the view.
                view.showQualities(viewQualities)

                // The position is the index of the first item whose resolution matches the
                // selected quality. An unmatched selection gives -1 and is filtered out. share()
                // lets both subscribers below use one upstream subscription.
                val selectedPosition = globalQualitiesSource
                    .selectedQuality
                    .takeFirst()
                    .map { sq -> viewQualities.indexOfFirst { it.resolution == sq.resolution } }
                    .filterTrue { it == null || it != -1 }
                    .share()

                this += selectedPosition
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(view::setSelectedPosition)

                // A pick is mapped back to a Quality by resolution, and picks with no match are
                // dropped. Picking the same item twice in a row is ignored.
                this += view.onQualitySelected
                    .distinctUntilChanged()
                    .map { rvd -> qualities.firstOrNull { it.resolution == rvd.resolution }.toOptional() }
                    .filterSome()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(globalQualitiesSource::setQuality)

                // Clears the previously marked position whenever the selected position changes
                this += Observable
                    .merge(
                        selectedPosition,
                        view.onQualitySelected.map { viewQualities.indexOf(it) })
                    .diff()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { (prev) -> view.clearAtPosition(prev) }
            }
        }
    }
}
