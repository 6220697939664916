/*
 * Leanback list adapter for one channel's cards. It appends cards whenever the repository emits
 * the channel's items and asks the repository for more as reading nears the end. dispose() ends
 * the subscription.
 */
package co.cytero.tvapp;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.util.DPLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ChannelArrayObjectAdapter extends ArrayObjectAdapter {
    private static final int TAIL_SIZE = 10;
    private Channel channel;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IDataRepository mDataRepository;

    public ChannelArrayObjectAdapter(PresenterSelector presenterSelector, Channel channel, IDataRepository dataRepository) {
        super(presenterSelector);
        this.channel = channel;
        this.mDataRepository = dataRepository;

        if (channel != null) {
            compositeDisposable.add(
                dataRepository.onChannelItemsLoaded(channel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((videos) -> {
                            // Starting at size() turns only items past those already shown into
                            // cards. For example, with 20 cards and a 30-item list, items 20 to 29
                            // are appended.
                            addAll(size(), Utils.createCardsList(this.channel, size(), videos));
                        },
                        DPLog::e
                    )
            );
        }
    }

    @Override
    public Object get(int index) {
        // Fires only when exactly index size() minus 10 is read, for example index 10 of 20 items,
        // so it fires at most once per list size.
        if (index == size() - TAIL_SIZE) {
            loadMoreIfNeeded();
        }
        return super.get(index);
    }

    private void loadMoreIfNeeded() {
        if (channel != null) {
            mDataRepository.loadMoreChannelItemsIfNeeded(channel);
        }
    }

    public void dispose() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
