/*
 * Drives an EPG channel list screen through a reactive view model paired with an Android view. The
 * view model turns channel, timeline, selection and interactivity streams into calls on View, and
 * turns the view's focus and key streams into fullscreen, interaction and back events. View.Impl
 * owns the channel grid, its adapter, the timeline header and the progress drawable. Every
 * subscription is added to the view model in its init block, so it starts at construction and
 * stops on dispose; dispose also clears and fades out the view.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.DividerItemDecoration
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.epg.TimelineProvider
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.ui.KeyEvent
import co.cytero.core.ui.isActionUp
import co.cytero.core.ui.isBackPressed
import co.cytero.core.ui.isCenterButtonPressed
import co.cytero.core.ui.isLeftButtonPressed
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.toKeyEvent
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Diff
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.diff
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData.Channel
import co.cytero.videoapp.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import java.util.concurrent.TimeUnit

object EpgChannels {

    /**
     * Outputs for the screen's host. Each is derived from the view's key or click streams and
     * emits nothing until the host subscribes.
     */
    interface ViewModel : Disposable, AddDisposable {
        val selectedChannel: Observable<EpgViewData.Channel>
        val interactions: Observable<Unit>
        val onBackPressed: Observable<Unit>

        val showFullscreen: Observable<Unit>

        class Impl(
                view: View,
                stringResources: StringResources,
                timeFormatter: TimeDateFormatter,
                timeProvider: TimeProvider,
                schedulers: SchedulersSet,
                timelineSource: Observable<TimelineProvider.Timeline>,
                channelsSource: Observable<List<EpgViewData>>,
                channelSelectionSource: Observable<EpgViewData.Channel>,
                isInteractiveSource: Observable<Boolean>
        ) : BaseViewModel(), ViewModel {

            // Passes the adapter's click stream through unchanged, so a click is reported whether
            // or not that channel is already selected.
            override val selectedChannel = view.onChannelSelected
            // The grid can hold only one key intercept listener. Sharing keeps that single
            // listener while any of the three derived streams below is subscribed, instead of each
            // subscription replacing it.
            private val keyPressed = view.onKeyPressed.share()

            // Assigned exactly once in init below; reading them before init completes would throw.
            override lateinit var showFullscreen: Observable<Unit>
            override lateinit var interactions: Observable<Unit>
            override lateinit var onBackPressed: Observable<Unit>

            init {
                //Count fast double click as fullscreen event
                run {
                    // True only while the focused row is the same channel as the selected one,
                    // matched by id and categoryId. combineLatest emits nothing until both the
                    // focus and selection sources have emitted once.
                    val fullscreenRequests = Observable
                            .combineLatest(view.onChannelFocused, channelSelectionSource, BiFunction<Channel, Channel,
                                    Boolean> { focused, selected -> focused.id == selected.id && focused.categoryId == selected.categoryId })
                            .distinctUntilChanged()
                            .switchMap {
                                // switchMap resubscribes to the key stream each time this turns
                                // true, so a new diff starts then. A press made before focus left
                                // the selected channel is never paired with one made after focus
                                // returns.
                                if (it) {
                                    // Pairs each key-up with the previous key-up and keeps the
                                    // pair when both are the center button within
                                    // DOUBLE_CLICK_DELAY. For example, releases at eventTime 5000
                                    // and 5800 differ by 800 ms, which is at most 1000, so
                                    // fullscreen is requested; a 1200 ms gap is not.
                                    keyPressed.filterTrue(KeyEvent::isActionUp).diff().filterTrue { (prev, new) ->
                                        prev.isCenterButtonPressed
                                                && new.isCenterButtonPressed
                                                && new.eventTime - prev.eventTime <= DOUBLE_CLICK_DELAY
                                    }
                                } else {
                                    // Emits nothing, so key presses are ignored while focus is on
                                    // a channel other than the selected one.
                                    Observable.never<Diff<KeyEvent>>()
                                }
                            }
                    // events() is applied to the matching pairs and exposed as showFullscreen.
                    showFullscreen = fullscreenRequests.events()
                }

                //any action that should lead to interruption of playback or move focus from channels
                run {
                    // Passes every key event except back and left, so a single press may produce
                    // more than one emission.
                    interactions = keyPressed
                            .filter { !(it.isBackPressed || it.isLeftButtonPressed) }
                            .events()
                }

                //back pressed or left are user's intention to leave channels list
                run {
                    // Back and left both count as leaving the list; this is the complement of the
                    // interactions filter.
                    onBackPressed = keyPressed
                            .filterTrue { it.isBackPressed || it.isLeftButtonPressed }
                            .events()
                }

                // EPG content initialization
                view.setChannelsLoadingProgressVisibility(true)
                // The timeline progress stays hidden until the first progress value arrives
                // further below.
                view.setTimelineProgressVisibility(false)
                // Runs when the view model is disposed: clears the timeline cells, fades the whole
                // view out and hides the loading spinner.
                this += Observables.doOnDispose {
                    view.destroy()
                    view.setVisibility(false)
                    view.setChannelsLoadingProgressVisibility(false)
                }

                // change channels' focusability whether user is interacting with video or not
                run {
                    // distinctUntilChanged keeps repeated equal values from calling requestFocus
                    // or clearFocus again.
                    val interactive = isInteractiveSource
                            .distinctUntilChanged()
                            .observeOn(schedulers.main)
                    // setChannelsFocusability is called with each new value, and that call itself
                    // moves or clears focus.
                    this += interactive.subscribeNoErrors(view::setChannelsFocusability)
                }

                // update selection in channels list when selected channel is changed
                run {
                    // Repeated selections of the same id and categoryId are dropped.
                    // withLatestFrom drops any selection that arrives before the first channel
                    // list.
                    val channelSelection = channelSelectionSource
                            .distinctUntilChanged(
                                    BiPredicate<Channel, Channel>
                                    { prev, new ->
                                        prev.id == new.id && prev.categoryId == new.categoryId
                                    }
                            )
                            .withLatestFrom(channelsSource, BiFunction<Channel, List<EpgViewData>, Int>
                            { channel, channelsList ->
                                channelsList.indexOf(channel)
                            })
                            .observeOn(schedulers.main)
                    this += channelSelection.subscribeNoErrors {
                        // Marks the row in the adapter first, then scrolls the grid to that same
                        // index.
                        view.setItemSelected(it)
                        view.scrollToPosition(it)
                    }
                }

                // update channels list on new channels data
                run {
                    // Each new list replaces the adapter's items. The first one also hides the
                    // loading spinner that was shown at construction.
                    val channels = channelsSource.observeOn(schedulers.main)
                    this += channels.subscribeNoErrors {
                        view.setChannelsLoadingProgressVisibility(false)
                        view.showChannels(it)
                    }
                }

                // fill time marks in header
                run {
                    // Each interval of the timeline becomes one formatted time label, one label
                    // per header cell.
                    val timeline = timelineSource
                            .map { it.intervals.map { timeFormatter.formatTime(it) } }
                            .observeOn(schedulers.main)
                    this += timeline.subscribeNoErrors {
                        view.showTimeline(it)
                        // The current date label is shown only once a timeline exists.
                        view.setCurrentDateVisibility(true)
                    }
                }

                // update time progress along timeline
                run {
                    // Progress is measured in header intervals: elapsed milliseconds since the
                    // timeline start divided by 30 min. For example, 45 min after the start gives
                    // 2700000 / 1800000 = 1.5. interval(0, …) emits immediately, and switchMap
                    // restarts the ticking whenever a new timeline arrives.
                    val progress = timelineSource
                            .switchMap { timeline ->
                                Observable.interval(0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS, schedulers.computation)
                                        .map { (timeProvider.timestamp - timeline.start).toFloat() / TIMELINE_INTERVAL_DURATION }
                            }
                            .observeOn(schedulers.main)
                    this += progress.subscribeNoErrors {
                        view.updateTimeProgress(it)
                        // The progress marker becomes visible on the first computed value, so it
                        // never shows at a stale position.
                        view.setTimelineProgressVisibility(true)
                    }
                }

                // update current date in header
                run {
                    // The first delay aligns ticks to minute boundaries. For example, at timestamp
                    // 125000 the remainder is 5000, so the first tick comes 55000 ms later, at
                    // 180000. The alignment is computed once at construction.
                    val currentDate = Observable.interval(
                            CURRENT_DATE_INTERVAL - timeProvider.timestamp % CURRENT_DATE_INTERVAL,
                            CURRENT_DATE_INTERVAL,
                            TimeUnit.MILLISECONDS,
                            schedulers.computation
                    )
                            .startWith(0L)
                            .map {
                                val timestamp = timeProvider.timestamp
                                val shortDay = timeFormatter.shortDay(timestamp)
                                val time = timeFormatter.formatTime(timestamp)
                                stringResources.getString(R.string.epg_current_date, shortDay, time)
                            }
                            .observeOn(schedulers.main)
                    this += currentDate.subscribeNoErrors(view::setCurrentDate)
                }
            }

            companion object {
                private const val PROGRESS_INTERVAL = 1000L // 1 sec
                private const val CURRENT_DATE_INTERVAL = 60000L // 1 min
                private const val DOUBLE_CLICK_DELAY = 1000L // 1 sec
                /**
                 * The duration of one header interval in ms. It is the unit of the progress value
                 * that View.Impl multiplies by the interval width in pixels.
                 */
                private const val TIMELINE_INTERVAL_DURATION = 1800000L // 30 min
            }
        }
    }

    /**
     * Passive surface: exposes user input as streams and applies whatever the view model pushes;
     * it holds no selection or timing logic.
     */
    interface View {
        val onChannelSelected: Observable<Channel>
        val onChannelFocused: Observable<Channel>
        val onKeyPressed: Observable<KeyEvent>

        fun showChannels(viewData: List<EpgViewData>)
        fun setCurrentDate(date: String)
        fun setItemSelected(position: Int)
        fun scrollToPosition(position: Int)
        fun updateTimeProgress(progress: Float)
        fun showTimeline(times: List<String>)
        fun setCurrentDateVisibility(visible: Boolean)
        fun setChannelsLoadingProgressVisibility(visible: Boolean)
        fun setTimelineProgressVisibility(visible: Boolean)
        fun setChannelsFocusability(hasFocus: Boolean)
        fun destroy()
        fun setVisibility(visible: Boolean)

        /**
         * Binds the View contract to an inflated layout, looking up each child view once by id at
         * construction.
         */
        class Impl(private val view: android.view.View) : View {

            private val background = view.find<android.view.View>(R.id.channels_background)
            private val currentDate = view.find<TextView>(R.id.current_date)
            // Left public, unlike the other child views, so code outside this class can reach the
            // grid.
            val channels = view.find<VerticalGridView>(R.id.channels)
            private val timeline = view.find<ViewGroup>(R.id.timeline)
            private val timelineProgress = view.find<android.view.View>(R.id.progress)
            private val channelsLoadingProgress = view.find<android.view.View>(R.id.loading_progress)
            // Pixel width of one timeline interval. The adapter uses it for row layout and
            // updateTimeProgress uses it to turn interval units into pixels.
            private val intervalSize: Int = view.resources.getDimensionPixelSize(
                    R.dimen.tv_epg_timeline_interval_width
            )

            private val adapter: ChannelsEpgAdapter = ChannelsEpgAdapter(intervalSize)
            private val progressDrawable: ProgressDrawable

            override val onChannelSelected: Observable<Channel> = adapter.onItemClicked
            override val onChannelFocused: Observable<Channel> = adapter.onItemFocused
            // Each subscription installs the grid's intercept listener, and cancellation removes
            // it. Every key event is forwarded, but only back is reported as consumed, so the grid
            // still handles the other keys itself.
            override val onKeyPressed: Observable<KeyEvent> = Observable.create { emitter ->
                channels.setOnKeyInterceptListener(BaseGridView.OnKeyInterceptListener(fun(event: android.view.KeyEvent): Boolean {
                    emitter.onNext(event.toKeyEvent())
                    return event.keyCode == android.view.KeyEvent.KEYCODE_BACK
                }))
                emitter.setCancellable {
                    channels.setOnKeyInterceptListener(null)
                }
            }

            init {
                // If the divider drawable cannot be loaded, the decoration keeps its default
                // divider.
                val dividerItemDecoration = DividerItemDecoration(channels.context, DividerItemDecoration.VERTICAL)
                ContextCompat.getDrawable(view.context, R.drawable.tv_epg_divider_drawable)
                        ?.also {
                            dividerItemDecoration.setDrawable(it)
                        }
                channels.addItemDecoration(dividerItemDecoration)
                channels.adapter = adapter
                // Keeps the focused row at 10% of the grid height with no extra pixel offset.
                channels.setItemAlignmentOffset(0)
                channels.setItemAlignmentOffsetPercent(10f)

                // The marker drawn over the timeline, with a background color and an arrow of the
                // given size in pixels.
                progressDrawable = ProgressDrawable(
                        ContextCompat.getColor(view.context, R.color.tv_epg_timeline_progress_background),
                        ContextCompat.getColor(view.context, R.color.tv_epg_timeline_progress_arrow),
                        ProgressDrawable.ArrowSize(
                                view.resources.getDimensionPixelSize(R.dimen.tv_epg_arrow_width),
                                view.resources.getDimensionPixelSize(R.dimen.tv_epg_arrow_height)
                        )
                )
                timelineProgress.background = progressDrawable
                currentDate.background = createTimelineBorderDrawable()
            }

            // Returns a new drawable on each call, so the date label and every timeline cell get
            // their own instance.
            private fun createTimelineBorderDrawable(): Drawable = BorderDrawable.create(
                    ContextCompat.getColor(view.context, R.color.tv_epg_channels_divider_color),
                    view.resources.getDimensionPixelSize(R.dimen.tv_epg_border_width),
                    view.resources.getDimensionPixelSize(R.dimen.tv_epg_timeline_border_height)
            )

            override fun showChannels(viewData: List<EpgViewData>) {
                adapter.items = viewData
            }

            override fun setCurrentDate(date: String) {
                currentDate.text = date
            }

            override fun setItemSelected(position: Int) {
                adapter.selectedPosition = position
            }

            override fun scrollToPosition(position: Int) {
                channels.scrollToPosition(position)
            }

            override fun updateTimeProgress(progress: Float) {
                // Converts interval units to pixels. For example, 1.5 intervals with a 200 px
                // interval width places the marker at 300 px.
                progressDrawable.progress = progress * intervalSize
            }

            override fun showTimeline(times: List<String>) {
                // Old cells are removed first, so a new timeline replaces the old one instead of
                // being appended to it.
                timeline.removeAllViews()
                for (time in times) {
                    // Inflated without attaching so the cell can be configured before addView adds
                    // it.
                    val itemView = timeline.inflate(R.layout.tv_epg_timeline_interval, false)
                    itemView.background = createTimelineBorderDrawable()
                    val itemTime = itemView.find<TextView>(R.id.time)
                    itemTime.text = time
                    timeline.addView(itemView)
                }
            }

            override fun setCurrentDateVisibility(visible: Boolean) {
                currentDate.setVisible(visible)
            }

            override fun setChannelsLoadingProgressVisibility(visible: Boolean) {
                channelsLoadingProgress.setVisible(visible)
            }

            override fun setTimelineProgressVisibility(visible: Boolean) {
                timelineProgress.setVisible(visible)
            }

            // Fades out or in every part of the screen except the loading spinner, which
            // setChannelsLoadingProgressVisibility controls on its own.
            override fun setVisibility(visible: Boolean) {
                channels.setVisibilityWithFade(visible)
                timeline.setVisibilityWithFade(visible)
                timelineProgress.setVisibilityWithFade(visible)
                currentDate.setVisibilityWithFade(visible)
                background.setVisibilityWithFade(visible)
            }

            override fun setChannelsFocusability(hasFocus: Boolean) {
                channels.isFocusable = hasFocus
                // When focusable, rows may take focus and the grid claims it right away; otherwise
                // rows are blocked and any focus is released.
                if (hasFocus) {
                    channels.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    channels.requestFocus()
                } else {
                    channels.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    channels.clearFocus()
                }
            }

            // Only the timeline cells are removed. The grid, its adapter and the key listener are
            // left as they are.
            override fun destroy() {
                timeline.removeAllViews()
            }
        }
    }
}
