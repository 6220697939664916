/*
 * Holds the views of one video list row and changes their layout and visibility as playback and
 * orientation change. The constructor looks up every view first, then attaches touch listeners
 * that report control touches through VideoViewCallbacks. The same callbacks supply the portrait
 * video height, the current index and the casting device name. refreshByOrientation resizes the
 * row and rewrites its ConstraintSet for the current orientation. The remaining methods dim, fade,
 * show or hide controls, the thumbnail and the casting message from flags the caller passes in.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.ui.fragment.videos.OnFingersTouchListener;
import co.cytero.videoapp.ui.view.FailedPlaybackTextView;
import co.cytero.videoapp.ui.view.TickerView;
import co.cytero.videoapp.ui.view.CyteroImageView;
import co.cytero.videoapp.ui.view.CyteroPlayerView;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.TypefaceUtil;

import com.google.android.exoplayer2.ui.SubtitleView;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout root;
    TextView title;
    View info;
    public View titleContainer;
    public ViewGroup videoContainer;
    public CyteroPlayerView playerView;
    public CyteroImageView videoThumb;
    public FrameLayout videoExtraContainer;
    public FailedPlaybackTextView mFailedPlaybackView;
    public SubtitleView mSubtitleView;
    public ViewGroup adsContainer;
    public View adsLocker;
    public ImageView togglePlayback;
    public ImageView forward15Button;
    public View controlsBg;
    public View controlsGradient;
    View shade;
    public View progress;
    public TextView castingMessage;
    public TextView timeText;
    public ImageButton shareVideoButton;
    public SeekBar timeline;

    View momentTagContainer;
    TickerView tag;
    public View marker;
    TextView timeMarker;

    /**
     * Supplies the portrait video height, casting device name and current index, and receives the
     * touch down/up events from the playback buttons.
     */
    private final VideoViewCallbacks mVideoViewCallbacks;

    public VideoViewHolder(View view, VideoViewCallbacks videoViewCallbacks) {
        super(view);
        // The item layout's root must be a ConstraintLayout, otherwise this cast throws;
        // refreshByOrientation applies ConstraintSets to it.
        root = (ConstraintLayout) view;

        // Must run before the listeners below are attached, because they use timeline and the
        // button fields it fills.
        initViews(view);
        mVideoViewCallbacks = videoViewCallbacks;

        // On ACTION_DOWN the parent is told not to intercept, so a scrolling parent cannot take
        // over while the seek bar is being dragged. ACTION_UP lets it intercept again. The event
        // is then passed to the seek bar's own handler, and returning true consumes it.
        timeline.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        });

        // One listener instance is shared by the play/pause, forward and share buttons and
        // forwards their control touches to the callbacks.
        OnFingersTouchListener listener = new OnFingersTouchListener() {
            @Override
            public void onTouchUpToControls() {
                mVideoViewCallbacks.onTouchUp();
            }

            @Override
            public void onTouchDownToControls() {
                mVideoViewCallbacks.onTouchDown();
            }
        };
        togglePlayback.setOnTouchListener(listener);
        forward15Button.setOnTouchListener(listener);
        shareVideoButton.setOnTouchListener(listener);
    }

    /**
     * Each field stays null if the inflated layout lacks that id.
     */
    private void initViews(View view) {
        title = view.findViewById(R.id.video_title);
        info = view.findViewById(R.id.info_icon);
        titleContainer = view.findViewById(R.id.title_container);
        videoContainer = view.findViewById(R.id.video_container);
        playerView = view.findViewById(R.id.cytero_player_view);
        videoThumb = view.findViewById(R.id.video_preview);
        videoExtraContainer = view.findViewById(R.id.video_extra_container);
        mFailedPlaybackView = view.findViewById(R.id.playback_failed);
        mSubtitleView = view.findViewById(R.id.subtitles);
        adsContainer = view.findViewById(R.id.ads_container);
        adsLocker = view.findViewById(R.id.ads_locker);
        togglePlayback = view.findViewById(R.id.toggle_playback);
        forward15Button = view.findViewById(R.id.forward_15);
        controlsBg = view.findViewById(R.id.controls_bg);
        controlsGradient = view.findViewById(R.id.controls_gradient);
        progress = view.findViewById(R.id.progress);
        shade = view.findViewById(R.id.shade);
        castingMessage = view.findViewById(R.id.casting_message);
        shareVideoButton = view.findViewById(R.id.share_video_button);
        timeline = view.findViewById(R.id.video_timeline);
        timeText = view.findViewById(R.id.video_time);
        marker = view.findViewById(R.id.marker_visibility);
        momentTagContainer = view.findViewById(R.id.moment_tag_container);
        tag = view.findViewById(R.id.tag);
        timeMarker = view.findViewById(R.id.timing);
    }

    /**
     * Landscape stretches the row and video to the full display height and moves the controls onto
     * the video's bottom edge. Portrait wraps the row, takes the video height from the callbacks
     * and stacks the controls below the video. Only the portrait branch reads the flag: true
     * starts the share button at the parent's start, false places it after forward_15.
     */
    public void refreshByOrientation(boolean landscapeAlignVerticallyWithShare) {
        if (isLandscape()) {
            titleContainer.setVisibility(View.INVISIBLE);
            int realScreenHeight = getRealScreenHeight();
            root.getLayoutParams().height = realScreenHeight;
            videoContainer.getLayoutParams().height = realScreenHeight;
            shade.setVisibility(View.INVISIBLE);
            // Landscape removes the layout transition, and portrait installs a fresh
            // LayoutTransition.
            root.setLayoutTransition(null);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            root.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            videoContainer.getLayoutParams().height = mVideoViewCallbacks.getVideoHeight();
            root.setLayoutTransition(new LayoutTransition());
        }
        controlsBg.setVisibility(isLandscape() ? View.INVISIBLE : View.VISIBLE);

        // Must run before set.clone(root). The clone captures each child's current margins and
        // applyTo writes them back, so margins changed after cloning would be overwritten.
        refreshPlaybackControlsMargin();

        ConstraintSet set = new ConstraintSet();
        // Cloning copies the row's current constraints, so only the connections listed below
        // change.
        set.clone(root);

        if (isLandscape()) {
            // Connecting to ConstraintSet.UNSET stores -1 as the target, which clears that side.
            // Here the video container loses its link below the title.
            set.connect(R.id.video_container, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.BOTTOM);
            set.connect(R.id.toggle_playback, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.BOTTOM);
            // Toggle, forward and timeline are aligned on one row at the bottom of the video. The
            // timeline spans from forward_15's end to video_time's start.
            set.connect(R.id.toggle_playback, ConstraintSet.BOTTOM, R.id.video_container, ConstraintSet.BOTTOM);
            set.connect(R.id.video_timeline, ConstraintSet.BOTTOM, R.id.toggle_playback, ConstraintSet.BOTTOM);
            set.connect(R.id.video_timeline, ConstraintSet.TOP, R.id.toggle_playback, ConstraintSet.TOP);
            set.connect(R.id.video_timeline, ConstraintSet.START, R.id.forward_15, ConstraintSet.END);
            set.connect(R.id.video_timeline, ConstraintSet.END, R.id.video_time, ConstraintSet.START);
            set.connect(R.id.controls_gradient, ConstraintSet.TOP, R.id.toggle_playback, ConstraintSet.TOP);
            set.connect(R.id.controls_gradient, ConstraintSet.BOTTOM, R.id.controls_gradient, ConstraintSet.BOTTOM);
            set.connect(R.id.share_video_button, ConstraintSet.START, R.id.forward_15, ConstraintSet.END);
            set.connect(R.id.forward_15, ConstraintSet.START, R.id.toggle_playback, ConstraintSet.END);
            set.connect(R.id.forward_15, ConstraintSet.TOP, R.id.toggle_playback, ConstraintSet.TOP);
            set.connect(R.id.forward_15, ConstraintSet.BOTTOM, R.id.toggle_playback, ConstraintSet.BOTTOM);
        } else {
            // The video sits under the title, and the play button row sits under the video. The
            // timeline spans the full width on the video's bottom edge, with the gradient from the
            // timeline's top down to the buttons.
            set.connect(R.id.video_container, ConstraintSet.TOP, R.id.title_container, ConstraintSet.BOTTOM);
            set.connect(R.id.toggle_playback, ConstraintSet.TOP, R.id.video_container, ConstraintSet.BOTTOM);
            set.connect(R.id.toggle_playback, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.BOTTOM);
            set.connect(R.id.video_timeline, ConstraintSet.BOTTOM, R.id.video_container, ConstraintSet.BOTTOM);
            set.connect(R.id.video_timeline, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.TOP);
            set.connect(R.id.video_timeline, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.video_timeline, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(R.id.controls_gradient, ConstraintSet.TOP, R.id.video_timeline, ConstraintSet.TOP);
            set.connect(R.id.controls_gradient, ConstraintSet.BOTTOM, R.id.toggle_playback, ConstraintSet.TOP);
            if (landscapeAlignVerticallyWithShare) {
                set.connect(R.id.share_video_button, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            } else {
                set.connect(R.id.share_video_button, ConstraintSet.START, R.id.forward_15, ConstraintSet.END);
            }
        }
        set.applyTo(root);
    }

    /**
     * Starts from the application's display metrics height as a fallback. If a WindowManager is
     * available, it uses Display.getRealSize, which counts system decoration areas that
     * heightPixels can leave out.
     */
    @SuppressWarnings("deprecation")
    private int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int realScreenHeight = CyteroApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point screenParameters = new Point();
            display.getRealSize(screenParameters);
            realScreenHeight = screenParameters.y;
        }
        return realScreenHeight;
    }

    /**
     * Reads the dimensions from the item view's resources on each call, so after a configuration
     * change the current resource values apply. The LayoutParams objects are changed in place.
     */
    private void refreshPlaybackControlsMargin() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.togglePlayback.getLayoutParams();
        params.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.playback_buttons_bottom_margin);
        params.setMarginStart(itemView.getResources().getDimensionPixelSize(R.dimen.playback_buttons_horizontal_margin));

        params = (ConstraintLayout.LayoutParams) this.timeText.getLayoutParams();
        params.setMarginEnd(itemView.getResources().getDimensionPixelSize(R.dimen.playback_buttons_horizontal_margin));

        params = (ConstraintLayout.LayoutParams) this.timeline.getLayoutParams();
        params.setMarginStart(itemView.getResources().getDimensionPixelSize(R.dimen.playback_seekbar_horizontal_margin));
        params.setMarginEnd(itemView.getResources().getDimensionPixelSize(R.dimen.playback_seekbar_horizontal_margin));
    }

    /**
     * Shaded dims play, forward, time and timeline to 30 % and hides the info icon fully (alpha
     * 0). It disables the share button, timeline and info, while play and forward stay enabled.
     */
    public void setControlsShaded(boolean isShaded) {
        togglePlayback.setAlpha(isShaded ? 0.3f: 1.0f);
        timeText.setAlpha(isShaded ? 0.3f: 1.0f);
        forward15Button.setAlpha(isShaded ? 0.3f: 1.0f);
        timeline.setAlpha(isShaded ? 0.3f: 1.0f);
        info.setAlpha(isShaded ? 0.0f: 1.0f);
        shareVideoButton.setEnabled(!isShaded);
        timeline.setEnabled(!isShaded);
        info.setEnabled(!isShaded);
    }

    public void updateTogglePlaybackImage(boolean isPlaying) {
        togglePlayback.setImageResource(isPlaying ? R.drawable.ic_pause_button : R.drawable.ic_play_button);
    }

    /**
     * With animate, the whole row fades between full opacity and 0.1; without it, the alpha jumps
     * straight there. The shade view's visibility follows only the gone flag, independent of
     * shouldShade.
     */
    public void updateShade(int index, final boolean shouldShade, boolean gone, boolean animate) {
        // fade the whole video item
        if (animate) {
            if (shouldShade) {
                AnimUtil.animateAlpha(root, 1, 0.1f);
            } else {
                AnimUtil.animateAlpha(root, 0.1f, 1);
            }
        } else {
            root.setAlpha(shouldShade ? 0.1f : 1);
        }
        shade.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the index from the callbacks and delegates to the two-argument overload.
     */
    public void setVideoThumbVisibility(boolean visible) {
        setVideoThumbVisibility(mVideoViewCallbacks.getCurrentVideoIndex(), visible);
    }

    /**
     * Hidden means GONE. setVisibility is called only when the value actually changes.
     */
    public void setVideoThumbVisibility(int index, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility != videoThumb.getVisibility()) {
            videoThumb.setVisibility(visibility);
        }
    }

    public void updateCastingMessage(boolean show, boolean makeCyteroImageViewPulsing) {
        updateCastingMessageViews(videoThumb, castingMessage, show, makeCyteroImageViewPulsing);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike as no casting device. With a device and show, the
     * thumbnail is made visible and darkened with a black filter at alpha 120 of 255, and the
     * message is filled with the device name and faded in. With a device but no show, nothing
     * changes.
     */
    private void updateCastingMessageViews(CyteroImageView thumb, TextView castingMessage, boolean show, boolean makeCyteroImageViewPulsing) {
        String deviceName = mVideoViewCallbacks.getCastingDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            if (show) {
                if (thumb != null) {
                    if (thumb.getVisibility() != View.VISIBLE) {
                        thumb.setVisibility(View.VISIBLE);
                    }
                    thumb.setColorFilter(Color.argb(120, 0, 0, 0), PorterDuff.Mode.DARKEN);
                }
                castingMessage.setText(CyteroApplication.getInstance().getResources()
                        .getString(R.string.casting_message_format, deviceName));
                AnimUtil.showWithFade(castingMessage);
            }
        } else {
            // Without a device, all changes happen only when thumb is non-null. The filter is
            // cleared, and if show is set the message fades out; the thumbnail also fades out when
            // the pulsing flag is set.
            if (thumb != null) {
                thumb.setColorFilter(null);
                if (show) {
                    if (makeCyteroImageViewPulsing) {
                        AnimUtil.hideWithFade(thumb);
                    }
                    AnimUtil.hideWithFade(castingMessage);
                }
            }
        }
    }

    /**
     * The thumbnail shows for any non-LOCAL destination, or for LOCAL playback not yet started.
     * For example, LOCAL with a started state gives GONE.
     */
    public void updateThumbVisibility(PlaybackDestination destination, PlaybackState state) {
        boolean showVideoThumb = destination != PlaybackDestination.LOCAL || state.isNotStarted();
        int visibility = showVideoThumb ? View.VISIBLE : View.GONE;
        if (videoThumb != null && videoThumb.getVisibility() != visibility) {
            videoThumb.setVisibility(visibility);
        }
    }

    /**
     * Reads the orientation from the application's resources, not from the item view's context.
     */
    protected boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == CyteroApplication.getInstance().getResources().getConfiguration().orientation;
    }

    /**
     * marker always follows show. Fully touched with show slides in the time label; for non-live
     * video it also slides in the gradient, forward, timeline and play button. The share button
     * appears without animation only when the user is not connected.
     */
    public void changePlaybackVisibility(boolean show, boolean isFullyTouched, boolean isLive, boolean isUserConnected) {
        marker.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (isFullyTouched && show) {
            AnimUtil.show(timeText, R.anim.slide_in_up);
            if (!isLive) {
                AnimUtil.show(controlsGradient, R.anim.slide_in_up);
                AnimUtil.show(forward15Button, R.anim.slide_in_up);
                AnimUtil.show(timeline, R.anim.slide_in_up);
                AnimUtil.show(togglePlayback, R.anim.slide_in_up);
            }
            if (!isUserConnected) {
                shareVideoButton.setVisibility(View.VISIBLE);
            }
        } else if (isFullyTouched) {
            if (isUserConnected) {
                AnimUtil.makeInvisible(controlsGradient, R.anim.slide_out_down);
                AnimUtil.makeInvisible(togglePlayback, R.anim.slide_out_down);
                AnimUtil.makeInvisible(timeText, R.anim.slide_out_down);
                AnimUtil.makeInvisible(forward15Button, R.anim.slide_out_down);
                AnimUtil.makeInvisible(timeline, R.anim.slide_out_down);
                AnimUtil.makeInvisible(shareVideoButton, R.anim.slide_out_down);
            } else {
                controlsGradient.setVisibility(View.INVISIBLE);
                timeline.setVisibility(View.INVISIBLE);
            }
        } else {
            controlsGradient.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            timeText.setVisibility((show || !isUserConnected) ? View.VISIBLE : View.INVISIBLE);
            togglePlayback.setVisibility((!show && isUserConnected) || isLive ? View.INVISIBLE : View.VISIBLE);
            forward15Button.setVisibility((!show && isUserConnected) || isLive ? View.INVISIBLE : View.VISIBLE);
            shareVideoButton.setVisibility((show && !isUserConnected) ? View.VISIBLE : View.INVISIBLE);
            timeline.setVisibility((show && !isLive) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Live forces the label visible with the live text in red bold. Non-live only switches to
     * white and the light typeface, leaving the text and visibility as they were.
     */
    void initTimeLabel(boolean isLive) {
        Context context = timeText.getContext();
        if (isLive) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(R.string.live);
            timeText.setTextColor(ContextCompat.getColor(context, R.color.red));
            timeText.setTypeface(TypefaceUtil.getInstance().getJustLolBoldTypeface(context));
        } else {
            timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            timeText.setTypeface(TypefaceUtil.getInstance().getJustLolLightTypeface(context));
        }
    }
}
