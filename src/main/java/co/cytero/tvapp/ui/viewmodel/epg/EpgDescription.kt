/*
 * Shows a description panel for the selected EPG channel. The view model watches the selected
 * channel and, for each new channel id, builds one timer per program that has not yet ended; each
 * timer emits that program's data when the program starts. Emissions are moved to the main
 * scheduler and pushed into the View, which fills text views and loads the logo through Glide.
 * switchMap cancels the old channel's timers on every switch. Disposing the view model calls
 * View.destroy, which fades the panel out, clears it and detaches the layout listener.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.widget.ImageView
import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgProgram
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.videoapp.R

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import kotlin.math.max

object EpgDescription {

    interface View {
        fun showLogo(url: String)
        fun showTitle(title: String)
        fun showCategory(category: String)
        fun showDuration(duration: String)
        fun showDescription(description: String)
        fun setCategoryVisibility(isVisible: Boolean)
        fun destroy()

        class Impl(view: android.view.View) : View {

            private val background = view.find<android.view.View>(R.id.description_background)
            private val logo = view.find<ImageView>(R.id.logo)
            private val title = view.find<TextView>(R.id.title)
            private val category = view.find<TextView>(R.id.category)
            private val duration = view.find<TextView>(R.id.duration)
            private val description = view.find<TextView>(R.id.description)
            // Caps the description at the number of whole lines that fit its height. For example,
            // a height of 200 px with a lineHeight of 48 gives 200 / 48 = 4 lines, and any height
            // below one line still gives 1.
            private val descriptionLayoutListener = object : android.view.View.OnLayoutChangeListener {
                override fun onLayoutChange(v: android.view.View?,
                                            left: Int,
                                            top: Int,
                                            right: Int,
                                            bottom: Int,
                                            oldLeft: Int,
                                            oldTop: Int,
                                            oldRight: Int,
                                            oldBottom: Int) {
                    // Width-only changes are ignored, because only the height affects how many
                    // lines fit.
                    if (bottom - top != oldBottom - oldTop) {
                        // Fit as many lines as the new height allows
                        description.maxLines = Math.max(v!!.height / description.lineHeight, 1)
                        // Setting the same text again makes the TextView lay it out again under
                        // the new maxLines.
                        description.text = description.text
                    }
                }
            }

            // The panel fades in at once, but the category stays hidden until a program with a
            // non-empty category arrives.
            init {
                setVisibility(true)
                setCategoryVisibility(false)
                description.addOnLayoutChangeListener(descriptionLayoutListener)
            }

            override fun showLogo(url: String) {
                Glide.with(logo)
                        .load(url)
                        .into(logo)
            }

            override fun showTitle(title: String) {
                this.title.text = title
            }

            override fun showCategory(category: String) {
                this.category.text = category
            }

            override fun showDuration(duration: String) {
                this.duration.text = duration
            }

            override fun showDescription(description: String) {
                this.description.text = description
            }

            override fun setCategoryVisibility(isVisible: Boolean) {
                category.setVisible(isVisible)
            }

            // The fade-out starts before the contents are cleared.
            override fun destroy() {
                setVisibility(false)
                cleanUpViews()
            }

            private fun setVisibility(isVisible: Boolean) {
                logo.setVisibilityWithFade(isVisible)
                title.setVisibilityWithFade(isVisible)
                duration.setVisibilityWithFade(isVisible)
                description.setVisibilityWithFade(isVisible)
                background.setVisibilityWithFade(isVisible)
                category.setVisibilityWithFade(isVisible)
            }

            private fun cleanUpViews() {
                // Cancels any pending logo load and releases the image held by the ImageView.
                Glide.with(logo).clear(logo)
                title.text = ""
                duration.text = ""
                description.text = ""
                // Pairs with the registration in init, so after destroy, height changes no longer
                // adjust maxLines.
                description.removeOnLayoutChangeListener(descriptionLayoutListener)
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {
        /**
         * selectedChannel drives the panel, and timeProvider supplies the reference time for every
         * program delay of a channel.
         */
        class Impl(view: View,
                   private val schedulers: SchedulersSet,
                   timeProvider: TimeProvider,
                   selectedChannel: Observable<EpgViewData.Channel>)
            : BaseViewModel(), ViewModel {

            init {
                // Registered with the other disposables, so disposing the view model also tears
                // the view down.
                plusAssign(Observables.doOnDispose { view.destroy() })

                // Matching by id means a channel emitted again with the same id, even with a
                // changed program list, does not restart its timers.
                val observable = selectedChannel.distinctUntilChanged { channel -> channel.id }
                        .switchMap { channel ->
                            val timestamp = timeProvider.getTimestamp()
                            // Programs ending at or before now are dropped. If now is 1000, a
                            // running program from 400 to 1500 gets delay max(0, -600) = 0 and
                            // shows at once, while one starting at 1500 shows after 500 ms.
                            val timer = channel.programs
                                    .filter { timestamp < it.end }
                                    .map { createTimer(it, channel.logo, timestamp) }
                            // With no remaining programs, a single EMPTY item blanks the panel
                            // instead of leaving the previous channel's text.
                            val timers = if (timer.isEmpty()) {
                                listOf(Observable.just(DescriptionViewData.EMPTY))
                            } else {
                                timer
                            }
                            // Merge starts every timer at once, so each program shows at its own
                            // start time. All delays are measured from the same timestamp, so a
                            // later timer that has passed fires at once.
                            Observable.merge(timers)
                        }
                        .observeOn(schedulers.main)

                // The category row is shown only when the program's category text is non-empty.
                plusAssign(observable.subscribeNoErrors {
                    view.showLogo(it.logo)
                    view.showTitle(it.title)
                    view.showCategory(it.category)
                    view.setCategoryVisibility(it.category.isNotEmpty())
                    view.showDuration(it.duration)
                    view.showDescription(it.description)
                })
            }

            // Emits the program's description once the program starts
            private fun createTimer(program: EpgProgram, logo: String, currentTime: Long): Observable<DescriptionViewData> {
                // Timers run on the computation scheduler, and their results reach the view on
                // main through the observeOn in init.
                return Observable.timer(max(0L, program.start - currentTime),
                        TimeUnit.MILLISECONDS,
                        schedulers.computation)
                        .map {
                            // Entries that are not EpgProgram.Program keep only the channel logo
                            // and the program duration, with the text fields blank.
                            when (program) {
                                is EpgProgram.Program -> {
                                    DescriptionViewData(logo, program.title, program.category,
                                            program.duration, program.description)
                                }
                                else -> DescriptionViewData.EMPTY
                                        .copy(logo = logo, duration = program.duration)
                            }
                        }
            }

            /**
             * A data class so that EMPTY can be copied with just the logo and duration filled in.
             */
            private data class DescriptionViewData(val logo: String,
                                                   val title: String,
                                                   val category: String,
                                                   val duration: String,
                                                   val description: String) {
                companion object {
                    val EMPTY = DescriptionViewData("", "", "", "", "")
                }
            }
        }
    }
}
