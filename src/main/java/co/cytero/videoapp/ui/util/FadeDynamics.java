/*
 * Simulates a fling that slows down. Each update moves the position by velocity times elapsed
 * time, then scales velocity by a friction factor and clamps the position to the min/max range.
 * Call init with a start velocity and timestamp, then call update with later timestamps until
 * isAtRest reports true.
 */
package co.cytero.videoapp.ui.util;

import co.cytero.core.util.DPLog;

public class FadeDynamics {

    public static final int UPDATE_INTERVAL_MS = 16;
    public static final float VELOCITY_TOLERANCE = 1.0f;
    private static final float DEFAULT_FRICTION = .8f;
    private static final int MAX_INTERVAL = 50;
    private static final String TAG = DPLog.createTag("Wheel.FadeDynamics");
    private static final float POSITION_TOLERANCE = 0.4f;

    protected long mLastTime;
    protected float mVelocity;
    protected float mPosition;

    protected float mMaxPosition = Float.MAX_VALUE;
    protected float mMinPosition = 0;

	public FadeDynamics() {
	}

    public float getPosition() {
        return mPosition;
    }

    public boolean isAtRest() {
        boolean isVelocityAtRest = Math.abs(mVelocity) < VELOCITY_TOLERANCE;
        // At rest means velocity below 1 and a position within the bounds, with 0.4 of slack
        // allowed on each side.
        boolean isPositionAtRest = mPosition - POSITION_TOLERANCE < mMaxPosition && mPosition + POSITION_TOLERANCE > mMinPosition;
        return isVelocityAtRest && isPositionAtRest;
    }

    public void setMaxPosition(float maxPosition) {
        this.mMaxPosition = maxPosition;
        DPLog.dt(TAG, "Max position: %.2f", maxPosition);
    }

    public void setMinPosition(float minPosition) {
        this.mMinPosition = minPosition;
        DPLog.dt(TAG, "Min position: %.2f", minPosition);
    }

    public void init(float velocity, long startTime) {
        mVelocity = velocity;
        mPosition = 0;
        mLastTime = startTime;
    }

    public void update(long time) {
        int interval = (int) (time - mLastTime);
        // Caps the time step at 50 ms, so a long gap between frames cannot carry the position far
        // in a single jump.
        if (interval > MAX_INTERVAL) {
            interval = MAX_INTERVAL;
        }
        mLastTime = time;
        float oldPosition = mPosition;
        float oldVelocity = mVelocity;
        // Velocity is in units per second, so the millisecond interval is divided by 1000. For
        // example, velocity 1000 over 16 ms moves 16 units, and the next line then lowers the
        // velocity to 800.
        mPosition = mPosition + interval * mVelocity / 1000f;
        // Friction is applied once per update call rather than per unit of time, so how fast the
        // fling slows depends on how often update runs.
        mVelocity *= DEFAULT_FRICTION;
        // Reaching either bound zeroes the velocity, so motion stops there.
        if (mPosition < mMinPosition) {
            DPLog.d("Position %.2f less then min %.2f", mPosition, mMinPosition);
            mPosition = mMinPosition;
            mVelocity = 0;
        }
        if (mPosition > mMaxPosition) {
            DPLog.d("Position %.2f more then max %.2f", mPosition, mMaxPosition);
            mPosition = mMaxPosition;
            mVelocity = 0;
        }
        DPLog.vt(TAG, "Position: %.2f -> %.2f, velocity: %.2f -> %.2f", oldPosition, mPosition, oldVelocity, mVelocity);
    }
}
