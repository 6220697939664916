/*
 * Shows a dialog for a saved moment in a video, with its title, tag, time marker and a preview
 * image, and offers sharing a moment link, creating and sharing a GIF, or closing. newInstance
 * packs all inputs into arguments, and onCreate injects the repository and reads back the moment
 * and video before onViewCreated binds them. The preview loads after layout, and a successful
 * image load resizes its container to 16:9. Anonymous sessions get the welcome screen instead of
 * sharing or GIF creation, and a created GIF turns the GIF button into a share button for that
 * URL.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.CoreApplication;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Event;
import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.FormatUtil;
import co.cytero.videoapp.util.RequestCodes;
import co.cytero.videoapp.util.ShareHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class ShareMomentFragment extends BaseMomentFragment {

    private static final String ARG_MOMENT = "moment";
    private static final String ARG_VIDEO = "video";
    private static final String ARG_THUMB = "thumb";

    private Moment mMoment;
    private VideoItem mVideo;
    /**
     * Taken once when the fragment is created; its anonymous flag gates sharing and GIF creation.
     */
    private Session mSession = Session.getInstance();

    protected Button mGifButton;
    protected Button mContinueButton;
    protected View mShareMomentButton;

    protected TextView mVideoTitleView;
    protected TextView mTagText;
    protected TextView mTimeMarkerView;

    protected FrameLayout mPreviewContainer;

    /**
     * Set by the inject call in onCreate; only createGif uses it.
     */
    @Inject
    public IDataRepository mDataRepository;

    /**
     * Packs all inputs into arguments so they survive re-creation; the moment and video are read
     * back in onCreate, the thumbnail only later in showFrame.
     */
    public static ShareMomentFragment newInstance(VideoItem video, Moment moment, String frameFilePath, Thumbnail thumb) {
        Bundle bundle = createArgs(frameFilePath);
        bundle.putSerializable(ARG_MOMENT, moment);
        bundle.putSerializable(ARG_VIDEO, video);
        bundle.putSerializable(ARG_THUMB, thumb);
        ShareMomentFragment fragment = new ShareMomentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_moment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideoTitleView = view.findViewById(R.id.video_title);
        mTagText = view.findViewById(R.id.tag);
        mTimeMarkerView = view.findViewById(R.id.time_marker);
        mGifButton = view.findViewById(R.id.create_gif);
        mShareMomentButton = view.findViewById(R.id.share_moment);
        mContinueButton = view.findViewById(R.id.continue_watching);
        mPreviewContainer = view.findViewById(R.id.preview_container);

        // mVideo and mMoment come from onCreate, which runs earlier in the fragment lifecycle.
        mVideoTitleView.setText(mVideo.getTitle());
        mTagText.setText(mMoment.getTag());
        mTimeMarkerView.setText(getString(R.string.share_time_marker_format, FormatUtil.formatTimeInSec(mMoment.getTimeMarker())));
        // Deferred with post so the preview loads after layout, when the container has a measured
        // width for the 16:9 resize.
        mPreviewContainer.post(()-> showFrame());

        // Without the GIF button, the share button takes the solid background instead.
        if(!AppSettings.isGifEnabled()) {
            mGifButton.setVisibility(View.GONE);
            mShareMomentButton.setBackgroundResource(R.drawable.btn_solid);
        }
        setupEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before anything can reach mDataRepository.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        Bundle bundle = getArguments();
        mMoment = (Moment) bundle.getSerializable(ARG_MOMENT);
        mVideo = (VideoItem) bundle.getSerializable(ARG_VIDEO);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowUtil.hideSystemUiForOnActivityCreated(getActivity(), getDialog());
    }

    private void setupEvents() {
        mContinueButton.setOnClickListener(v -> dismiss());
        mShareMomentButton.setOnClickListener(v -> shareMoment());
        // Anonymous users get the welcome screen instead of a GIF request.
        mGifButton.setOnClickListener(v -> {
            if (mSession.isAnonymous()) {
                WelcomeActivity.showWelcomeForResult(getBuilderForWelcomeActivity());
            } else {
                createGif();
            }
        });
    }

    /**
     * Requests a GIF for the video at the moment's time marker, with the loading shadow shown
     * meanwhile, and handles the result on the main thread. On success, the GIF is loaded into the
     * preview and the button switches to sharing that URL, replacing the listener set in
     * setupEvents. An unsuccessful response and an error both hide progress and show the same
     * toast.
     */
    private void createGif() {
        showLoadingProgress();
        disposeOnDismiss(mDataRepository.createGif(mVideo.getUid(), mMoment.getTimeMarker())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(response -> {
                                            hideLoadingProgress();
                                            if(response.isSuccess()) {
                                                showMomentPreview(response.getUrl());
                                                mGifButton.setText(R.string.share_gif);
                                                mGifButton.setOnClickListener(v-> shareGif(response.getUrl()));
                                            }
                                            else {
                                                AlertHelper.toast(getContext(), R.string.error_gif_not_available);
                                            }
                                        }, e -> {
                                            hideLoadingProgress();
                                            AlertHelper.toast(getContext(), R.string.error_gif_not_available);
                                        }));
    }
    /**
     * Prefers the local frame file, then the thumbnail's first URL; if neither exists, the preview
     * stays empty because showMomentPreview ignores empty paths.
     */
    private void showFrame() {
        String frame = null;
        if (!TextUtils.isEmpty(frameFilePath)) {
            frame = frameFilePath;
        } else {
            Thumbnail thumb = (Thumbnail) getArguments().getSerializable(ARG_THUMB);
            if (thumb != null) {
                frame = thumb.getUrl(0);
            }
        }
        showMomentPreview(frame);
    }

    private void setPreviewContainerSize() {
        // Height is width * 9 / 16 in integer math, so 1280 px wide gives 720; the new params fix
        // both sizes.
        final int height = mPreviewContainer.getMeasuredWidth() * 9 / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mPreviewContainer.getMeasuredWidth(), height);
        mPreviewContainer.setLayoutParams(layoutParams);
    }


    private void showMomentPreview(String path) {
        Context context = getContext();
        // The context is null once the fragment is detached, which can happen before a posted
        // frame or a late GIF response arrives.
        if (context != null) {
            if(!TextUtils.isEmpty(path)) {
                Glide.with(context)
                        .load(path)
                        .listener(imageRequestListener)
                        .into(momentPreview);
            }
        }
    }

    /**
     * Both callbacks return false so Glide still delivers the result to the target; a successful
     * load also resizes the container to 16:9.
     */
    private final RequestListener imageRequestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            setPreviewContainerSize();
            return false;
        }
    };

    /**
     * Logs the share against the current channel, or the playlist when no channel is set, with no
     * moment id. It then shares a text built from the GIF URL, the app name and the configured app
     * URL.
     */
    private void shareGif(String url) {
        VideoGroup channel = DataProvider.getInstance().getChannel();
        AnalyticsHelper.shareEvent(channel != null ? channel : DataProvider.getInstance().getPlaylist(), null, Event.Video.Share.Type.GIF, mVideo);
        ShareHelper.share(getActivity(), RequestCodes.SHARE_MOMENT,
                getString(R.string.share_gif_text_format, url, getString(R.string.app_name), CoreApplication.Companion.getConfig().getShareAppUrl()));
    }

    /**
     * Anonymous users are sent to the welcome screen. Others share a moment URL from DataProvider,
     * logged like the GIF share but with the moment id and the moment type, under the SHARE_VIDEO
     * request code.
     */
    protected void shareMoment() {
        DPLog.checkpoint();
        if (mSession.isAnonymous()) {
            WelcomeActivity.showWelcomeForResult(getBuilderForWelcomeActivity());
        } else {
            String urlString = DataProvider.getInstance().getShareMomentUrl(getResources(), mVideo, mMoment.getId());
            VideoGroup channel = DataProvider.getInstance().getChannel();
            AnalyticsHelper.shareEvent(channel != null ? channel : DataProvider.getInstance().getPlaylist(), mMoment.getId(), Event.Video.Share.Type.MOMENT, mVideo);
            ShareHelper.share(getActivity(), RequestCodes.SHARE_VIDEO, urlString);
        }
    }

    /**
     * Welcome screen settings used by every anonymous path in this dialog.
     */
    private WelcomeActivity.Builder getBuilderForWelcomeActivity() {
        return new WelcomeActivity.Builder(getActivity())
                .setLoginFrom("app")
                .setCompletedParentalGate(true)
                .setIgnoreProfileInfo(true);
    }


}
