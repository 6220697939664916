/*
 * Builds the left-hand navigation of a leanback browse screen from the category list in
 * CategoriesLab, and opens a page fragment for the entry the user selects. Category items become
 * PageRows with a CategoryHeaderItem, EPG items become EpgRows, and one SettingsRow is appended
 * last. PageRowFragmentFactory is registered for each row class and turns the selected row into a
 * channel rows, EPG or settings fragment. Setup runs once the activity exists, in this order:
 * style the screen, hook the search button, then load the rows.
 */
package co.cytero.tvapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Row;

import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Content;
import co.cytero.core.api.model.EpgCategoryContent;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.models.CategoryHeaderItem;
import co.cytero.tvapp.ui.activity.SearchActivity;
import co.cytero.tvapp.ui.fragment.EpgFragment;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment;
import co.cytero.tvapp.ui.settings.SettingsFragment;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import java.util.List;

import javax.inject.Inject;

/*
 * MainFragment for the main navigation rows
 */
public class MainFragment extends BrowseSupportFragment {
    private static final String TAG = "MainFragment";
    private List<Content> mCategoryContents;
    private ArrayObjectAdapter mRowsAdapter;
    public static final int LOGIN_REQUEST = 1;

    @Inject
    ConsumerProvider consumerProvider;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Injection is done before super.onAttach so that consumerProvider is already set for every
     * later callback.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        super.onAttach(context);
    }

    /**
     * initialize runs here rather than earlier because setupUIElements reads getActivity().
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    public void initialize() {
        setupUIElements();
        setupEventListeners();
        loadRows();
    }

    /**
     * The browse fragment's registry picks a factory by the row's exact class, so each PageRow
     * subclass has to be registered on its own. A new factory of the same class is registered for
     * each of the three.
     */
    private void loadRows() {
        getMainFragmentRegistry().registerFragment(PageRow.class, new PageRowFragmentFactory());
        getMainFragmentRegistry().registerFragment(SettingsRow.class, new PageRowFragmentFactory());
        getMainFragmentRegistry().registerFragment(EpgRow.class, new PageRowFragmentFactory());

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mCategoryContents = CategoriesLab.get().getCategoryContents();
        // A category row's header id is its list index, so the third item gets id 2. Contents of
        // any other type get no row.
        for (int i = 0; i < mCategoryContents.size(); i++) {
            Content content = mCategoryContents.get(i);
            if (content instanceof CategoryContent) {
                CategoryHeaderItem headerItem = new CategoryHeaderItem(i, content.getTitle(), content.getCategoryId());
                PageRow pageRow = new PageRow(headerItem);
                mRowsAdapter.add(pageRow);
            } else if (content instanceof EpgCategoryContent) {
                EpgCategoryContent epgCategoryContent = (EpgCategoryContent) content;
                // EPG items with an empty id or title get no row. The header id is the hash code
                // of the category id string.
                if (!TextUtils.isEmpty(epgCategoryContent.getCategoryId())
                        && !TextUtils.isEmpty(epgCategoryContent.getTitle())) {
                    EpgRow epgRow = new EpgRow(
                            new HeaderItem(epgCategoryContent.getCategoryId().hashCode(),
                                    epgCategoryContent.getTitle()),
                            epgCategoryContent.getCategoryId());
                    mRowsAdapter.add(epgRow);
                }
            }
        }
        // The settings row goes in after all category rows so it sits at the bottom. The adapter
        // is set only once the list is complete.
        addSettingsRow();
        setAdapter(mRowsAdapter);
    }

    /**
     * A page row that also carries the EPG id, which the factory later passes to EpgFragment.
     */
    public class EpgRow extends PageRow {
        private final String epgId;

        public EpgRow(final HeaderItem headerItem, final String epgId) {
            super(headerItem);
            this.epgId = epgId;
        }

        public final String getEpgId() {
            return epgId;
        }
    }

    /**
     * A marker subclass: its class alone makes the factory open the settings page.
     */
    public class SettingsRow extends PageRow {
        public SettingsRow(final HeaderItem headerItem) {
            super(headerItem);
        }
    }

    private void addSettingsRow() {
        HeaderItem gridHeaderItem = new HeaderItem(0, getResources().getString(R.string.menu_settings));
        SettingsRow pageRow = new SettingsRow(gridHeaderItem);
        mRowsAdapter.add(pageRow);
    }

    private void setupUIElements() {
        setBadgeDrawable(getActivity().getResources().getDrawable(
                R.drawable.tv_logo));
        // Headers start visible, and Back from a page returns to the headers list.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(Color.BLACK);
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.accent1));
    }

    private void setupEventListeners() {
        // The search button opens SearchActivity from the current activity.
        setOnSearchClickedListener((view) -> startActivity(new Intent(getActivity(), SearchActivity.class)));
    }

    /**
     * Checks for SettingsRow first, then EpgRow. Any other row is treated as a category row, so
     * its header item must be a CategoryHeaderItem or the cast fails.
     */
    private class PageRowFragmentFactory extends FragmentFactory {
        @Override
        public Fragment createFragment(Object rowObj) {
            Row row = (Row) rowObj;
            if (row instanceof SettingsRow) {
                return SettingsFragment.Companion.newInstance();
            }
            if (row instanceof EpgRow) {
                return EpgFragment.Companion.newInstance(((EpgRow) row).getEpgId());
            }
            return ChannelRowsFragment.newInstance(((CategoryHeaderItem) row.getHeaderItem()).getCategoryId());
        }
    }


}
