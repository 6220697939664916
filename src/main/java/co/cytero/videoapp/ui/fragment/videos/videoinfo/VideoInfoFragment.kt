/*
 * Shows the details of one video. onCreateView binds every view, then lays out the info block for
 * the current orientation, and orientation changes redo that layout. The presenter is built from
 * the fragment's arguments and drives the screen: it calls showProgress, then refreshByVideoInfo,
 * then hideProgress. Each detail goes through refreshField, which hides both the value and its
 * label when the value is missing. newInstance is the entry point that copies the caller's extras
 * into the arguments.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.FormatUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class VideoInfoFragment : BasePresenteredFragment<IRouter, IVideoInfoPresenter>(), IVideoInfoView {

    /**
     * Shown only while loading. showProgress and hideProgress always swap this view and the scroll
     * container to opposite visibilities.
     */
    private lateinit var progress: View
    private lateinit var infoScrollLt: View
    private lateinit var name: TextView
    private lateinit var duration: TextView
    private lateinit var genre: TextView
    private lateinit var description: TextView
    private lateinit var published: TextView
    private lateinit var directedBy: TextView
    private lateinit var creators: TextView
    private lateinit var cast: TextView
    private lateinit var horizontalInfoLt: ConstraintLayout
    private lateinit var durationLabel: TextView
    private lateinit var live: TextView
    private lateinit var liveLabel: TextView
    private lateinit var directedByLabel: TextView
    private lateinit var creatorsLabel: TextView
    private lateinit var castLabel: TextView
    private lateinit var publishedLabel: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val rootView = inflater
            .inflate(R.layout.fragment_video_info, container, false)
        name = rootView.find<TextView>(R.id.name)
        genre = rootView.find<TextView>(R.id.genre)
        duration = rootView.find<TextView>(R.id.duration)
        durationLabel = rootView.find<TextView>(R.id.durationLabel)
        live = rootView.find<TextView>(R.id.live)
        liveLabel = rootView.find<TextView>(R.id.liveLabel)
        published = rootView.find<TextView>(R.id.published)
        publishedLabel = rootView.find<TextView>(R.id.publishedLabel)
        description = rootView.find<TextView>(R.id.description)
        directedBy = rootView.find<TextView>(R.id.directedBy)
        directedByLabel = rootView.find<TextView>(R.id.directedByLabel)
        creators = rootView.find<TextView>(R.id.creators)
        creatorsLabel = rootView.find<TextView>(R.id.creatorsLabel)
        cast = rootView.find<TextView>(R.id.cast)
        castLabel = rootView.find<TextView>(R.id.castLabel)
        horizontalInfoLt = rootView.find<ConstraintLayout>(R.id.horizontal_info_lt)
        progress = rootView.find<View>(R.id.progress)
        infoScrollLt = rootView.find<View>(R.id.info_scroll_lt)
        // Runs only after horizontalInfoLt is assigned. Calling it earlier would throw
        // UninitializedPropertyAccessException on the lateinit field.
        refreshLt()
        return rootView
    }

    /**
     * The presenter reads the arguments set in newInstance, such as the video uid and the channel
     * or playlist ids.
     */
    public override fun createPresenter(): IVideoInfoPresenter = VideoInfoPresenter(this, arguments)

    /**
     * Every value is computed as null when it does not apply, so refreshField hides it. Genre and
     * description pass no label, so only the value itself is hidden.
     */
    override fun refreshByVideoInfo(videoItem: VideoItem, movieData: MovieData?) {
        name.text = videoItem.title
        // Genres are joined with " | ", so ["Drama", "Comedy"] becomes "Drama | Comedy". A null
        // movieData or a null genre list hides the row.
        refreshField(genre, movieData?.genres?.let { TextUtils.join(" | ", it) })
        val durationSec = videoItem.mContentDetails?.mDurationInSec
        // Duration shows only for non-live items with a positive length. For example, a
        // durationSec of 0 or null hides both the duration and its label.
        refreshField(
            duration,
            if (!videoItem.isLiveEvent && durationSec != null && durationSec > 0) FormatUtil.formatSecondsToVideoInfoTime(durationSec) else null,
            durationLabel
        )
        // The live row and its label appear only for live events. Any other item gets null here,
        // which hides them.
        refreshField(live, if (videoItem.isLiveEvent) getLiveState(videoItem) else null, liveLabel)
        val creationDate = videoItem.creationDate
        // Needs three conditions together: the publish-date setting is on, the item is not live,
        // and it has a creation date. If any one fails, the published row is hidden.
        refreshField(
            published,
            if ((AppSettings.showPublishDate() && !videoItem.isLiveEvent && creationDate != null)) FormatUtil.parseToDefaultDateFormat(creationDate.time, false) else null,
            publishedLabel
        )
        refreshField(description, videoItem.description)
        refreshField(
            directedBy,
            movieData?.directors?.let { TextUtils.join(", ", it) },
            directedByLabel
        )
        refreshField(
            creators,
            movieData?.creators?.let { TextUtils.join(", ", it) },
            creatorsLabel
        )
        refreshField(cast, movieData?.cast?.let { TextUtils.join(", ", it) }, castLabel)

    }

    /**
     * Checks the cases in order: an ended event gives the uppercased "ended" string, and a started
     * one gives the uppercased "now" string. A future event returns its formatted start time. A
     * missing event or start time gives "not available". If parsing fails, the error is logged and
     * null is returned, which hides the live row.
     */
    private fun getLiveState(videoItem: VideoItem): String? {
        var liveState: String? = null
        if (videoItem.isLiveEventEnded) {
            liveState = resources.getString(R.string.ended).uppercase(Locale.getDefault())
        } else
            if (videoItem.isLiveEventStarted) {
                liveState = resources.getString(R.string.now).uppercase(Locale.getDefault())
            } else {
                val liveEvent = videoItem.liveEvent
                if (liveEvent != null && liveEvent.startTime != null) {

                    val startTime = liveEvent.startTime ?: ""
                    // A new parser is made on each call and matches a timestamp with milliseconds
                    // and a trailing Z.
                    val parser =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                    // The start string ends in a literal 'Z' that the pattern matches as text, so
                    // the zone is set here: its clock time is UTC.
                    val zone = "UTC"
                    parser.timeZone = TimeZone.getTimeZone(zone)
                    try {
                        return FormatUtil.parseToDefaultDateFormat(parser.parse(startTime).time, true)
                    } catch (e: ParseException) {
                        DPLog.e(e, "Cannot parse live event start date")
                    }
                } else {
                    liveState = getString(R.string.not_available)
                }
            }
        return liveState
    }

    /**
     * Re-applies the constraints so the published block follows the new orientation without
     * recreating the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLt()
    }

    /**
     * Moves only publishedLabel. In landscape it sits below the subtitle and to the right of the
     * duration, on the same row. In portrait it sits below durationLabel, aligned to its start, so
     * the two stack.
     */
    private fun refreshLt() {
        val orientation = resources.configuration.orientation
        val constraintSet = ConstraintSet()
        // Cloning copies the layout's current constraints, so applyTo changes only the two
        // connections set below.
        constraintSet.clone(horizontalInfoLt)
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            constraintSet.connect(
                R.id.publishedLabel,
                ConstraintSet.TOP, R.id.subtitle, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                R.id.publishedLabel,
                ConstraintSet.START, R.id.duration, ConstraintSet.END
            )
        } else {
            constraintSet.connect(
                R.id.publishedLabel,
                ConstraintSet.TOP, R.id.durationLabel, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                R.id.publishedLabel,
                ConstraintSet.START, R.id.durationLabel, ConstraintSet.START
            )
        }
        constraintSet.applyTo(horizontalInfoLt)

    }

    /**
     * Sets the text, then gives the value and its optional label the same visibility. A value that
     * is null or "" makes both GONE.
     */
    fun refreshField(valueView: TextView, value: String?, relatedView: View? = null) {
        valueView.text = value

        val visible = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE

        valueView.visibility = visible
        relatedView?.visibility = visible
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
        infoScrollLt.visibility = View.GONE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
        infoScrollLt.visibility = View.VISIBLE
    }

    companion object {

        @JvmStatic
        fun newInstance(extras: Bundle): VideoInfoFragment {
            val videoInfoFragment = VideoInfoFragment()
            val bundle = Bundle()
            bundle.putAll(extras)
            videoInfoFragment.arguments = bundle
            return videoInfoFragment
        }
    }
}
