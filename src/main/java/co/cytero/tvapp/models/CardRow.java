package co.cytero.tvapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of cards; one browse row is built from it.
 */
public class CardRow {

    private String mTitle;
    private List<Card> mCards = new ArrayList<>();

    public CardRow(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Card> getCards() {
        return mCards;
    }

    public void setCards(List<Card> cards) {
        mCards = cards;
    }
}
