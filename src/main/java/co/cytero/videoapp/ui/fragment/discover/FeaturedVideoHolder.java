/*
 * Binds the views of one featured page and decides, per item, whether its info control works. The
 * info icon is shown and the info area made clickable only when video info is enabled and the item
 * is not a movie. A click on that area opens the item's info through the callbacks.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.BaseThumbViewHolder;

public class FeaturedVideoHolder extends BaseThumbViewHolder {

    private InnerDiscoveryCallbacks mDiscoveryCallbacks;
    TextView title;
    TextView timeAgo;
    ImageView playButton;
    View videoInfo;
    View videoInfoIcon;
    View featuredLockIcon;

    FeaturedVideoHolder(final View itemView, final FeaturedVideoItem item, InnerDiscoveryCallbacks callbacks, boolean showVideoInfo) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        timeAgo = itemView.findViewById(R.id.time_ago);
        playButton = itemView.findViewById(R.id.btn_play);
        videoInfo = itemView.findViewById(R.id.info);
        videoInfoIcon = itemView.findViewById(R.id.info_icon);
        featuredLockIcon = itemView.findViewById(R.id.featuredLockIcon);
        mDiscoveryCallbacks = callbacks;
        // In the else branch only the icon is hidden, and no click listener is set on the info
        // area.
        if (showVideoInfo && !item.isMovie()) {
            videoInfoIcon.setVisibility(View.VISIBLE);
            videoInfo.setOnClickListener(v -> {
                DPLog.checkpoint();
                mDiscoveryCallbacks.openVideoInfo(item);
            });
        } else {
            videoInfoIcon.setVisibility(View.GONE);
        }
    }

    void loadPreview(FeaturedVideoItem video) {
        // A null item leaves the preview untouched.
        if (video == null) {
            return;
        }
        super.loadPreview(video.getMetadata(),"category featured video");
    }
}
