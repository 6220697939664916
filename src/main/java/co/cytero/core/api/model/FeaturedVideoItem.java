/*
 * Featured video that extends VideoItem with a creation date read from the createdAt JSON field
 * and an optional primary channel. Two helpers pick channel ids, putting the primary channel ahead
 * of the inherited channel list.
 */
package co.cytero.core.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeaturedVideoItem extends VideoItem implements Serializable {

    @SerializedName("createdAt")
    private Date mCreationDate;
    private String mPrimaryChannel;

    @Override
    public Date getCreationDate() {
        return mCreationDate;
    }

    public String getPrimaryChannel() {
        return mPrimaryChannel;
    }

    public void setPrimaryChannel(String primaryChannel) {
        this.mPrimaryChannel = primaryChannel;
    }

    public String getSomeChannelId() {
        // Example: with no primary and channels ["a","b"], this returns "a". With no primary and
        // no channels, it returns an empty string rather than null.
        if (!TextUtils.isEmpty(mPrimaryChannel)) {
            return mPrimaryChannel;
        } else if (getChannels() != null && getChannels().length > 0) {
            return getChannels()[0];
        }
        return "";
    }

    public List<String> getAllChannels() {
        int channelsCount = (getChannels() == null) ? 0 : getChannels().length;
        // The capacity leaves room for the primary plus every listed channel.
        List<String> channelsList = new ArrayList<>(channelsCount + 1);
        if (mPrimaryChannel != null) {
            channelsList.add(mPrimaryChannel);
        }
        if (getChannels() != null) {
            for (String channelId : getChannels()) {
                // Skips the primary so it appears only once, at the front. For example, primary
                // "b" with channels ["a","b"] gives ["b","a"]. A null entry in the channel list
                // throws NullPointerException.
                if (!channelId.equals(mPrimaryChannel)) {
                    channelsList.add(channelId);
                }
            }
        }
        return channelsList;
    }

}
