/*
 * Gson fills the uid, progress and finished fields. Because getId and getSearchId both return the
 * uid, a plain item is played and looked up by one id. The setters change the state in place.
 */
package co.cytero.core.api.model.progress;

import com.google.gson.annotations.SerializedName;

/**
 * Progress of a video, movie, episode or live channel; looked up by the item's uid.
 */
public class ProgressState implements IProgressState {

    @SerializedName("uid")
    private String mId;

    @SerializedName("progress")
    private long mProgressInSec;

    @SerializedName("finished")
    private boolean mFinished;

    /**
     * Empty constructor for Gson; the fields keep their defaults until the payload fills them.
     */
    public ProgressState() {
    }

    /**
     * finished starts false; set it with setFinished.
     */
    public ProgressState(String id, long progressInSec) {
        mId = id;
        mProgressInSec = progressInSec;
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * SeriesProgressState overrides this, so lookups for a series use the series id instead.
     */
    @Override
    public String getSearchId() {
        return mId;
    }

    @Override
    public long getProgressInSec() {
        return mProgressInSec;
    }

    @Override
    public void setProgressInSec(long progressInSec) {
        mProgressInSec = progressInSec;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    @Override
    public String toString() {
        return String.format("ProgressState:[Id:[%s], Progress:[%s], Finished:[%s]]", mId, mProgressInSec, mFinished);
    }
}
