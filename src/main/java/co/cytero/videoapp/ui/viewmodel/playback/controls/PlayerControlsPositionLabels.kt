/*
 * Shows the playback position and total duration as time labels. ViewModel.Impl drops repeated
 * values from both streams, moves them to the main scheduler and passes them to the View.
 * View.Impl formats each value with ExoPlayer's Util.getStringForTime. It shows the label group
 * when it is built and hides it on destroy.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.google.android.exoplayer2.util.Util
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Formatter
import java.util.Locale

object PlayerControlsPositionLabels {

    interface ViewModel : Disposable {

        class Impl(view: View,
                   schedulersSet: SchedulersSet,
                   duration: Observable<Long>, position: Observable<Long>)
            : BaseViewModel(), ViewModel {

            init {
                this += Observables.doOnDispose(view::destroy)

                // Repeated values, such as a position that has not moved, do not set the label
                // text again.
                val durationChanges = duration.distinctUntilChanged().observeOn(schedulersSet.main)

                this += durationChanges.subscribeNoErrors(view::setProgressDuration)

                val positionChanges = position.distinctUntilChanged().observeOn(schedulersSet.main)

                this += positionChanges.subscribeNoErrors(view::setProgressCurrent)
            }
        }
    }

    interface View {

        fun setProgressDuration(duration: Long)
        fun setProgressCurrent(position: Long)

        fun destroy()

        class Impl(view: android.view.View) : View {

            private val labelsGroup = view.find<android.view.View>(R.id.playback_control_group_position_duration)

            private val durationLabel = view.find<TextView>(R.id.playback_control_duration_label)
            private val positionLabel = view.find<TextView>(R.id.playback_control_position_label)

            // Both setters share this builder and formatter, so they must run on one thread;
            // observeOn(main) in the view model ensures this.
            private val formatBuilder = StringBuilder()
            private val formatter = Formatter(formatBuilder, Locale.getDefault())

            // The group becomes visible before the first value arrives, so the labels first show
            // whatever text the layout gives them.
            init {
                labelsGroup.show()
            }

            // The value is in milliseconds: 65000 shows as "1:05", and 3725000 shows as "1:02:05".
            override fun setProgressCurrent(position: Long) {
                positionLabel.text = Util.getStringForTime(formatBuilder, formatter, position)
            }

            override fun setProgressDuration(duration: Long) {
                durationLabel.text = Util.getStringForTime(formatBuilder, formatter, duration)
            }

            override fun destroy() {
                labelsGroup.hide()
            }
        }
    }
}
