/*
 * Describes the current selection as one of four kinds: nothing, a movie with its channel, or an
 * episode or extra together with the list it belongs to and a position in that list. Each static
 * factory drives a private builder that writes straight into a single new instance, so fields a
 * kind does not set stay null and index stays 0.
 */
package co.cytero.videoapp.ui.viewmodel.movieinfo;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectedItem {
    private Type type;
    private VideoItem videoItem;
    private Channel channel;
    private ArrayList<VideoItem> videoItems;
    /**
     * Set only by the episode and extra factories; None and Movie selections keep the default 0
     * and a null list.
     */
    private int index;

    public Type getType() {
        return type;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public Channel getChannel() {
        return channel;
    }

    public ArrayList<VideoItem> getVideoItems() {
        return videoItems;
    }

    public int getIndex() {
        return index;
    }

    public static SelectedItem unselect() {
        return SelectedItem.builder()
                .setType(SelectedItem.Type.None)
                .build();
    }

    public static SelectedItem selectMovie(VideoItem videoItem, Channel channel) {
        return SelectedItem.builder()
                .setType(SelectedItem.Type.Movie)
                .setVideoItem(videoItem)
                .setChannel(channel)
                .build();
    }

    /**
     * Arrays.asList only wraps the array, so copying it into a new ArrayList gives a resizable
     * list that later writes to the array do not reach.
     */
    public static SelectedItem selectEpisode(VideoItem[] videoItems, int index, VideoItem videoItem) {
        return selectEpisode(new ArrayList<VideoItem>(Arrays.asList(videoItems)), index, videoItem);
    }

    /**
     * Unlike the array overload, the given list is stored as is, so later changes the caller makes
     * to it show up in this selection.
     */
    public static SelectedItem selectEpisode(ArrayList<VideoItem> videoItems, int index, VideoItem videoItem) {
        return SelectedItem.builder()
                .setType(SelectedItem.Type.Episode)
                .setVideoItems(videoItems)
                .setIndex(index)
                .setVideoItem(videoItem)
                .build();
    }

    public static SelectedItem selectExtra(VideoItem[] videoItems, int index, VideoItem videoItem) {
        return selectExtra(new ArrayList<VideoItem>(Arrays.asList(videoItems)), index, videoItem);
    }

    public static SelectedItem selectExtra(ArrayList<VideoItem> videoItems, int index, VideoItem videoItem) {
        return SelectedItem.builder()
                .setType(SelectedItem.Type.Extra)
                .setVideoItems(videoItems)
                .setIndex(index)
                .setVideoItem(videoItem)
                .build();
    }

    private static SelectedItemBuilder builder() {
        return new SelectedItemBuilder();
    }

    private static class SelectedItemBuilder {
        /**
         * The instance is created along with the builder and build returns that same object, so
         * setters called after build still change it.
         */
        private final SelectedItem selectedItem = new SelectedItem();

        public SelectedItemBuilder setType(Type type) {
            selectedItem.type = type;
            return this;
        }

        public SelectedItemBuilder setVideoItem(VideoItem videoItem) {
            selectedItem.videoItem = videoItem;
            return this;
        }

        public SelectedItemBuilder setChannel(Channel channel) {
            selectedItem.channel = channel;
            return this;
        }

        public SelectedItemBuilder setVideoItems(ArrayList<VideoItem> videoItems) {
            selectedItem.videoItems = videoItems;
            return this;
        }

        public SelectedItemBuilder setIndex(int index) {
            selectedItem.index = index;
            return this;
        }

        public SelectedItem build() {
            return selectedItem;
        }
    }

    public enum Type {None, Movie, Episode, Extra}
}
