/*
 * Fills a movie or series detail screen from a VideoItem: header images and subtitle, play and
 * trailer buttons, a description, and an optional pager of Episodes and Extras tabs. The caller
 * calls bindHeader first and then bindExtra once extras are known, which hides the progress
 * indicator. bindExtra stores the tab list in the tabs field, and that choice drives the page
 * layout. updateToolbarCollapsing reads the same field. A description longer than about three
 * screen widths gets an expand/collapse toggle, wired once at construction. MpaaSpan draws the
 * rating as a boxed label inside the subtitle.
 */
package co.cytero.videoapp.ui.activity.movie

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import at.blogc.android.views.ExpandableTextView

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.util.ImageUtil

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView

import kotlin.math.ceil

class MovieActivityView(val view: View,
                        val fragmentManager: FragmentManager) {

    /**
     * Shared by the description, subtitle and span code for strings, dimensions, display width and
     * current orientation.
     */
    private val res: Resources = this.view.resources

    private val root = this.view.findViewById<ViewGroup>(R.id.root)
    private val progress = this.view.findViewById<View>(R.id.progress)
    private val infoContainer = this.view.findViewById<ViewGroup>(R.id.movie_info_container)
    private val appBar = this.view.findViewById<ViewGroup>(R.id.app_bar)
    private val poster = this.view.findViewById<AppCompatImageView>(R.id.poster)
    private val movieBgr = this.view.findViewById<AppCompatImageView>(R.id.movie_bgr)
    private val title = this.view.findViewById<TextView>(R.id.title)
    private val subtitle = this.view.findViewById<TextView>(R.id.subtitle)
    private val scrollableDescriptionContainer = this.view.findViewById<View>(R.id.desc_scrollable)
    private val scrollableDescription = this.view.findViewById<TextView>(R.id.description_sc)
    private val collapsibleDescriptionContainer = this.view.findViewById<View>(R.id.desc_collapsible)
    private val collapsibleDescription = this.view.findViewById<ExpandableTextView>(R.id.description)
    private val toggleDescription = this.view.findViewById<ImageView>(R.id.toggle_description)
    private val toggleDescriptionContainer = this.view.findViewById<View>(R.id.toggle_description_container)
    private val playButton = this.view.findViewById<CyteroButton>(R.id.play_movie)
    private val playTrailer = this.view.findViewById<Button>(R.id.play_trailer)
    val actionBar = this.view.findViewById<Toolbar>(R.id.action_bar)
    private val toolbarLayout = this.view.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
    private val tabContainer = this.view.findViewById<View>(R.id.tabs_container)
    private val tabLayout = this.view.findViewById<TabLayout>(R.id.tabs)
    private val tabContent = this.view.findViewById<ViewPager>(R.id.tab_content)

    /**
     * Replaced on each bindExtra call; empty until then, so updateToolbarCollapsing treats the
     * screen as having no tabs before extras are bound.
     */
    private var tabs = ArrayList<MovieTab>()

    /**
     * Emits Unit for each trailer button tap, so subscribers get a signal without the View.
     */
    val trailerClicks = RxView.clicks(this.playTrailer).map { }

    /**
     * Runs once, so the toggle listener is never attached twice.
     */
    init {
        setupDescription()
    }

    fun showLoading() {
        this.progress.visibility = View.VISIBLE
    }

    fun hideLoading() {
        this.progress.visibility = View.GONE
    }

    fun bindHeader(movie: VideoItem) {
        // The poster view is shown even when no image is loaded below.
        this.poster.visibility = View.VISIBLE
        this.title.text = movie.title
        bindSubtitle(movie)
        // Both images need movie data and a poster thumbnail; otherwise the views keep whatever
        // they already showed.
        if (movie.movieData != null && movie.moviePoster != null) {
            ImageUtil.builder()
                    .setView(this.poster)
                    .setThumbnail(movie.moviePoster)
                    .setLogSubject("MovieActivityView")
                    .setTransformationType(ImageUtil.Builder.TransformationType.CENTER_CROP)
                    .show()
            ImageUtil.builder()
                    .setView(this.movieBgr)
                    .setThumbnail(movie.moviePoster)
                    .setLogSubject("MovieActivity")
                    .setTransformationType(ImageUtil.Builder.TransformationType.BLUR)
                    .show()
        }
    }

    fun bindExtra(movie: VideoItem, extras: List<VideoItem>? = null) {
        // A series counts as playable only if its movie data reports seasons; a plain movie always
        // counts.
        this.playButton.setVisibilityWithFade(movie.movieData?.hasSeasons() == true || movie.isMovie)
        this.playTrailer.setVisibilityWithFade(extras?.any { it.isTrailer } ?: false)
        // Must be assigned before setupScrollableContent, which branches on it and may call
        // updateToolbarCollapsing.
        this.tabs = getTabs(movie.movieData, extras)
        setupScrollableContent(movie)
        hideLoading()
    }

    private fun setupScrollableContent(movie: VideoItem) {
        // Picks one of three layouts. With tabs, the description is collapsible above a pager.
        // With a series and no tabs, it is collapsible and there is no pager. Otherwise it is a
        // plain scrolling description.
        when {
            this.tabs.isNotEmpty() -> {
                this.scrollableDescriptionContainer.visibility = View.GONE
                this.collapsibleDescriptionContainer.visibility = View.VISIBLE
                this.tabContent.visibility = View.VISIBLE
                this.tabContainer.visibility = View.VISIBLE
                bindDescription(movie, this.collapsibleDescription)
                // A new adapter is built on each bind, so the pager pages follow the current tab
                // list.
                this.tabContent.adapter = TabsPagerAdapter(fragmentManager, tabs, movie)
                this.tabLayout.setupWithViewPager(this.tabContent)
            }
            this.tabs.isEmpty() && (movie.isSeries || movie.hasSeries()) -> {
                this.scrollableDescriptionContainer.visibility = View.GONE
                this.collapsibleDescriptionContainer.visibility = View.VISIBLE
                this.tabContainer.visibility = View.GONE
                updateToolbarCollapsing(res.configuration.orientation)
                bindDescription(movie, this.collapsibleDescription)
            }
            else -> {
                this.scrollableDescriptionContainer.visibility = View.VISIBLE
                this.collapsibleDescriptionContainer.visibility = View.GONE
                this.tabContainer.visibility = View.GONE
                updateToolbarCollapsing(res.configuration.orientation)
                bindDescription(movie, this.scrollableDescription)
            }
        }
    }

    internal fun updateToolbarCollapsing(orientation: Int) {
        // The toolbar only stays fixed in portrait when there are no tabs
        val flags = if (orientation != Configuration.ORIENTATION_PORTRAIT || !this.tabs.isEmpty()) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else {
            0
        }
        DPLog.d("Update toolbar: orientation [%s], tabs empty: [%s], flags: [%s]",
                orientation, tabs.isEmpty(), flags)

        // The flags only take effect once the layout params are set back on the view, which is why
        // they are reassigned.
        val lp = this.toolbarLayout.layoutParams as AppBarLayout.LayoutParams
        lp.scrollFlags = flags
        this.toolbarLayout.layoutParams = lp
    }

    private fun bindDescription(movie: VideoItem, description: TextView) {
        // Builds one HTML string: the plain description, then bold Cast, Creators and Directors
        // sections, with newlines turned into <br/> for the HTML renderer.
        val text = StringBuilder().apply {
            append(movie.description)

            movie.movieData?.let {
                appendDescriptionSection(this, R.string.section_cast, it.cast)
                appendDescriptionSection(this, R.string.section_creators, it.creators)
                appendDescriptionSection(this, R.string.section_directors, it.directors)
            }
        }.toString().replace("\n", "<br/>")
        // An empty result hides the collapsible container even when the text was meant for the
        // scrollable view.
        if (text.isEmpty()) {
            collapsibleDescriptionContainer.visibility = View.GONE
        } else {
            ViewUtil.showHtmlText(description, text)
            // The toggle appears only above three estimated lines.
            if (getLineCount(text) > 3){
                toggleDescriptionContainer.visibility = View.VISIBLE
            } else {
                toggleDescriptionContainer.visibility = View.GONE
            }
        }
    }

    // Rough line estimate: rendered text width divided by the screen width
    private fun getLineCount(text: String):Double {
        val paint = Paint()
        val bounds = Rect()
        paint.textSize = collapsibleDescription.textSize
        // Measures the whole string, including its <br/> and <b> tags, as one unwrapped line.
        paint.getTextBounds(text, 0, text.length, bounds)
        // Example: 2500 px of text on a 1080 px wide display gives ceil(2.31) = 3, so no toggle;
        // 3300 px gives 4, so the toggle shows.
        return ceil(bounds.width().toDouble() / res.displayMetrics.widthPixels)
    }

    private fun appendDescriptionSection(sb: StringBuilder, sectionTitleResId: Int, content: Array<String>?) {
        // Null or empty arrays add nothing, not even the heading.
        if (null != content && content.isNotEmpty()) {
            // The blank line goes only between sections, never before the first one. Example:
            // "Plot" plus cast [A, B] becomes "Plot\n\n<b>Cast</b>\nA\nB".
            if (sb.isNotEmpty()) {
                sb.append("\n\n")
            }
            sb.append("<b>")
            sb.append(res.getString(sectionTitleResId))
            sb.append("</b>")
            content
                    .forEach {
                        sb.run {
                            append("\n")
                            append(it)
                        }
                    }
        }
    }

    private fun setupDescription() {
        // The overshoot makes the expand and collapse animation bounce slightly past its end size.
        collapsibleDescription.setInterpolator(OvershootInterpolator())
        toggleDescriptionContainer.setOnClickListener {
            collapsibleDescription.toggle()
            // The arrow icon and its accessibility text change together with the expanded state
            // after each toggle.
            if (collapsibleDescription.isExpanded) {
                toggleDescription.setImageResource(R.drawable.ic_expand)
                toggleDescription.contentDescription = res.getString(R.string.expand)
            } else {
                toggleDescription.setImageResource(R.drawable.ic_collapse)
                toggleDescription.contentDescription = res.getString(R.string.collapse)
            }
        }
    }

    /**
     * Order fixes the pager order: Episodes before Extras. Without movie data no tabs are made at
     * all, even when extras exist.
     */
    private fun getTabs(movieData: MovieData?, extras: List<VideoItem>?): ArrayList<MovieTab> {
        val tabs = arrayListOf<MovieTab>()
        if (movieData != null) {
            if (movieData.hasSeasons()) {
                tabs.add(MovieTab.EPISODES)
            }
            if (extras?.isNotEmpty() == true) {
                tabs.add(MovieTab.EXTRAS)
            }
        }
        return tabs
    }

    enum class MovieTab {
        EXTRAS,
        EPISODES
    }

    fun clear() {
        // Goes through the property setter, which removes the click listener from the play button.
        playButtonClickListener = null
    }

    inner class TabsPagerAdapter(fm: FragmentManager,
                                 private val tabs: List<MovieTab>,
                                 private val video: VideoItem) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = this.tabs.size

        /**
         * Makes a new fragment for the tab at this position; the episodes tab gets the season list
         * from the video's movie data.
         */
        override fun getItem(position: Int) =
                video.movieData.let { movieData ->
                    when(this.tabs[position]) {
                        MovieTab.EXTRAS -> MovieExtrasFragment.newInstance(video)
                        MovieTab.EPISODES -> MovieEpisodesFragment.newInstance(video, movieData?.seasons!!)
                    }!!
                }

        /**
         * Tab titles come from string resources, matched one to one with the enum values.
         */
        override fun getPageTitle(position: Int) = when(this.tabs[position]) {
            MovieTab.EXTRAS -> res.getString(R.string.tab_extras)
            MovieTab.EPISODES -> res.getString(R.string.tab_episodes)
        }!!

    }


    var playButtonClickListener: View.OnClickListener? = null
        set(value) {
            // The value goes straight to the button as its click listener.
            this.playButton.setOnClickListener(value)
        }

    var playButtonTextResId: Int = R.string.play_movie
        set(value) {
            // The value is applied straight to the button as a string resource id.
            this.playButton.setText(value)
        }

    private fun bindSubtitle(movie: VideoItem) {
        val movieData = movie.movieData
        if (movieData != null) {
            // The subtitle is hidden only when all three parts are missing: no genres, release
            // year 0 and no rating.
            if ((movieData.genres.isNullOrEmpty() && movieData.releaseYear == 0)
                    && movieData.mpaa.isNullOrEmpty()) {
                this.subtitle.visibility = View.GONE
            } else {
                this.subtitle.visibility = View.VISIBLE
                val subt = SpannableStringBuilder()
                // Example: genres [Drama, Crime], year 1999 and rating " R " give "Drama | Crime
                // (1999)R", with the span covering only "R".
                subt.append(movieData.genres?.let { TextUtils.join(" | ", it) } ?: "")
                if (movieData.releaseYear != 0) {
                    if (subt.isNotEmpty()) {
                        subt.append(" ")
                    }
                    subt.append("(" + movieData.releaseYear + ")")
                }
                if (!movieData.mpaa.isNullOrEmpty()) {
                    // The span adds a left gap only when text comes before the rating, so a rating
                    // on its own starts flush.
                    val needLeftMargin = subt.isNotEmpty()
                    val currentLength = subt.length
                    subt.append(movieData.mpaa!!.trim())
                    // The span covers exactly the trimmed rating characters, from currentLength to
                    // the new end.
                    subt.setSpan(MpaaSpan(needLeftMargin), currentLength, subt.length, 0)
                }
                this.subtitle.text = subt
            }
        } else {
            this.subtitle.visibility = View.GONE
        }
    }

    /**
     * Replaces the rating text with a black box that has a white outline, drawing the text inside
     * it in white at the mpaa_font_size dimension.
     */
    inner class MpaaSpan(addLeftMargin: Boolean) : ReplacementSpan() {

        private val leftPadding = res.getDimension(R.dimen.small_margin)
        private val rightPadding = res.getDimension(R.dimen.tiny_margin)
        /**
         * Zero when the rating is the first thing in the subtitle.
         */
        private val leftMargin = if (addLeftMargin) res.getDimension(R.dimen.med_margin) else 0f
        private val strokeWidth = res.getDimension(R.dimen.stroke_width)

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // Measured with the paint as passed in, before its text size is changed below, so the
            // box width follows the line's own font.
            val size = measureText(paint, text, start, end)
            // The box starts 10 px below the line top and reaches the line bottom; its width is
            // text plus both paddings, offset by the left margin.
            val rect = RectF(x + leftMargin, top.toFloat() + 10,
                    x + size + leftPadding + rightPadding + leftMargin, bottom.toFloat())
            paint.color = Color.BLACK
            paint.style = Paint.Style.FILL
            canvas.drawRect(rect, paint)
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawRect(rect, paint)
            paint.color = Color.WHITE
            paint.textSize = res.getDimension(R.dimen.mpaa_font_size)
            // The text baseline is raised by 2 px and the text is indented by the left padding
            // plus the margin, so it sits inside the box.
            canvas.drawText(text, start, end, x + leftPadding + leftMargin, y.toFloat() - 2, paint)
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val superSize = measureText(paint, text, start, end)
            // Reserves the box width plus twice the stroke width. Example: text 40, paddings 8 and
            // 4, stroke 2 and margin 16 give round(40 + 8 + 4 + 4 + 16) = 72 px.
            return Math.round(superSize + leftPadding + rightPadding + 2 * strokeWidth + leftMargin)
        }

        private fun measureText(paint: Paint, text: CharSequence, start: Int, end: Int): Float {
            return paint.measureText(text, start, end)
        }
    }


}
