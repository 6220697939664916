package co.cytero.tvapp.ui.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import co.cytero.common.cache.ICacheRepository
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import javax.inject.Inject

class MovieDetailsInfoBlockPresenter : RowPresenter() {
    @Inject
    lateinit var mCacheRepository: ICacheRepository
    @Inject
    lateinit var mHistoryProgressRepository: IHistoryProgressRepository

    init {
        // No header is drawn above this row, and selecting the row applies no dim or highlight
        // effect.
        headerPresenter = null
        selectEffectEnabled = false
        val app: CyteroApplication = CyteroApplication.getInstance()
        // Injection runs in init, so both repositories are set before any bind; constructing this
        // before the application instance exists would fail.
        app.appComponent.inject(this)
    }

    /**
     * Inflates the movie details info block row.
     * @param parent The parent that this View will eventually be attached to.
     * @return A new [MovieDetailsInfoBlockViewHolder].
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val layout: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.tv_movie_details_info_block, parent, false)
        return MovieDetailsInfoBlockViewHolder(layout)
    }

    /**
     * Stretches the row to the parent's width and binds the movie together with its watch progress.
     * @param vh The row ViewHolder that should reflect the current data.
     * @param item The [MovieInfo] held within the ViewHolder.
     */
    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        // Items handed to this presenter must be MovieInfo, or the cast throws.
        val movie: MovieInfo = item as MovieInfo
        // The row's parent, not the row itself, is widened to full width; when the view is not yet
        // attached the parent is null and nothing changes.
        val root: ViewGroup? = vh.view.parent as? ViewGroup
        root?.let { it.layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT }

        val movieDetailsInfoBlockViewHolder: MovieDetailsInfoBlockViewHolder = vh as MovieDetailsInfoBlockViewHolder

        // The progress state may be null, which the view holder treats like a finished or
        // never-started video.
        val historyState = mHistoryProgressRepository.getProgressState(movie.video)
        movieDetailsInfoBlockViewHolder.bind(movie, historyState)
    }

    /**
     * Called when the row select level changed.
     * @param vh The row ViewHolder
     */
    override fun onSelectLevelChanged(vh: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(vh)
    }
}
