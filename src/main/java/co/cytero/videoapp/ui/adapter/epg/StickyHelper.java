/*
 * Keeps a pinned copy of a header row on top of a RecyclerView. init builds one extra view holder
 * from the list's own adapter for the sticky view type and adds its view to the RecyclerView's
 * parent. The RecyclerView must therefore already have a LinearLayoutManager, an adapter and a
 * ViewGroup parent. On each scroll the copy is bound again to the nearest header at or above the
 * first visible row, and it is pushed up when the next header reaches it. refreshStickyHeader sets
 * the copy's visibility and binds it again.
 */
package co.cytero.videoapp.ui.adapter.epg;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHelper {

    private final int mStickyViewType;
    private final RecyclerView.ViewHolder viewHolder;
    private final LinearLayoutManager linearLayoutManager;
    private final RecyclerView.Adapter adapter;

    public static StickyHelper init(RecyclerView recyclerView, int stickyViewType) {
        return new StickyHelper(recyclerView, stickyViewType);
    }

    private StickyHelper(RecyclerView recyclerView, int stickyViewType) {
        this.mStickyViewType = stickyViewType;
        this.linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.adapter = recyclerView.getAdapter();
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        viewHolder = adapter.onCreateViewHolder(viewGroup, stickyViewType);
        viewGroup.addView(this.viewHolder.itemView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItemPosition == RecyclerView.NO_POSITION || firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean headerAttached;
                int viewType = adapter.getItemViewType(firstVisibleItemPosition);
                headerAttached = adapter.getItemViewType(firstCompletelyVisibleItemPosition) == stickyViewType;
                int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                // The first visible row is partly hidden and the first fully visible row is a
                // header, so the incoming header is moving under the pinned copy. Example: with a
                // copy 40 high, a header top at 25 gives py = -15 and shifts the copy up. A header
                // top at 60 gives 20, which is clamped to 0.
                if (firstVisibleItemPosition != firstCompletelyVisibleItemPosition && headerAttached) {
                    // Turns the adapter position into a child index by subtracting the adapter
                    // position of child 0.
                    View childAt = recyclerView.getChildAt(firstCompletelyVisibleItemPosition - firstPosition);
                    int py = childAt.getTop() - viewHolder.itemView.getHeight();
                    if (py > 0) {
                        py = 0;
                    }
                    viewHolder.itemView.setTranslationY(py);
                } else {
                    viewHolder.itemView.setTranslationY(0);
                }
                bindStickyHeader();
            }
        });
        refreshStickyHeader();
    }

    /**
     * Scans backwards from the first visible position to 0. If the first visible position is
     * NO_POSITION (-1), the loop does not run and NO_POSITION is returned, and the same happens
     * when no header is found.
     */
    private int getHeaderPosition() {
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyViewType) {
                headerPosition = i;
                break;
            }
        }
        return headerPosition;
    }

    private void bindStickyHeader() {
        int headerPosition = getHeaderPosition();
        if (headerPosition != RecyclerView.NO_POSITION) {
            // Fills the pinned holder with the header's data through the adapter's normal bind
            // path.
            adapter.onBindViewHolder(viewHolder, headerPosition);
        }
    }

    public void refreshStickyHeader() {
        // Visible only when the list has rows and either row 0 is a header or a header exists at
        // or above the first visible row.
        viewHolder.itemView.setVisibility(
                (adapter.getItemCount() > 0
                        && (adapter.getItemViewType(0) == mStickyViewType
                        || (getHeaderPosition() != RecyclerView.NO_POSITION && adapter.getItemViewType(getHeaderPosition()) == mStickyViewType))) ?
                        View.VISIBLE :
                        View.GONE);
        if (adapter.getItemCount() > 0) {
            bindStickyHeader();
        }
    }
}
