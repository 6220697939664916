/*
 * Runs a fullscreen channel strip overlay for the program guide. A view model turns a guide list,
 * an outside channel selection and a visibility flag into calls on a passive view, and the view
 * turns grid focus, clicks and remote key presses into observables. For the focused channel, the
 * view model shows that channel's category title and its "on now" and "next" programs. It also
 * shows and hides the overlay, with an auto-hide timer. The view model holds every subscription as
 * its own disposables, and disposing it calls view.destroy(). View updates are observed on the
 * main scheduler, and timers run on the computation scheduler.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.ui.KeyEvent
import co.cytero.core.ui.isBackPressed
import co.cytero.core.ui.isDownButtonPressed
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.show
import co.cytero.extenstions.toKeyEvent
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgProgram
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.ProgramViewData
import co.cytero.videoapp.R

import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.math.max

object EpgFullscreen {
    interface ViewModel : Disposable, AddDisposable {
        val selectedChannel: Observable<EpgViewData.Channel>

        /**
         * All wiring happens in init, so building the object starts every subscription right away,
         * and only dispose stops them.
         */
        class Impl(
                view: View,
                private val stringResources: StringResources,
                private val schedulers: SchedulersSet,
                internal val timeProvider: TimeProvider,
                epg: Observable<List<EpgViewData>>,
                channelSelection: Observable<EpgViewData.Channel>,
                isVisible: Observable<Boolean>
        ) : ViewModel, BaseViewModel() {
            // Channel clicks from the view pass through unchanged.
            override val selectedChannel: Observable<EpgViewData.Channel>

            init {
                selectedChannel = view.onChannelSelected
                plusAssign(Observables.doOnDispose { view.destroy() })

                // Only a leading Header is dropped, so list indices line up with adapter
                // positions. For example, [Header, ChA, ChB] becomes [ChA, ChB], and ChB is at
                // index 1. share() lets the list display, selection and scroll subscriptions use
                // one upstream subscription. indexOf gives -1 when a channel is missing from this
                // list, and that value is passed on to the view as is.
                val displayEpg = epg.map { if (it.firstOrNull() is EpgViewData.Header) it.drop(1) else it }.share()

                val displayEpgOnMain = displayEpg.observeOn(schedulers.main)
                // The category title lookup below reads the unstripped epg instead, because the
                // headers it searches for are removed from displayEpg.
                plusAssign(displayEpgOnMain.subscribeNoErrors { view.showChannels(it) })

                //update selected item
                plusAssign(channelSelection.distinctUntilChanged { channel1, channel2 ->
                    channel1.id == channel2.id && channel1.categoryId == channel2.categoryId
                }.withLatestFrom(displayEpg) { it, categories -> categories.indexOf(it) }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setItemSelected(it) })

                //show category title of the focused channel
                plusAssign(view.onItemFocused.ofType(EpgViewData.Channel::class.java)
                        .withLatestFrom(epg) { channel, categories ->
                            categories.asSequence()
                                    .filter { it is EpgViewData.Header }
                                    .map { it as EpgViewData.Header }
                                    .find { it.id == channel.categoryId }.toOptional()
                        }
                        .filterSome()
                        .map { it.title }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setCategoryTitle(it) })

                // Focus that stays on the same id and categoryId does not restart the timers, and
                // the time is read once per new focus. For example, at now=1000 with A(start 500,
                // end 2000) and B(2000, 3000), the timers fire at 0 ms and 1000 ms. At the first
                // tick A is "on now" and B is "next". At 2000, A no longer passes end > now, so B
                // becomes "on now".
                plusAssign(view.onItemFocused.ofType(EpgViewData.Channel::class.java)
                        .distinctUntilChanged { channel1, channel2 ->
                            channel1.id == channel2.id && channel1.categoryId == channel2.categoryId
                        }.switchMap { channel ->
                            val timestamp = timeProvider.timestamp
                            // Only programs that have not yet ended are kept. Each remaining
                            // program's start time gets a timer, and merge fires each one at its
                            // own start time. Every tick re-emits the same list, so mapPrograms
                            // re-evaluates "on now" and "next" against the current time as the
                            // schedule advances. switchMap drops these timers as soon as focus
                            // moves to another channel.
                            channel.programs.asSequence()
                                    .filter { it.end > timestamp }
                                    .toList()
                                    .let { programs ->
                                        Observable.merge(scheduleUpdatePrograms(programs, timestamp))
                                                .map { programs }
                                    }
                        }.map { mapPrograms(it) }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setPrograms(it.getOrNull(0), it.getOrNull(1)) })

                // share() keeps a single subscription to the view's key stream. The view's create
                // block sets one intercept listener per subscription, and a new one replaces the
                // old.
                val keyPressed = view.onKeyPressed.share()
                // Any key except back or down shows the overlay, and back or down hides it. The
                // debounce emits false OVERLAY_HIDE_DURATION seconds after the last key, and
                // startWith starts that countdown on subscription. For example, keys at 0 s and 3
                // s lead to a hide at 8 s.
                val overlayVisibility = Observable.merge(
                        keyPressed.filter { !it.isBackPressed && !it.isDownButtonPressed }.map { true },
                        keyPressed.filterTrue { it.isBackPressed || it.isDownButtonPressed }.map { false },
                        keyPressed.events().startWith(Unit) //reset timer on every key press
                                .debounce(OVERLAY_HIDE_DURATION, TimeUnit.SECONDS, schedulers.computation)
                                .map { false }
                )
                // While isVisible is false, the key and timer streams are dropped and only false
                // is emitted. Each time it turns true, the overlay starts shown.
                // distinctUntilChanged stops repeated fades for an unchanged state.
                plusAssign(isVisible.switchMap { if (it) overlayVisibility.startWith(true) else Observable.just(false) }
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setVisibility(it) })

                //set current scroll position
                plusAssign(isVisible.filterTrue()
                        .mapToLatestFrom(channelSelection)
                        .withLatestFrom(displayEpg) { it, categories -> categories.indexOf(it) }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.scrollToChannel(it) })
            }

            // One timer per program, delayed until its start time. A program that has already
            // started gets a delay clamped to zero, so it fires at once and gives the first
            // emission. The emitted Long is ignored by the caller.
            internal fun scheduleUpdatePrograms(programs: List<EpgProgram>, currentTime: Long): List<Observable<Long>> =
                    programs.map { program ->
                        Observable.timer(
                                max(0L, program.start - currentTime),
                                TimeUnit.MILLISECONDS, schedulers.computation
                        )
                    }

            // The current timestamp is read again on each call. The first two unfinished programs,
            // in list order, are labelled "on now" and "next" by their index. The result can hold
            // fewer than two entries, and the caller reads it with getOrNull.
            internal fun mapPrograms(programs: List<EpgProgram>): List<ProgramViewData?> =
                    programs.asSequence()
                            .filter { it.end > timeProvider.timestamp }
                            .take(2)
                            .mapIndexed { index, program ->
                                val status = stringResources.getString(if (index == 0) R.string.epg_on_now else R.string.epg_next)
                                if (program is EpgProgram.Program) {
                                    ProgramViewData(
                                            status = status,
                                            title = program.title,
                                            duration = program.duration
                                    )
                                } else {
                                    // Entries that are not EpgProgram.Program become null, and the
                                    // view hides that slot.
                                    null
                                }
                            }.toList()

            private companion object {
                // Measured in seconds, because the debounce above passes TimeUnit.SECONDS.
                private const val OVERLAY_HIDE_DURATION = 5L
            }
        }
    }

    /**
     * The view model calls these setters only after observeOn(schedulers.main).
     */
    interface View {
        val onChannelSelected: Observable<EpgViewData.Channel>
        val onItemFocused: Observable<EpgViewData>
        val onKeyPressed: Observable<KeyEvent>

        fun setVisibility(isVisible: Boolean)
        fun showChannels(viewData: List<EpgViewData>)
        fun destroy()
        fun setCategoryTitle(title: String)
        fun setPrograms(current: ProgramViewData?, next: ProgramViewData?)
        fun setItemSelected(position: Int)
        fun scrollToChannel(position: Int)

        /**
         * Child views are looked up once when the object is built, so the layout must already
         * contain every listed id.
         */
        class Impl(private val view: android.view.View) : View {
            private val title = view.find<TextView>(R.id.title)
            internal val channels = view.find<HorizontalGridView>(R.id.channels_fullscreen)
            private val programsList = view.find<ViewGroup>(R.id.programs)
            private val currentProgram = view.find<android.view.View>(R.id.epg_current_program)
            private val nextProgram = view.find<android.view.View>(R.id.epg_next_program)
            private val programsDivider = view.find<android.view.View>(R.id.epg_programs_divider)
            // The adapter owns the channel list and the selection highlight, and its click stream
            // becomes onChannelSelected.
            internal val adapter = ChannelsFullscreenAdapter()

            override val onChannelSelected: Observable<EpgViewData.Channel>
            override val onItemFocused: Observable<EpgViewData>
            override val onKeyPressed: Observable<KeyEvent>

            init {
                onChannelSelected = adapter.onItemClicked

                // Emits the adapter item at the grid's newly selected position. Out-of-range
                // positions are skipped by getOrNull. Disposing the stream removes the listener.
                onItemFocused = Observable.create { emitter ->
                    val listener = object : OnChildViewHolderSelectedListener() {
                        override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                            adapter.items.getOrNull(position)?.let { emitter.onNext(it) }
                        }
                    }
                    channels.addOnChildViewHolderSelectedListener(listener)
                    emitter.setCancellable { channels.removeOnChildViewHolderSelectedListener(listener) }
                }

                // Each intercepted key is emitted before the returned boolean decides whether the
                // grid also handles it. Disposing the stream clears the grid's intercept listener.
                onKeyPressed = Observable.create { emitter ->
                    // back, up and down are consumed here instead of being handled by the grid
                    val listener = BaseGridView.OnKeyInterceptListener {
                        emitter.onNext(it.toKeyEvent())
                        it.keyCode == android.view.KeyEvent.KEYCODE_BACK || it.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP || it.keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN
                    }
                    channels.setOnKeyInterceptListener(listener)
                    emitter.setCancellable { channels.setOnKeyInterceptListener(null) }
                }


                channels.adapter = adapter
                // The item's own start edge is used for alignment, with the percent part turned
                // off. The window offset is a fixed pixel padding from the start, with no percent
                // part. WINDOW_ALIGN_NO_EDGE keeps that offset even for the first and last items.
                channels.setItemAlignmentOffset(0)
                channels.setItemAlignmentOffsetPercent(-1f)
                channels.windowAlignmentOffset = view.resources.getDimensionPixelSize(R.dimen.tv_epg_fullscreen_channels_padding_horizontal)
                channels.windowAlignmentOffsetPercent = 0f
                channels.windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
            }

            override fun setCategoryTitle(title: String) {
                this.title.text = title
            }

            // The value is stored on the adapter as is, including -1.
            override fun setItemSelected(position: Int) {
                adapter.selectedPosition = position
            }

            override fun scrollToChannel(position: Int) {
                channels.scrollToPosition(position)
            }

            override fun showChannels(viewData: List<EpgViewData>) {
                adapter.items = viewData
            }

            override fun setPrograms(current: ProgramViewData?, next: ProgramViewData?) {
                // The divider shows only when both slots are filled.
                programsDivider.setVisible(current != null && next != null)

                fillProgram(current, currentProgram)
                fillProgram(next, nextProgram)
            }

            // Fills the status, title and duration fields inside the given slot, or hides the
            // whole slot when program is null.
            private fun fillProgram(program: ProgramViewData?, view: android.view.View) {
                if (program != null) {
                    view.find<TextView>(R.id.status).text = program.status
                    view.find<TextView>(R.id.title).text = program.title
                    view.find<TextView>(R.id.duration).text = program.duration
                    view.show()
                } else {
                    view.hide()
                }
            }

            // Fades the root out. When the fade ends, it hides the root and removes all children
            // of the programs container.
            override fun destroy() {
                view.setVisibilityWithFade(isVisible = false, onShowStart = { this@Impl.view.requestFocus() }, onHideEnd = {
                    hide()
                    programsList.removeAllViews()
                })
            }

            override fun setVisibility(isVisible: Boolean) {
                // The root view requests focus as soon as a fade-in begins.
                view.setVisibilityWithFade(isVisible = isVisible, onShowStart = { this@Impl.view.requestFocus() })
            }
        }
    }
}
