/*
 * Builds share links for channels, movies, series and live events, and hands each one to
 * ShareHelper.share with the SHARE_VIDEO request code. Each method fills a string resource format
 * with the configured base domain and the channel's lowercase code, adding the video uid for video
 * items, then shares from the fragment's activity. The argument order differs between formats:
 * movie and series take the uid before the channel, and the live event takes the channel before
 * the uid.
 */
package co.cytero.videoapp.util;

import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.base.BaseFragment;

public class ShareUrlHelper {

    public static void shareChannelDetails(BaseFragment receiver, Channel channel) {
        String channelId = getChannelId(channel);

        String promoUrl =
                String.format(receiver.getString(R.string.share_channel_details_url_format),
                        getDomain(), channelId);

        ShareHelper.share(receiver.getActivity(), RequestCodes.SHARE_VIDEO, promoUrl);
    }

    public static void shareMovieDetails(BaseFragment receiver, Channel channel, VideoItem video) {
        String channelId = getChannelId(channel);

        String promoUrl =
                String.format(receiver.getString(R.string.share_movie_details_url_format),
                        getDomain(),
                        video.getUid(),
                        channelId);

        ShareHelper.share(receiver.getActivity(), RequestCodes.SHARE_VIDEO, promoUrl);
    }

    public static void shareSeriesDetails(BaseFragment receiver, Channel channel, VideoItem video) {
        String channelId = getChannelId(channel);

        String promoUrl =
                String.format(receiver.getString(R.string.share_series_details_url_format),
                        getDomain(),
                        video.getUid(),
                        channelId);

        ShareHelper.share(receiver.getActivity(), RequestCodes.SHARE_VIDEO, promoUrl);
    }

    public static void shareLiveEvent(BaseFragment receiver, Channel channel, VideoItem video) {
        String channelId = getChannelId(channel);

        String promoUrl =
                String.format(receiver.getString(R.string.share_play_live_event_url_format),
                        getDomain(),
                        channelId,
                        video.getUid());

        ShareHelper.share(receiver.getActivity(), RequestCodes.SHARE_VIDEO, promoUrl);
    }

    /**
     * Links identify a channel by its lowercase code, so every share link uses the same casing for
     * the same channel.
     */
    private static String getChannelId(Channel channel) {
        return channel.getCodeLowercase();
    }

    /**
     * Read from the core application's config on every call rather than stored in this class.
     */
    private static String getDomain() {
        return CoreApplication.Companion.getConfig().getBaseDomain();
    }
}
