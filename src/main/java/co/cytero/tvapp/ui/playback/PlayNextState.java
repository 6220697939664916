package co.cytero.tvapp.ui.playback;

/**
 * Strategy that decides what plays once the current item ends, reporting to the queue handler.
 */
public abstract class PlayNextState {

    protected IVideoQueueHandler mVideoQueueHandler;

    public PlayNextState(IVideoQueueHandler videoQueueHandler) {
        mVideoQueueHandler = videoQueueHandler;
    }

    public abstract void playNext();

    /**
     * Drops the handler, so the state no longer holds the screen that created it.
     */
    public void release() {
        mVideoQueueHandler = null;
    }
}
