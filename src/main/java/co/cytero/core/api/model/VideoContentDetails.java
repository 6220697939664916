/*
 * The duration field is a boxed Long, so Gson can leave it null when the key is absent.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Details of a video's content. The duration is in seconds and is null when unknown.
 */
public class VideoContentDetails implements Serializable {

    @SerializedName("duration")
    public Long mDurationInSec;

}
