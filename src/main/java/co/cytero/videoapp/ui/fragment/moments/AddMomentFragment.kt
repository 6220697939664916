/*
 * Lets the user tag a point in a video with text and save it as a moment through the injected data
 * repository. newInstance packs the video id, title, time marker and frame path into arguments,
 * and onAttach reads them back. onViewCreated binds the views, sizes the frame preview, wires the
 * save and text events, then subscribes to the view model's hashtags and turns each one into a
 * view through the binder facade. Tapping a hashtag appends it to the tag text. Saving sends id,
 * user, time marker and tag to the repository, dismissing on success and showing a toast on error.
 */
package co.cytero.videoapp.ui.fragment.moments

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagViewItemBinderFacade
import co.cytero.videoapp.ui.fragment.moments.binders.impl.CloseViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.EmptyViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.HashTagViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.SharpViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.viewmodel.AddMomentViewModel
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.util.TrimInputFilter
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.util.ActivityUtil
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class AddMomentFragment : BaseMomentFragment() {
    @Inject
    lateinit var dataRepository: IDataRepository
    /**
     * These three are filled from the arguments in onAttach and fall back to an empty string or 0
     * when a key is missing.
     */
    private var videoUid: String = ""
    private var videoTitle: String = ""
    private var timeMarker: Long = 0
    private lateinit var saveButton: ImageButton
    private lateinit var tagText: EditText
    private lateinit var hashTagsLayout: ViewGroup
    /**
     * Created on first access in onViewCreated; NONE skips locking, so it must only be touched
     * from one thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddMomentViewModel::class.java)
    }
    /**
     * The click listeners are inner classes so they can reach tagText, which is set only in
     * onViewCreated, before any bound view exists.
     */
    private val viewItemBindersFacade = HashTagViewItemBinderFacade(
            SharpViewItemBinder(),
            HashTagViewItemBinder(HashTagClickListener()),
            EmptyViewItemBinder(),
            CloseViewItemBinder(CloseViewItemClickListener())
    )

    override fun onAttach(context: Context) {
        // Injection runs before anything else so dataRepository is ready for saveMoment.
        CyteroApplication.getInstance().appComponent.inject(this)
        super.onAttach(context)
        // Without arguments an empty Bundle is used, so every field takes its default.
        val args = arguments ?: Bundle()
        videoUid = args.getString(ARG_VIDEO_UID, "")
        videoTitle = args.getString(ARG_VIDEO_TITLE, "")
        timeMarker = args.getLong(ARG_TIME_MARKER, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hashTagsLayout = view.find(R.id.hashtags)
        tagText = view.find(R.id.tag)
        saveButton = view.find(R.id.btn_save_moment)
        // Posting defers the work until the preview has been laid out, so measuredWidth is no
        // longer 0; a null frameFilePath leaves the preview untouched.
        momentPreview.post {
            frameFilePath?.let {
                Glide.with(requireContext()).load(it).into(momentPreview)
                // With inJustDecodeBounds only the frame's dimensions are read into options, and
                // no bitmap is allocated.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(it, options)
                DPLog.d("Frame size: %s x %s", options.outWidth, options.outHeight)
                DPLog.d("Preview size: %s x %s", momentPreview.measuredWidth, momentPreview.measuredHeight)
                // keep the frame's aspect ratio at the preview's measured width
                val layoutHeight = momentPreview.measuredWidth * options.outHeight / options.outWidth
                // For a 1920 x 1080 frame in a 720 px wide preview the height is 720 * 1080 / 1920
                // = 405; multiplying first keeps integer division from losing the ratio.
                momentPreview.layoutParams = LinearLayout.LayoutParams(
                        momentPreview.measuredWidth,
                        layoutHeight
                )
            }
        }
        setupEvents()
        // Each emission appends views without removing earlier ones, so a second emission adds a
        // second set.
        disposeOnDismiss(viewModel.hashTags.subscribe({ hashTags ->
            hashTags.forEach { hashTagVM ->
                hashTagsLayout.addView(
                        viewItemBindersFacade.bind(hashTagVM, requireContext(), hashTagsLayout))
            }
        }))
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is shown on resume and hidden on pause, keeping the tag field ready
        // whenever the screen is visible.
        ActivityUtil.showSoftKeyboardNow(activity, tagText)
    }

    override fun onPause() {
        super.onPause()
        ActivityUtil.hideSoftKeyboard(activity, tagText)
    }

    private fun setupEvents() {
        saveButton.setOnClickListener {
            saveMoment()
        }
        // The tag starts empty, so saving starts off (android:enabled is not applied to an ImageButton).
        saveButton.isEnabled = false
        tagText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Saving is allowed only while the field holds at least one character.
                saveButton.isEnabled = !TextUtils.isEmpty(s)
            }
        })
        tagText.filters = arrayOf<InputFilter>(TrimInputFilter())
    }

    private fun saveMoment() {
        // Progress is hidden on both the success and the error path, so the spinner never stays up
        // after the call ends.
        ActivityUtil.hideSoftKeyboard(activity, tagText)
        showLoadingProgress()
        val userId = Session.getInstance().userId
        val tag = ViewUtil.getText(tagText)
        disposeOnDismiss(
                dataRepository.addMoment(videoUid, userId, timeMarker, tag)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            hideLoadingProgress()
                            dismiss()
                        }) { throwable: Throwable? ->
                            hideLoadingProgress()
                            AlertHelper.toast(this@AddMomentFragment, R.string.error_adding_moment)
                        }
        )
    }

    private inner class HashTagClickListener : HashTagItemBinder.OnClickListener {
        override fun onClick(item: HashtagViewItem) {
            // Only HashTag items add text; other item types are ignored here.
            if (item !is HashTag) {
                return
            }
            val text: String = ViewUtil.getText(tagText)
            // With "#a" in the field, a tap on tag b adds a space and then "#b ", giving "#a #b ";
            // text already ending in a space gets no extra one.
            if (text.isNotEmpty() && !text.endsWith(" ")) {
                tagText.append(" ")
            }
            tagText.append("#${item.value} ")
            // The cursor moves to the end so further typing continues after the new tag.
            tagText.setSelection(tagText.text.length)
        }
    }

    private inner class CloseViewItemClickListener : HashTagItemBinder.OnClickListener {
        override fun onClick(item: HashtagViewItem) {
            // The close item dismisses without saving.
            dismiss()
        }

    }

    companion object {
        private const val ARG_VIDEO_UID = "video_uid"
        private const val ARG_VIDEO_TITLE = "video_title"
        private const val ARG_TIME_MARKER = "time_marker"
        @JvmStatic
        fun newInstance(videoUid: String, videoTitle: String, timeMarker: Long, frameFilePath: String?): AddMomentFragment {
            return AddMomentFragment().apply {
                arguments = createArgs(frameFilePath).apply {
                    putString(ARG_VIDEO_UID, videoUid)
                    putString(ARG_VIDEO_TITLE, videoTitle)
                    putLong(ARG_TIME_MARKER, timeMarker)
                }
            }
        }
    }
}
