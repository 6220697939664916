/*
 * Builds Leanback cards from a channel's video items, choosing card type, size and thumbnail by
 * the channel's content type. Only items from startPosition onward become cards.
 */
package co.cytero.tvapp;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.tvapp.models.Card;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Returns an empty list when items is null, when startPosition is at or past the end, or when
     * the content type is not recognised. A null content type on a channel the dynamic rule does
     * not cover throws in the switch.
     */
    public static List<Card> createCardsList(Channel channel, int startPosition, ArrayList<? extends VideoItem> items) {
        List<Card> cards = new ArrayList<>();
        String contentType = channel.getContentType();

        // Dynamic "any" channels resolve to movies only when the dynamic video type is exactly
        // "movies"; anything else, for example "series", is shown as videos.
        if ("any".equals(contentType) && channel.isDynamic()) {
            if ("movies".equals(channel.getDynamicVideoType())) {
                contentType = "movies";
            } else {
                contentType = "videos";
            } 
        }

        switch (contentType) {
            case "videos":
            case "liveEvents":
                if (items == null) {
                    // A null list is logged as a warning and yields no cards rather than failing.
                    DPLog.w("Videos channel is empty, channelId = " + channel.getChannelId());
                }
                else {                        
                    // The index runs over the full list, so startPosition must be non-negative.
                    for (int i = startPosition; i < items.size(); i++) {
                        VideoItem video = items.get(i);
                        Card card = new Card();

                        card.setVideo(video);
                        card.setChannel(channel);
                        // liveEvents share the video card size and thumbnail but get the
                        // LIVE_EVENT type.
                        card.setType(contentType.equals("videos") ? Card.Type.VIDEO : Card.Type.LIVE_EVENT);
                        card.setWidth(Constants.VIDEO_THUMBNAIL_WIDTH);
                        card.setHeight(Constants.VIDEO_THUMBNAIL_HEIGHT);
                        card.setThumbnail(video.getThumbnail());
                        card.setTitle(video.getTitle());

                        cards.add(card);
                    }
                }
                break;

            case "movies":
                if (items == null) {
                    DPLog.w("Movies channel is empty, channelId = " + channel.getChannelId());
                }
                else {                        
                    for (int i = startPosition; i < items.size(); i++) {
                        VideoItem video = items.get(i);
                        Card card = new Card();

                        // Movies use the tall poster size and the movie poster image instead of
                        // the video thumbnail.
                        card.setMovie(video);
                        card.setChannel(channel);
                        card.setType(Card.Type.MOVIE);
                        card.setWidth(Constants.MOVIE_OR_SERIES_THUMBNAIL_WIDTH);
                        card.setHeight(Constants.MOVIE_OR_SERIES_THUMBNAIL_HEIGHT);
                        card.setThumbnail(video.getMoviePoster());
                        card.setTitle(video.getTitle());

                        cards.add(card);
                    }
                }
                break;

            case "series":
                if (items == null) {
                    DPLog.w("Series channel is empty, channelId = " + channel.getChannelId());
                }
                else {                        
                    for (int i = startPosition; i < items.size(); i++) {
                        VideoItem renderObject = items.get(i);
                        Card card = new Card();

                        card.setSeries(renderObject);
                        card.setChannel(channel);
                        card.setType(Card.Type.SERIES);
                        card.setWidth(Constants.MOVIE_OR_SERIES_THUMBNAIL_WIDTH);
                        card.setHeight(Constants.MOVIE_OR_SERIES_THUMBNAIL_HEIGHT);
                        // The poster takes precedence over the background; with neither, the card
                        // gets no thumbnail.
                        if (renderObject.getPoster() != null) {
                            card.setThumbnail(renderObject.getPoster());
                        }
                        else if (renderObject.getBackground() != null) {
                            card.setThumbnail(renderObject.getBackground());
                        }
                        card.setTitle(renderObject.getTitle());

                        cards.add(card);
                    }
                }
                break;

            default:
        }

        return cards;
    }
}
