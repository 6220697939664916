/*
 * Adds one Gson field to the plain progress state. setId and the other setters still act on the
 * inherited episode fields, while the series id can be set only through the constructor or by
 * Gson.
 */
package co.cytero.core.api.model.progress;

import com.google.gson.annotations.SerializedName;

/**
 * Progress of a series: the id is the episode to continue with, and the state is looked up by the
 * series id.
 */
public class SeriesProgressState extends ProgressState {

    @SerializedName("seriesId")
    private String mSeriesId;

    public SeriesProgressState() {
    }

    public SeriesProgressState(String episodeUid, long progressInSec, String seriesId) {
        super(episodeUid, progressInSec);
        mSeriesId = seriesId;
    }

    @Override
    public String getSearchId() {
        return mSeriesId;
    }

    @Override
    public String toString() {
        // Wraps the parent's string, so both ids show.
        return String.format("SeriesProgressState:[Series:[%s], %s]", mSeriesId, super.toString());
    }
}
