/*
 * Carries the server's reply to a GIF request: result text, video uid, file path exposed as the
 * URL, a processing flag, and start and end times.
 */
package co.cytero.core.api.model.response;

import com.google.gson.annotations.SerializedName;

public class GifResponse {

    @SerializedName("result")
    private String mResult;
    @SerializedName("video_uid")
    private String mVideoUid;
    @SerializedName("filepath")
    private String mUrl;
    @SerializedName("isProcessed")
    private boolean mIsProcessed;
    @SerializedName("startTime")
    private int mStartTime;
    @SerializedName("endTime")
    private int mEndTime;

    /**
     * Compares case-insensitively against the literal, so "SUCCESS" counts, and a missing result
     * gives false rather than an exception.
     */
    public boolean isSuccess() {
        return "Success".equalsIgnoreCase(mResult);
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isProcessed() {
        return mIsProcessed;
    }

    public GifResponse() {
    }

    public GifResponse(String result, String videoUid, String url, boolean isProcessed, int startTime, int endTime) {
        mResult = result;
        mVideoUid = videoUid;
        mUrl = url;
        mIsProcessed = isProcessed;
        mStartTime = startTime;
        mEndTime = endTime;
    }
}
