/*
 * Plain and series progress states share this contract, so both can be stored and found by
 * getSearchId while playback starts from getId.
 */
package co.cytero.core.api.model.progress;

/**
 * Watch progress of one item, in seconds.
 */
public interface IProgressState {

    /**
     * Uid of the item to play: the video itself, or for a series the episode to continue with.
     */
    String getId();

    /**
     * The id this state is looked up by.
     */
    String getSearchId();

    long getProgressInSec();

    void setProgressInSec(long progressInSec);

    boolean isFinished();

    void setFinished(boolean finished);
}
