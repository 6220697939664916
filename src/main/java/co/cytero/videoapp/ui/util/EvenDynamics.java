/*
 * Moves an offset toward a target in equal steps, one step per update call. The step size is
 * chosen so that the move lasts about the given duration at one step every 16 ms.
 */
package co.cytero.videoapp.ui.util;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.util.LogTags;

public class EvenDynamics {

    public static final int FAST_ITEM_TIME = 100;
	public static final int ITEM_TIME = 200;
    public static final int MAX_AUTO_SCROLL_TIME = 2 * ITEM_TIME;
    public static final int UPDATE_INTERVAL_MS = 16;
    private static final String TAG = LogTags.WHEEL_EVEN_DYNAMICS;

    protected float mOffset;
    protected float mTargetOffset;
    protected float mDelta;

	public EvenDynamics() {
	}

    public void setTargetOffset(int targetOffset) {
        setTargetOffset(targetOffset, ITEM_TIME);
    }

    public void setTargetOffset(int targetOffset, int milliseconds) {
        this.mTargetOffset = targetOffset;
        // The step spreads the target value over the duration. A target of 100 over 200 ms gives
        // 100*16/200 = 8 per tick, about 12.5 ticks. The step comes from the target itself, so the
        // timing assumes the offset starts at 0, as it does after reset.
        mDelta = targetOffset * UPDATE_INTERVAL_MS * 1f / milliseconds ;
        DPLog.dt(TAG, "Need to move to [%s] Delta: [%.2f], time [%d]", targetOffset, mDelta, milliseconds);
    }

    public void update() {
        float newPosition = mOffset + mDelta;
        DPLog.vt(TAG, "New position: %s, target: [%s]", newPosition, mTargetOffset);
        // Snaps to the target once the next position lands within one step of it. From 88, the
        // next position is 88+8 = 96, and |100-96| = 4 < 8, so the offset becomes 100 without
        // overshooting.
        if (isFinished(newPosition)) {
            mOffset = mTargetOffset;
        } else {
            mOffset = newPosition;
        }
    }

    public void reset() {
        mOffset = 0;
    }

    private boolean isFinished(float newPosition) {
        return Math.abs(mTargetOffset - newPosition) < Math.abs(mDelta);
    }

    public boolean isFinished() {
        return isFinished(mOffset);
    }

    public float getOffset() {
        return mOffset;
    }
}
