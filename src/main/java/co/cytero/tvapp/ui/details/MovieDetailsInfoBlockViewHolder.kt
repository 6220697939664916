/*
 * Binds a MovieInfo and an optional watch-progress state to the movie detail row. It looks up its
 * views once at construction. On each bind it fills the text fields, hiding empty ones together
 * with their labels, and picks a poster and a play-button label. It also sets button visibility
 * and focus. Both buttons send their clicks, with the VideoItem, to the row's item-click listener,
 * so that listener must be set before a button is pressed.
 */
package co.cytero.tvapp.ui.details

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.leanback.widget.RowPresenter
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisible
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

class MovieDetailsInfoBlockViewHolder(view: View) : RowPresenter.ViewHolder(view) {
    private val mRoot: ViewGroup
    private val mPoster: CyteroImageView
    private val mName: TextView
    private val mGenre: TextView
    private val mYear: TextView
    private val mRating: TextView
    private val mRatingCell: View
    private val mDuration: TextView
    private val mDescription: TextView
    private val mDirectedByLabel: TextView
    private val mDirectedBy: TextView
    private val mCreatedByLabel: TextView
    private val mCreatedBy: TextView
    private val mStarringLabel: TextView
    private val mStarring: TextView
    private val mBtnPlay: Button
    private val mBtnTrailer: Button

    init {
        mRoot = view.find(R.id.root) as ViewGroup
        mPoster = view.find(R.id.poster) as CyteroImageView
        mName = view.find(R.id.name) as TextView
        mGenre = view.find(R.id.genre) as TextView
        mYear = view.find(R.id.year) as TextView
        mRating = view.find(R.id.rating) as TextView
        mRatingCell = view.find(R.id.rating_cell)
        mDuration = view.find(R.id.duration) as TextView
        mDescription = view.find(R.id.description) as TextView
        mDirectedByLabel = view.find(R.id.directedByLabel) as TextView
        mDirectedBy = view.find(R.id.directedBy) as TextView
        mCreatedByLabel = view.find(R.id.createdByLabel) as TextView
        mCreatedBy = view.find(R.id.createdBy) as TextView
        mStarringLabel = view.find(R.id.starringLabel) as TextView
        mStarring = view.find(R.id.starring) as TextView
        mBtnPlay = view.find(R.id.btnPlay) as Button
        mBtnTrailer = view.find(R.id.btnTrailer) as Button
    }

    // Shows the text; hides the field and its related view when the text is empty
    private fun refreshField(textView: TextView, text: String?, viewToHide: View? = null) {
        textView.text = text
        // TextUtils.isEmpty treats null and "" alike, so a missing value hides the field just as
        // an empty one does.
        val hide = TextUtils.isEmpty(text)
        textView.visibility = if (hide) View.GONE else View.VISIBLE
        viewToHide?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun bind(item: MovieInfo, progressState: IProgressState?) {
        val video: VideoItem = item.video
        mName.text = video.title
        refreshField(mGenre, video.movieData?.genres?.let { TextUtils.join(" | ", it) })
        // A year of zero or below becomes null, which hides the field instead of showing "0".
        refreshField(mYear, video.movieData?.releaseYear?.takeIf { it > 0 }?.toString())
        refreshField(mRating, video.movieData?.mpaa, mRatingCell)
        // Seconds become whole minutes by integer division, so 5430 s gives 90. A duration of zero
        // or below is hidden.
        refreshField(mDuration, video.mContentDetails?.mDurationInSec?.takeIf { it > 0 }?.let { it / 60 }?.let {
            view.resources.getString(R.string.movie_duration, it.toString())
        })
        refreshField(mDescription, video.description)
        refreshField(mDirectedBy, video.movieData?.directors?.let { TextUtils.join(", ", it) }, mDirectedByLabel)
        refreshField(mCreatedBy, video.movieData?.creators?.let { TextUtils.join(", ", it) }, mCreatedByLabel)
        refreshField(mStarring, video.movieData?.cast?.let { TextUtils.join(", ", it) }, mStarringLabel)
        (if (video.isSeries) video.poster else video.moviePoster).let { mPoster.showThumbnail(it) }
        // An unfinished progress state takes priority, so the button reads "resume". A null or
        // finished state falls through to the series or movie label.
        if (progressState != null && !progressState.isFinished)
            mBtnPlay.setText(R.string.resume)
        else
            if (video.hasSeries)
                mBtnPlay.setText(R.string.play_series)
            else
                mBtnPlay.setText(R.string.play_movie)

        mBtnPlay.setVisible(item.isPlayButtonVisible)
        mBtnTrailer.setVisible(item.isTrailerButtonVisible)
        // The root is made focusable only when neither button is shown, so the requestFocus call
        // below still has a target in the row.
        mRoot.isFocusable = !item.isTrailerButtonVisible && !item.isPlayButtonVisible
        mRoot.requestFocus()

        // Listeners are replaced on every bind, so a recycled holder always reports the video from
        // its latest bind.
        mBtnPlay.setOnClickListener {
            onItemViewClickedListener.onItemClicked(this@MovieDetailsInfoBlockViewHolder, mBtnPlay, this@MovieDetailsInfoBlockViewHolder, video)
        }

        mBtnTrailer.setOnClickListener {
            onItemViewClickedListener.onItemClicked(this@MovieDetailsInfoBlockViewHolder, mBtnTrailer, this@MovieDetailsInfoBlockViewHolder, video)
        }
    }
}
