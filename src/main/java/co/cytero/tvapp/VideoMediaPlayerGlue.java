/*
 * Adapts a PlayerAdapter to Leanback's transport controls, with the VideoType fixed at
 * construction steering two things. It decides whether rewind and fast-forward buttons are added
 * to the primary actions. It also decides whether the bound controls row hides its progress bar
 * and time views and shows a live label instead. Clicks on the two seek buttons are caught in
 * onActionClicked and become ten-second seekTo calls on the player adapter, while all other clicks
 * go to the superclass. Each progress update from the superclass also passes the current position
 * to an optional listener.
 */
package co.cytero.tvapp;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import co.cytero.videoapp.R;

import java.util.concurrent.TimeUnit;

/**
 * Playback glue that adds rewind / fast-forward actions, reports playback progress
 * and shows a live layout without progress views for live streams.
 */
public class VideoMediaPlayerGlue<T extends PlayerAdapter> extends PlaybackTransportControlGlue<T> {

    /**
     * Callback with a no-op default, so callers override only onProgressChanged. It receives the
     * current position in milliseconds on every progress update.
     */
    public static class OnProgressChangedListener {
        public void onProgressChanged(long ms) { }
    }

    /**
     * Only LIVE_STREAM changes behaviour; OTHER gets the standard seekable controls.
     */
    public enum VideoType { 
        LIVE_STREAM,
        OTHER
    }

    /**
     * 10,000 ms, the step for both rewind and fast-forward.
     */
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);

    private VideoType mVideoType;

    /**
     * Kept as fields because clicks are matched by reference, so the same instances must be both
     * added to the adapter and compared against.
     */
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private OnProgressChangedListener mOnProgressChangedListener = null;

    public VideoMediaPlayerGlue(Activity context, VideoType videoType, T impl) {
        super(context, impl);

        mVideoType = videoType;

        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        // The superclass's own actions come first and the seek buttons are appended after them;
        // live streams get no seek buttons.
        super.onCreatePrimaryActions(primaryActionsAdapter);
        if (mVideoType != VideoType.LIVE_STREAM) {
            primaryActionsAdapter.add(mRewindAction);
            primaryActionsAdapter.add(mFastForwardAction);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // Returning after dispatching keeps the superclass from also handling rewind or
        // fast-forward.
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        // Super class handles the remaining actions.
        super.onActionClicked(action);
    }

    // Should dispatch actions that the super class does not supply callbacks for.
    private boolean shouldDispatchAction(Action action) {
        // Reference equality, not equals(), so only the two instances created in the constructor
        // match.
        return action == mRewindAction || action == mFastForwardAction;
    }

    private void dispatchAction(Action action) {
        if (action == mRewindAction) {
            rewind();
        } else if (action == mFastForwardAction) {
            fastForward();
        } else {
            // Other actions are treated as multi-actions and cycled to their next state.
            Toast.makeText(getContext(), action.toString(), Toast.LENGTH_SHORT).show();
            PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction) action;
            multiAction.nextIndex();
            // Notify the adapter holding the action of its change.
            notifyActionChanged(multiAction);
        }
    }

    private void notifyActionChanged(PlaybackControlsRow.MultiAction action) {
        // -1 stands for not found; a row without a primary adapter goes straight to the secondary
        // search.
        int index = -1;
        if (getPrimaryActionsAdapter() != null) {
            index = getPrimaryActionsAdapter().indexOf(action);
        }
        if (index >= 0) {
            // Notifying a one-item range makes only that button rebind. An action found in neither
            // adapter triggers no notification.
            getPrimaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
        } else {
            if (getSecondaryActionsAdapter() != null) {
                index = getSecondaryActionsAdapter().indexOf(action);
                if (index >= 0) {
                    getSecondaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
                }
            }
        }
    }

    private ArrayObjectAdapter getPrimaryActionsAdapter() {
        // Null until a controls row exists; the cast assumes the row's adapter is an
        // ArrayObjectAdapter.
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }

    private ArrayObjectAdapter getSecondaryActionsAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }

    /**
     * Seeks ten seconds back, not before the start.
     */
    public void rewind() {
        long newPosition = getCurrentPosition() - TEN_SECONDS;
        // For example, at 4,000 ms the target is -6,000 ms, which is clamped to 0.
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    /**
     * Seeks ten seconds forward, not past the duration; does nothing while the duration is unknown.
     */
    public void fastForward() {
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + TEN_SECONDS;
            // For example, at 55,000 ms into a 60,000 ms video, the target of 65,000 ms is clamped
            // to 60,000 ms.
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        }
    }

    @Override
    protected void onUpdateProgress() {
        // The superclass updates the controls first, then the listener receives
        // getCurrentPosition().
        super.onUpdateProgress();
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(getCurrentPosition());
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mOnProgressChangedListener = onProgressChangedListener;
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        AbstractDetailsDescriptionPresenter detailsPresenter =
                new AbstractDetailsDescriptionPresenter() {
                    @Override
                    protected void onBindDescription(ViewHolder viewHolder, Object itemData) {
                        // The item bound here is the glue itself, so title and subtitle come from
                        // this glue's own title and subtitle.
                        PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue) itemData;
                        viewHolder.getTitle().setText(glue.getTitle());
                        viewHolder.getSubtitle().setText(glue.getSubtitle());
                    }
                };

        PlaybackTransportRowPresenter playbackTransportRowPresenter =
                new PlaybackTransportRowPresenter() {
                    @Override
                    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                        super.onBindRowViewHolder(vh, item);
                        // The glue receives key events only while the row is bound. Unbinding
                        // clears the listener so that a recycled holder does not keep forwarding
                        // keys.
                        vh.setOnKeyListener(VideoMediaPlayerGlue.this);
                        if (mVideoType == VideoType.LIVE_STREAM) {
                            ViewHolder transportVh = (ViewHolder)vh;
                            // The row layout must contain all five ids, including live_label, or
                            // findViewById returns null and this throws.
                            transportVh.view.findViewById(R.id.playback_progress).setVisibility(View.GONE);
                            transportVh.view.findViewById(R.id.separate_time).setVisibility(View.GONE);
                            transportVh.view.findViewById(R.id.current_time).setVisibility(View.GONE);
                            transportVh.view.findViewById(R.id.total_time).setVisibility(View.GONE);
                            transportVh.view.findViewById(R.id.live_label).setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                        super.onUnbindRowViewHolder(vh);
                        vh.setOnKeyListener(null);
                    }
                };
        playbackTransportRowPresenter.setDescriptionPresenter(detailsPresenter);

        return playbackTransportRowPresenter;
    }
}
