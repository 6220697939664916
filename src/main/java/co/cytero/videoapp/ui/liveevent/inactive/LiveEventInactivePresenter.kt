/*
 * Drives the screen for a live event that is not playing, picked by its ended flag, after loading
 * its channel and video from the cache repository using the ids in the arguments bundle. When the
 * screen is shown, it sets the event state label. For a future event it also runs a countdown
 * whose text goes to the view. Once the start time passes, it checks whether the video still needs
 * a purchase, then either goes back or plays it. isVideoPrivate feeds both that check and the
 * pre-order button, and stores the payment-required error that onPreOrderClick later hands to the
 * subscription screen.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import android.content.res.Resources
import android.os.Bundle

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.LoadUrlException
import co.cytero.common.data.PrepareManager
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.base.BasePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class LiveEventInactivePresenter(
	val view: ILiveEventInactiveView,
	arguments: Bundle) : BasePresenter<MainRouter>(), ILiveEventInactivePresenter {

	private val videoItem: VideoItem
	private val channel: Channel
	/**
	 * Written only by isVideoPrivate: set on a PaymentRequired.Bundle error, cleared on any other
	 * error, and left unchanged when prepare succeeds.
	 */
	private var urlException: LoadUrlException.PaymentRequired.Bundle? = null

	@Inject lateinit var cacheRepository: ICacheRepository
	@Inject lateinit var prepareManager: PrepareManager

	init {
		// Injection has to happen before the cache repository is read just below.
		CyteroApplication.getInstance().appComponent.inject(this)
		val channelId = arguments.getString("KEY_CHANNEL_UID")
		val videoItemId = arguments.getString("KEY_VIDEO_ITEM_UID")
		// Both ids are required; if either is missing, construction throws.
		if (channelId != null && videoItemId != null) {
			this.channel = cacheRepository.getChannelByUid(channelId) as Channel
			this.videoItem = cacheRepository.getItemByUid(videoItemId) as VideoItem
		} else {
			throw NullPointerException("channelId and videoItemId can't be null!")
		}
	}

	override fun onViewCreated() {
		super.onViewCreated()
		if (videoItem.isLiveEventEnded) {
			view.hideDescription()
		} else {
			view.showDescription()
		}
		view.refreshInfo(videoItem.moviePoster, videoItem.title,videoItem.description)
	}

	override fun onShown() {
		super.onShown()
		// The state label and countdown are set first, then the pre-order button.
		refreshTimer()
		onUserStateChanged()
	}

	private fun refreshTimer() {

		if (videoItem.isLiveEventEnded) {
			view.refreshEventState(getEventStateToDisplay(EventState.END), false)
		} else {
			view.refreshEventState(getEventStateToDisplay(EventState.FUTURE), true)
			val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
			// The start time is UTC: the pattern matches its trailing 'Z' as text, so the zone is set.
			sdf.timeZone = TimeZone.getTimeZone("UTC")
			try {
				// A null liveEvent or startTime shows "not available". A malformed string lands in
				// the catch, leaving only the FUTURE label with no countdown.
				val eventStartDate = videoItem.liveEvent?.startTime?.let { sdf.parse(it) }
				if (eventStartDate != null) {
					disposeOnHide(doRefreshTimer(eventStartDate.time))
				} else {
					view.refreshEventState(resources.getString(R.string.not_available), false)
				}
			} catch (pe: ParseException) {
				DPLog.e(pe, "Cannot parse live event start date")
			}

		}
	}

	/**
	 * The interval fires at once and then every 250 ms. takeUntil passes the first value that is
	 * zero or less and then completes, so the start branch runs once. filter keeps only Strings,
	 * and distinctUntilChanged means the view updates only when the text changes, roughly once a
	 * second.
	 */
	private fun doRefreshTimer(eventStartDateMillis: Long): Disposable =
		Observable.interval(0, 250, TimeUnit.MILLISECONDS)
			.map { eventStartDateMillis - System.currentTimeMillis() }
			.takeUntil { timeToEvent ->
				timeToEvent <= 0
			}
			.flatMap { timeToEvent ->

				// Once the event has started, leave if the video still needs a purchase, otherwise play it
				if (timeToEvent <= 0) {
					// The Boolean emitted here is dropped by the String filter below; only the
					// doOnNext side effect matters.
					isVideoPrivate().observeOn(AndroidSchedulers.mainThread())
						.doOnNext { isPrivate ->
							if (isPrivate) {
								router?.executeBackAction()
							} else {
								play()
							}
						}
				} else {
					Observable.just(timeToEvent)
						.map { time ->
							generateTimeToEventText(time, resources)
						}
				}

			}
			.filter { time ->
				time is String
			}
			.cast(String::class.java)
			.distinctUntilChanged()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { time ->
				DPLog.d("Refresh timer field $time")
				view.refreshTimer(time)
			}

	/**
	 * Removes each larger unit before converting the next, and every conversion truncates. For
	 * example, 90,061,500 ms gives 1 day, leaving 3,661,500, which gives 1 hour, leaving 61,500,
	 * which gives 1 minute, leaving 1,500, which gives 1 second.
	 */
	internal fun generateTimeToEventText(timeToEvent: Long, resources: Resources): String {

		val numberOfDays = TimeUnit.MILLISECONDS.toDays(timeToEvent)
		val numberOfHours = TimeUnit.MILLISECONDS.toHours(timeToEvent - TimeUnit.DAYS.toMillis(numberOfDays))
		val numberOfMinutes = TimeUnit.MILLISECONDS.toMinutes(timeToEvent - TimeUnit.DAYS.toMillis(numberOfDays) - TimeUnit.HOURS.toMillis(numberOfHours))
		val numberOfSeconds = TimeUnit.MILLISECONDS.toSeconds(
			timeToEvent - TimeUnit.DAYS.toMillis(numberOfDays)
				- TimeUnit.HOURS.toMillis(numberOfHours) - TimeUnit.MINUTES.toMillis(numberOfMinutes)
		)

		// The day count both picks the plural form and fills the format.
		val daysString = String.format(
			resources.getQuantityString(R.plurals.days, numberOfDays.toInt()),
			numberOfDays.toInt()
		)
		val timerString = String.format(resources.getString(R.string.event_timer), numberOfHours, numberOfMinutes, numberOfSeconds)
		return "$daysString $timerString"
	}

	internal fun play() {
		// Leaves this screen before the player is opened.
		router?.executeBackAction()
		router?.playLiveEvent(videoItem, channel)
	}


	private fun getEventStateToDisplay(eventState: EventState): String {
		return when (eventState) {
			EventState.FUTURE -> {
				resources.getString(R.string.event_starts)
			}
			EventState.END -> resources.getString(R.string.event_ended)
			EventState.NOW -> resources.getString(R.string.now)
		}
	}

	override fun onShareClicked(fragment: BaseFragment) {
		router?.shareLiveEvent(fragment, channel, videoItem)
	}

	/**
	 * Does nothing until isVideoPrivate has recorded a payment-required error.
	 */
	override fun onPreOrderClick() {
		urlException?.let {
			router?.showSubscriptionScreen(it)
		}
	}

	override fun onUserStateChanged() {

		// Runs on every onShown and on every user state change. Each subscription is disposed only
		// when the view is detached.
		val disposable = isVideoPrivate()
			.subscribe { isPrivate ->
				if (isPrivate) {
					view.showPreOrderButton()
				} else {
					view.hidePreOrderButton()
				}
			}

		disposeOnDetached(disposable)
	}

	override fun onVisibilityChanged(isVisible: Boolean) {
		// The qualifier calls the interface's implementation of this method.
		super<ILiveEventInactivePresenter>.onVisibilityChanged(isVisible)
		if (isVisible) {
			sendLiveEventInfoScreenEvent(videoItem, channel)
		}
	}

	/**
	 * An ended event always counts as not private. Otherwise each item from prepare maps to false,
	 * a PaymentRequired.Bundle error maps to true, and any other error maps to false.
	 */
	internal fun isVideoPrivate() = if (videoItem.isLiveEventEnded) {
		Observable.just(false)
	} else {
		prepareManager.prepare(videoItem)
			.flatMap { Observable.just(false) }
			.onErrorReturn { exception ->
				when (exception) {
					is LoadUrlException.PaymentRequired.Bundle -> {
						urlException = exception
						true
					}
					else -> {
						urlException = null
						false
					}
				}
			}
			.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(AndroidSchedulers.mainThread())
	}

	private fun sendLiveEventInfoScreenEvent(videoItem: VideoItem, channel: Channel) {
		val screen: Screen
		// The screen type follows the ended flag. A null title is replaced with the value returned
		// by logNullTitle.
		if (videoItem.isLiveEventEnded) {
			screen = Screen.LiveEventEnd(
				title = videoItem.title ?: AnalyticsHelper.logNullTitle(videoItem.uid),
				id = videoItem.uid,
				channelId = channel.channelId
			)
		} else {
			screen = Screen.LiveEventFuture(
				title = videoItem.title ?: AnalyticsHelper.logNullTitle(videoItem.uid),
				id = videoItem.uid,
				channelId = channel.channelId
			)
		}
		AnalyticsHelper.goingToScreen(screen)
	}

}
