/*
 * Shows search filters as a row of radio buttons and publishes which filter is selected. The
 * ViewModel watches the repository's filter list on the main scheduler. It has the view build
 * buttons only when there is more than one filter, and it pushes the first filter into a
 * BehaviorSubject as the default. After that, user checks coming from the view feed the same
 * subject, so a new subscriber gets the latest choice at once. Both subscriptions are registered
 * through plusAssign on BaseViewModel.
 */
package co.cytero.core.ui.viewmodel.search

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.LayoutRes

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.extenstions.findNullable
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava2.filterSome
import com.jakewharton.rxbinding2.widget.checkedChanges

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

object SearchFilters {

    interface View {
        val filterSelected: Observable<FiltersRepository.Filter>

        fun setFilters(filters: List<FiltersRepository.Filter>)
        fun setFiltersVisibility(visible: Boolean)

        class Impl(view: android.view.View, @LayoutRes private val itemLayout: Int) : View {

            private val filtersGroup: RadioGroup =
                view.find(R.id.filters_group_container)

            // Maps the checked button id to the filter stored in that button's tag
            override val filterSelected = filtersGroup.checkedChanges()
                .map {
                    // checkedChanges emits a view id, and -1 when nothing is checked. An id that
                    // maps to no RadioButton, or a tag that is not a Filter, becomes an empty
                    // optional, which filterSome drops.
                    val radioBtn = filtersGroup.findNullable<RadioButton>(it)
                    (radioBtn?.tag as? FiltersRepository.Filter).toOptional()
                }.filterSome()


            override fun setFilters(filters: List<FiltersRepository.Filter>) {
                filters.forEachIndexed { index, filter ->
                    val button = filtersGroup.inflate(itemLayout) as RadioButton

                    // RadioGroup tracks the checked child by view id, so each button needs its own
                    // id.
                    button.id = android.view.View.generateViewId()
                    // The tag is how filterSelected maps a checked id back to its filter.
                    button.tag = filter

                    filtersGroup.addView(button)

                    button.setText(filter.title)
                    // This runs after addView, so the group sees the check and emits it. Pointing
                    // left focus at the button itself stops D-pad focus from leaving the row on
                    // the left.
                    if (index == 0) {
                        button.isChecked = true
                        button.nextFocusLeftId = button.id
                    }

                    if (index == filters.size - 1) {
                        // Pointing right focus at the last button keeps focus inside the row on
                        // the right.
                        button.nextFocusRightId = button.id
                    }
                }
            }


            override fun setFiltersVisibility(visible: Boolean) {
                filtersGroup.setVisible(visible)
            }
        }
    }


    interface ViewModel : Disposable {

        val selectedFilter: Observable<FiltersRepository.Filter>

        class Impl(
            view: View,

            filtersRepository: FiltersRepository,
            schedulers: SchedulersSet

        ) : BaseViewModel(), ViewModel {

            override val selectedFilter = BehaviorSubject.create<FiltersRepository.Filter>()


            init {
                // observeOn main is needed because the handler changes views.
                plusAssign(filtersRepository.filters.observeOn(schedulers.main).subscribeNoErrors {
                    // With one filter, the row is hidden but that filter is still emitted. With
                    // zero filters, the row is hidden and nothing is emitted.
                    if (it.size > 1) {
                        view.setFilters(it)
                        view.setFiltersVisibility(true)
                    } else {
                        view.setFiltersVisibility(false)
                    }

                    if (it.isNotEmpty()) {
                        selectedFilter.onNext(it.first())
                    } else {
                        DPLog.e("Can't make search without any filers")
                    }
                })

                // The subject itself is the subscriber here. Because setFilters checks the first
                // button, that filter can reach selectedFilter twice.
                plusAssign(view.filterSelected.subscribeNoErrors(selectedFilter))
            }
        }
    }
}
