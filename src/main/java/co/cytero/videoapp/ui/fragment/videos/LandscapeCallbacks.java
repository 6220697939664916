/*
 * Four calls from the landscape player to its host: two moment actions on a video, and two that
 * show or hide the action bar buttons, one of them with an animation.
 */
package co.cytero.videoapp.ui.fragment.videos;

import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.VideoItem;

/**
 * Implemented by the host of the video screen for what the landscape player asks of it.
 */
public interface LandscapeCallbacks {

    void onAddMomentClick(VideoItem videoItem);

    void onShareMomentClick(VideoItem videoItem, Moment moment);

    void onChangeActionBarButtonsVisibility(boolean visible, boolean videoControls);

    void onChangeActionBarButtonsVisibilityAnimated(boolean visible, boolean videoControls);
}
