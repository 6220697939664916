/*
 * Drives a RecyclerView of queued videos from a DataProvider, leaving data access, playback and
 * click handling to abstract methods that a subclass supplies. A full bind sets the thumbnail, the
 * title or ads lock, the shade, the moment tag, the controls and the listeners. A payload bind
 * redoes only the shade, the controls and playback, or the ads mode, and no bind of either kind
 * runs while isFragmentActive is false. The item the data reports as current is registered through
 * setCurrentVideoViewHolder and sendVideoPlayerViewUpdate and gets the control listeners, while
 * other items have their timeline, gradient and share button hidden. The shade flag is read on
 * each bind, so changing it affects items only when they are rebound.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.fragment.videos.Callbacks;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.FormatUtil;
import co.cytero.videoapp.util.LogTags;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

public abstract class VideosAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    
    /**
     * Each seekbar progress unit stands for this many milliseconds, so timelineToMillis turns
     * progress 90 into 90000 ms.
     */
    private static final int TIMELINE_FACTOR = 1000;
    /**
     * Payload keys for partial rebinds; the combined shade-and-playback key triggers both the
     * shade update and the controls update in the payload bind.
     */
    public static final String PAYLOAD_UPDATE_SHADE = "shade";
    public static final String PAYLOAD_UPDATE_PLAYBACK = "playback";
    public static final String PAYLOAD_UPDATE_SHADE_AND_PLAYBACK = "shade_and_playback";
    public static final String PAYLOAD_UPDATE_ADS_MODE = "ads_mode";
    /** To know whenever inactive Videos should be shaded or not */
    private boolean mShadeInactiveVideos = true;

    /**
     * Supplies the current index for full binds and is passed to every holder created;
     * clearCallbacks sets it to null.
     */
    private VideoViewCallbacks mVideoViewCallbacks;

    public VideosAdapter(VideoViewCallbacks mVideoViewCallbacks) {
        this.mVideoViewCallbacks = mVideoViewCallbacks;
    }

    public boolean areInactiveVideosShaded() {
        return mShadeInactiveVideos;
    }

    public void setShadeInactiveVideos(boolean shadeInactiveVideos) {
        this.mShadeInactiveVideos = shadeInactiveVideos;
    }

    /**
     * Every view type inflates the same portrait layout; landscape differences are applied at bind
     * time by refreshByOrientation and bindLandscapeItem.
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View view = inf.inflate(R.layout.item_video_port, parent, false);
        return new VideoViewHolder(view, mVideoViewCallbacks);
    }

    /**
     * When the fragment is inactive the holder keeps whatever it showed before. Empty payloads
     * fall through to the full bind; otherwise each recognised key applies its own update, several
     * keys can combine in one pass, and orientation is refreshed for any non-empty payload list,
     * even one with no recognised key.
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position, List<Object> payloads) {
        if (!isFragmentActive()) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.contains(PAYLOAD_UPDATE_SHADE) || payloads.contains(PAYLOAD_UPDATE_SHADE_AND_PLAYBACK)) {
                updateShade(holder, position, true);
            }
            if (payloads.contains(PAYLOAD_UPDATE_SHADE_AND_PLAYBACK) || payloads.contains(PAYLOAD_UPDATE_PLAYBACK)) {
                updateControlsAndPlayback(holder, position);
            }
            if (payloads.contains(PAYLOAD_UPDATE_ADS_MODE)) {
                updateAdsMode(holder, position);
            }
            holder.refreshByOrientation(getData().getQueuedVideo(position).isLiveEvent());
        }
    }

    /**
     * Full bind: the ads mode is applied first and sets the title, and updateControlsAndPlayback
     * runs before the live-event block, so that block has the last word on the current item's
     * controls; initTimeLabel comes last.
     */
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        VideoItem currentItem = getData().getQueuedVideo(position);
        updateAdsMode(holder, position);
        holder.videoThumb.setLogSubject(String.format("video [%d] preview portrait", position));
        holder.videoThumb.showThumbnail(currentItem.getThumbnail());
        holder.mFailedPlaybackView.hideError();
        holder.mSubtitleView.setVisibility(View.GONE);

        // Tags the player view with its position as text, so position 3 gives "3".
        holder.playerView.setTag("" + position);
        // Here the current index comes from the view callbacks, while updateShade and
        // updateControlsAndPlayback ask the DataProvider instead.
        final boolean isCurrent = position == mVideoViewCallbacks.getCurrentVideoIndex();
        holder.updateCastingMessage(isCurrent, false);
        if (isCurrent) {
            applyKeepScreenOn();
            mVideoViewCallbacks.onVideoUpdated();
        } else {
            holder.controlsGradient.setVisibility(View.INVISIBLE);
            holder.shareVideoButton.setVisibility(View.INVISIBLE);
            holder.togglePlayback.setVisibility(View.INVISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.forward15Button.setVisibility(View.INVISIBLE);
            holder.timeline.setVisibility(View.INVISIBLE);
            holder.updateTogglePlaybackImage(false);
        }
        // With shading on, every non-current item is shaded; with it off, no item is shaded, but
        // the current flag is still passed on.
        if (mShadeInactiveVideos) {
            holder.updateShade(position, !isCurrent, isCurrent, false);
        } else {
            holder.updateShade(position, false, isCurrent, false);
        }

        holder.info.setOnClickListener(onInfoClicked(position, currentItem));

        // Moment items show their tag and time marker and hide the thumbnail; only the current one
        // scrolls its tag, and the other items stop scrolling, which resets a recycled view.
        if (currentItem.isMoment()) {
            holder.tag.setText(currentItem.getTag());
            holder.timeMarker.setText(FormatUtil.formatTimeInSec(currentItem.getTimeMarker()));
            holder.momentTagContainer.setVisibility(View.VISIBLE);
            holder.setVideoThumbVisibility(position, false);
            if (isCurrent) {
                holder.tag.startScroll();
            } else {
                holder.tag.stopScroll();
            }
        } else {
            holder.momentTagContainer.setVisibility(View.GONE);
        }
        updateControlsAndPlayback(holder, position);
        holder.root.setOnClickListener(onInactiveAreaClickListener());
        holder.shade.setOnClickListener(onGoToVideoClickListener(position));
        holder.refreshByOrientation(currentItem.isLiveEvent());
        // Orientation is read from the application resources at bind time, so bindLandscapeItem
        // runs only for binds made in landscape.
        if (isLandscape()) {
            bindLandscapeItem(currentItem, holder, position);
        }
        // A live event that is current shows no play toggle, forward button or gradient, whatever
        // the earlier steps set.
        if (currentItem.isLiveEvent() && isCurrent) {
            holder.togglePlayback.setVisibility(View.INVISIBLE);
            holder.forward15Button.setVisibility(View.INVISIBLE);
            holder.controlsGradient.setVisibility(View.INVISIBLE);
        }
        holder.initTimeLabel(currentItem.isLiveEvent() && isCurrent);
    }

    public abstract boolean isAdsMode();

    public abstract void bindLandscapeItem(VideoItem currentItem, VideoViewHolder holder, int position);

    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == CyteroApplication.getInstance().getResources().getConfiguration().orientation;
    }

    /**
     * An item is locked as an ad when ads mode is on and it sits at the data's current index, or
     * when the item itself is an ad. For example, with ads mode on and current index 2, item 2 is
     * locked while item 3 shows its own title unless it is an ad.
     */
    private void updateAdsMode(VideoViewHolder holder, int position) {
        VideoItem currentItem = getData().getQueuedVideo(position);
        final boolean isAds = (isAdsMode() && getData().getCurrentVideoIndex() == position) || currentItem.isAds();
        if (isAds) {
            holder.title.setText(R.string.ads_video_title);
            holder.videoContainer.setEnabled(false);
            holder.setControlsShaded(true);
            AnimUtil.showWithFade(holder.adsLocker);
        } else {
            ViewUtil.showHtmlText(holder.title, currentItem.getTitle());
            holder.videoContainer.setEnabled(true);
            holder.setControlsShaded(false);
            AnimUtil.hideWithFade(holder.adsLocker);
        }
    }

    /**
     * Used by payload binds: the same shading rule as the full bind, but animated, and it also
     * refreshes the casting message.
     */
    private void updateShade(VideoViewHolder holder, int position, boolean animate) {
        boolean isCurrent = getData().isCurrentIndex(position);
        holder.updateShade(position, mShadeInactiveVideos && !isCurrent, isCurrent, animate);
        holder.updateCastingMessage(isCurrent, false);
    }

    private void updateControlsAndPlayback(VideoViewHolder holder, int position) {
        VideoItem currentItem = getData().getQueuedVideo(position);
        final boolean isCurrent = getData().isCurrentIndex(position);
        if (isCurrent) {
            // The check must run before setCurrentVideoViewHolder replaces the holder; in the
            // reverse order noHolder would always be false and the playback state would never be
            // pushed.
            boolean noHolder = null == getCurrentVideoViewHolder();
            setCurrentVideoViewHolder(holder);
            DPLog.dt(LogTags.PLAYBACK, "Current video view holder: [%s]", holder);
            sendVideoPlayerViewUpdate(position, holder.playerView);
            setupCurrentItemEvents(holder, currentItem);
            if (noHolder) {
                // first current holder bound: the playback state has to be pushed to it
                if (null != getCallbacks()) {
                    getCallbacks().onPlaybackStateUpdateNeeded();
                }
            }
        } else {
            holder.timeline.setVisibility(View.INVISIBLE);
            holder.controlsGradient.setVisibility(View.INVISIBLE);
            holder.shareVideoButton.setVisibility(View.INVISIBLE);
        }
        // The binding function asks the adapter for orientation, so the video info it binds
        // follows the same landscape check as bindLandscapeItem.
        if (getData().isPlaylistSelected()) {
            requestVideoInfoIfNeeded(position, new BindVideoItemFunction(position, holder) {
                @Override
                protected boolean isLandscape() {
                    return VideosAdapter.this.isLandscape();
                }
            });
        }
        // The current item shows the spinner while preparing and keeps its present spinner state
        // otherwise; a non-current item always has the spinner removed.
        if (holder.progress.getVisibility() != View.VISIBLE && isCurrent && isPreparing()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else if (!isCurrent) {
            holder.progress.setVisibility(View.GONE);
        }
    }

    public abstract boolean isPreparing();
    
    public abstract boolean isShowChannelThumbnails();
    
    public abstract void requestVideoInfoIfNeeded(final int position, IBindVideoItemFunction bindVideoItemFunction);

    public abstract void applyKeepScreenOn();

    /**
     * The item count follows the data queue size, so items exist only for videos queued in the
     * DataProvider.
     */
    @Override
    public int getItemCount() {
        return getData().getQueueSize();
    }
    
    public abstract View.OnClickListener onInfoClicked(int position, VideoItem video);

    public abstract View.OnClickListener onInactiveAreaClickListener();

    /**
     * Installs the control listeners on the current item's holder only; each bind of the current
     * position installs them again with that item.
     */
    private void setupCurrentItemEvents(VideoViewHolder holder, final VideoItem item) {
        holder.videoContainer.setOnClickListener(view -> onVideoContainerClicked());
        holder.togglePlayback.setOnClickListener(view -> onTooglePLaybackClicked());
        // The value passed is positive (15000 ms), so the forward15 button seeks forward through
        // onSeekBy.
        holder.forward15Button.setOnClickListener(view -> getCallbacks().onSeekBy(15000L));
        holder.shareVideoButton.setOnClickListener(view -> shareVideo(item));
        holder.timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code, such as playback position updates, are ignored,
                // so only user drags reach onSeekTo.
                if (!fromUser) {
                    return;
                }
                if (null != getCallbacks()) {
                    getCallbacks().onSeekTo(timelineToMillis(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                DPLog.d("onStartTrackingTouch");
                VideosAdapter.this.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DPLog.d("onStopTrackingTouch");
                VideosAdapter.this.onStopTrackingTouch();
            }
        });
    }

    protected abstract void onStartTrackingTouch();

    protected abstract void onStopTrackingTouch();

    public abstract void setCurrentVideoViewHolder(VideoViewHolder holder);

    public abstract void onTooglePLaybackClicked();

    public abstract void onVideoContainerClicked();
    
    public abstract View.OnClickListener onGoToVideoClickListener(int position);

    public abstract Callbacks getCallbacks();

    protected abstract boolean isFragmentActive();

    public abstract VideoViewHolder getCurrentVideoViewHolder();

    public abstract void sendVideoPlayerViewUpdate(int position, PlayerView playerView);

    public void clearCallbacks() {
        mVideoViewCallbacks = null;
    }

    public abstract DataProvider getData();

    @Override
    public void onViewDetachedFromWindow(VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // release the thumbnail image of the detached item
        holder.videoThumb.setImageDrawable(null);
    }

    public abstract void shareVideo(VideoItem item);

    /**
     * Map seekbar progress to milliseconds
     */
    private int timelineToMillis(int progress) {
        // For example, progress 45 gives 45000 ms; the int result holds for progress up to
        // 2147483.
        return progress * TIMELINE_FACTOR;
    }
}
