/*
 * Fills a VideoViewHolder's title and thumbnail from a VideoItem, but only if the holder still
 * sits at the adapter position captured when this binder was built. Subclasses supply the
 * orientation check, and landscape leaves the views untouched.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.ui.util.ViewUtil;

public abstract class BindVideoItemFunction implements IBindVideoItemFunction {
    private final int mIndex;
    private final VideoViewHolder mHolder;

    public BindVideoItemFunction(int index, VideoViewHolder holder) {
        mIndex = index;
        mHolder = holder;
    }

    @Override
    public void bind(VideoItem item) {
        // The holder may have been reused for another row since construction; e.g. mIndex 3 with
        // getAdapterPosition() now 7 writes nothing, so stale data never lands in another item.
        if (mIndex == mHolder.getAdapterPosition()) {
            if (!isLandscape()) {
                ViewUtil.showHtmlText(mHolder.title, item.getTitle());

                // show the thumb only when in portrait orientation
                mHolder.videoThumb.setLogSubject(String.format("video [%s] preview portrait", item.getTitle()));
                mHolder.videoThumb.showThumbnail(item.getThumbnail());
            }
        }
    }

    /**
     * A true result makes bind a no-op, leaving the title and thumbnail as they were.
     */
    protected abstract boolean isLandscape();
}
