/*
 * Chooses and caches a card presenter for each Card type in discover rows: series and movies get
 * poster cards and every other type gets a featured card.
 */
package co.cytero.tvapp.presenters

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import co.cytero.tvapp.models.Card

/**
 * The PresenterSelector will decide how to render cells in the browse rows.
 */
internal class DiscoverPresenterSelector : PresenterSelector() {
    private val presenters: MutableMap<Card.Type, Presenter> = mutableMapOf()

    override fun getPresenter(item: Any): Presenter {
        if (item !is Card) {
            throw RuntimeException(
                "The PresenterSelector only supports data items of type ${
                    Card::class.java.name
                }"
            )
        }

        // The also block runs only on a cache miss and stores the new presenter, so later cards of
        // the same type reuse it; for example, series and movies each end up with their own poster
        // presenter.
        return presenters[item.type] ?: when (item.type) {
            Card.Type.SERIES, Card.Type.MOVIE -> PosterCardPresenter()
            else -> FeaturedCardPresenter()
        }.also {
            if (!presenters.containsValue(it)) {
                presenters[item.type] = it
            }
        }
    }
}
