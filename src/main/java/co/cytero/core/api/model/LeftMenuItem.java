/*
 * Describes one left-menu entry: its id, order, label and type, plus optional channel ids and
 * category tabs ordered by CategoryComparator. addTab inserts a tab in its sorted position.
 * copyTabs sorts another item's tabs into a fresh list and then passes that list to addAll.
 * replaceTabs clears the tabs and adds the given list.
 */
package co.cytero.core.api.model;

import co.cytero.core.api.model.util.CategoryComparator;
import co.cytero.core.util.SortedArrayList;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeftMenuItem implements Serializable {
    public final static String TYPE_SETTINGS = "settings";
    public final static String TYPE_DIRECTORY = "directory";
    public final static String TYPE_SUBSCRIBE = "subscribe";
    public static final String TYPE_EPG = "epg";
    public static final String TYPE_DISCOVER = "overlay-toggle";

    private String mId;
    private int mOrder;
    private String mLabel;
    private String mType;
    private String[] mChannels;
    private SortedArrayList<Category> mTabs;

    public LeftMenuItem(String id, int order, String label, String type){
        mId = id;
        mOrder = order;
        mLabel = label;
        mType = type;

        // Every item starts with an empty tab list, so getTabs never returns null.
        mTabs = new SortedArrayList<>(new CategoryComparator());
    }

    public void setChannels(JsonArray channels) {
        // Replaces any earlier channel array. Each element must be a JSON primitive, or
        // getAsString throws. Until this is called, getChannels returns null.
        mChannels = new String[channels.size()];
        for(int i = 0; i < channels.size(); i ++) {
            mChannels[i] = channels.get(i).getAsString();
        }
    }

    public void addTab(Category t) {
        mTabs.insertSorted(t);
    }

    public void copyTabs(LeftMenuItem item) {
        SortedArrayList<Category> tabs = new SortedArrayList<Category>(new CategoryComparator());
        // Reads the other item's private list directly, so a null item throws
        // NullPointerException.
        for (Category category : item.mTabs) {
            tabs.insertSorted(category);
        }

        mTabs.addAll(tabs);
    }

    public int getOrder() {
        return mOrder;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Returns the live list, so changes made by callers alter this item's tabs.
     */
    public ArrayList<Category> getTabs() {
        return mTabs;
    }

    public void replaceTabs(List<Category> tabs) {
        // Clears before adding, so passing this item's own tab list, for example from getTabs,
        // leaves it empty.
        mTabs.clear();
        mTabs.addAll(tabs);
    }

    public String[] getChannels() {
        return mChannels;
    }

    public String getId() {
        return mId;
    }

}
