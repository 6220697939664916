/*
 * Supplies a list widget with moment rows and padding placeholder rows. setMoments replaces the
 * contents, trims moments that share a time marker, pads the list with empty rows and notifies the
 * widget. clear empties the list and returns to the waiting state. Each row is an ItemHolder
 * tagged as a moment or as empty. Empty rows are disabled, return null from getItem and are drawn
 * with MomentView.populateEmpty.
 */
package co.cytero.videoapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.cytero.core.api.model.Moment;
import co.cytero.videoapp.ui.view.MomentView;
import co.cytero.videoapp.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MomentsAdapter extends BaseAdapter {
    /**
     * Most moments kept in one run of adjacent moments that share the same time marker.
     */
    private static final int MAX_COUNT_PER_SEC = 3;

    private static final int TYPE_MOMENT = 0;
    private static final int TYPE_EMPTY = 1;
    private Context mContext;
    private List<ItemHolder> mItems;

    /**
     * True until setMoments is called, and true again after clear.
     */
    private boolean waitingMoments = true;

    public MomentsAdapter(Context context) {
        super();

        mContext = context;
        mItems = new ArrayList<>();
    }

    public void clear(){
        waitingMoments = true;
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setMoments(List<Moment> items) {
        waitingMoments = false;
        mItems.clear();

        int count = 0;
        if (items != null) {
            count = items.size();
            for (Moment moment : items) {
                mItems.add(ItemHolder.moment(moment));
            }
        }

        thinOutMoments();

        // count is the input size taken before thinning. A null or empty input gives five trailing
        // placeholders, and any other input gets two leading and two trailing ones.
        if (count == 0) {
            addEmptyItems(0, 5);
        } else {
            addEmptyItems(2, 2);
        }

        notifyDataSetChanged();
    }

    /**
     * Walks from the end so that each run keeps its last MAX_COUNT_PER_SEC entries in list order.
     * Example with markers [5,5,5,5,7]: 7 sets count to 2, then the 5s read as new (count 2), then
     * 1, then 0, and the first 5 is removed, leaving [5,5,5,7]. A different marker in between
     * resets the count, so in 5,7,5 both 5s stay.
     */
    private void thinOutMoments() {
        long lastTime = -1;
        int count = -1;
        ListIterator<ItemHolder> iterator = mItems.listIterator(mItems.size());

        while (iterator.hasPrevious()) {
            ItemHolder item = iterator.previous();
            if (item.isMoment()) {
                long time = item.moment.getTimeMarker();
                if (lastTime == time) { // next moments has the same time marker
                    if (count > 0) {
                        count--;
                    } else {
                        iterator.remove();
                    }
                } else {
                    lastTime = time;
                    count = MAX_COUNT_PER_SEC - 1;
                }
            }
        }
    }

    /**
     * Placeholder rows don't count, so a list holding only padding reports empty.
     */
    public boolean isEmpty() {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).type == TYPE_MOMENT) return false;
        }
        return true;
    }

    public boolean isWaitingMoments() {
        return waitingMoments;
    }

    private void addEmptyItems(int before, int after) {
        for (int i = 0; i < before; i++) {
            mItems.add(0, ItemHolder.empty());
        }

        for (int i = 0; i < after; i++) {
            mItems.add(ItemHolder.empty());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position).moment;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholder rows cannot be clicked or selected.
        return mItems.get(position).type == TYPE_MOMENT;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Both view types use MomentView, so any recycled view can be reused for either type.
        MomentView moment = (MomentView) view;

        if (moment == null) {
            moment = new MomentView(mContext);
        }

        switch (getItemViewType(position)) {
            case TYPE_MOMENT:
                Moment item = mItems.get(position).moment;
                // The time marker is formatted by FormatUtil.formatTimeInSec for the row label.
                String time = FormatUtil.formatTimeInSec(item.getTimeMarker());
                moment.populate(item.getTag(), time);
                break;
            case TYPE_EMPTY:
                moment.populateEmpty();
                break;
        }

        return moment;
    }

    private static class ItemHolder {
        final int type;
        final Moment moment;

        static ItemHolder empty() {
            return new ItemHolder(TYPE_EMPTY, null);
        }

        static ItemHolder moment(Moment moment) {
            return new ItemHolder(TYPE_MOMENT, moment);
        }

        private ItemHolder(int type, Moment moment) {
            this.type = type;
            this.moment = moment;
        }

        public boolean isMoment() {
            return type == TYPE_MOMENT;
        }
    }
}
