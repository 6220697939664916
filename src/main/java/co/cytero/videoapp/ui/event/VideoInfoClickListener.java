/*
 * Passes the group along with the item, so the info screen keeps the context the video came from.
 */
package co.cytero.videoapp.ui.event;

import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;

/**
 * Opens the info screen of a video within the channel or playlist it was picked from.
 */
public interface VideoInfoClickListener {

    void onVideoInfoClick(VideoGroup group, VideoItem item);
}
