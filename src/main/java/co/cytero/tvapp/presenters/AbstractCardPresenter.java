/*
 * Base for Leanback presenters that show Card items in a card view of type T: the final Presenter
 * callbacks cast the holder's view to T and the item to Card, then hand them to the typed methods
 * subclasses supply. An item that isn't a Card fails with ClassCastException when bound.
 */
package co.cytero.tvapp.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import co.cytero.tvapp.models.Card;

public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {

    private final Context mContext;

    public AbstractCardPresenter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is not passed on, so subclasses build the view without it.
        T cardView = onCreateView();
        return new ViewHolder(cardView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        final T cardView = (T) viewHolder.view;
        onBindViewHolder((Card) item, cardView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
        final T cardView = (T) viewHolder.view;
        onUnbindViewHolder(cardView);
    }
    
    protected abstract T onCreateView();
    public abstract void onBindViewHolder(Card card, T cardView);
    /**
     * Empty by default, so subclasses override it only when a recycled view needs clearing.
     */
    public void onUnbindViewHolder(T cardView) {
    }
}
