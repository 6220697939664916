/*
 * Builds a Leanback list of rows for one discover category: a "featured" row from the category's
 * featured items, then one row per channel, each backed by its own ChannelArrayObjectAdapter.
 * newInstance stores the category id in the arguments; onViewCreated looks up the content through
 * CategoriesLab, builds rows only while the top-level adapter is empty, and signals the host that
 * data is ready. A click listener set in the constructor routes each Card by type to MainActivity
 * playback, to a LiveEventInactiveFragment, or to DetailsActivity. The clicked card is remembered
 * for onActivityResult, and every row adapter is kept so onDestroy can dispose it.
 */
package co.cytero.tvapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.core.Screen;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.ChannelArrayObjectAdapter;
import co.cytero.tvapp.Utils;
import co.cytero.tvapp.models.Card;
import co.cytero.tvapp.models.CardListRow;
import co.cytero.tvapp.models.CardRow;
import co.cytero.tvapp.presenters.DiscoverPresenterSelector;
import co.cytero.tvapp.presenters.ShadowRowPresenterSelector;
import co.cytero.tvapp.ui.DetailsActivity;
import co.cytero.tvapp.ui.MainActivity;
import co.cytero.tvapp.ui.liveevent.LiveEventInactiveFragment;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChannelRowsFragment extends RowsSupportFragment {
    /**
     * Argument key that newInstance writes and getCategoryContent reads the category id under.
     */
    private static final String CATEGORY_ID = "category_id";
    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public ICacheRepository mCacheRepository;

    /**
     * Last clicked card; stays null until the first click, and onActivityResult reads it.
     */
    private Card selectedCard = null;

    /**
     * Top-level adapter of rows, made once in the constructor, so its rows outlive a destroyed and
     * recreated view.
     */
    private final ArrayObjectAdapter mRowsAdapter;
    /**
     * Every per-row adapter made by createCardRow, collected so onDestroy can dispose each one.
     */
    private List<ChannelArrayObjectAdapter> channelArrayObjectAdapters = new ArrayList<>();

    public ChannelRowsFragment() {

        // Injection happens at construction, so mDataRepository is already set when createCardRow
        // hands it to each row adapter.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mRowsAdapter = new ArrayObjectAdapter(new ShadowRowPresenterSelector());
        setAdapter(mRowsAdapter);


        // Every item is cast to Card; createCardRow only ever adds Cards, so the cast holds for
        // rows built here.
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder viewHolder, Object item,
                                      RowPresenter.ViewHolder viewHolder1, Row row) {

                Card currentItem = (Card) item;
                selectedCard = currentItem;
                // The intent is built on every click but only started for the movie and series
                // types.
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                switch (currentItem.getType()) {
                    // Featured episodes play at once, passing the card's episode rather than its
                    // video.
                    case EPISODE_FEATURED:
                        getMainActivity().playVideo(currentItem.getChannel(), currentItem.getEpisode());
                        break;
                    case LIVE_EVENT_FEATURED:
                    // LIVE_EVENT_FEATURED falls through to LIVE_EVENT; if either the video or the
                    // channel is null, the click does nothing.
                    case LIVE_EVENT: {
                        if (currentItem.getVideo() != null && currentItem.getChannel() != null) {
                            if (currentItem.getVideo().isLiveEventStarted()) {
                                getMainActivity().playVideo(
                                        currentItem.getChannel(),
                                        currentItem.getVideo()
                                );
                            } else {
                                // The inactive fragment gets only the channel id and video uid,
                                // while the full video and channel objects go into the cache
                                // first.
                                mCacheRepository.putItem(currentItem.getVideo());
                                mCacheRepository.putItem(currentItem.getChannel());
                                // The fragment is added on top of frame_container and put on the
                                // back stack, so Back removes it and shows these rows again.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.frame_container,
                                                LiveEventInactiveFragment.newInstance(
                                                        currentItem.getChannel().getChannelId(),
                                                        currentItem.getVideo().getUid()
                                                )
                                        )
                                        .addToBackStack(LiveEventInactiveFragment.class.getName())
                                        .commit();
                            }
                        }
                    }

                    break;
                    case MOVIE_FEATURED: {
                        // "itemType" tells DetailsActivity what kind of object the "item" extra
                        // holds; the channel goes along as "channel".
                        intent.putExtra("itemType", "movie_featured");
                        intent.putExtra("item", currentItem.getMovie());
                        intent.putExtra("channel", currentItem.getChannel());
                        getActivity().startActivity(intent);
                    }
                    break;
                    case SERIES_FEATURED: {
                        intent.putExtra("itemType", "series_featured");
                        intent.putExtra("item", currentItem.getSeries());
                        intent.putExtra("channel", currentItem.getChannel());
                        getActivity().startActivity(intent);
                    }
                    break;
                    case MOVIE: {
                        intent.putExtra("itemType", "movie");
                        intent.putExtra("item", currentItem.getMovie());
                        intent.putExtra("channel", currentItem.getChannel());
                        getActivity().startActivity(intent);
                    }
                    break;
                    case SERIES: {
                        intent.putExtra("itemType", "series");
                        intent.putExtra("item", currentItem.getSeries());
                        intent.putExtra("channel", currentItem.getChannel());
                        getActivity().startActivity(intent);
                    }
                    break;
                    // Covers VIDEO_FEATURED and any type without its own case, playing the card's
                    // video in MainActivity.
                    default: {
                        getMainActivity().playVideo(
                                currentItem.getChannel(),
                                currentItem.getVideo()
                        );
                    }
                }


            }
        });

    }



    /**
     * getCategoryContent reads the arguments without a check, so the fragment depends on them
     * being set here.
     */
    public static ChannelRowsFragment newInstance(final String categoryId) {
        ChannelRowsFragment fragment = new ChannelRowsFragment();

        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts video for the card saved by the last click when request 1 returns RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getMainActivity().startVideoActivity(selectedCard.getChannel(), selectedCard.getVideo());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the category id is unknown, no rows are built and notifyDataReady is never sent. A
        // view made again (the fragment came back) shows the rows the adapter already holds.
        CategoryContent categoryContent = getCategoryContent();
        if (categoryContent != null) {
            if (mRowsAdapter.size() == 0) createRows(categoryContent);
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics is reported only when the content is found and both its id and title are
        // non-null.
        CategoryContent categoryContent = getCategoryContent();
        if (categoryContent != null) {
            if (categoryContent.getCategoryId()!=null&&categoryContent.getTitle()!=null){
                AnalyticsHelper.goingToScreen(new Screen.DiscoverCategory(categoryContent.getTitle(),categoryContent.getCategoryId()));
            }
        }
    }

    private CategoryContent getCategoryContent() {
        // The lookup can return null for an unknown id; both callers check for null before using
        // it.
        String categoryId = getArguments().getString(CATEGORY_ID);
        return CategoriesLab.get().getCategoryContentById(categoryId);
    }

    private void createRows(CategoryContent categoryContent) {

        // Built before the channel rows, so when present the featured row is always the first row.
        if (categoryContent.hasFeaturedVideos()) {
            CardRow row = new CardRow(getString(R.string.featured));
            List<Card> cards = new ArrayList<>();
            // For featured items typed "movie", "episode" and "podcast", the first two become
            // cards and "podcast" hits default and is skipped.
            for (FeaturedVideoItem item : categoryContent.getFeaturedVideos()) {

                final Card card = new Card();

                Channel channel = null;
                String videoType = item.getVideoType();
                // With a null type the card is made but never added to the list and gets no
                // channel.
                if (videoType != null) {
                    switch (videoType) {
                        case "movie":
                            card.setMovie(item);
                            card.setType(Card.Type.MOVIE_FEATURED);
                            card.setWidth(640);
                            card.setHeight(360);
                            card.setThumbnail(item.getMoviePoster());
                            card.setTitle(item.getTitle());
                            cards.add(card);
                            break;
                        case "series":
                            card.setSeries(item);
                            card.setType(Card.Type.SERIES_FEATURED);
                            card.setWidth(640);
                            card.setHeight(360);
                            card.setThumbnail(item.getBackground());
                            card.setTitle(item.getTitle());
                            cards.add(card);
                            break;
                        // The three types share the video path; only "liveEvent" becomes
                        // LIVE_EVENT_FEATURED, the others VIDEO_FEATURED, which the click
                        // listener's default case plays.
                        case "liveEvent":
                        case "video":
                        case "extra":
                            card.setVideo(item);
                            if (videoType.equals("liveEvent")) {
                                card.setType(Card.Type.LIVE_EVENT_FEATURED);
                            } else {
                                card.setType(Card.Type.VIDEO_FEATURED);
                            }
                            // Every featured card gets the same 640 by 360 size.
                            card.setWidth(640);
                            card.setHeight(360);
                            card.setThumbnail(item.getThumbnail());
                            card.setTitle(item.getTitle());
                            cards.add(card);
                            break;
                        case "episode":
                            card.setEpisode(item);
                            card.setType(Card.Type.EPISODE_FEATURED);
                            card.setWidth(640);
                            card.setHeight(360);
                            card.setThumbnail(item.getThumbnail());
                            card.setTitle(item.getTitle());
                            cards.add(card);
                            break;
                        default:
                            // continue leaves the switch and skips the channel step below, so
                            // unknown types add nothing.
                            continue;
                    }
                    // The card is already in the list, but it is the same object, so setting its
                    // channel afterwards still shows in the row.
                    if (item.getChannel() == null && item.getPrimaryChannel() != null) {
                        // Example: a "movie" item with no channel and a primary channel gets type
                        // "movies", an "episode" item keeps "any".
                        String type = "any";
                        switch (videoType) {
                            case "movie":
                                type = "movies";
                                break;
                            case "series":
                                type = "series";
                                break;
                        }
                        // The primary channel value fills both of the first two constructor
                        // arguments.
                        channel = new Channel(item.getPrimaryChannel(),item.getPrimaryChannel(),type);
                    } else {
                        // Used whenever getChannel is non-null or there is no primary channel, so
                        // the card may end up with a null channel.
                        channel = item.getFirstChannel();
                    }

                    card.setChannel(channel);
                }
            }
            // The row is added even if no item had a known type, giving an empty featured row.
            row.setCards(cards);
            mRowsAdapter.add(createCardRow(row, null));
        }
        // Null channels are skipped; every other channel gets a row headed by its title, in list
        // order.
        for (Channel channel : categoryContent.getChannels()) {
            if (channel == null) {
                continue;
            }
            CardRow cardRow = new CardRow(channel.title);
            List<Card> cards = Utils.createCardsList(channel, 0, new ArrayList<>());
            cardRow.setCards(cards);
            mRowsAdapter.add(createCardRow(cardRow, channel));
        }
    }

    public MainActivity getMainActivity() {
        // The cast assumes the host is MainActivity; any other host makes the click handlers throw
        // ClassCastException.
        return (MainActivity) getActivity();
    }

    /**
     * Each row gets a fresh presenter selector and adapter; the featured row passes a null
     * channel.
     */
    private Row createCardRow(CardRow cardRow, Channel channel) {

        DiscoverPresenterSelector rowPresenterSelector = new DiscoverPresenterSelector();

        ChannelArrayObjectAdapter channelArrayObjectAdapter = new ChannelArrayObjectAdapter(rowPresenterSelector, channel, mDataRepository);

        channelArrayObjectAdapters.add(channelArrayObjectAdapter);

        // Cards are copied one by one into the row adapter in list order.
        for (Card card : cardRow.getCards()) {
            channelArrayObjectAdapter.add(card);
        }

        HeaderItem header = new HeaderItem(cardRow.getTitle());
        // The CardListRow keeps the source CardRow beside its header and adapter.
        return new CardListRow(header, channelArrayObjectAdapter, cardRow);
    }

    @Override
    public void onDestroy() {
        // Each row adapter is disposed before super.onDestroy; the list itself is not cleared.
        for (ChannelArrayObjectAdapter channelArrayObjectAdapter : channelArrayObjectAdapters) {
            channelArrayObjectAdapter.dispose();
        }
        super.onDestroy();
    }
}
