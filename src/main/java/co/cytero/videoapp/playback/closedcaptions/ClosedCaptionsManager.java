/*
 * Chooses which subtitle language plays and keeps the user's choice in default preferences.
 * setSelector stores a CyteroTrackSelector and immediately applies either the system captioning
 * language or the saved language. changeCCSettings saves a new id and language and reapplies the
 * language only when a selector is already set. getSuitableSubtitles matches HLS subtitle
 * renditions against a stored format id.
 */
package co.cytero.videoapp.playback.closedcaptions;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import co.cytero.common.utils.Prefs;
import co.cytero.videoapp.CyteroApplication;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ClosedCaptionsManager {

    public static final String KEY_SUBTITLES_ID = "KEY_SUBTITLES_ID";
    public static final String KEY_SUBTITLES_LANG = "KEY_SUBTITLES_LANG";
    public static final String KEY_SUBTITLES_AUTO_SELECTED_ID = "KEY_SUBTITLES_AUTO_SELECTED_ID";

    public static final String VALUE_SUBTITLES_ID_OFF = "OFF";

    private CyteroTrackSelector mCyteroTrackSelector;

    /**
     * The selector must not be null, because init calls selectSubtitle on it straight away.
     */
    public void setSelector(CyteroTrackSelector cyteroTrackSelector) {
        mCyteroTrackSelector = cyteroTrackSelector;
        init();
    }

    private String getSelectedFormatsId() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_ID, null);
    }

    private String getSelectedFormatsLang() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_LANG, null);
    }

    private String getAutoSelectedFormatsId() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_AUTO_SELECTED_ID, null);
    }

    private void saveSelectedFormatsId(String id) {
        Prefs.defaultPrefs().edit().putString(KEY_SUBTITLES_ID, id).apply();
    }

    private void saveSelectedFormatsLang(String id) {
        Prefs.defaultPrefs().edit().putString(KEY_SUBTITLES_LANG, id).apply();
    }

    private void init() {
        String id = getSelectedFormatsId();
        String lang = getSelectedFormatsLang();
        String systemLanguage = null;
        // Without a saved choice, fall back to the system captioning language if captions are enabled
        if (id == null) {
            Object captioningService = CyteroApplication.getInstance().getSystemService(Context.CAPTIONING_SERVICE);
            if (captioningService instanceof CaptioningManager) {
                CaptioningManager captioningManager = (CaptioningManager) captioningService;
                if (captioningManager.isEnabled()) {
                    Locale locale = captioningManager.getLocale();
                    if (locale != null) {
                        systemLanguage = locale.getLanguage();
                    }
                }
            }
        }
        // The system language wins over the saved one, but it is looked up only when no id is
        // saved. If there is no saved id and the system has captions on with a French locale, "fr"
        // is selected. Otherwise the saved language is passed on, and it may be null.
        mCyteroTrackSelector.selectSubtitle(systemLanguage == null ? lang : systemLanguage);
    }

    public void changeCCSettings(String id, String lang) {
        saveSelectedFormatsId(id);
        saveSelectedFormatsLang(lang);
        if (mCyteroTrackSelector != null) {
            mCyteroTrackSelector.selectSubtitle(lang);
        }
    }

    public HlsMasterPlaylist.Rendition getSuitableSubtitles(List<HlsMasterPlaylist.Rendition> subtitles) {
        String currentCCId = getSelectedFormatsId();
        String currentAutoSelectedCCId = getAutoSelectedFormatsId();
        for(HlsMasterPlaylist.Rendition rendition : subtitles) {
            // A stored auto-selected id replaces the saved id for every rendition. For example,
            // with auto id "a" and saved id "b", a list that holds only "b" returns null.
            if (currentAutoSelectedCCId != null) {
                if (Objects.equals(rendition.format.id, currentAutoSelectedCCId)) {
                    return rendition;
                }
            } else  {
                if (Objects.equals(rendition.format.id, currentCCId)) {
                    return rendition;
                }
            }
        }
        // Null means no rendition matched, which is also the result for an empty list.
        return null;
    }

}
