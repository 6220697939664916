/*
 * Hosts the details screen. The layout holds the details fragment, and the leanback background
 * manager is attached to the window so the fragment can set blurred backdrops on it. The string
 * constants are the intent extra keys and item-type values that the fragment reads.
 */
package co.cytero.tvapp.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;

import co.cytero.videoapp.R;

public class DetailsActivity extends FragmentActivity {
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_ITEM = "item";
    public static final String KEY_ITEM_TYPE = "itemType";
    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_SERIES = "series";
    public static final String TYPE_MOVIE_FEATURED = "movie_featured";
    public static final String TYPE_SERIES_FEATURED = "series_featured";

    public static final String EXTRA_SEARCH_REF = "extra_item";

    public static final String SHARED_ELEMENT_NAME = "hero";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_fragment_item_details);

        BackgroundManager.getInstance(this).attach(this.getWindow());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This runs only when the activity comes back after being stopped. onCreate already built
        // the rows through the fragment, so here the existing rows are only rebound and the
        // background reloaded.
        ItemDetailsFragment frag = (ItemDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
        frag.updateUI();
    }
}
