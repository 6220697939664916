package co.cytero.videoapp.playback.event;

/**
 * Receives the playback position while a video plays.
 */
public interface ProgressListener {

    /**
     * @param progress current position in milliseconds
     */
    void onProgress(long progress);
}
