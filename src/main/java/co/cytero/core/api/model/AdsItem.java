/*
 * A read-only view of an ad request, implemented by playlist ad entries; isVmap and isVast are
 * separate flags for the ad response format.
 */
package co.cytero.core.api.model;

import java.util.Map;

/**
 * One ad to request: which ad network (source) and the tag id it is asked with.
 */
public interface AdsItem {

    String getSource();

    String getId();

    /**
     * Optional doubleclick size; null when not given.
     */
    String getDoubleClickSz();

    boolean isVmap();

    boolean isVast();

    /**
     * Extra request parameters; null when there are none.
     */
    Map<String, String> getExtraParams();

}
