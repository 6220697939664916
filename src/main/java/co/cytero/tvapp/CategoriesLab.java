/*
 * Holds the loaded category contents in a process-wide singleton. loadData() fetches the consumer,
 * hands its ads config to the ads manager and keeps tabs whose template is discover or epg. Epg
 * tabs become EpgCategoryContent directly; other tabs are fetched from the repository and wait for
 * the first item load of each of their channels. The resulting ordered list replaces
 * mCategoryContents, which getCategoryContents() and getCategoryContentById() read. Both see an
 * empty list until a loadData() subscription emits.
 */
package co.cytero.tvapp;

import android.text.TextUtils;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.Content;
import co.cytero.core.api.model.EpgCategoryContent;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CategoriesLab {

    private static final String TAG = "CategoriesLab";
    
    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public IAdsManager mAdsManager;

    private List<Content> mCategoryContents = new ArrayList<>();
    private static CategoriesLab sCategoriesLab;

    public static CategoriesLab get() {
        if (sCategoriesLab == null) {
            synchronized (CategoriesLab.class) {
                if (sCategoriesLab == null) {
                    sCategoriesLab = new CategoriesLab();
                }
            }
        }
        return sCategoriesLab;
    }

    /**
     * Injection fills mDataRepository and mAdsManager before get() hands out the instance.
     */
    private CategoriesLab() {
        sCategoriesLab = this;
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    public List<Content> getCategoryContents() {
        return mCategoryContents;
    }

    /**
     * concatMapEager subscribes to every category's content at once but emits results in category
     * order, so the list follows the menu's tab order. The list is stored only when the whole
     * chain succeeds.
     */
    public Observable<List<Content>> loadData() {
        return receiveCategories()
                .flatMapObservable(Observable::fromIterable)
                .concatMapEager(this::getCategoryContent)
                .toList()
                .toObservable()
                .doOnNext(mCategoryContents -> CategoriesLab.this.mCategoryContents = mCategoryContents);
    }

    private Observable<Content> getCategoryContent(Category category) {
        // Only an exact lowercase "epg" template with a non-empty label and id skips the
        // repository; any other case falls through to it.
        if("epg".equals(category.getTemplate()) && !TextUtils.isEmpty(category.getLabel()) && !TextUtils.isEmpty(category.getId())) {
            return Observable.just(new EpgCategoryContent(category.getId(), category.getLabel()));
        }
        return mDataRepository.getCategoryContent(category.getId())
                .toObservable()
                .filter((content) -> (!content.isEmpty()))
                .map(content -> {
                    content.setCategoryId(category.getId());
                    content.setTitle(category.getLabel());
                    return content;
                })
                .flatMap(content -> fillChannels(content));
    }

    private Single<ArrayList<Category>> receiveCategories() {
        // The ads base config is set as a side effect each time this Single is subscribed, before
        // the categories are extracted.
        return mDataRepository.getConsumer()
                .map(consumer -> {
                    mAdsManager.setBaseConfig(consumer.getAdsConfig());
                    return extractCategories(consumer);
                });
    }

    private Observable<CategoryContent> fillChannels(CategoryContent content) {
        return Observable.fromIterable(content.getChannels())
                .map(channel -> {
                    if (channel.isDynamic()) {
                        return Channel.getDynamicChannel(channel.type);
                    }
                    return channel;
                })
                .concatMapEager(this::fillChannel)
                .toList()
                .map(channels -> {
                    // Runs once every channel has loaded, replacing the content's channel list
                    // with channels in their input order, dynamic ones swapped for the instance
                    // Channel.getDynamicChannel returns.
                    content.setChannels(channels);
                    return content;
                })
                .toObservable();
    }

    /**
     * Walks menu items, then their tabs, in order and keeps discover and epg tabs in any letter
     * case. Menu items without tabs are skipped, and duplicate tabs are kept.
     */
    private ArrayList<Category> extractCategories(Consumer consumer) {
        ArrayList<Category> categories = new ArrayList<>(); 
        for (LeftMenuItem leftMenuItem : consumer.getLeftMenuItems()) {
            List<Category> tabs = leftMenuItem.getTabs();
            if (tabs == null) {
                continue;
            }
            for (Category tab : tabs) {
                if ("discover".equalsIgnoreCase(tab.getTemplate()) || "epg".equalsIgnoreCase(tab.getTemplate())) {
                    categories.add(tab);
                }
            }
        }
        return categories;
    }

    /**
     * Completes after the first emission of the channel's items and returns the channel itself. A
     * stream that completes without emitting drops the channel, and one that never emits stalls
     * loadData().
     */
    public Observable<Channel> fillChannel(Channel channel) {
        return mDataRepository.onChannelItemsLoaded(channel)
                .take(1)
                .map(videos -> channel);
    }

    /**
     * Linear scan that returns the first CategoryContent with a matching id. It returns null when
     * there is no match or before data has loaded, and categoryId must be non-null.
     */
    public CategoryContent getCategoryContentById(String categoryId) {
        for (Content content : mCategoryContents) {
            if (content instanceof CategoryContent && categoryId.equals(content.getCategoryId())) {
                return (CategoryContent)content;
            }
        }
        return null;
    }
}
