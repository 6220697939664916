/*
 * Holds a list item view and its thumbnail ImageView, and loads a video's thumbnail into it,
 * center-cropped, through ImageUtil's builder.
 */
package co.cytero.videoapp.ui.util;

import android.view.View;
import android.widget.ImageView;

import co.cytero.core.api.model.VideoMetadata;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.ImageUtil;

public class BaseThumbViewHolder {

    public final View itemView;
    protected ImageView thumb;

    public BaseThumbViewHolder(View itemView) {
        this.itemView = itemView;
        thumb = itemView.findViewById(R.id.thumbnail);
    }

    protected void loadPreview(VideoMetadata item, String logSubject) {
        // A null item leaves the ImageView unchanged, so it keeps whatever image it already had.
        if (item != null) {
            ImageUtil.builder().setView(thumb)
                    .setThumbnail(item.getThumbnail())
                    .setLogSubject(logSubject)
                    .setTransformationType(ImageUtil.Builder.TransformationType.CENTER_CROP)
                    .show();
        }
    }
}
