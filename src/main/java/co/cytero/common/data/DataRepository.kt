package co.cytero.common.data

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.CategoryContent
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.VideoItems
import co.cytero.core.api.model.request.GifRequest
import co.cytero.core.api.model.request.ResetPasswordRequest
import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.api.model.response.GifResponse
import co.cytero.core.api.model.response.IVideosResponse
import co.cytero.core.api.model.response.IdResponse
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.userinfo.edit.details.Gender
import co.cytero.videoapp.util.DateUtils

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.pelrotec.common.ads.AdsPrivacyService

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import tv.powr.logger.Log

/**
 * Repository that serves content by reading ICacheRepository first where a cache exists and
 * otherwise calling CyteroApi, writing results back to the cache. microsite and session are
 * functions, so the current value is read again on every call rather than fixed at construction.
 */
class DataRepository(private val mCacheRepository: ICacheRepository,
                     private val microsite: () -> String,
                     private val mCyteroApi: CyteroApi,
                     private val session: () -> Session,
                     private val mCannelsItemsLoadingState: LoadingItemsState,
                     private val adsPrivacyService: AdsPrivacyService,
                     private val gifTimeUnit: TimeUnit = TimeUnit.SECONDS
) : IDataRepository {

    /**
     * The cache lookup runs at call time, not at subscription. A cached item counts as a hit only
     * if its movieData is already filled in, because a bare item may have been cached by a list or
     * series call.
     */
    override fun getMovie(uid: String): Single<VideoItem> {
        val item = mCacheRepository.getItemByUid(uid)
        if (item?.movieData != null) {
            return Single.just(item)
        }
        // If the response has no video, filter leaves the Maybe empty and toSingle turns that into
        // a NoSuchElementException error instead of a value.
        return mCyteroApi.getMovie(microsite(), uid)
                .filter { it.video != null }
                .map {
                    // The video is moved out of the response and the response is attached to it as
                    // movieData. Clearing the response's video field first keeps the attached
                    // response from pointing back at its own item.
                    val item = it.video!!
                    it.video = null
                    item.movieData = it
                    item
                }
                .doOnSuccess { mCacheRepository.putItem(it) }
                .toSingle()
    }

    override fun getMovieExtras(movieUid: String): Single<List<VideoItem>> {
        // fromCallable defers the cache read until subscription, on the io scheduler. toOptional
        // is needed because an RxJava 2 callable may not return null, so a cache miss becomes
        // None.
        return Single.fromCallable {
            mCacheRepository.getMovieExtras(movieUid).toOptional()
        }
                .flatMap {
                    when (it) {
                        is Some -> Single.just(it.value)
                        else -> mCyteroApi.getMovieExtras(microsite(), movieUid).doOnSuccess {
                            mCacheRepository.putMovieExtras(movieUid, it)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
    }


    /**
     * Series are never read from the cache here; every call fetches from the API and then caches
     * the built item.
     */
    override fun getSeries(uid: String): Single<VideoItem> {
        return mCyteroApi.getSeries(microsite(), uid)
                .map { VideoItem.fromSeries(it) }
                .doOnSuccess { mCacheRepository.putItem(it) }
    }

    override fun getChannels(): Single<List<Channel>> {
        return mCyteroApi.getChannels(microsite())
                .doOnSuccess { mCacheRepository.putChannels(it) }
    }

    override fun getVideoByGuid(uid: String): Single<VideoItem> {
        return mCyteroApi.getVideoByGuid(microsite(), uid)
    }

    /**
     * Reads the ad privacy configuration off the main thread and copies the tracking flag and
     * advertising id into the current session. It emits true only after both fields are set.
     */
    override fun receiveStartInfo(): Single<Boolean> {
        return Single.fromCallable {
            adsPrivacyService.adsPrivacyConfiguration
        }.map {
            session().isLimitAdTracking = it.limitAdTracking
            session().gaid = it.userAdvertisingId
            true
        }.subscribeOn(Schedulers.io())
    }


    override fun createGif(videoUid: String, timeMarker: Long): Observable<GifResponse> {
        // Delays between attempts, in gifTimeUnit units (seconds by default).
        val timeouts = arrayListOf(15, 5, 5, 5)
        // One more index than there are delays, so the last failure can be matched to an index
        // equal to timeouts.size.
        val timer = Observable.range(0, timeouts.size + 1)
        // Gives up with the original error once every timeout has been used
        val getTimeoutFunction = BiFunction { throwable: Throwable, i: Int ->
            if (i == timeouts.size) {
                throw throwable
            }
            val time = timeouts[i]
            time
        }
        // Each failure is zipped with the next index and turned into a timer. For example,
        // failures 1 to 4 wait 15, 5, 5 and 5, and the fifth failure reaches index 4 and rethrows
        // its error. That gives at most five attempts and 30 units of waiting.
        return mCyteroApi.createGif(videoUid, GifRequest(timeMarker)).toObservable()
                .retryWhen { t -> t.zipWith(timer, getTimeoutFunction).flatMap { Observable.timer(it.toLong(), gifTimeUnit) } }
    }

    override fun resetPassword(email: String): Single<ResetPasswordResponse> {
        return mCyteroApi.resetPassword(ResetPasswordRequest(email))
    }

    override fun changeEmail(email: String, password: String): Single<ChangeEmailResponse> {
        return mCyteroApi.changeEmail(ChangeEmailBody(email, password)).subscribeOn(Schedulers.io())
    }

    override fun changePassword(currentPassword: String, newPassword: String): Single<ChangePasswordResponse> {
        return mCyteroApi.changePassword(ChangePasswordBody(currentPassword, newPassword)).subscribeOn(Schedulers.io())
    }

    /**
     * The date of birth is formatted with USER_DETAILS_DATE_FORMAT and then parsed as an Int, so
     * that format must produce digits only or toInt throws. A null date is sent as null.
     */
    override fun changeUserDetailsDetails(firstName: String, lastName: String, gender: Gender, dateOfBirth: Calendar?): Single<ChangeUserDetailsResponse> {
        return mCyteroApi.changeUserDetails(ChangeUserDetailsBody(
                firstName, lastName, gender.apiValue,
                dateOfBirth?.let { DateUtils.USER_DETAILS_DATE_FORMAT.format(it.timeInMillis).toInt() }
        )).subscribeOn(Schedulers.io())
    }

    /**
     * Because subscribeOn comes first, the cache write in doOnSuccess also runs on an io thread.
     */
    override fun getVideo(videoUid: String): Single<VideoItem> {
        return mCyteroApi.getVideo(microsite(), videoUid)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { mCacheRepository.putItem(it) }
    }

    override fun getPlaylistVideos(id: String): Single<List<VideoItem>> {
        return mCyteroApi.getPlaylistVideos(microsite(), id)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { mCacheRepository.putPlaylistItems(id, it) }
    }

    override fun getSeriesEpisodes(seriesUid: String): Single<Array<Array<VideoItem>>> {
        // This cache read happens at call time, so a hit is returned without touching the network.
        val cachedSeriesEpisodes = mCacheRepository.getSeriesEpisodes(seriesUid)
        if (cachedSeriesEpisodes != null) {
            return Single.just(cachedSeriesEpisodes)
        } else {
            return mCyteroApi.getEpisodes(microsite(), seriesUid)
                    .map {
                        // Null seasons and null episodes are dropped at both levels before the
                        // result is cached or returned.
                        it.filterNotNull().map { it.filterNotNull().toTypedArray() }
                                .toTypedArray()
                    }
                    .doOnSuccess {
                        mCacheRepository.putSeriesEpisodes(seriesUid, it)
                        // Each episode is also cached on its own, in addition to the whole series
                        // structure.
                        for (list in it) {
                            for (item in list) {
                                mCacheRepository.putItem(item)
                            }
                        }
                    }
        }
    }

    override fun getSeriesExtras(seriesUid: String): Single<List<VideoItem>> {
        return Single.fromCallable {
            mCacheRepository.getSeriesExtras(seriesUid).toOptional()
        }
                .flatMap {
                    when (it) {
                        is Some -> Single.just(it.value)
                        else -> mCyteroApi.getSeriesExtras(microsite(), seriesUid).doOnSuccess {
                            mCacheRepository.putSeriesExtras(seriesUid, it)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    override fun loadEpg(assetId: String): Single<GetEpgResponse> {
        return mCyteroApi.loadEpg(microsite(), assetId).subscribeOn(Schedulers.io())
    }

    /**
     * Emits the cached items for a channel. It checks once at subscription and again each time the
     * loading state reports a change for this channel. On a miss it asks for a load and emits
     * nothing, unless the last load failed; then it emits an empty list so subscribers stop
     * waiting.
     */
    override fun onChannelItemsLoaded(ch: Channel): Observable<ArrayList<VideoItem>> {
        return Observable.merge(
                Observable.just(ch),
                mCannelsItemsLoadingState.onItemChanged(ch.channelId))
                .map { mCacheRepository.getChannelsItems(ch.channelId).toOptional() }
                .doOnNext { optional ->
                    if (optional is None) {
                        loadMoreChannelItemsIfNeeded(ch)
                    }
                }
                .filter { optional -> optional is Some || isChannelFailLoading(ch.channelId) }
                .map { optional -> optional.toNullable() ?: ArrayList<VideoItem>() }
    }

    private fun isChannelFailLoading(channelId: String): Boolean {
        return mCannelsItemsLoadingState.getState(channelId) == LoadingItemsState.State.FAIL_LOADING
    }

    private fun loadDynamicChannelsItems(ch: Channel, currentSize: Int): Single<out IVideosResponse<*>> {
        // The page index is ceil(currentSize / 20) with a page size of 20. For example, 0 cached
        // items gives page 0, 20 gives page 1 and 25 gives page 2.
        val videoType = ch.getDynamicVideoType()
        return mCyteroApi.getDynamicVideoItems(
                microsite(),
                ch.dynamicType,
                videoType,
                Math.ceil(currentSize.toDouble() / 20).toInt(),
                20)
    }


    private fun loadDefaultChannelsItems(ch: Channel, currentSize: Int): Single<out IVideosResponse<*>> {
        // Series, movies and live events have their own endpoints. A null or any other contentType
        // falls through to getVideos.
        if (ch.contentType != null) {
            when (ch.contentType) {
                "series" -> {
                    return mCyteroApi.getChannelsSeries(
                            microsite(),
                            ch.channelId,
                            Math.ceil(currentSize.toDouble() / 20).toInt(),
                            20)
                }
                "movies" -> {
                    return mCyteroApi.getChannelsMovies(
                            microsite(),
                            ch.channelId,
                            Math.ceil(currentSize.toDouble() / 20).toInt(),
                            20)
                }
                "liveEvents" -> {

                    return loadLiveEvents(ch.channelId, currentSize)
                }
            }
        }

        return mCyteroApi.getVideos(
                microsite(),
                ch.channelId,
                Math.ceil(currentSize.toDouble() / 20).toInt(),
                20)
    }

    override fun loadLiveEvents(channelId: String, currentSize: Int): Single<VideoItems> {
        return mCyteroApi.getLiveEvents(
                microsite(),
                channelId,
                Math.ceil(currentSize.toDouble() / 20).toInt(),
                20)
    }

    /**
     * Synchronized, and the state is moved to loading before the size is read and the request
     * subscribed. A second call for the same channel therefore sees a state other than DEF or IDLE
     * and does not start a duplicate load.
     */
    @Synchronized
    override fun loadMoreChannelItemsIfNeeded(channel: Channel) {
        val state = mCannelsItemsLoadingState.getState(channel.channelId)
        when (state) {
            LoadingItemsState.State.DEF, LoadingItemsState.State.IDLE -> {
                if (Log.level <= 3) {
                    Log.log(3, "message" to "Load more needed for: ${channel.channelId}")
                }
                val size: Int
                mCannelsItemsLoadingState.onLoadingStart(channel.channelId)
                // The count of already cached items picks the next page, so each load appends
                // after what is stored.
                size = mCacheRepository.getChannelsItems(channel.channelId)?.size ?: 0
                val single: Single<out IVideosResponse<*>> = if (channel.isDynamic) {
                    loadDynamicChannelsItems(channel, size)
                } else {
                    loadDefaultChannelsItems(channel, size)
                }
                single.subscribe({
                    when {
                        // A response with null receivedItems calls neither onMoreLoaded nor
                        // onLoadingError.
                        it.receivedItems() != null -> onMoreLoaded(channel, it)
                    }
                }, {
                    onLoadingError(channel, it)
                })
            }
            else -> {
                if (Log.level <= 3) {
                    Log.log(3, "message" to "Loading does not required: ${channel.channelId}, state:$state")
                }

            }
        }
    }

    @Synchronized
    private fun onMoreLoaded(channel: Channel, videoItems: IVideosResponse<*>) {
        // The items are cast unchecked to ArrayList<VideoItem>. Each one is tagged with its
        // channel before being appended to the cached channel list.
        @Suppress("UNCHECKED_CAST")
        val items = videoItems.receivedItems() as ArrayList<VideoItem>?
        items?.forEach { item ->
            item.channel = channel
        }
        items?.let {
            mCacheRepository.addChannelsItems(channel.channelId, it)
        }
        // Called even when items is null, so the loading state is closed for every response that
        // reaches here.
        mCannelsItemsLoadingState.onLoadingDone(channel.channelId, videoItems)
    }

    @Synchronized
    private fun onLoadingError(channel: Channel, throwable: Throwable) {
        mCannelsItemsLoadingState.onLoadingError(channel.channelId, throwable)
    }

    /**
     * On success the moment is inserted into the cache with the id the server returned, so it
     * appears without a refetch.
     */
    override fun addMoment(videoUid: String, userId: String?, timeMarker: Long, tagText: String): Single<IdResponse> {
        return mCyteroApi.addMoment(videoUid, userId, AddMomentBody(timeMarker, tagText))
                .doOnSuccess { mCacheRepository.insertNewMoment(videoUid, Moment(it.id, userId, timeMarker, tagText)) }
    }

    override fun getMoments(videoUid: String): Observable<List<Moment>> {
        // The cache stream is merged with a one-shot network fetch. The fetched moments are
        // flattened and written to the cache, then dropped by switchMap to empty, so moments reach
        // subscribers only through onMoments. A network error still ends the merged stream.
        return mCacheRepository.onMoments(videoUid).mergeWith(mCyteroApi.getMoments(videoUid).toObservable()
                .map {
                    val moments = ArrayList<Moment>()
                    for (rawMomentsWithMetaData in it) {
                        // Every moment in a group gets its group's timemarker.
                        val timeMarker = rawMomentsWithMetaData.timemarker
                        for (rawMoment in rawMomentsWithMetaData.moments) {
                            moments.add(Moment(rawMoment, timeMarker))
                        }
                    }
                    mCacheRepository.putMoments(videoUid, moments)
                    moments
                }.switchMap { Observable.empty<List<Moment>>() }
        )
    }

    /**
     * Each access of this property builds a new request.
     */
    override val consumer: Single<Consumer>
        get() = mCyteroApi.getConsumer(microsite())

    override fun getCategoryContent(categoryId: String): Single<CategoryContent> {
        return mCyteroApi.getCategoryContent(categoryId, true)
                .doOnSuccess {
                    it.removeUnsupportedChannels()
                    it.fillFeaturedVideos()
                    it.featuredVideos?.forEach { video -> mCacheRepository.putItem(video) }
                }
    }

    override fun getDirectoryChannels(directoryId: String): Single<List<Channel>> {
        return mCyteroApi.getDirectoryChannels(microsite(), directoryId)
                .map { it.channels.filterNotNull() }
                .doOnSuccess { setDefaultChannelTypeIfNeed(it) }
                .map { it.filter { it.isSupportedChannelType() } }
                .doOnSuccess { mCacheRepository.putDirectoryChannels(directoryId, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun setDefaultChannelTypeIfNeed(it: List<Channel>) {
        it.forEach {
            if (it.type == null) {
                it.type = "channel"
            }
        }
    }

    override fun getChannelDetails(channelId: String): Single<Channel> {
        return mCyteroApi.getChannelDetails(microsite(), channelId)
                .doOnSuccess { mCacheRepository.putItem(it) }
    }

    override fun getClientInfo(): Single<ClientInfo> = mCyteroApi.clientInfo

}
