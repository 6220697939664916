/*
 * Wraps the uid of a video source, which can be read from JSON with a caller-supplied Gson and is
 * Serializable.
 */
package co.cytero.core.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoSource implements Serializable {

    @SerializedName("uid")
    private String mUid;

    VideoSource() {}

    VideoSource(String uid) { mUid = uid; }

    public static VideoSource fromJsonString(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, VideoSource.class);
    }
    public String getUid() {
        return mUid;
    }

    public String toString() {
        return String.format("VideoSource Uid=[%s]", mUid);
    }

    /**
     * Same result as the uid constructor, but usable outside this package, where the constructors
     * are not visible.
     */
    public static VideoSource cytero(String uid) {
        final VideoSource source = new VideoSource();
        source.mUid = uid;
        return source;
    }
}
