/*
 * An immutable holder of ads settings. The constructor stores the lists it is given as they are,
 * without copying, and the getters return those same lists.
 */
package co.cytero.core.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * Ads settings of the consumer or of a channel, built by AdsConfigDeserializer.
 * frequency lists how many videos to play between ads, used in turn; offsets are the mid-roll
 * positions and may be null.
 */
public class AdsConfig implements Serializable {

    private final List<Integer> mFrequency;
    private final List<Float> mOffsets;
    private final boolean mEnabled;
    private final AdsSource mSource;

    public AdsConfig(List<Integer> frequency, List<Float> offsets, boolean enabled, AdsSource source) {
        mFrequency = frequency;
        mOffsets = offsets;
        mEnabled = enabled;
        mSource = source;
    }

    public List<Integer> getFrequency() {
        return mFrequency;
    }

    public List<Float> getOffsets() {
        return mOffsets;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Null when the config names no source for this platform.
     */
    public AdsSource getSource() {
        return mSource;
    }

    @Override
    public String toString() {
        // A null offsets list or a null source prints as the word null rather than failing.
        return String.format("AdsConfig:[Enabled:[%s], Frequency:%s, Offsets:%s, Source:[%s]]",
                mEnabled, mFrequency, mOffsets, mSource);
    }

}
