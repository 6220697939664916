/*
 * Shows a player settings dialog with three radio groups: comments on or off, closed-caption track
 * and video quality. onViewCreated gives the captions view model the activity's playback manager,
 * then builds each group in turn. Caption buttons are rebuilt on each emission of an Rx stream
 * held in compositeDisposable, which is cleared when the view is destroyed or the dialog is
 * dismissed. Quality buttons are rebuilt from the playback manager's list when the matched format
 * changes or onPrepared forces it. Programmatic checks are kept from reaching prefs, the view
 * model or the player, either by an isPressed test or by detaching the listener.
 */
package co.cytero.videoapp.ui.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.common.utils.Prefs
import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.core.util.DPLog
import co.cytero.core.util.hideSystemUiForOnActivityCreated
import co.cytero.extenstions.setVisible
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.PlayerUtil
import com.google.android.exoplayer2.Format
import io.reactivex.disposables.CompositeDisposable

class PlayerSettingsDialog : DialogFragment() {

    /**
     * Created again on every quality rebuild; its tag is null, which is how the quality listener
     * recognises the auto choice.
     */
    private var autoRadioButton: RadioButton? = null
    private lateinit var ccBlock: View
    private lateinit var ccGroup: RadioGroup
    private lateinit var closedCaptionsViewModel: ClosedCaptionsViewModel
    private lateinit var commentsBlock: View
    private lateinit var commentsGroup: RadioGroup
    /**
     * While false, initQualities rebuilds even if the matched format has not changed; the first
     * build sets it and onPrepared clears it.
     */
    private var isinit = false
    /**
     * Snapshot of the list the quality buttons were built from, so a button's index tag always
     * points into the matching list.
     */
    private var qualities: List<Format>? = null
    private lateinit var qualityBlock: View
    private lateinit var qualityGroup: RadioGroup
    /**
     * Format matched at the last rebuild, compared against the newly matched one to decide whether
     * to rebuild.
     */
    private var selectedQuality: Format? = null

    val compositeDisposable = CompositeDisposable()

    // Quality buttons are tagged with their index in the quality list; the auto button has no tag.
    private val qualityCheckedChangeListener: (RadioGroup, Int) -> Unit = { group, id ->
        val index = group.findViewById<View>(id).tag as? Int
        val playbackManager = (activity as? MainActivity)?.playbackManager
        qualities?.let { list ->
            if (index != null) {
                // For example, the button tagged 2 selects list[2], passed with false.
                playbackManager?.selectQuality(list[index], false)
            } else {
                // Auto passes the first format with true, so the list must be non-empty here.
                playbackManager?.selectQuality(list.first(), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PlayerSettingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_player_settings, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, not to the activity.
        closedCaptionsViewModel = ViewModelProviders.of(this).get(ClosedCaptionsViewModel::class.java)
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        CyteroApplication.getInstance().appComponent.inject(this)
        // Requires the host to be MainActivity whose playbackManager is a ClosedCaptionsHelper;
        // both hard casts throw otherwise.
        closedCaptionsViewModel.closedCaptionsHelper =
            (activity as MainActivity).playbackManager as ClosedCaptionsHelper
        // The helper is assigned above before initCC subscribes to the captions stream.
        initComments()
        initCC()
        initQuality()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.hideSystemUiForOnActivityCreated(activity)
        // A transparent window background lets the dialog's own layout define its visible shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun initComments() {
        commentsBlock = requireView().findViewById(R.id.comments_block)
        commentsBlock.findViewById<TextView>(R.id.groups_name).apply {
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_comment), null, null, null
            )
            setText(R.string.player_settings_comments)
        }
        commentsGroup = commentsBlock.findViewById(R.id.group)
        // Visibility is set here once and recomputed in onConfigurationChanged when orientation
        // changes.
        setCommentsVisibility()
        // Boolean tags are read back by the listener as the new setting.
        val onButton = layoutInflater.addRadioButton(commentsGroup, true, "ON")
        val offButton = layoutInflater.addRadioButton(commentsGroup, false, "OFF")
        // Initial state is checked before the listener is attached, so it does not write prefs.
        if (AppSettings.isMomentsEnabled()) {
            onButton.isChecked = true
        } else {
            offButton.isChecked = true
        }
        commentsGroup.setOnCheckedChangeListener { group, id ->
            val button = group.findViewById<RadioButton>(id)
            // Only react to user clicks, not to programmatic checks
            if (button != null && button.isPressed) {
                val enabled = button.tag as Boolean
                // Only the stored pref changes; nothing here tells the player directly.
                Prefs.set(Prefs.Keys.MomentsEnabled, enabled)
                DPLog.d("Show comments setting was changed for the session to $enabled")
            }
        }
    }

    private fun initCC() {
        ccBlock = requireView().findViewById(R.id.cc_block)
        ccBlock.findViewById<TextView>(R.id.groups_name).apply {
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_closed_caption), null, null, null
            )
            setText(R.string.player_settings_closed_captions)
        }
        ccGroup = ccBlock.findViewById(R.id.group)
        // Each emission rebuilds the group; an empty list hides the block but leaves any earlier
        // buttons in place.
        compositeDisposable.add(closedCaptionsViewModel.closedCaptions.subscribe({ captions ->
            ccBlock.visibility = if (captions.items.isEmpty()) View.GONE else View.VISIBLE
            if (captions.items.isNotEmpty()) {
                ccGroup.removeAllViews()
                // The off entry carries a null language and the id OFF, and is always the first
                // button.
                val offButton = layoutInflater.addRadioButton(
                    ccGroup,
                    ClosedCaptionsViewModel.Item(null, "OFF"),
                    context?.getString(R.string.player_settings_closed_captions_off)
                )
                for (item in captions.items) {
                    // Language code is shortened to at most two characters
                    val language = item.language?.let { it.substring(0, if (it.length > 2) 2 else it.length) }
                    val button = layoutInflater.addRadioButton(
                        ccGroup,
                        ClosedCaptionsViewModel.Item(language, item.id),
                        item.id
                    )
                    // Matching compares the original item with suitableItem, not the shortened
                    // copy stored in the tag.
                    if (item == captions.suitableItem) {
                        button.isChecked = true
                    }
                }
                // With no suitable track the off button is checked instead.
                if (captions.suitableItem == null) {
                    offButton.isChecked = true
                }
            }
        }, { e -> DPLog.e(e, "closed captions crashed") }))
        // Attached once; rebuilds on later emissions check buttons programmatically, which the
        // isPressed test filters out.
        ccGroup.setOnCheckedChangeListener { group, id ->
            val button = group.findViewById<RadioButton>(id)
            if (button != null && button.isPressed) {
                val item = button.tag as ClosedCaptionsViewModel.Item
                closedCaptionsViewModel.changeCCSettings(item)
                DPLog.d("Subtitles were changed to $item")
            }
        }
    }

    private fun initQuality() {
        qualityBlock = requireView().findViewById(R.id.quality_block)
        qualityBlock.visibility = View.VISIBLE
        qualityBlock.findViewById<TextView>(R.id.groups_name).apply {
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_gear), null, null, null
            )
            setText(R.string.quality)
        }
        qualityGroup = qualityBlock.findViewById(R.id.group)
        // Detached so that checking buttons during the build does not call selectQuality.
        qualityGroup.setOnCheckedChangeListener(null)
        initQualityAuto()
        initQualities()
        qualityGroup.setOnCheckedChangeListener(qualityCheckedChangeListener)
    }

    private fun initQualityAuto() {
        autoRadioButton = layoutInflater.addRadioButton(qualityGroup, null, getString(R.string.auto))
        // Auto stays disabled until initQualities has a list and enables it.
        autoRadioButton?.isChecked = false
        autoRadioButton?.isEnabled = false
    }

    private fun initQualities() {
        val playbackManager = (activity as? MainActivity)?.playbackManager
        val qualities = playbackManager?.getQualities()
        val selectedHeight = playbackManager?.getSelectedQuality()
        val quality = findQuality(selectedHeight, qualities)
        // For example, if the player still reports the same height, the matched format is equal
        // and, once isinit is true, the existing buttons are kept.
        if (selectedQuality != quality || !isinit) {
            qualityGroup.removeAllViews()
            initQualityAuto()
            isinit = true
            this.qualities = qualities
            selectedQuality = quality
            autoRadioButton?.isEnabled = true
            // Each button is tagged with its index, for example 0 for the first format.
            qualities?.forEachIndexed { index, item ->
                val text = getString(R.string.n_p, item.height)
                val button = layoutInflater.addRadioButton(qualityGroup, index, text)
                button.isAllCaps = false
                // A selected height of 0 leaves every specific button unchecked so only auto is
                // checked.
                if (item == quality && selectedHeight != 0) {
                    button.isChecked = true
                }
            }
            // A selected height of 0 means automatic quality
            if (quality == null || selectedHeight == 0) {
                // Auto is also checked when no format matches the reported height.
                autoRadioButton?.isChecked = true
            }
        }
    }

    private fun findQuality(height: Int?, qualities: List<Format>?): Format? {
        // Matching of a height to a format is left wholly to PlayerUtil.
        return PlayerUtil.findQuality(height, qualities)
    }

    /**
     * Rebuilds the quality buttons from the player's current list with the listener detached; it
     * needs qualityGroup, so it must not be called before onViewCreated.
     */
    fun onPrepared() {
        qualityGroup.setOnCheckedChangeListener(null)
        isinit = false
        initQualities()
        qualityGroup.setOnCheckedChangeListener(qualityCheckedChangeListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Comments are shown only in landscape, so a rotation must re-evaluate the block.
        setCommentsVisibility()
    }

    private fun setCommentsVisibility() {
        // Hidden when moments are not allowed, in portrait, or when the dialog was opened with
        // FROM set to FROM_EPG.
        commentsBlock.setVisible(
            AppSettings.isMomentsAllowed() && isLandscape() && arguments?.getString(FROM) != FROM_EPG
        )
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onDestroyView() {
        // Subscriptions made in onViewCreated are cleared with the views they update.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
        DPLog.d("PlayerSettingsDialog dismissed")
    }

    override fun dismiss() {
        // clear rather than dispose keeps the container usable if new subscriptions are added
        // later.
        compositeDisposable.clear()
        super.dismiss()
    }

    private fun LayoutInflater.addRadioButton(radioGroup: RadioGroup, tag: Any?, text: String?): RadioButton {
        // Inflated without a parent, so the button has no layout params until addView supplies
        // default ones.
        val button = inflate(R.layout.item_player_settings_radio_button, null) as RadioButton
        button.tag = tag
        button.text = text
        radioGroup.addView(button)
        // Width can only be set after addView, since layoutParams is null before it.
        button.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return button
    }

    companion object {

        const val FROM_EPG = "epg"
        private const val FROM = "came_from"

        /**
         * Stores the from value in the arguments, where setCommentsVisibility reads it to hide
         * comments for the EPG case.
         */
        fun show(fragmentManager: FragmentManager, tag: String, from: String) {
            PlayerSettingsDialog().apply {
                val args = Bundle()
                args.putString(FROM, from)
                arguments = args
            }.show(fragmentManager, tag)
        }
    }
}
