/*
 * Shows an inactive live event screen with a poster, title, state label, countdown subtitle, a
 * collapsible description and a pre-order button. The fragment is a passive view: createPresenter
 * builds LiveEventInactivePresenter from the bundle that newInstance fills with the channel and
 * video item ids, and that presenter pushes data in through the ILiveEventInactiveView methods.
 * All views are bound in onCreateView, so those methods work only once it has run. Clicks on
 * pre-order and share go back to the presenter, and orientation changes switch a fake action bar
 * and redraw the poster.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import at.blogc.android.views.ExpandableTextView

import co.cytero.core.api.model.Thumbnail
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.util.AnimUtil

import kotlin.jvm.JvmStatic

/**
 * The fragment implements the view contract itself, so the presenter's view is this fragment. The
 * lateinit fields below stay unset until onCreateView, and reading them earlier throws.
 */
class LiveEventInactiveFragment : BasePresenteredFragment<MainRouter, ILiveEventInactivePresenter>(),
        ILiveEventInactiveView {

    private lateinit var mPoster: CyteroImageView
    private lateinit var mEventState: TextView
    private lateinit var mTitle: TextView
    private lateinit var mDescription: ExpandableTextView
    private lateinit var mToggleDescription: ImageView
    private lateinit var mSubtitle: TextView
    private lateinit var mLandFakeActionBar: View
    private lateinit var mPreOrder: CyteroButton

    /**
     * Throws if the fragment has no arguments. newInstance always sets a bundle, so fragments
     * created through it never hit this.
     */
    override fun createPresenter(): ILiveEventInactivePresenter =
            LiveEventInactivePresenter(this, arguments ?: throw RuntimeException("Arguments don't passed"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_event_inactive, container, false)
        mPoster = view.find(R.id.poster) as CyteroImageView
        mEventState = view.find(R.id.event_state) as TextView
        mTitle = view.find(R.id.title) as TextView
        mDescription = view.find(R.id.description) as ExpandableTextView
        mSubtitle = view.find(R.id.subtitle) as TextView
        mLandFakeActionBar = view.find(R.id.fake_action_bar)
        mPreOrder = view.find(R.id.pre_order_button) as CyteroButton
        mToggleDescription = view.find(R.id.toggle_description) as ImageView
        // Pre-order taps are passed to the presenter, which decides what happens next; the
        // fragment keeps no order state.
        mPreOrder.setOnClickListener { presenter.onPreOrderClick() }
        // Sets the fake action bar for the starting orientation; onConfigurationChanged keeps it
        // in step after that.
        updateFakeActionBarVisibility(resources.configuration.orientation)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expansion is toggled first, then the icon and accessibility text are picked from the
        // resulting expanded flag.
        mToggleDescription.setOnClickListener {
            mDescription.toggle()
            if (mDescription.isExpanded) {
                mToggleDescription.setImageResource(R.drawable.ic_expand)
                mToggleDescription.contentDescription = view.resources.getString(R.string.expand)
            } else {
                mToggleDescription.setImageResource(R.drawable.ic_collapse)
                mToggleDescription.contentDescription = view.resources.getString(R.string.collapse)
            }
        }
    }

    override fun refreshEventState(eventState: String, timeToEventVisibility: Boolean) {
        mEventState.text = eventState
        // GONE rather than INVISIBLE, so a hidden subtitle takes no layout space.
        mSubtitle.visibility = if (timeToEventVisibility) View.VISIBLE else View.GONE
    }

    override fun refreshInfo(thumbnail: Thumbnail?, title: String?, description: String?) {
        mPoster.showThumbnail(thumbnail)
        mTitle.text = title
        mDescription.text = description
        // Must run after the text is set, because the toggle's visibility is computed from the
        // current description text.
        bindDescription()
    }

    private fun bindDescription() {
        mDescription.setInterpolator(LinearInterpolator())
        // A null description is measured as an empty string, which gives zero lines and hides the
        // toggle.
        mToggleDescription.visibility = if (getLineCount(
                mDescription.text?.toString() ?: "") > DESCRIPTION_LINE_COUNT) View.VISIBLE else View.GONE
    }

    // Estimates the number of lines as the rendered text width divided by the screen width
    private fun getLineCount(text: String): Double {
        val paint = Paint()
        val bounds = Rect()
        paint.textSize = mDescription.textSize
        paint.getTextBounds(text, 0, text.length, bounds)
        // Example: on a screen 1080 px wide, a description 2500 px wide gives ceil(2.31) = 3,
        // which is not above DESCRIPTION_LINE_COUNT, so the toggle stays hidden. At 3300 px it
        // gives ceil(3.06) = 4 and the toggle shows. Padding and word wrapping are ignored.
        return Math.ceil(bounds.width().toDouble() / mDescription.resources.displayMetrics.widthPixels)
    }

    override fun hidePreOrderButton() {
        mPreOrder.visibility = View.GONE
    }

    override fun showPreOrderButton() {
        // Showing fades the button in through AnimUtil, while hiding removes it at once.
        AnimUtil.showWithFade(mPreOrder)
    }

    override fun showDescription() {
        mDescription.visibility = View.VISIBLE
    }

    override fun hideDescription() {
        mDescription.visibility = View.GONE
    }

    override fun refreshTimer(toEventTime: String?) {
        mSubtitle.text = toEventTime
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFakeActionBarVisibility(newConfig.orientation)
        // The refresh is posted so it runs after the current configuration handling has returned,
        // not inside it.
        mPoster.post {
            mPoster.refresh()
        }
    }

    private fun updateFakeActionBarVisibility(screenOrientation: Int) {
        // Any orientation other than portrait, undefined included, shows the fake bar.
        mLandFakeActionBar.visibility =
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE
    }

    override fun onToolbarViewClicked(viewId: Int) {
        super.onToolbarViewClicked(viewId)
        // Only the share button is handled here; other toolbar ids get only the base class
        // handling.
        if (viewId == R.id.btn_share) {
            presenter.onShareClicked(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(channelUid: String, videoItemUid: String): LiveEventInactiveFragment {
            val fragment = LiveEventInactiveFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putString(KEY_CHANNEL_UID, channelUid)
            fragment.arguments?.putString(KEY_VIDEO_ITEM_UID, videoItemUid)
            return fragment
        }

        /**
         * Threshold in estimated lines. The toggle shows only when the estimate is strictly
         * greater than this.
         */
        private const val DESCRIPTION_LINE_COUNT = 3
    }

}
