package co.cytero.tvapp.ui.playback;

import androidx.annotation.NonNull;

import co.cytero.core.api.model.VideoItem;

/**
 * The player side of a play-next strategy: told which item to play next, or that nothing is left.
 */
public interface IVideoQueueHandler {

    void onQueueCompleted();

    void initRequired(@NonNull VideoItem videoItem);
}
