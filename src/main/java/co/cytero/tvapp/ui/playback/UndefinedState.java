package co.cytero.tvapp.ui.playback;

/**
 * No next-item rule: the queue ends with the current item.
 */
public class UndefinedState extends PlayNextState {

    public UndefinedState(IVideoQueueHandler videoQueueHandler) {
        super(videoQueueHandler);
    }

    @Override
    public void playNext() {
        mVideoQueueHandler.onQueueCompleted();
    }
}
