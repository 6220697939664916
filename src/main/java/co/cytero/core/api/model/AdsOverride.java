/*
 * Gson-mapped ad override with the show flag and the offsets list. A missing show field reads as
 * false, and a missing offsets field leaves the list null.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdsOverride implements Serializable {

    @SerializedName("show")
    private boolean mIsShown;

    @SerializedName("offsets")
    private List<Float> mOffsets;

    public boolean isShown() {
        return mIsShown;
    }

    public List<Float> getOffsets() {
        return mOffsets;
    }

}
