/*
 * Builds playlist entries from JSON. fromJson returns an Ads when the "name" key holds a known ads
 * source and a plain PlaylistItem otherwise, and callers tell the two apart with isAds. Ads reuses
 * the base id, which is set from the source's id, so getId serves both classes and the AdsItem
 * interface.
 */
package co.cytero.core.api.model;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Map;

/**
 * One entry of a playlist: a video, known by its uid, or an ad. An entry whose "name" is a known
 * ads source (see AdsSource) is an ad and is read as an AdsSource.
 */
public class PlaylistItem implements Serializable {

    private final String mId;

    public PlaylistItem(String id) {
        mId = id;
    }

    public static PlaylistItem fromJson(JsonObject json) {
        // Both conditions are needed: an object without "name", or with an unknown one, is read as
        // a video and must carry an "id".
        if (json.has("name") && AdsSource.isKnownType(json.get("name").getAsString())) {
            return new Ads(new AdsSource(json));
        }
        return new PlaylistItem(json.get("id").getAsString());
    }

    public String getId() {
        return mId;
    }

    public boolean isAds() {
        return false;
    }

    @Override
    public String toString() {
        return String.format("PlaylistItem:[Id:[%s]]", mId);
    }

    /**
     * An ad entry; its id is the ad's id.
     */
    public static class Ads extends PlaylistItem implements AdsItem {

        private final AdsSource mSource;

        public Ads(AdsSource source) {
            // getId is inherited from the base class and satisfies AdsItem.getId with this value.
            super(source.getId());
            mSource = source;
        }

        @Override
        public boolean isAds() {
            return true;
        }

        @Override
        public String getSource() {
            return mSource.getSource();
        }

        @Override
        public String getDoubleClickSz() {
            return mSource.getDoubleClickSz();
        }

        @Override
        public boolean isVmap() {
            return mSource.isVmap();
        }

        @Override
        public boolean isVast() {
            return mSource.isVast();
        }

        @Override
        public Map<String, String> getExtraParams() {
            return mSource.getExtraParams();
        }

        @Override
        public String toString() {
            return String.format("PlaylistItem.Ads:[%s]", mSource);
        }
    }

}
