package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.EvenDynamics;
import co.cytero.videoapp.ui.util.FadeDynamics;
import co.cytero.videoapp.ui.util.WheelItemView;
import co.cytero.videoapp.util.LogTags;

import java.util.LinkedList;

/**
 * See {@link AdapterView}.<br/>
 * Quick overview:
 * <ul>
 * <li>{@link #onMeasure(int, int)} dictates the size of parent container</li>
 * <li>{@link #onLayout(boolean, int, int, int, int)} does the layout pass using
 * fillList method, which adds children
 * {@link #addAndMeasureChild(View, int)}, and the position the items
 * {@link #calculateChildPosition(double, int, int)} </li>
 * <li>{@link #onTouchEvent(MotionEvent)} changes the position of items via
 * {@link #scrollList(int)}, changes {@link #mOffset}</li>
 * </ul>
 */
public class WheelListView extends AdapterView<Adapter> {

    public interface ScrollListener {
        void onScrollStarted();

        void onScrollFinished();
    }

    private static final String TAG = LogTags.WHEEL;

    private static final int INVALID_INDEX = -1;

    private static final int LAYOUT_MODE_BELOW = 0;

    private static final int LAYOUT_MODE_ABOVE = 1;

    private static final int TOUCH_SCROLL_THRESHOLD = 10;

    private static final int TOUCH_STATE_RESTING = 0;

    private static final int TOUCH_STATE_CLICK = 1;

    private static final int TOUCH_STATE_SCROLL = 2;

    private static final int PIXELS_PER_SECOND = 1000;

    private static final int VISIBLE_ITEMS = 5;

    private int mTouchStartX;

    private int mTouchStartY;

    private WheelDataSetObserver mDataSetObserver;

    private VelocityTracker mVelocityTracker;

    private Adapter mAdapter;

    private int mCellWidth = 150;

    private int mCellSide;

    private int mCellHeight;

    private int mSnapDelta; // px

    private ScrollListener mScrollListener;

    /**
     * The position of the left-topmost visible item
     */
    private int mFirstItemPosition;

    private int mLastItemPosition;

    /**
     * Max and min offset values
     */
    private int mMaxOffset;
    private int mMinOffset;

    /**
     * Each child needs a rectangle to test touch events. This field is kept to
     * avoid creating new objects each time
     */
    private Rect mRect;

    /**
     * Fields to keep track of the touch state
     */
    private int mTouchState = TOUCH_STATE_RESTING;

    /**
     * Recycled item views, grouped by item view type
     */
    private final SparseArray<LinkedList<View>> mCachedItemViews = new SparseArray<>();

    private FadeDynamics mFadeDynamics = new FadeDynamics();
    private EvenDynamics mEvenDynamics = new EvenDynamics();

    private EvenDynamicsRunnable mEvenDynamicsRunnable = new EvenDynamicsRunnable();
    private AutoScrollRunnable mAutoScrollRunnable = new AutoScrollRunnable();

    private int mOffset = 0;
    private int mCurrentScrollOffset;

    private boolean mDataChanged = false;

    public WheelListView(final Context context) {
        this(context, null);
    }

    public WheelListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        Drawable marker = ContextCompat.getDrawable(context, R.drawable.moment_marker);
        int spacing = getResources().getDimensionPixelSize(R.dimen.wheel_spacing);
        setCellWidth(marker.getIntrinsicWidth() + spacing * 2);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void smoothScrollToPosition(int destination) {
        if (mAutoScrollRunnable.updateTarget(destination)) {
            post(mAutoScrollRunnable);
        }
    }

    public void setCellWidth(int cellWidth) {
        mCellWidth = cellWidth;

        // Cells are sized as hexagons: the side is the width over sqrt(3) and the height twice the
        // side, so a width of 150 gives side 87 and height 174.
        mCellSide = (int) Math.round(mCellWidth / Math.sqrt(3));
        mCellHeight = mCellSide * 2;
        // One snap step is two thirds of the cell width, so 150 gives 100 px; every resting offset
        // is a multiple of this.
        mSnapDelta = 2 * mCellWidth / 3;

        DPLog.dt(TAG, "Raw cell width: [%s], Cell: width=[%s], height=[%s], side=[%s], snap delta=[%s]", cellWidth, mCellWidth, mCellHeight, mCellSide, mSnapDelta);

        requestLayout();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        if (mAdapter != null && null != mDataSetObserver) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;

        if (mAdapter != null) {
            removeAllViewsInLayout();
            mDataSetObserver = new WheelDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            clearOffset();
        }
    }

    public void clearOffset() {
        mOffset = 0;
        mCurrentScrollOffset = 0;
        mFirstItemPosition = 0;
        mDataChanged = true;
        updateOffsets();
        requestLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getSelectedView() {
        // Index 2 is the middle of the five visible children, the item at the centre of the wheel.
        return getChildAt(2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSelectedItemPosition() {
        // The centre child is two positions after the first visible item.
        return mFirstItemPosition + 2;
    }

    @Override
    public void setSelection(final int position) {
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // did not receive adapter yet
        if (mAdapter == null) {
            return;
        }

        // layout all the children we have
        if (getChildCount() == 0) {
            // Only the first five adapter items are created; fewer if the adapter holds less.
            fillListDown(0);

            mFirstItemPosition = 0;
            mLastItemPosition = 4;
        } else {

            // After a data change the children are rebuilt from the current first item instead of
            // shifted, since their adapter positions may no longer match.
            if (mDataChanged) {
                removeAllViewsInLayout();
                fillListDown(0);
                mLastItemPosition = mFirstItemPosition + VISIBLE_ITEMS - 1;
                mDataChanged = false;
            } else {
                // Uses the total offset including the drag in progress so children are swapped
                // while the finger moves.
                rearrangeItems(getOffset());
            }
        }
        positionItems();
        invalidate();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Height always fits the visible items exactly
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mCellSide * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        DPLog.it(TAG, "Touch event: %s", event);

        if (getChildCount() == 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrollListener != null) {
                    mScrollListener.onScrollStarted();
                }
                startTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_CLICK) {
                    startScrollIfNeeded(event);
                }
                if (mTouchState == TOUCH_STATE_SCROLL) {
                    mVelocityTracker.addMovement(event);
                    // The delta is measured from the touch start, not the previous event;
                    // mCurrentScrollOffset holds it until yieldOffset folds it into mOffset.
                    final int scrollOffset = (int) event.getY() - mTouchStartY;
                    scrollList(scrollOffset);
                }
                break;

            case MotionEvent.ACTION_UP:

                float velocityY = 0;
                if (mTouchState == TOUCH_STATE_CLICK) {
                    // A touch that never crossed the threshold counts as a click.
                    clickChildAt((int) event.getX(), (int) event.getY());
                } else if (mTouchState == TOUCH_STATE_SCROLL) {
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);

                    velocityY = mVelocityTracker.getYVelocity();
                }
                endTouch(velocityY);
                if (mScrollListener != null) {
                    mScrollListener.onScrollFinished();
                }

                break;

            default:
                break;
        }
        return true;
    }

    private void clickChildAt(final int x, final int y) {
        final int itemIndex = getContainingChildIndex(x, y);
        if (itemIndex != INVALID_INDEX) {
            DPLog.wt(TAG, "Item [%s] clicked", itemIndex);
            final View itemView = getChildAt(itemIndex);
            final int itemPosition = mFirstItemPosition + itemIndex;

            performItemClick(itemView, itemPosition, mAdapter.getItemId(itemPosition));

            // Only a wheel resting on a snap point rotates on a click; otherwise the click just
            // settles it onto the nearest snap point.
            if (mOffset % mSnapDelta == 0) {

                // Clicking an item next to the center rotates the wheel by one snap step
                if (itemIndex == 1) {
                    mEvenDynamics.setTargetOffset(mSnapDelta);
                    post(mEvenDynamicsRunnable);
                } else if (itemIndex == 3) {
                    mEvenDynamics.setTargetOffset(-mSnapDelta);
                    post(mEvenDynamicsRunnable);
                }

            } else {
                int nearestPoint = getNearestSnapPoint(mOffset);

                DPLog.d("[EvenDynamics] Offset: [%d], nearest snap point: [%d]", mOffset, nearestPoint, nearestPoint - mOffset);

                mEvenDynamics.setTargetOffset(nearestPoint - mOffset);
                post(mEvenDynamicsRunnable);
            }

        } else {
            DPLog.wt(TAG, "Invalid index clicked");
        }
    }

    /**
     * Gets the index of child view which contains the specified coordinates. If
     * no child found, returns INVALID_INDEX instead
     */
    private int getContainingChildIndex(final int x, final int y) {
        if (mRect == null) {
            mRect = new Rect();
        }
        // Only the three middle children take clicks; the edge items at indexes 0 and 4 are
        // ignored.
        for (int index = 1; index < 4 && index < getChildCount(); index++) {
            getChildAt(index).getHitRect(mRect);
            if (mRect.contains(x, y)) {
                return index;
            }
        }
        return INVALID_INDEX;
    }

    private void startTouch(final MotionEvent event) {
        // A new touch halts any fling or snap animation so it does not fight the finger.
        removeCallbacks(mFadeDynamicsRunnable);
        removeCallbacks(mEvenDynamicsRunnable);
        removeCallbacks(mAutoScrollRunnable);
        mAutoScrollRunnable.mTargetPosition = INVALID_INDEX;

        mTouchStartX = (int) event.getX();
        mTouchStartY = (int) event.getY();

        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        mTouchState = TOUCH_STATE_CLICK;

        // Folds any offset left by an interrupted animation into mOffset before the drag starts
        // measuring from zero.
        yieldOffset();
    }

    private void endTouch(float vel) {
        DPLog.checkpoint(TAG);

        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mTouchState = TOUCH_STATE_RESTING;

        // Check velocity not to be too low
        if (mFadeDynamics != null && Math.abs(vel) > 1) {
            DPLog.dt(TAG, "Velocity: %.2f", vel);

            // The fling limits are relative to the current offset because the fling position is
            // applied as a delta through scrollList.
            mFadeDynamics.setMaxPosition(mMaxOffset - getOffset());

            if (mAdapter != null) {
                mFadeDynamics.setMinPosition(mMinOffset - getOffset());
            }

            mFadeDynamics.init(vel, AnimationUtils.currentAnimationTimeMillis());
            post(mFadeDynamicsRunnable);
        }

        // Commits the drag so the fling starts its delta from the released position.
        yieldOffset();

        DPLog.it(TAG, "End touch, total offset: %s", mOffset);
    }

    private void updateOffsets() {
        mMaxOffset = 0;

        if (mAdapter != null) {
            // Offsets run from 0 down to minus one snap step per item beyond the visible five;
            // with 8 items and a 100 px step the range is [-300, 0].
            mMinOffset = -(mAdapter.getCount() - VISIBLE_ITEMS) * mSnapDelta;

            // Prevent last child snapping to center
            if (mMinOffset > mMaxOffset) {
                mMinOffset = mMaxOffset;
            }
        }

        DPLog.dt(TAG, "Offset interval: [%s, %s]", mMinOffset, mMaxOffset);
    }

    private int getNearestSnapPoint(int position) {
        // Integer division truncates toward zero, so for negative offsets the truncated step and
        // the steps on either side are compared; -160 with step 100 yields candidates -200, -100
        // and 0, and -200 is nearest.
        int[] points = new int[3];
        points[0] = (position / mSnapDelta - 1) * mSnapDelta;
        points[1] = (position / mSnapDelta) * mSnapDelta;
        points[2] = (position / mSnapDelta + 1) * mSnapDelta;

        int nearest = points[0];
        int min = Math.abs(position - nearest);

        for (int i = 1; i < points.length; i++) {
            int distance = Math.abs(position - points[i]);
            if (distance < min) {
                min = distance;
                nearest = points[i];
            }
        }

        return nearest;
    }

    /**
     * Synchronized because touch handling and the posted runnables all commit the pending scroll
     * through here.
     */
    private synchronized void yieldOffset() {
        mOffset += mCurrentScrollOffset;
        mCurrentScrollOffset = 0;
    }

    /**
     * To be called during ACTION_MOVE events. Will change touch state to
     * TOUCH_STATE_SCROLL if the movement exceeds a theshold
     */
    private boolean startScrollIfNeeded(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // The finger must move more than 10 px on either axis before a touch becomes a scroll.
        if (x < mTouchStartX - TOUCH_SCROLL_THRESHOLD || x > mTouchStartX + TOUCH_SCROLL_THRESHOLD || y < mTouchStartY - TOUCH_SCROLL_THRESHOLD || y > mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
            mTouchState = TOUCH_STATE_SCROLL;
            return true;
        }

        return false;
    }

    /**
     * Changes value for offset, i.e. changes position of layout items
     */
    private void scrollList(final int scrollDelta) {
        int offset = scrollDelta;

        // Clamps so mOffset plus the pending delta stays within [mMinOffset, mMaxOffset].
        if (mOffset + offset < mMinOffset) {
            offset = mMinOffset - mOffset;
        } else if (mOffset + offset > mMaxOffset) {
            offset = mMaxOffset - mOffset;
        }


        // Replaces rather than adds: every caller passes the whole delta since the last commit.
        mCurrentScrollOffset = offset;

        requestLayout();
    }

    /**
     * Runnable which makes list scroll smoothly
     */
    private Runnable mFadeDynamicsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFadeDynamics == null) {
                return;
            }

            mFadeDynamics.update(AnimationUtils.currentAnimationTimeMillis());
            scrollList((int) mFadeDynamics.getPosition());

            // Steps the fling about every 16 ms, one frame at 60 fps.
            if (!mFadeDynamics.isAtRest()) {

                postDelayed(this, 16L);
            } else {
                yieldOffset();
                int offset = getOffset();
                // When the fling stops between snap points, a snap animation covers the remainder.
                if (offset % mSnapDelta == 0) {

                    DPLog.it(TAG, "No need to snap");

                } else {
                    int nearestSnapPoint = getNearestSnapPoint(offset);

                    DPLog.it(TAG, "Current position: %s, nearest snap point: %s", offset, nearestSnapPoint);

                    mEvenDynamics.setTargetOffset(nearestSnapPoint - offset);
                    post(mEvenDynamicsRunnable);
                }

            }
        }
    };

    /**
     * @return total offset, including the scroll currently in progress
     */
    private int getOffset() {
        return mOffset + mCurrentScrollOffset;
    }

    /**
     * Adds views below the existing views until the list is filled or we
     * are at the end of the list. This does not do any positioning, only the
     * creation and addition of the views
     */
    private void fillListDown(int startIndex) {
        int currentPosition = startIndex;
        // Stops after five children or at the adapter's last item, whichever comes first.
        while (currentPosition < startIndex + VISIBLE_ITEMS && currentPosition + mFirstItemPosition <= mAdapter.getCount() - 1) {

            final View newBottomChild = mAdapter.getView(currentPosition + mFirstItemPosition, getCachedView(currentPosition + mFirstItemPosition), this);

            addAndMeasureChild(newBottomChild, LAYOUT_MODE_BELOW);

            currentPosition += 1;
        }
    }

    /**
     * Adds a view as a child and then measures it. Adds as the first view in
     * the parent for LAYOUT_MODE_ABOVE, as the last one otherwise
     *
     * @param child      the view to add
     * @param layoutMode either LAYOUT_MODE_ABOVE or LAYOUT_MODE_BELOW
     */
    private void addAndMeasureChild(final View child, final int layoutMode) {
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        addViewInLayout(child, layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1, params == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params, true);
        measureChild(child);
    }

    /**
     * Measure the provided child to the width of the parent
     *
     * @param child child to measure
     */
    private void measureChild(final View child) {
        // The width is passed as an exact spec; the height spec of 0 is UNSPECIFIED, so children
        // take their own height.
        child.measure(getWidth() | MeasureSpec.EXACTLY, 0);
    }

    private double getAngleForOffset(int offset, int index) {
        // Each index sits a sixth of a turn further round, and one snap step of offset turns the
        // wheel by a third of a turn at most (2/3 cell width times pi over twice the cell width),
        // so after one snap the item takes the angle of its neighbour.
        double angle = (index + 1) * Math.PI / 3 + offset * Math.PI / (2 * mCellWidth);

        // Overflow
        while (angle >= 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }
        while (angle < 0) {
            angle += 2 * Math.PI;
        }

        return angle;
    }

    /**
     * Remove the view at the specified index
     *
     * @param index index to remove if it exists
     */
    @Override
    public void removeViewAt(final int index) {
        final View child = getChildAt(index);
        removeViewInLayout(child);
    }

    /**
     * Adds a view as a child and then measures it.
     *
     * @param currentListPosition item position int
     * @param layoutMode           either LAYOUT_MODE_ABOVE or LAYOUT_MODE_BELOW
     */
    private void addAndMeasureChild(final int currentListPosition, final int layoutMode) {
        DPLog.dt(TAG, "REARRANGE Add child [%s] %s", currentListPosition, layoutMode == LAYOUT_MODE_ABOVE ? "above" : "below");

        final View newChild = mAdapter.getView(currentListPosition, getCachedView(currentListPosition), this);

        addAndMeasureChild(newChild, layoutMode);
    }

    /**
     * When a scroll occurs, we need to layout the "edges" of the wheel,
     * removing views that fall off and adding those that are exposed
     */
    private void rearrangeItems(final int newOffset) {
        // The first visible item is the offset rounded to the nearest snap step; offsets are zero
        // or negative, so with mSnapDelta 100 an offset of -160 gives |-160 - 50| / 100 = 2.
        int newFirstItem = Math.abs(newOffset - mSnapDelta / 2) / mSnapDelta;

        if (newFirstItem > mFirstItemPosition) { // Moving up: <----

            // Each step moves the topmost child to the cache and adds the next adapter item below,
            // keeping five children.
            for (int i = 1; i <= (newFirstItem - mFirstItemPosition); i++) {

                // removed topmost child
                cacheAndRemoveView(0, mFirstItemPosition + i - 1);
                // added at the bottom
                addAndMeasureChild(mLastItemPosition + i, LAYOUT_MODE_BELOW);
            }
        } else if (newFirstItem < mFirstItemPosition) { // Moving down: ---->

            for (int i = 1; i <= (mFirstItemPosition - newFirstItem); i++) {

                // removed bottom child
                cacheAndRemoveView(getChildCount() - 1, mLastItemPosition - i + 1);
                // added at the top
                addAndMeasureChild(mFirstItemPosition - i, LAYOUT_MODE_ABOVE);
            }
        }

        mFirstItemPosition = newFirstItem;
        mLastItemPosition = mFirstItemPosition + VISIBLE_ITEMS - 1;
    }

    /**
     * @return x-coordinate of a point on a circle
     */
    private int pointOnCircleX(int centerX, final double angle) {
        // The child centre is placed at the right edge of the view minus half a cell, shifted by
        // the cosine of the angle times the cell width.
        return (int) Math.round(centerX - mCellWidth * (0.5 - Math.cos(angle)));
    }

    /**
     * @return y-coordinate of a point on a circle
     */
    private int pointOnCircleY(final double angle) {
        // Vertical centre of the view minus the sine of the angle, so pi (the centre item) sits
        // exactly in the middle.
        return (int) Math.round(VISIBLE_ITEMS * mCellSide / 2 - mCellWidth * Math.sin(angle));
    }

    private int markerCenterY(final double angle) {

        // Prevent Y drift
        if (angle < 2 * Math.PI / 3) {
            return pointOnCircleY(2 * Math.PI / 3);
        } else if (angle > 4 * Math.PI / 3) {
            return pointOnCircleY(4 * Math.PI / 3);
        } else {
            return pointOnCircleY(angle);
        }
    }

    private int markerCenterX(final int centerX, final double angle) {

        // Avoid visual overlap (right edge positioned to the right of parent's left)
        if (angle < Math.PI / 3) {
            return pointOnCircleX(centerX, angle + Math.PI / 3) + mCellWidth;
        } else if (angle > 5 * Math.PI / 3) {
            return pointOnCircleX(centerX, angle - Math.PI / 3) + mCellWidth;
        } else {
            return pointOnCircleX(centerX, angle);
        }
    }

    /**
     * Calculates the bounds of the child at the given index for the given angle of rotation.
     */
    private Rect calculateChildPosition(final double angle, final int centerX, final int childIndex) {
        final View child = getChildAt(childIndex);
        final int itemWidth = child.getMeasuredWidth();
        final int itemHeight = child.getMeasuredHeight();

        int cx = markerCenterX(centerX, angle);
        int cy = markerCenterY(angle);

        int right = cx + (mCellWidth / 2);
        int top = cy - mCellHeight / 2;

        // The child is anchored by its right edge, so wider children extend to the left.
        return new Rect(right - itemWidth, top, right, top + itemHeight);
    }

    /**
     * Lays out each visible child
     */
    private void positionItems() {
        final int offset = getOffset();
        // The circle is placed relative to the right edge of the view, passed as centerX.
        final int centerX = getMeasuredWidth();

        // For all visible items
        for (int index = 0; index < VISIBLE_ITEMS && index <= getChildCount() - 1; index++) {
            final double angle = getAngleForOffset(offset, mFirstItemPosition + index);

            Rect r = calculateChildPosition(angle, centerX, index);

            final View child = getChildAt(index);
            child.layout(r.left, r.top, r.right, r.bottom);

            WheelItemView wheelItemView = (WheelItemView) child;

            wheelItemView.setIsEdge(index == 0 || index ==4);

            // Highlight is 100 at angle pi and drops to 0 a sixth of a turn away; angle 5*pi/6
            // gives 50.
            final int highlightPercentage = (int) Math.round((1 - (Math.abs(Math.PI - angle) / (Math.PI / 3))) * 100);

            // Only 3 middle values affect UI
            if (index < 1 || index > 3) {
                ((WheelItemView) child).setHighlightPercentage(0);
            } else {
                ((WheelItemView) child).setHighlightPercentage(Math.min(100, Math.max(highlightPercentage, 0)));
            }

            // Only the centre child keeps its scroll running; the rest are paused on every layout.
            if (index == 2) {
                ((WheelItemView) child).startScroll();
            } else {
                ((WheelItemView) child).pauseScroll();
            }
        }
    }

    private class EvenDynamicsRunnable implements Runnable {

        @Override
        public void run() {
            if (mEvenDynamics == null) {
                return;
            }

            mEvenDynamics.update();
            scrollList((int) mEvenDynamics.getOffset());

            if (!mEvenDynamics.isFinished()) {
                // Steps the snap animation at about 60 frames per second.
                postDelayed(this, 1000 / 60);
            } else {
                mEvenDynamics.reset();
                yieldOffset();
                DPLog.it(TAG, "Scroll finished: [%s]", mOffset);
            }
        }
    }

    private class AutoScrollRunnable extends EvenDynamicsRunnable {

        private int mTargetPosition;

        public boolean updateTarget(int destination) {
            // Asking again for the current target does nothing, so repeated calls do not restart
            // the animation.
            if (destination == mTargetPosition) {
                DPLog.vt(TAG, "Target offset was not changed for auto scroll runnable");
                return false;
            }

            removeCallbacks(this);

            mEvenDynamics.reset();
            yieldOffset();

            mTargetPosition = destination;

            // Position p rests at offset -p times the snap step, the inverse of rearrangeItems.
            int targetOffset = -mTargetPosition * mSnapDelta;
            DPLog.it(TAG, "Current position [%d], offset [%d]. Target position [%d], offset [%d]",
                    mFirstItemPosition, mOffset, mTargetPosition, targetOffset);

            // 100 ms per item, capped at 400 ms.
            int duration = Math.min(Math.abs(mTargetPosition - mFirstItemPosition) * 100, 400);

            // Moves of 10 px or less are not animated.
            if (Math.abs(targetOffset - mOffset) > TOUCH_SCROLL_THRESHOLD) {
                mEvenDynamics.setTargetOffset(targetOffset - mOffset, duration);
                return true;
            }

            return false;
        }
    }

    /**
     * Stores excessive views in a list so that they can be recycled.
     *
     * @param childIndex     the id of the view to cache as per
     *                       {@link #getChildAt(int)}
     * @param adapterIndex the adapter index to pass to the adapter to make a
     *                       view.
     */
    private void cacheAndRemoveView(final int childIndex, final int adapterIndex) {

        int itemType = mAdapter.getItemViewType(adapterIndex);
        LinkedList<View> views = mCachedItemViews.get(itemType);
        DPLog.it(TAG, "cacheAndRemoveView item [%s], type [%s], cache size [%s]", adapterIndex, itemType, views == null ? null : views.size());

        if (views == null) {
            views = new LinkedList<View>();
            mCachedItemViews.put(itemType, views);
        }

        final View removedChild = getChildAt(childIndex);
        // The view is cached by the item type of the position it showed, so it is only reused for
        // that type.
        views.add(removedChild);
        removeViewInLayout(removedChild);
    }

    /**
     * Attempt to fetch a view of the specified type. If no view was previously
     * cached, then return null.
     *
     * @param cachedIndex the adapter index of the view
     * @return a view if it has been cached of null
     */
    private View getCachedView(final int cachedIndex) {
        if (mCachedItemViews.size() > 0) {

            int itemType = mAdapter.getItemViewType(cachedIndex);
            LinkedList<View> cachedViews = mCachedItemViews.get(itemType);
            DPLog.it(TAG, "(getCachedView) position [%s], type [%s], cache size [%s]", cachedIndex, itemType, cachedViews == null ? null : cachedViews.size());

            if (cachedViews != null && !cachedViews.isEmpty()) {
                // Hands out the oldest cached view first and removes it so it is not reused twice.
                return cachedViews.removeFirst();
            }
        }
        return null;
    }

    /**
     * Resets offsets and item positions; the views are rebuilt on the next layout pass.
     */
    public void clearPositions() {
        // Unlike clearOffset, the offset range is not recomputed and no layout is requested.
        mOffset = 0;
        mCurrentScrollOffset = 0;
        mFirstItemPosition = 0;
        mLastItemPosition = 0;
        mDataChanged = true;
    }

    class WheelDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            DPLog.checkpoint(TAG);
            mDataChanged = true;
            updateOffsets();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            DPLog.checkpoint(TAG);
            mDataChanged = true;
            requestLayout();
        }
    }
}
