/*
 * Base of channels and playlists. Gson sets the private id from "_id", while each subclass says
 * which id and which name the rest of the app uses.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group of videos that can be played one after another: a channel or a playlist. Each kind
 * names its own base id and display name.
 */
public abstract class VideoGroup implements Serializable {

    @SerializedName("_id")
    private String id;

    public String getId() {
        return id;
    }

    /**
     * The id that identifies this group to the rest of the app (e.g. in analytics and intents).
     */
    public abstract String getBaseId();

    public abstract String getName();

}
