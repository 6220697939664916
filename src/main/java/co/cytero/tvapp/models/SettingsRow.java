package co.cytero.tvapp.models;

import java.util.List;

/**
 * A titled list of setting cards; the settings page builds its row from it.
 */
public class SettingsRow {

    private final String mTitle;
    private final List<Card> mCards;

    public SettingsRow(String title, List<Card> cards) {
        mTitle = title;
        mCards = cards;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Card> getCards() {
        return mCards;
    }
}
