/*
 * Drives the Leanback playback controls for an ExoPlayer-backed LeanbackPlayerAdapter. For normal
 * videos the primary row gets the default actions plus 15-second rewind and fast-forward; for live
 * channels those are left out, and the row presenter hides the progress bar and times and shows a
 * live label. The primary actions adapter saved in onCreatePrimaryActions is what
 * setClosedCaptionsVisibility later edits, and clicking the closed-caption action stacks a
 * PlayerSettingsDialog over the owning fragment. Each progress update is also forwarded to an
 * optional listener.
 */
package co.cytero.tvapp.ui;

import android.content.Context;
import android.view.View;

import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import co.cytero.videoapp.R;

import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

public class VideoPlayerGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {
    /**
     * Listener with a no-op default; subclass it and override onProgressChanged to receive the
     * playback position in milliseconds.
     */
    static public class OnProgressChangedListener {
        public void onProgressChanged(long progress){}
    }
    /**
     * Seek step in milliseconds used by rewind and fastForward.
     */
    private final static long FIFTEEN_SECONDS = 15000;

    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptionAction;
    private OnProgressChangedListener mOnProgressChangedListener = null;
    /**
     * The primary actions adapter captured in onCreatePrimaryActions; setClosedCaptionsVisibility
     * needs it to be set first.
     */
    private ArrayObjectAdapter adapter;

    private boolean mIsLiveChannel;
    private VideoConsumptionExampleFragment mFragment;
    public VideoPlayerGlue(VideoConsumptionExampleFragment fragment, LeanbackPlayerAdapter playerAdapter, boolean isLiveChannel) {
        super(fragment.requireContext(), playerAdapter);
        Context context = fragment.requireContext();
        mFragment = fragment;

        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mClosedCaptionAction = new PlaybackControlsRow.ClosedCaptioningAction(context);

        mIsLiveChannel = isLiveChannel;
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        // For a live channel super is skipped, so the row gets neither the default play/pause
        // action nor the seek actions, yet the adapter is still saved so the closed-caption action
        // can be added later.
        if (!mIsLiveChannel) {
            super.onCreatePrimaryActions(primaryActionsAdapter);
            primaryActionsAdapter.add(mRewindAction);
            primaryActionsAdapter.add(mFastForwardAction);
        }
        adapter = primaryActionsAdapter;
    }

    public void setClosedCaptionsVisibility(boolean visibility){
        // Showing scans by identity and returns early if the action is already present, so
        // repeated calls never add a second copy; hiding when the action is absent leaves the
        // adapter unchanged.
        if(visibility){
            for (int i = 0; i < adapter.size(); i++) {
                if(adapter.get(i) == mClosedCaptionAction)
                    return;
            }
            adapter.add(mClosedCaptionAction);
        }
        else
            adapter.remove(mClosedCaptionAction);
    }

    @Override
    public void onActionClicked(Action action) {
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        // Other actions, such as play/pause, are handled by the super class.
        super.onActionClicked(action);
    }

    private boolean shouldDispatchAction(Action action) {
        return action == mRewindAction
                || action == mFastForwardAction
                || action == mClosedCaptionAction;
    }

    private void dispatchAction(Action action) {
        if(action == mRewindAction){
            rewind();
        }
        else if(action == mFastForwardAction){
            fastForward();
        }
        else if(action == mClosedCaptionAction){
            closedCapture();
        }
        else if (action instanceof PlaybackControlsRow.MultiAction) {
            PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction) action;
            multiAction.nextIndex();
            // Notify the secondary actions adapter that the action changed.
            notifyActionChanged(
                    multiAction, (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter());
        }
    }

    private void notifyActionChanged(
            PlaybackControlsRow.MultiAction action, ArrayObjectAdapter adapter) {
        if (adapter != null) {
            int index = adapter.indexOf(action);
            if (index >= 0) {
                adapter.notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    @Override
    protected void onUpdateProgress() {
        super.onUpdateProgress();
        // Runs on each progress tick of the superclass; the listener gets the current position
        // after super has updated the controls.
        if(mOnProgressChangedListener != null)
            mOnProgressChangedListener.onProgressChanged(getCurrentPosition());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mOnProgressChangedListener = listener;
    }

    private void rewind() {
        // Clamped at zero: at 9000 ms the result of -6000 becomes 0, while at 40000 ms it is
        // 25000.
        long newPosition = getCurrentPosition() - FIFTEEN_SECONDS;
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    private void fastForward() {
        // Seeks only when the duration is not negative, and caps the target at the duration: at
        // 50000 ms of a 60000 ms video, 65000 becomes 60000.
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + FIFTEEN_SECONDS;
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        }
    }

    private void closedCapture() {
        // The dialog goes into the container whose id the fragment reports, so it lies over the
        // player, and the back-stack entry lets a back press remove it.
        mFragment.requireActivity().getSupportFragmentManager().beginTransaction()
                .add(mFragment.getId(), new PlayerSettingsDialog())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        AbstractDetailsDescriptionPresenter detailsPresenter =
                new AbstractDetailsDescriptionPresenter() {
                    @Override
                    protected void onBindDescription(ViewHolder vh, Object item) {
                        // The item bound to the description is the glue itself, so the title and
                        // subtitle come from its getTitle and getSubtitle.
                        PlaybackBaseControlGlue baseControlGlue = (PlaybackBaseControlGlue) item;
                        vh.getTitle().setText(baseControlGlue.getTitle());
                        vh.getSubtitle().setText(baseControlGlue.getSubtitle());
                    }
                };

        PlaybackTransportRowPresenter rowPresenter =
                new PlaybackTransportRowPresenter() {
                    @Override
                    protected void onBindRowViewHolder(
                            RowPresenter.ViewHolder vh,
                            Object item) {
                        super.onBindRowViewHolder(vh, item);
                        // The glue acts as key listener while the row is bound so that key presses
                        // on the controls reach it; onUnbindRowViewHolder clears it again.
                        vh.setOnKeyListener(VideoPlayerGlue.this);
                        // For live channels the progress bar and the current, separator and total
                        // time views are hidden, and the live label is shown instead.
                        if (mIsLiveChannel) {
                            PlaybackTransportRowPresenter.ViewHolder rowViewHolder = (PlaybackTransportRowPresenter.ViewHolder) vh;
                            rowViewHolder.view.findViewById(R.id.playback_progress).setVisibility(View.GONE);
                            rowViewHolder.view.findViewById(R.id.separate_time).setVisibility(View.GONE);
                            rowViewHolder.view.findViewById(R.id.current_time).setVisibility(View.GONE);
                            rowViewHolder.view.findViewById(R.id.total_time).setVisibility(View.GONE);
                            rowViewHolder.view.findViewById(R.id.live_label).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                        super.onUnbindRowViewHolder(vh);
                        vh.setOnKeyListener(null);
                    }
                };
        rowPresenter.setDescriptionPresenter(detailsPresenter);
        return rowPresenter;
    }
}
