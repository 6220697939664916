/*
 * Declares the data-access contract for content lookups: movies, series, channels, playlists, EPG
 * and live events, plus moment, GIF and account operations. Most calls return an RxJava Single for
 * a one-shot result. createGif, getMoments and onChannelItemsLoaded return an Observable, which
 * may emit more than once. Account changes take plain arguments and yield this package's Gson
 * response classes, while content calls yield core API models.
 */
package co.cytero.common.data

import co.cytero.core.api.model.CategoryContent
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.VideoItems
import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.api.model.response.GifResponse
import co.cytero.core.api.model.response.IdResponse
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.videoapp.ui.userinfo.edit.details.Gender

import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList
import java.util.Calendar

interface IDataRepository {

    fun createGif(videoUid: String, timeMarker: Long): Observable<GifResponse>
    fun receiveStartInfo(): Single<Boolean>
    fun getCategoryContent(categoryId: String): Single<CategoryContent>

    fun loadEpg(assetId: String): Single<GetEpgResponse>

    fun getMovie(uid: String): Single<VideoItem>
    fun getSeries(uid: String): Single<VideoItem>

    /**
     * The result is nested arrays, an outer array of inner VideoItem arrays, giving a two-level
     * grouping of episodes.
     */
    fun getSeriesEpisodes(seriesUid: String): Single<Array<Array<VideoItem>>>
    fun getMovieExtras(movieUid: String): Single<List<VideoItem>>
    fun getSeriesExtras(seriesUid: String): Single<List<VideoItem>>

    fun getVideo(videoUid: String): Single<VideoItem>

    fun getVideoByGuid(uid: String): Single<VideoItem>

    fun getChannels(): Single<List<Channel>>
    fun getChannelDetails(channelId: String): Single<Channel>
    fun getDirectoryChannels(directoryId: String): Single<List<Channel>>
    fun getPlaylistVideos(id: String): Single<List<VideoItem>>

    /**
     * loadMoreChannelItemsIfNeeded returns nothing, so a caller watching a channel's item list
     * subscribes to this Observable instead of reading a return value.
     */
    fun onChannelItemsLoaded(ch: Channel): Observable<ArrayList<VideoItem>>
    fun loadMoreChannelItemsIfNeeded(channel: Channel)

    /**
     * The caller passes its current item count in currentSize, and the result comes as a
     * VideoItems model rather than a List.
     */
    fun loadLiveEvents(channelId: String, currentSize: Int): Single<VideoItems>

    fun getMoments(videoUid: String): Observable<List<Moment>>

    /**
     * userId is the only nullable argument; timeMarker and tagText line up with AddMomentBody's
     * two fields.
     */
    fun addMoment(videoUid: String, userId: String?,
                  timeMarker: Long, tagText: String): Single<IdResponse>

    /**
     * Because this is declared as a property rather than a function, implementations expose the
     * Single through a getter.
     */
    val consumer: Single<Consumer>

    fun changePassword(currentPassword: String,
                       newPassword: String): Single<ChangePasswordResponse>

    fun changeEmail(email: String,
                    password: String): Single<ChangeEmailResponse>

    fun getClientInfo(): Single<ClientInfo>

    fun resetPassword(email: String): Single<ResetPasswordResponse>

    /**
     * This takes typed Gender and Calendar values, while ChangeUserDetailsBody holds a String
     * gender and an Int dob, so an implementation that builds that body must convert both.
     */
    fun changeUserDetailsDetails(firstName: String,
                                 lastName: String,
                                 gender: Gender,
                                 dateOfBirth: Calendar?): Single<ChangeUserDetailsResponse>
}
