package co.cytero.core.api.model;

import java.io.Serializable;

/**
 * The "ads" object of a single video. The app reads none of its fields yet; it is kept so a video
 * carries its own ads settings through ImaVideoItem.
 */
public class VideoItemAdsConfig implements Serializable {
}
