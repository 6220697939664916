/*
 * Combines a text field and a speech orb into one TV search control that reports queries, whether
 * typed or spoken, to a single SearchQueryListener. Typed queries are delivered when the keyboard
 * is dismissed or the IME search action fires. Spoken queries come from a SpeechRecognizer whose
 * callbacks, handled by the inner listener, fill the field live and then deliver the final text.
 * The isRecognizing flag makes start and stop run at most once per session. The recognizer is
 * destroyed on detach and recreated on reattach.
 */
package co.cytero.tvapp.ui.widgets

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.leanback.widget.SearchEditText
import androidx.leanback.widget.SearchOrbView
import androidx.leanback.widget.SpeechOrbView
import co.cytero.core.util.DPLog
import co.cytero.extenstions.hide
import co.cytero.extenstions.show
import co.cytero.videoapp.R
import java.util.Locale

/**
 * Search bar with a search text field and a speech orb.
 *
 * The orb animates to represent the level of the sound gathered by the microphone during voice
 * query.
 *
 * Use [setSearchQueryListener] to receive the updates on the search query.
 */
class SearchBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Built once per view, so the default locale is read at construction. Partial results are
     * requested so that onPartialResults can fill the field while the user is still speaking.
     */
    private val recognitionIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

    private val speechOrb: SpeechOrbView
    private val searchEditText: SearchEditText
    /**
     * This is a var because onAttachedToWindow replaces a recognizer that was destroyed on detach.
     */
    private var speechRecognizer: SpeechRecognizer
    /**
     * Set on detach so that the next attach knows it must create a fresh recognizer before any
     * recognition starts.
     */
    private var isRecognizerDestroyed = false
    private val speechRecognitionListener: RecognitionListener
    private val inputMethodManager: InputMethodManager

    private var searchQueryReceivedListener: SearchQueryListener? = null
    private var recognitionErrorListener: RecognitionErrorListener? = null
    private var recordAudioPermissionRequestListener: RecordAudioPermissionListener? = null
    private var speechOrbFocusListener: SpeechOrbFocusListener? = null
    private var inputFiledFocusListener: InputFieldFocusListener? = null

    /**
     * Whether speech recognition is running.
     */
    private var isRecognizing = false

    /**
     * Interface use to set up call back when new search query is received.
     */
    interface SearchQueryListener {
        fun onQueryChanged(query: CharSequence)
    }

    interface RecognitionErrorListener {
        fun onError(code: Int)
    }

    interface RecordAudioPermissionListener {
        fun onPermissionRequest()
    }

    /**
     * Setting this replaces the field's whole content; startRecognition uses it to clear the field
     * before listening.
     */
    var text : CharSequence
        get() = searchEditText.text
        set(value) {
            searchEditText.setText(value)
        }

    var hint : CharSequence
        get() = searchEditText.hint
        set(value) {
            searchEditText.hint = value
        }

    fun setHint(@StringRes stringRes: Int) {
        searchEditText.setHint(stringRes)
    }

    /**
     * The children are looked up here, before onFinishInflate, so the non-null vals are ready for
     * every other method.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.tv_search_bar, this, true)
        speechOrb = root.findViewById(R.id.speechOrb)
        searchEditText = root.findViewById(R.id.searchEditText)
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognitionListener = InnerSpeechRecognitionListener()
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Disabling clipping lets children draw outside their own bounds.
        clipChildren = false
        clipToPadding = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Pointing right-focus at the field itself keeps D-pad right from moving focus out of the
        // text field.
        searchEditText.nextFocusRightId = searchEditText.id
        // Dismissing the keyboard counts as submitting: the current text is sent as a query, even
        // if it is unchanged.
        searchEditText.setOnKeyboardDismissListener(object : SearchEditText.OnKeyboardDismissListener {
            override fun onKeyboardDismiss() {
                searchQueryReceivedListener?.onQueryChanged(text)
            }
        })

        searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; any other action returns false so the
                // field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    searchQueryReceivedListener?.onQueryChanged(text);
                    return true
                }
                return false
            }
        })

        searchEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                inputFiledFocusListener?.onFocusChanged(hasFocus)
            }
        })

        speechOrb.setOnOrbClickedListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleRecognition()
            }
        })

        // Losing orb focus ends any running session; stopRecognition returns early when idle.
        speechOrb.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) stopRecognition()
                speechOrbFocusListener?.onFocusChanged(hasFocus)
            }
        })
    }

    private fun hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Stopping first cancels the session and detaches the listener, so no callback reaches the
     * widget once the recognizer is destroyed.
     */
    override fun onDetachedFromWindow() {
        stopRecognition()
        speechRecognizer.destroy()
        isRecognizerDestroyed = true
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isRecognizerDestroyed) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
            isRecognizerDestroyed = false
        }
    }

    /**
     * Forwards the down-focus target to both children instead of storing it on the layout; super
     * is not called.
     */
    override fun setNextFocusDownId(nextFocusDownId: Int) {
        speechOrb.nextFocusDownId = nextFocusDownId
        searchEditText.nextFocusDownId = nextFocusDownId
    }

    /**
     * Shows the speech orb.
     */
    fun showSpeechOrb() {
        speechOrb.show()
    }

    /**
     * Hides the speech orb.
     */
    fun hideSpeechOrb() {
        speechOrb.hide()
    }

    /**
     * Sets the icon to be shown on the speech orb.
     */
    fun setOrbIcon(@DrawableRes iconResId: Int) {
        speechOrb.setOrbIcon(ContextCompat.getDrawable(context, iconResId))
    }

    fun setRecognizingOrbColors(colors: SearchOrbView.Colors) {
        speechOrb.setListeningOrbColors(colors)
    }

    fun setNotRecognizingOrbColors(colors: SearchOrbView.Colors) {
        speechOrb.setNotListeningOrbColors(colors)
    }

    /**
     * Changes only the orb's look; isRecognizing and the recognizer are left as they are.
     */
    fun setNotRecognizing() {
        speechOrb.showNotListening()
    }

    /**
     * Sets the listener that receives the search query updates.
     */
    fun setSearchQueryListener(searchQueryReceivedListener: SearchQueryListener?) {
        this.searchQueryReceivedListener = searchQueryReceivedListener
    }

    fun setRecognitionErrorListener(recognitionErrorListener: RecognitionErrorListener?) {
        this.recognitionErrorListener = recognitionErrorListener
    }

    fun setRecordAudioPermissionListener(recordAudioPermissionListener : RecordAudioPermissionListener?) {
       this.recordAudioPermissionRequestListener = recordAudioPermissionListener
    }

    fun setSpeechOrbFocusListener(focusListener : SpeechOrbFocusListener?) {
        this.speechOrbFocusListener = focusListener
    }

    fun setInputFieldFocusListener(focusListener: InputFieldFocusListener?) {
        this.inputFiledFocusListener = focusListener
    }

    private fun toggleRecognition() {
        if (isRecognizing) stopRecognition()
        else startRecognition()
    }

    private fun startRecognition() {
        if (isRecognizing) return
        // Only Android 6.0 (M) and above has runtime permissions. There the host is asked to
        // request the permission and nothing starts, so the user must trigger recognition again
        // after it is granted. Below M the problem is only logged and listening proceeds.
        if (isRecordAudioPermissionNotGranted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                recordAudioPermissionRequestListener?.onPermissionRequest()
                return
            }
            DPLog.e(Manifest.permission.RECORD_AUDIO + " should be declared.")
        }
        isRecognizing = true
        // Clearing the field first means partial results build on an empty query.
        text = ""
        speechOrb.showListening()
        // The listener is attached per session and removed in stopRecognition, so callbacks from a
        // cancelled session are dropped.
        speechRecognizer.setRecognitionListener(speechRecognitionListener)
        speechRecognizer.startListening(recognitionIntent)
    }

    private fun stopRecognition() {
        // The guard makes stopping idempotent, since it is reached from orb focus loss, detach,
        // errors and final results.
        if (!isRecognizing) return
        isRecognizing = false
        speechOrb.showNotListening()
        speechRecognizer.cancel()
        speechRecognizer.setRecognitionListener(null)
    }

    private fun isRecordAudioPermissionNotGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
    }

    private inner class InnerSpeechRecognitionListener : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
            speechOrb.showListening()
        }

        override fun onBeginningOfSpeech() {
            // no-op
        }

        override fun onRmsChanged(rmsdB: Float) {
            // Negative levels clamp to 0; otherwise the level is scaled by RMSDB_FACTOR and
            // truncated, e.g. 3.57 dB becomes 35.
            speechOrb.setSoundLevel(if (rmsdB < 0) 0 else (RMSDB_FACTOR * rmsdB).toInt())
        }

        override fun onBufferReceived(buffer: ByteArray?) {
            // no-op
        }

        override fun onEndOfSpeech() {
            // no-op
        }

        override fun onError(error: Int) {
            // The error code is reported before the session is reset, so the listener sees it
            // while isRecognizing is still true.
            recognitionErrorListener?.onError(error)
            stopRecognition()
        }

        override fun onResults(results: Bundle?) {
            val stableText = results.getStableText()
            // Stopping before setting the text resets the orb and detaches the listener. The final
            // text then replaces any partial text and is passed on.
            stopRecognition()
            searchEditText.setText(stableText)
            searchQueryReceivedListener?.onQueryChanged(stableText)
        }

        override fun onPartialResults(partialResults: Bundle?) {
            // The first candidate is treated as stable and the last as pending; with a single
            // candidate both are the same string.
            val stableText = partialResults.getStableText()
            val pendingText = partialResults.getPendingText()
            searchEditText.updateRecognizedText(stableText, pendingText)
        }

        override fun onEvent(eventType: Int, params: Bundle?) {
            // no-op
        }

        /**
         * A null bundle, a missing list or an empty list yields an empty string, so callers never
         * get null.
         */
        private fun Bundle?.getStableText(): String {
            return this?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: ""
        }

        private fun Bundle?.getPendingText(): String {
            return this?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.lastOrNull() ?: ""
        }
    }

    companion object {
        /**
         * Multiplier that turns the recognizer's dB level into the orb's integer sound level.
         */
        private const val RMSDB_FACTOR: Int = 10
    }

    fun interface SpeechOrbFocusListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    interface InputFieldFocusListener {
        fun onFocusChanged(hasFocus: Boolean)
    }
}
