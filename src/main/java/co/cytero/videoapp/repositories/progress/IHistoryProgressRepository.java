/*
 * Contract for storing an item's playback position in seconds and reading back its recorded
 * progress state.
 */
package co.cytero.videoapp.repositories.progress;

import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.IProgressState;

public interface IHistoryProgressRepository {

    void saveProgress(VideoItem videoItem, long progressInSec);

    IProgressState getProgressState(VideoItem videoItem);
}
