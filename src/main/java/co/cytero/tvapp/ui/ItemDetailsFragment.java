/*
 * Shows the details page for one movie or series as leanback rows. The launch intent picks the
 * path: a search reference is first resolved to a full item, while legacy extras carry the item
 * and its type directly. Either way, showMovie or showSeries loads the data. setupUi then creates
 * the adapter with the info block, and season and extras rows are appended after it. The
 * isSelectedItemMovie flag, set by those two methods, decides which selected-item field the
 * background, buttons and analytics use. Clicks end in startVideoActivity, and every subscription
 * lives in one disposable that onDestroy releases.
 */
package co.cytero.tvapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.images.BlurBuilder;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.SeriesProgressState;
import co.cytero.core.util.DPLog;
import co.cytero.tvapp.models.Card;
import co.cytero.tvapp.models.CardListRow;
import co.cytero.tvapp.models.CardRow;
import co.cytero.tvapp.models.SeriesSeason;
import co.cytero.tvapp.presenters.DetailsPresenterSelector;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter;
import co.cytero.tvapp.ui.details.MovieInfo;
import co.cytero.tvapp.ui.viewmodel.search.MovieRef;
import co.cytero.tvapp.ui.viewmodel.search.SearchRef;
import co.cytero.tvapp.ui.viewmodel.search.SeriesRef;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.util.GlideApp;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ItemDetailsFragment extends RowsSupportFragment implements BaseOnItemViewClickedListener<Object>, BaseOnItemViewSelectedListener<Object> {

    private static final String TAG = "ItemDetailsFragment";

    /**
     * All three repositories are injected in onCreate before either load path starts, because both
     * paths use them right away.
     */
    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public IHistoryProgressRepository mHistoryProgressRepository;

    @Inject
    public ICacheRepository mCacheRepository;

    /**
     * Only the field matching isSelectedItemMovie is read through getSelectedItem. The same
     * mSelectedMovie instance is kept after its movie data is refreshed.
     */
    private VideoItem mSelectedMovie;
    private VideoItem mSelectedSeries;
    /**
     * Holds one entry per non-empty season and is rebuilt on every series load.
     */
    private ArrayList<SeriesSeason> mSelectedSeriesSeasons;

    /**
     * Sent to the player as channelId and used in analytics. On the search path it is
     * Channel.SEARCH unless a cached channel matches the movie's channel code.
     */
    private Channel mChannel;

    /**
     * Replaced by setupUi on every load, so rows added to an earlier adapter go away with it.
     */
    private ArrayObjectAdapter mRowsAdapter;

    /**
     * Stays false until showMovie runs, so a series and a not-yet-loaded search item share the
     * same state.
     */
    private boolean isSelectedItemMovie;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Injection has to come before the branch below, since both paths call the repositories at
        // once.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        // The search extra takes precedence; the legacy extras are read only when it is absent.
        if(requireActivity().getIntent().hasExtra(DetailsActivity.EXTRA_SEARCH_REF)){
            showDetails();
        } else {
            showLegacyDetails();
        }
    }

    private void showDetails(){
        final SearchRef searchRef = requireActivity().getIntent().getParcelableExtra(DetailsActivity.EXTRA_SEARCH_REF);
        // Series keep Channel.SEARCH. For movies, the loop does not break, so with duplicate codes
        // the last matching cached channel wins.
        mChannel = Channel.SEARCH;
        if (searchRef instanceof MovieRef) {
            final MovieRef movieRef = (MovieRef)searchRef;
            for(Channel channel : mCacheRepository.getChannels()){
                if(channel.code.equals(movieRef.getChannelCode())){
                    mChannel = channel;
                }
            }
            // Only the uid of the reference is used here. showMovie then fetches the movie again
            // together with its extras.
            mCompositeDisposable.add(mDataRepository.getMovie(searchRef.getUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(movie -> {
                        mSelectedMovie = movie;
                        showMovie();
                        // Analytics is sent from here because onResume may already have run while
                        // both selected fields were still null, and in that case it sent nothing.
                        sendSelectedVideoItemAnalytics();
                    }, DPLog::e));
        } else if (searchRef instanceof SeriesRef) {
            mCompositeDisposable.add(mDataRepository.getSeries(searchRef.getUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(series -> {
                        mSelectedSeries = series;
                        showSeries();
                        sendSelectedVideoItemAnalytics();
                    }, DPLog::e));
        }
    }

    private void showLegacyDetails() {
        Intent intent = requireActivity().getIntent();

        // itemType stays null when the extra is missing.
        String itemType = null;
        mChannel = (Channel) intent.getSerializableExtra(DetailsActivity.KEY_CHANNEL);
        if (intent.hasExtra(DetailsActivity.KEY_ITEM_TYPE))
            itemType = intent.getStringExtra(DetailsActivity.KEY_ITEM_TYPE);

        // Plain and featured movie types open as a movie, in any letter case. Every other value,
        // null included, is treated as a series.
        if (DetailsActivity.TYPE_MOVIE.equalsIgnoreCase(itemType) || DetailsActivity.TYPE_MOVIE_FEATURED.equalsIgnoreCase(itemType)) {
            mSelectedMovie = (VideoItem) intent.getSerializableExtra(DetailsActivity.KEY_ITEM);
            showMovie();

        } else {
            mSelectedSeries = (VideoItem) intent.getSerializableExtra(DetailsActivity.KEY_ITEM);
            showSeries();

        }
    }

    private void showMovie() {
        isSelectedItemMovie = true;
        // The movie is loaded first and its extras after it. A failing extras call becomes an
        // empty list so the details still show, while a failing movie call only logs and builds no
        // rows.
        mCompositeDisposable.add(
                mDataRepository.getMovie(mSelectedMovie.getUid())
                        .flatMap(videoItem -> {
                            return mDataRepository.getMovieExtras(mSelectedMovie.getUid())
                                    .onErrorReturn(e -> Collections.emptyList())
                                    .map(extras -> Pair.create(videoItem, extras));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            VideoItem movie = pair.first;
                            List<VideoItem> extras = pair.second;
                            // Only the movie data is copied onto the existing object. This keeps
                            // the instance the same, which the reference comparison in
                            // startVideoActivity depends on.
                            mSelectedMovie.setMovieData(movie.getMovieData());
                            // The second argument is always true for a movie. For a series,
                            // showSeries passes true only when at least one season was found.
                            setupUi(new MovieInfo(mSelectedMovie, true, hasTrailers(extras)));
                            buildExtrasRow(extras);
                        }, DPLog::e));
    }

    /**
     * Keeps the trailers in their original order, so trailers.get(0) in onTrailerClicked is the
     * first trailer among the extras. The returned list is read-only.
     */
    private List<VideoItem> getTrailers(List<VideoItem> extras) {
        List<VideoItem> trailers = new ArrayList<>();
        for (VideoItem videoItem : extras) {
            if (videoItem.isTrailer()) {
                trailers.add(videoItem);
            }
        }
        return Collections.unmodifiableList(trailers);
    }

    private boolean hasTrailers(List<VideoItem> extras){
        return getTrailers(extras).size() != 0;
    }

    private void showSeries() {
        isSelectedItemMovie = false;
        // Episodes and then extras are loaded on the io scheduler, and the results are handled on
        // the main thread. An extras failure becomes an empty list, as in showMovie.
        mCompositeDisposable.add(mDataRepository.getSeriesEpisodes(mSelectedSeries.getUid())
                .flatMap(seriesEpisodes -> {
                    return mDataRepository.getSeriesExtras(mSelectedSeries.getUid())
                            .onErrorReturn(e -> Collections.emptyList())
                            .map(extras -> Pair.create(seriesEpisodes, extras));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    VideoItem[][] seriesEpisodes = pair.first;
                    List<VideoItem> extras = pair.second;
                    mSelectedSeriesSeasons = new ArrayList<>();
                    // Outer index i becomes season i + 1, and empty seasons are skipped without
                    // renumbering. For example, [[], [a, b], [c]] yields seasons 2 and 3.
                    for (int i = 0; i < seriesEpisodes.length; i++) {
                        List<VideoItem> episodes = new ArrayList<>(Arrays.asList(seriesEpisodes[i]));
                        if (!episodes.isEmpty()) {
                            SeriesSeason season = new SeriesSeason();
                            season.setSeasonNo(i + 1);
                            season.setEpisodes(episodes);
                            mSelectedSeriesSeasons.add(season);
                        }
                    }
                    // setupUi must run first because it creates the adapter that the season and
                    // extras rows are added to. The final order is info block, seasons, then
                    // extras.
                    setupUi(new MovieInfo(mSelectedSeries, !mSelectedSeriesSeasons.isEmpty(), hasTrailers(extras)));
                    buildSeasonsRows();
                    buildExtrasRow(extras);
                }, DPLog::e));

    }

    private void refreshBackground() {
        VideoItem item = getSelectedItem();

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Movies use getMovieBackground and series use getBackground. With no thumbnail the url is
        // null and the request ends in onLoadFailed, which shows the default background.
        Thumbnail thumbnail = isSelectedItemMovie ? item.getMovieBackground() : item.getBackground();
        // Half the screen size is requested in both places. On a 1920 by 1080 display, for
        // example, the url asks for width 960 and the target is 960 by 540.
        String imageUrl = thumbnail != null ? thumbnail.getUrl(metrics.widthPixels / 2) : null;

        GlideApp.with(this)
                .asBitmap()
                .load(imageUrl)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(metrics.widthPixels / 2, metrics.heightPixels/2) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap blur = BlurBuilder.blur(getActivity(), resource);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), blur);
                        ColorFilter filter = new PorterDuffColorFilter(
                                0xFF555555, PorterDuff.Mode.MULTIPLY);
                        drawable.setColorFilter(filter);
                        // The load can finish after the fragment is detached. requireActivity
                        // would throw then, so the drawable is set only while the fragment is
                        // added.
                        if (isAdded()) {
                            BackgroundManager.getInstance(requireActivity()).setDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (isAdded()) {
                            BackgroundManager.getInstance(requireActivity()).setDrawable(getResources().getDrawable(R.drawable.tv_default_background));
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupUi(MovieInfo movie) {

        // Rows are presented by class: a MovieInfo row gets the info-block presenter and a ListRow
        // gets the list presenter.
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();
        ListRowPresenter logoRowPresenter = new ListRowPresenter();
        rowPresenterSelector.addClassPresenter(MovieInfo.class, new MovieDetailsInfoBlockPresenter());
        rowPresenterSelector.addClassPresenter(ListRow.class, logoRowPresenter);
        mRowsAdapter = new ArrayObjectAdapter(rowPresenterSelector);

        // This reads isSelectedItemMovie, so the caller must set the flag and the selected item
        // before calling setupUi.
        refreshBackground();

        mRowsAdapter.add(movie);

        setAdapter(mRowsAdapter);

        setupEventListeners();
    }

    /**
     * Rebinds every row in place and reloads the background. The hosting activity calls this on
     * restart, and it needs setupUi to have created the adapter first.
     */
    public void updateUI(){
        mRowsAdapter.notifyItemRangeChanged(0, mRowsAdapter.size());
        refreshBackground();
    }

    private void buildSeasonsRows() {
        Log.i(TAG, "buildSeasonsRow called");
        for (SeriesSeason seriesSeason : mSelectedSeriesSeasons) {
            if (seriesSeason.getEpisodes() != null) {
                // The title is the localized season word followed by the number, such as "Season
                // 2", formatted in the default locale.
                String gridTitle = String.format("%s %d", getString(R.string.season), seriesSeason.getSeasonNo());
                CardRow mCardRow = new CardRow(gridTitle);

                ArrayList<Card> list = new ArrayList<>();
                for (int i = 0; i < seriesSeason.getEpisodes().size(); i++) {
                    // Null entries inside a season are skipped, so a season's card count can be
                    // lower than its list size.
                    if (seriesSeason.getEpisodes().get(i) != null) {
                        VideoItem videoItem = (VideoItem) seriesSeason.getEpisodes().get(i);
                        Card card = new Card();
                        // Season cards use type VIDEO and extras cards use EPISODE. Both carry the
                        // item through setEpisode, which onItemClicked reads back.
                        card.setType(Card.Type.VIDEO);
                        card.setEpisode(videoItem);
                        // Both season and extras cards are 480 by 270, a 16:9 size.
                        card.setWidth(480);
                        card.setHeight(270);
                        card.setTitle(videoItem.getTitle());
                        card.setThumbnail(videoItem.getThumbnail());
                        list.add(card);
                    }
                }
                mCardRow.setCards(list);
                mRowsAdapter.add(createCardRow(mCardRow));
            }
        }

    }

    private void buildExtrasRow(List<VideoItem> extras) {

        Log.i(TAG, "buildExtrasRow called");
        // No extras means no extras row is added at all.
        if (!extras.isEmpty()) {
            CardRow mCardRow = new CardRow(getString(R.string.tab_extras));
            ArrayList<Card> list = new ArrayList<>();

            for (int i = 0; i < extras.size(); i++) {
                VideoItem videoItem = extras.get(i);
                Card card = new Card();
                card.setType(Card.Type.EPISODE);
                card.setEpisode(videoItem);
                card.setWidth(480);
                card.setHeight(270);
                card.setTitle(videoItem.getTitle());
                card.setThumbnail(videoItem.getThumbnail());
                list.add(card);
            }
            mCardRow.setCards(list);
            mRowsAdapter.add(createCardRow(mCardRow));
        }
    }

    private Row createCardRow(CardRow cardRow) {
        // Each row gets its own adapter, and the CardRow source stays attached to the CardListRow.
        DetailsPresenterSelector presenterSelector = new DetailsPresenterSelector();
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(presenterSelector);
        for (Card card : cardRow.getCards()) {
            arrayObjectAdapter.add(card);
        }
        HeaderItem header = new HeaderItem(cardRow.getTitle());
        return new CardListRow(header, arrayObjectAdapter, cardRow);
    }

    private void setupEventListeners() {
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        Log.i(TAG, "onItemClicked. item: " + item.toString() + " - row: " + row.toString());
        // Items that are View instances come from the info block's buttons and are told apart by
        // view id. Every other item is cast to Card.
        if (item instanceof View) {
            int viewId = ((View) item).getId();
            if (viewId == R.id.btnPlay) {
                onPlayClicked();
            } else if (viewId == R.id.btnTrailer) {
                onTrailerClicked();
            }
        } else {
            Card card = (Card) item;
            // A card with no item attached ignores the click.
            if (card.getEpisode() != null) {
                playVideo(card.getEpisode());
            }
        }
    }

    /**
     * For a series, plays the episode saved in the progress state, or the first episode of the
     * first non-empty season when there is none.
     */
    private void onPlayClicked() {
        if (isSelectedItemMovie) {
            playVideo(mSelectedMovie);
        } else {
            // Episodes come from the cache repository, not from the seasons built in showSeries.
            // With nothing cached, the click does nothing.
            SeriesProgressState progressState = (SeriesProgressState) mHistoryProgressRepository.getProgressState(mSelectedSeries);
            VideoItem[][] episodes = mCacheRepository.getSeriesEpisodes(mSelectedSeries.getUid());
            if (episodes == null) {
                return;
            }
            if (progressState != null) {
                // The loops scan seasons in order and play the first episode whose uid equals the
                // saved id. If no episode matches, nothing plays.
                for (int i = 0; i < episodes.length; i++) {

                    for (int j = 0; j < episodes[i].length; j++) {

                        if (episodes[i][j].getUid().equals(progressState.getId())) {
                            playVideo(episodes[i][j]);
                            return;
                        }
                    }
                }
            } else {
                for (VideoItem[] season : episodes) {
                    if (season.length > 0) {
                        playVideo(season[0]);
                        return;
                    }
                }
            }
        }
    }

    private void onTrailerClicked() {
        // The extras are fetched again at click time for the current item type. The first trailer
        // plays, and an empty result does nothing.
        Single<List<VideoItem>> extrasSource = isSelectedItemMovie ?
                mDataRepository.getMovieExtras(mSelectedMovie.getUid()) :
                mDataRepository.getSeriesExtras(mSelectedSeries.getUid());
        mCompositeDisposable.add(extrasSource.map(this::getTrailers)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trailers -> {
                    if (!trailers.isEmpty()) {
                        playVideo(trailers.get(0));
                    }
                }, DPLog::e));
    }

    private VideoItem getSelectedItem() {
        return isSelectedItemMovie ? mSelectedMovie : mSelectedSeries;
    }

    private void playVideo(VideoItem videoItem) {
        startVideoActivity(videoItem);
    }

    private void startVideoActivity(VideoItem videoItem) {
        if (mChannel != null) {
            // The channel and item are put in the cache before the intent is built, so both are
            // stored by the time the player activity is started.
            mCacheRepository.putItem(mChannel);
        }
        mCacheRepository.putItem(videoItem); //Put selected item in cache
        // Reference comparison picks the movie itself; an episode of the selected series is tagged
        // with the series uid, so the player goes on to the next episode; an extra goes untagged.
        if (videoItem == mSelectedMovie) {
            requireActivity().startActivity(getVideoActivityIntent(mSelectedMovie.getUid(), mSelectedMovie.getThumbnail()));
        } else if (!isSelectedItemMovie && videoItem.isEpisode()) {
            requireActivity().startActivity(getVideoActivityIntent(videoItem.getUid(), mSelectedSeries.getUid(), videoItem.getThumbnail()));
        } else {
            requireActivity().startActivity(getVideoActivityIntent(videoItem.getUid(), videoItem.getThumbnail()));
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops all pending loads and trailer lookups, so none of their callbacks reach
        // this fragment after it is destroyed.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    private Intent getVideoActivityIntent(String videoId, Thumbnail thumbnail) {
        // The base player intent carries the channel id, the video uid and the thumbnail. The
        // three-argument overload below adds seriesUid on top of these.
        Intent intent = new Intent(getContext(), VideoExampleActivity.class);
        intent.putExtra("channelId", mChannel.getChannelId());
        intent.putExtra("videoUid", videoId);
        intent.putExtra("thumbnail", thumbnail);
        return intent;
    }

    private Intent getVideoActivityIntent(String videoId, String seriesId, Thumbnail thumbnail) {
        Intent intent = getVideoActivityIntent(videoId, thumbnail);
        intent.putExtra("seriesUid", seriesId);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. Legacy launches set the item in onCreate, so it is sent here.
        // Search launches still have null fields on the first resume, so their subscribe callbacks
        // send it instead.
        sendSelectedVideoItemAnalytics();
    }

    private void sendSelectedVideoItemAnalytics(){
        if (isSelectedItemMovie) {
            // When the title is null, the value returned by logNullTitle for the uid is used in
            // its place.
            if (mSelectedMovie != null && mChannel != null)
                AnalyticsHelper.goingToScreen(new Screen.MovieInfo(mSelectedMovie.getTitle() != null ? mSelectedMovie.getTitle() : AnalyticsHelper.INSTANCE.logNullTitle(mSelectedMovie.getUid()), mSelectedMovie.getUid(), mChannel.getChannelId()));
        } else
            if (mSelectedSeries != null && mChannel != null)
                AnalyticsHelper.goingToScreen(new Screen.SeriesInfo(mSelectedSeries.getTitle() != null ? mSelectedSeries.getTitle() : AnalyticsHelper.INSTANCE.logNullTitle(mSelectedSeries.getUid()), mSelectedSeries.getUid(), mChannel.getChannelId()));
    }
}
