/*
 * A single method interface, so a lambda can be passed wherever a row binder is expected.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import co.cytero.core.api.model.VideoItem;

/**
 * Binds a video's details to its row once they have been loaded.
 */
public interface IBindVideoItemFunction {

    void bind(VideoItem item);
}
