package co.cytero.tvapp.models;

import co.cytero.core.api.model.VideoItem;

import java.util.List;

/**
 * One season of a series on the details screen: its number, counted from 1, and its episodes.
 */
public class SeriesSeason {

    private int mSeasonNo;
    private List<VideoItem> mEpisodes;

    public int getSeasonNo() {
        return mSeasonNo;
    }

    public void setSeasonNo(int seasonNo) {
        mSeasonNo = seasonNo;
    }

    public List<VideoItem> getEpisodes() {
        return mEpisodes;
    }

    public void setEpisodes(List<VideoItem> episodes) {
        mEpisodes = episodes;
    }
}
