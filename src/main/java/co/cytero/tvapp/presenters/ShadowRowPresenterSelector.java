package co.cytero.tvapp.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import co.cytero.tvapp.models.CardListRow;

/**
 * Picks the row presenter for browse rows: card rows cast shadows under their cards, any other
 * row is drawn flat.
 */
public class ShadowRowPresenterSelector extends PresenterSelector {

    private final ListRowPresenter mShadowEnabledRowPresenter = new ListRowPresenter();
    private final ListRowPresenter mShadowDisabledRowPresenter = new ListRowPresenter();

    public ShadowRowPresenterSelector() {
        mShadowEnabledRowPresenter.setShadowEnabled(true);
        mShadowDisabledRowPresenter.setShadowEnabled(false);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof CardListRow) {
            return mShadowEnabledRowPresenter;
        }
        return mShadowDisabledRowPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{mShadowEnabledRowPresenter, mShadowDisabledRowPresenter};
    }
}
