/*
 * Builds one ad source from a JSON object. The name and id fields are required; vmap, sz and
 * extras are optional. The interface getters expose these values, with isVast always the inverse
 * of isVmap. isKnownType checks a name against the four provider constants.
 */
package co.cytero.core.api.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;

public class AdsSource implements AdsItem, Serializable {

    public static final String SPOTX = "spotx";
    public static final String DOUBLECLICK = "doubleclick";
    public static final String ADSTACK = "ast";
    public static final String FREEWHEEL = "freewheel";

    private String mName;
    private String mId;
    private boolean mVmap = false;

    /** Optional doubleclick size */
    private String mDoubleClickSz;
    private Map<String, String> mExtras;

    public AdsSource(JsonObject json) {
        // If the name or id field is missing, get returns null and the constructor throws
        // NullPointerException.
        mName = json.get("name").getAsString();
        mId = json.get("id").getAsString();
        JsonElement vmapElement = json.get("vmap");
        // Without a vmap field the source stays non-VMAP, so isVast reports true.
        if (vmapElement != null) {
            mVmap = vmapElement.getAsBoolean();
        }
        if (json.has("sz")) {
            mDoubleClickSz = json.get("sz").getAsString();
        }

        if (json.has("extras")) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            // mExtras stays null when the extras field is absent, so callers of getExtras and
            // getExtraParams must handle null.
            mExtras = gson.fromJson(json.get("extras").getAsJsonObject(), type);
        }
    }

    @Override
    public String getSource() {
        return mName;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getDoubleClickSz() {
        return mDoubleClickSz;
    }

    @Override
    public boolean isVmap() {
        return mVmap;
    }

    @Override
    public boolean isVast() {
        return !isVmap();
    }

    @Override
    public Map<String, String> getExtraParams() {
        return mExtras;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    static boolean isKnownType(String type) {

        // Builds a new set on every call. The match is case-sensitive, so "SpotX" is not a known
        // type.
        return new HashSet<String>() {{
            add(SPOTX);
            add(DOUBLECLICK);
            add(ADSTACK);
            add(FREEWHEEL);
        }}.contains(type);
    }

    @Override
    public String toString() {
        return String.format("AdsSource:[Name:[%s], Id:[%s]]", mName, mId);
    }

}
