/*
 * Retrofit interface for the app's backend; each call returns an RxJava Single that emits the
 * decoded body once or fails. Site-scoped endpoints take the microsite as a path value, while the
 * /api endpoints take no site argument. The paged channel endpoints share page and size query
 * parameters, and the two POSTs that record viewing send their first argument as a device-type
 * header.
 */
package co.cytero.videoapp.api;

import co.cytero.common.data.AddMomentBody;
import co.cytero.common.data.ChangeEmailBody;
import co.cytero.common.data.ChangeEmailResponse;
import co.cytero.common.data.ChangePasswordBody;
import co.cytero.common.data.ChangePasswordResponse;
import co.cytero.common.data.ChangeUserDetailsBody;
import co.cytero.common.data.ChangeUserDetailsResponse;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.ClientInfo;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.MovieData;
import co.cytero.core.api.model.RawMomentsWithMetaData;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.VideoItems;
import co.cytero.core.api.model.progress.HistoryProgress;
import co.cytero.core.api.model.request.GifRequest;
import co.cytero.core.api.model.request.ProgressInfoRequest;
import co.cytero.core.api.model.request.ReceiptRequest;
import co.cytero.core.api.model.request.ResetPasswordRequest;
import co.cytero.core.api.model.request.UnsubscribeRequest;
import co.cytero.core.api.model.response.DirectoryChannelsResponse;
import co.cytero.core.api.model.response.GetEpgResponse;
import co.cytero.core.api.model.response.GifResponse;
import co.cytero.core.api.model.response.IdResponse;
import co.cytero.core.api.model.response.PurchasedBundlesResponse;
import co.cytero.core.api.model.response.ResetPasswordResponse;
import co.cytero.core.api.model.response.SeriesVideoItems;
import co.cytero.core.api.model.response.SubscribeResponse;

import java.util.List;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's main REST API, decoded with the shared Gson converter. Site content lives under
 * /v2/sites/{microsite}; account, moment, GIF and bundle calls carry no site in the path and rely on
 * the __site query parameter that CyteroApiRequestInterceptor adds to every request.
 */
public interface CyteroApi {

    //==============================================================================================
    // Content
    //==============================================================================================

    /**
     * The movie's data, with the movie itself under "videoData".
     */
    @GET("/v2/sites/{microsite}/movies/{uid}")
    Single<MovieData> getMovie(@Path("microsite") String microsite, @Path("uid") String uid);

    /**
     * Takes the same uid as getMovie and returns every extra in one list, without paging.
     */
    @GET("/v2/sites/{microsite}/movies/{uid}/extras")
    Single<List<VideoItem>> getMovieExtras(@Path("microsite") String microsite, @Path("uid") String movieUid);

    /**
     * Series details come back in the same MovieData type as movies, so callers can handle both
     * alike.
     */
    @GET("/v2/sites/{microsite}/series/{uid}")
    Single<MovieData> getSeries(@Path("microsite") String microsite, @Path("uid") String uid);

    /**
     * One array of episodes per season, in season order.
     */
    @GET("/v2/sites/{microsite}/series/{uid}/episodes")
    Single<VideoItem[][]> getEpisodes(@Path("microsite") String microsite, @Path("uid") String seriesUid);

    /**
     * Extras of a series by its uid, in one unpaged list.
     */
    @GET("/v2/sites/{microsite}/series/{uid}/extras")
    Single<List<VideoItem>> getSeriesExtras(@Path("microsite") String microsite, @Path("uid") String seriesUid);

    /**
     * One video by its own uid; getVideoByGuid covers lookups by source guid.
     */
    @GET("/v2/sites/{microsite}/videos/{uid}")
    Single<VideoItem> getVideo(@Path("microsite") String microsite, @Path("uid") String videoUid);

    /**
     * Looks a video up by its source guid (the uid under "_id") instead of its own uid.
     */
    @GET("/v2/sites/{microsite}/guids/{guid}")
    Single<VideoItem> getVideoByGuid(@Path("microsite") String microsite, @Path("guid") String guid);

    /**
     * Every video of a playlist in one list; the id is a playlist id, not a channel id, and no
     * paging applies.
     */
    @GET("/v2/sites/{microsite}/playlists/{id}/videos")
    Single<List<VideoItem>> getPlaylistVideos(@Path("microsite") String microsite, @Path("id") String playlistId);

    //==============================================================================================
    // Channels, pages of their items
    //==============================================================================================

    @GET("/v2/sites/{microsite}/channels")
    Single<List<Channel>> getChannels(@Path("microsite") String microsite);

    /**
     * One channel's details, whereas getChannels returns the site's whole list.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}")
    Single<Channel> getChannelDetails(@Path("microsite") String microsite, @Path("channelId") String channelId);

    /**
     * The channels of a directory come wrapped in a response object rather than as a bare list.
     */
    @GET("/v2/sites/{microsite}/directories/{directoryId}")
    Single<DirectoryChannelsResponse> getDirectoryChannels(@Path("microsite") String microsite,
                                                           @Path("directoryId") String directoryId);

    /**
     * Every channel page is asked by page index (from 0) and page size.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}/videos")
    Single<VideoItems> getVideos(@Path("microsite") String microsite,
                                 @Path("channelId") String channelId,
                                 @Query("page") int page,
                                 @Query("size") int size);

    /**
     * Paged like getVideos but on the channel's movies path.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}/movies")
    Single<VideoItems> getChannelsMovies(@Path("microsite") String microsite,
                                         @Path("channelId") String channelId,
                                         @Query("page") int page,
                                         @Query("size") int size);

    /**
     * Series pages decode into their own SeriesVideoItems type, unlike the other channel pages.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}/series")
    Single<SeriesVideoItems> getChannelsSeries(@Path("microsite") String microsite,
                                               @Path("channelId") String channelId,
                                               @Query("page") int page,
                                               @Query("size") int size);

    /**
     * A channel's live events, paged like the other channel lists.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}/live-events")
    Single<VideoItems> getLiveEvents(@Path("microsite") String microsite,
                                     @Path("channelId") String channelId,
                                     @Query("page") int page,
                                     @Query("size") int size);

    /**
     * Dynamic channels: dynamicType is "popular" or "recent", videoType "videos", "movies" or "all".
     */
    @GET("/v2/sites/{microsite}/dynamic/{dynamicType}/{videoType}")
    Single<VideoItems> getDynamicVideoItems(@Path("microsite") String microsite,
                                            @Path("dynamicType") String dynamicType,
                                            @Path("videoType") String videoType,
                                            @Query("page") int page,
                                            @Query("size") int size);

    //==============================================================================================
    // Site layout
    //==============================================================================================

    @GET("/v2/sites/{microsite}/consumer")
    Single<Consumer> getConsumer(@Path("microsite") String microsite);

    /**
     * Outside /v2/sites, so the site comes only from the interceptor's __site parameter;
     * withFeatured goes out as featured=true or featured=false.
     */
    @GET("/api/categories/{categoryId}")
    Single<CategoryContent> getCategoryContent(@Path("categoryId") String categoryId,
                                               @Query("featured") boolean withFeatured);

    /**
     * Takes no arguments, so only headers and the interceptor's query parameters go with it.
     */
    @GET("/api/client-info")
    Single<ClientInfo> getClientInfo();

    //==============================================================================================
    // Live TV guide and history
    //==============================================================================================

    @GET("/v2/sites/{microsite}/epg/{assetId}")
    Single<GetEpgResponse> loadEpg(@Path("microsite") String microsite, @Path("assetId") String assetId);

    /**
     * Marks a live channel as watched, so the guide lists it as recently watched.
     */
    @POST("/v2/sites/{microsite}/live-channels/{channelId}/watched")
    Single<ResponseBody> saveWatchedChannel(@Header("device-type") String source,
                                   @Path("microsite") String microsite,
                                   @Path("channelId") String channelId);

    /**
     * Saves playback progress for one item: videoType picks the history path, source becomes the
     * device-type header, and the raw body comes back undecoded.
     */
    @POST("/v2/sites/{microsite}/history/{videoType}/{uid}")
    Single<ResponseBody> sendProgressInfo(@Header("device-type") String source,
                                          @Path("microsite") String microsite,
                                          @Path("videoType") String videoType,
                                          @Path("uid") String uid,
                                          @Body ProgressInfoRequest request);

    /**
     * The site's whole viewing history in one response, without paging.
     */
    @GET("/v2/sites/{microsite}/history")
    Single<HistoryProgress> getHistoryProgress(@Path("microsite") String microsite);

    //==============================================================================================
    // Moments and GIFs
    //==============================================================================================

    /**
     * userId is left out of the query when null.
     */
    @POST("/api/videos/{videoUid}/moments")
    Single<IdResponse> addMoment(@Path("videoUid") String videoUid,
                                 @Query("userId") String userId,
                                 @Body AddMomentBody body);

    /**
     * Moments grouped by time marker.
     */
    @GET("/api/videos/{videoUid}/moments")
    Single<List<RawMomentsWithMetaData>> getMoments(@Path("videoUid") String videoUid);

    /**
     * Creates a GIF from the video as described by the GifRequest body.
     */
    @POST("/api/videos/{videoUid}/gif")
    Single<GifResponse> createGif(@Path("videoUid") String videoUid, @Body GifRequest request);

    //==============================================================================================
    // Account
    //==============================================================================================

    @POST("/api/reset/pw")
    Single<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest request);

    /**
     * Each account call posts its body as JSON through the converter and decodes a typed reply.
     */
    @POST("/api/user/email")
    Single<ChangeEmailResponse> changeEmail(@Body ChangeEmailBody body);

    @POST("/api/user/password")
    Single<ChangePasswordResponse> changePassword(@Body ChangePasswordBody body);

    @POST("/api/user/details")
    Single<ChangeUserDetailsResponse> changeUserDetails(@Body ChangeUserDetailsBody body);

    //==============================================================================================
    // Bundles
    //==============================================================================================

    @GET("/api/bundles")
    Single<List<Subscription>> getBundles();

    /**
     * Bundles not yet bought; the coupon variant below uses the same path.
     */
    @GET("/api/bundles/non-purchased")
    Single<List<Subscription>> getNonPurchasedSubscriptions();

    /**
     * Same endpoint with a coupon query; a null coupon leaves the parameter out, which makes it
     * match the call above.
     */
    @GET("/api/bundles/non-purchased")
    Single<List<Subscription>> getNonPurchasedSubscriptionsForCoupon(@Query("coupon") String coupon);

    /**
     * Purchased bundles come wrapped in a response object, not as a bare list like the calls
     * above.
     */
    @GET("/api/bundles/purchased")
    Single<PurchasedBundlesResponse> getPurchasedBundles();

    /**
     * Posts the receipt in the body to subscribe and decodes the server's SubscribeResponse.
     */
    @POST("/api/bundles/subscribe")
    Single<SubscribeResponse> subscribe(@Body ReceiptRequest receiptRequest);

    /**
     * Decoded as Object, so the reply's shape is not fixed here and the Single mainly signals
     * success or failure.
     */
    @POST("/api/bundles/unsubscribe")
    Single<Object> unsubscribe(@Body UnsubscribeRequest request);
}
