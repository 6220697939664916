/*
 * Gson fills the private fields from the JSON keys named in @SerializedName; there are no setters,
 * so the values come from parsing.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tab of a left menu item. The template says how the tab is shown, e.g. "discover" or "epg";
 * tabs are kept sorted by order.
 */
public class Category implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("label")
    private String mLabel;

    @SerializedName("template")
    private String mTemplate;

    /**
     * This field is a primitive, so a missing key leaves it at 0.
     */
    @SerializedName("order")
    private int mOrder;

    public String getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        // The order is left out of the string.
        return String.format("Category:[Id:[%s], Label:[%s], Template:[%s]]", mId, mLabel, mTemplate);
    }

}
