/*
 * Shows a live event that has not started on TV: poster, title, description, state text, a
 * countdown subtitle and a pre-order button. The fragment is a passive view for
 * LiveEventInactivePresenter, which is built from the fragment's arguments and drives it through
 * the refresh, show and hide callbacks. Pre-order clicks, share clicks and Session user-info
 * changes are forwarded to the presenter. The views are bound in onCreateView, so any callback
 * that reaches them earlier fails on the uninitialised lateinit fields.
 */
package co.cytero.tvapp.ui.liveevent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.cytero.core.api.model.Thumbnail
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.liveevent.inactive.ILiveEventInactivePresenter
import co.cytero.videoapp.ui.liveevent.inactive.ILiveEventInactiveView
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.util.AnimUtil

class LiveEventInactiveFragment : BasePresenteredFragment<MainRouter, ILiveEventInactivePresenter>(),
    ILiveEventInactiveView {

    private lateinit var mPoster: CyteroImageView
    private lateinit var mEventState: TextView
    private lateinit var mSubtitle: TextView
    private lateinit var mPreOrder: CyteroButton
    private lateinit var mDescription: TextView
    private lateinit var mTitle: TextView

    override fun createPresenter(): ILiveEventInactivePresenter {
        // The presenter is built from the arguments bundle, so a fragment created without it fails
        // here rather than later.
        if (arguments == null) {
            throw RuntimeException("Arguments don't passed")
        }
        return LiveEventInactivePresenter(this, arguments!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.tv_live_event_inactive, container, false).apply {
                mPoster = find(R.id.poster)
                mEventState = find(R.id.event_state)
                mTitle = find(R.id.title)
                mDescription = find(R.id.description)
                mSubtitle = find(R.id.subtitle)
                mPreOrder = find(R.id.pre_order_button)
                // Gives the root focus when nothing in it has focus, so D-pad input lands in this
                // screen.
                if (!hasFocus()) {
                    requestFocus()
                }
                mPreOrder.setOnClickListener { v -> presenter.onPreOrderClick() }
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is handed to disposeOnDetach; each user-info change asks the presenter
        // to re-evaluate its state.
        disposeOnDetach(Session.getInstance().onUserInfoChanged().subscribe { presenter.onUserStateChanged() })
    }

    override fun refreshEventState(eventState: String, timeToEventVisibility: Boolean) {
        mEventState.text = eventState
        // INVISIBLE rather than GONE keeps the subtitle's space, so the layout does not shift when
        // the countdown toggles.
        mSubtitle.visibility = if (timeToEventVisibility) View.VISIBLE else View.INVISIBLE
    }

    override fun refreshInfo(thumbnail: Thumbnail?, title: String?, description: String?) {
        mPoster.showThumbnail(thumbnail)
        mTitle.text = title
        mDescription.text = description
    }

    override fun hidePreOrderButton() {
        mPreOrder.visibility = View.INVISIBLE
        // Focus is cleared so the invisible button does not keep D-pad focus.
        if (mPreOrder.hasFocus()) {
            mPreOrder.clearFocus()
        }
    }

    override fun showPreOrderButton() {
        // Fades the button in, then gives it focus so the remote can press it at once.
        AnimUtil.showWithFade(mPreOrder)
        if (!mPreOrder.hasFocus()) {
            mPreOrder.requestFocus()
        }
    }

    override fun showDescription() {
        mDescription.visibility = View.VISIBLE
    }

    override fun hideDescription() {
        // GONE collapses the description's space, unlike the subtitle, which is only made
        // INVISIBLE.
        mDescription.visibility = View.GONE
    }

    override fun refreshTimer(toEventTime: String?) {
        // Only the text changes here; visibility is set by refreshEventState.
        mSubtitle.text = toEventTime
    }

    override fun onToolbarViewClicked(viewId: Int) {
        super.onToolbarViewClicked(viewId)
        // Only the share id is handled here; every toolbar click is passed to super first.
        if (viewId == R.id.btn_share) {
            presenter.onShareClicked(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(
            channelUid: String,
            videoItemUid: String
        ): LiveEventInactiveFragment {
            val fragment = LiveEventInactiveFragment()
            // createPresenter passes this whole bundle to LiveEventInactivePresenter, carrying
            // these two uid entries.
            fragment.arguments = Bundle()
            fragment.arguments?.putString("KEY_CHANNEL_UID", channelUid)
            fragment.arguments?.putString("KEY_VIDEO_ITEM_UID", videoItemUid)
            return fragment
        }
    }

}
