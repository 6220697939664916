/*
 * Keeps several horizontally scrolling RecyclerViews of an EPG grid aligned and tracks their
 * common scroll offset in xDelta. It also places a current-time arrow over the lists and builds
 * the grid's time window and per-channel interval lists. Each list joins through
 * addScrollListener; a user scroll on any of them updates xDelta, replays the same dx on the other
 * lists, moves the arrow and signals onLastScrollAction. Five seconds after the last such signal,
 * if the arrow has been scrolled off to the left, the first registered list is scrolled back and
 * the rest follow it. The half-hour-aligned window set by refreshStartAndEndDates feeds the arrow
 * math, modifyList and getTimes, and a subclass decides through isTimelineVisible whether the
 * arrow may be shown.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class EpgRefresher {
    private View arrowLt = null;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private int currentTimePanelWidth;
    /**
     * Pixels that stand for 30 minutes on the grid; every time-to-pixel conversion here scales by
     * it.
     */
    private int halfHourWidth;
    private int halfArrowLtWidth;
    /**
     * Screen width minus the time column, the horizontal room the programme cells share; the
     * auto-scroll parks the arrow at 20% of it.
     */
    private int placeForArrowLtWidth;
    /**
     * Cumulative horizontal scroll offset shared by all registered lists, clamped at 0 in
     * onScrolled. clearXDelta replaces the subject rather than resetting it, and each consumer
     * reads the field afresh, so it picks up the replacement.
     */
    private BehaviorSubject<Integer> xDelta;
    /**
     * Gets a signal on every user scroll; the constructor's debounce uses it to detect 5 seconds
     * without scrolling.
     */
    public BehaviorSubject<Object> onLastScrollAction = BehaviorSubject.create();
    private CompositeDisposable compositeDisposable;
    private ArrayList<AutoScrollListener> autoScrollListeners;

    public EpgRefresher(Context context) {
        autoScrollListeners = new ArrayList<>();
        compositeDisposable = new CompositeDisposable();
        halfHourWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_half_hour_width);
        currentTimePanelWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_timeline_column_width);
        halfArrowLtWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_time_arrom_width) / 2;
        placeForArrowLtWidth = context.getResources().getDisplayMetrics().widthPixels - currentTimePanelWidth;
        // xDelta and the time window must exist before the pipeline below or any arrow calculation
        // reads them.
        recreateXDelta();
        refreshStartAndEndDates();
        // After 5 seconds without scrolls, the arrow position is recomputed as in
        // refreshArrowPosition, and only positions left of the time column edge pass the filter.
        // The scroll is applied on the main thread because debounce emits on a background
        // scheduler.
        compositeDisposable.add(onLastScrollAction
                .debounce(5, TimeUnit.SECONDS)
                .map(o -> {
                    float progressWidth = getProgressWidth();
                    return (int) (currentTimePanelWidth + progressWidth + xDelta.getValue() * -1 - halfArrowLtWidth);
                })
                .filter(integer -> integer < (currentTimePanelWidth - halfArrowLtWidth))
                .map(integer -> (int) (currentTimePanelWidth - halfArrowLtWidth - integer + placeForArrowLtWidth * 0.2) * -1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Only the first registered list is scrolled; its onScrolled then updates
                    // xDelta and mirrors the move to the others.
                    if (autoScrollListeners.size() > 0) {
                        autoScrollListeners.get(0).recyclerView.scrollBy(integer, 0);
                    }
                })
        );
    }


    /**
     * Stops the auto-scroll pipeline; registered scroll listeners stay attached until
     * removeScrollListener is called.
     */
    public void dispose() {
        compositeDisposable.dispose();
    }


    private void recreateXDelta() {
        xDelta = BehaviorSubject.createDefault(0);
    }

    public void addArrowComponent(View arrowLt) {
        this.arrowLt = arrowLt;
        refreshArrowPosition();
    }

    public void refreshArrowPosition() {
        refreshArrowPosition(xDelta.getValue());
    }

    /**
     * Arrow x = time column width + elapsed-time width - scroll offset - half arrow width, which
     * puts the arrow's centre on the current time. Left of the column edge the arrow is hidden;
     * otherwise it is shown only when the subclass reports the timeline visible, and left as it is
     * when not.
     */
    public void refreshArrowPosition(int xDelta) {
        float progressWidth = getProgressWidth();
        int value = (int) (currentTimePanelWidth + progressWidth + xDelta * -1 - halfArrowLtWidth);
        arrowLt.setTranslationX(value);
        if (value < (currentTimePanelWidth - halfArrowLtWidth)) {
            arrowLt.setVisibility(View.INVISIBLE);
        } else if (isTimelineVisible()) {
            arrowLt.setVisibility(View.VISIBLE);
        }
    }

    private float getProgressWidth() {
        // Elapsed time since the window start in half-hour units, times halfHourWidth. For
        // example, start 14:00, now 14:45 and halfHourWidth 300 give 1.5 * 300 = 450 px.
        return ((System.currentTimeMillis() - startCalendar.getTimeInMillis()) / (1000f * 60f * 30f) * halfHourWidth);
    }

    protected abstract boolean isTimelineVisible();

    /**
     * Rewinds the new list to offset 0 and then scrolls it by the shared xDelta. Both moves go
     * through scroll(), so they neither change xDelta nor echo to the other lists. The returned
     * listener is what removeScrollListener expects.
     */
    public AutoScrollListener addScrollListener(RecyclerView recyclerView) {
        AutoScrollListener autoScrollListener = new AutoScrollListener(recyclerView);
        recyclerView.addOnScrollListener(autoScrollListener);
        autoScrollListeners.add(autoScrollListener);
        while (recyclerView.computeHorizontalScrollOffset() > 0) {
            autoScrollListener.scroll(recyclerView.computeHorizontalScrollOffset() * -1);
        }
        autoScrollListener.scroll(xDelta.getValue());
        return autoScrollListener;
    }

    public void removeScrollListener(AutoScrollListener autoScrollListener) {
        autoScrollListener.recyclerView.removeOnScrollListener(autoScrollListener);
        autoScrollListeners.remove(autoScrollListener);
    }

    /**
     * Swaps in a fresh subject at 0; lists already scrolled keep their position, and only later
     * arrow and auto-scroll math sees the new value.
     */
    public void clearXDelta() {
        recreateXDelta();
    }


    /**
     * Turns a channel's entries into a gap-free sequence covering the window. Entries are clipped
     * to the window, a Space fills each hole before, between and after them, and an empty or
     * non-overlapping list yields one Space for the whole window. Entries are taken in list order
     * and compared only with the previous kept entry. For example, window 14:00-20:00 with
     * 13:30-14:15 and 14:30-15:00 gives the first entry clipped to 14:00-14:15, a Space
     * 14:15-14:30, the second entry, and a Space 15:00-20:00.
     */
    public ArrayList<LiveChannel.IntervalEntry> modifyList(ArrayList<LiveChannel.Entry> entryArrayList) throws ParseException {
        long nearestStartTime = 0;
        long nearestStopTime = 0;


        LiveChannel.Entry prev = null;
        ArrayList<LiveChannel.IntervalEntry> result = new ArrayList<>();
        for (LiveChannel.Entry item : entryArrayList) {
            long startTime = item.getStartTime();
            long stopTime = item.getStopTime();
            // Entries ending at or before the window start are dropped; entries starting before it
            // are clipped in place, so the caller's objects are modified.
            if (item.getStopTime() <= startCalendar.getTimeInMillis()) continue;
            if (startTime < startCalendar.getTimeInMillis()) {
                item.setStartTime(startCalendar.getTimeInMillis());
            }

            if (nearestStartTime > startTime) {
                nearestStartTime = startTime;
            }
            if (nearestStopTime < stopTime) {
                nearestStopTime = stopTime;
            }

            // Gap checks use the unclipped start, so a clipped first entry gets no leading Space.
            if (prev == null && startTime > startCalendar.getTimeInMillis()) {
                //первый пустой промежуток
                LiveChannel.IntervalEntry space = new LiveChannel.Space(startCalendar.getTimeInMillis(), startTime);
                result.add(space);
            } else if (prev != null && startTime > prev.getStopTime()) {
                //промежуток в середине
                LiveChannel.IntervalEntry space = new LiveChannel.Space(prev.getStopTime(), startTime);
                result.add(space);
            }

            result.add(item);
            // An entry reaching the window end is clipped to it and ends the loop, so later
            // entries are ignored.
            if (item.getStopTime() >= endCalendar.getTimeInMillis()) {

                item.setStopTime(endCalendar.getTimeInMillis());
                prev = item;
                break;
            }
            prev = item;
        }

        //последний пустой промежуток
        if (result.size() == 0) {
            LiveChannel.IntervalEntry space = new LiveChannel.Space(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
            result.add(space);
        } else if (prev != null && prev.getStopTime() < endCalendar.getTimeInMillis()) {
            // Trailing gap from the last kept entry up to the window end.
            LiveChannel.IntervalEntry space = new LiveChannel.Space(prev.getStopTime(), endCalendar.getTimeInMillis());
            result.add(space);
        }

        return result;
    }

    /**
     * The window start is the current time floored to the hour or half hour, and the end is 6
     * hours later. For example, 14:47:12 gives 14:30:00.000 to 20:30:00.000.
     */
    public void refreshStartAndEndDates() {
        startCalendar = Calendar.getInstance();
        if (startCalendar.get(Calendar.MINUTE) >= 30) {
            startCalendar.set(Calendar.MINUTE, 30);
        } else {
            startCalendar.set(Calendar.MINUTE, 0);
        }
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        endCalendar.add(Calendar.HOUR_OF_DAY, 6);
    }

    /**
     * Returns a mark every 30 minutes from the start up to, but not including, the end. It then
     * moves the end to the first mark not before it, so the end is aligned to the marks; with the
     * default 6-hour window that is 12 marks and the end is unchanged.
     */
    public ArrayList<Long> getTimes() {
        ArrayList<Long> result = new ArrayList<>();
        long ts = startCalendar.getTimeInMillis();
        while (ts < endCalendar.getTimeInMillis()) {
            result.add(ts);
            ts += 1800000;
        }
        endCalendar.setTimeInMillis(ts);
        return result;
    }

    public long getStartTime() {
        return startCalendar.getTimeInMillis();
    }

    /**
     * Ties one RecyclerView to the shared offset; ignoreNextScroll separates user scrolls, which
     * are recorded and mirrored, from scrolls this class issues itself.
     */
    public class AutoScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView recyclerView;
        private boolean ignoreNextScroll = false;

        AutoScrollListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A scroll issued by scroll() is consumed here without touching shared state, which
            // stops mirrored moves from bouncing between lists.
            if (ignoreNextScroll) {
                ignoreNextScroll = false;
                return;
            }
            int result = xDelta.getValue() + dx;
            // The offset never goes negative; for example, xDelta 30 and dx -50 give 0.
            result = result >= 0 ? result : 0;
            xDelta.onNext(result);
            // Restarts the 5-second debounce set up in the constructor.
            onLastScrollAction.onNext(new Object());

            for (AutoScrollListener autoScrollListener : autoScrollListeners) {
                if (autoScrollListener.recyclerView != recyclerView) {
                    autoScrollListener.scroll(dx);
                }
            }
            refreshArrowPosition(result);
        }

        /**
         * The flag is raised only while scrollBy runs, so it suppresses the onScrolled that
         * RecyclerView dispatches within that call. It is cleared afterwards in case no callback
         * came, for example when the list cannot move.
         */
        private void scroll(int value) {
            ignoreNextScroll = true;
            recyclerView.scrollBy(value, 0);
            ignoreNextScroll = false;
        }
    }

}
