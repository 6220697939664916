/*
 * Shows a multiplication question with two random factors from 1 to 9 and checks the typed answer.
 * A correct answer reports true to the hosting context through ParentalGateListener, and Skip
 * reports false. The factors and the error visibility survive recreation through saved state.
 * While the keyboard shows, the container wraps its content and slides by translationY; when the
 * keyboard hides, it goes back to full height and offset 0. Transition animations use the hosting
 * context as their listener, so the activity can track animation state.
 */
package co.cytero.videoapp.ui.parental.gate

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.isKeyboardVisible
import co.cytero.videoapp.util.resizeViewForKeyboard
import java.util.Random

class ParentalGateFragment : Fragment() {

    private val SECOND_NUMBER_KEY = "SECOND_NUMBER_KEY"
    private val FIRST_NUMBER_KEY = "FIRST_NUMBER_KEY"
    private val VISIBLE_ERROR_KEY = "VISIBLE_ERROR_KEY"
    private lateinit var parentalGateContainer: View
    private lateinit var errorText: View
    private lateinit var challengeText: TextView
    private lateinit var skipButton: View
    private lateinit var nextButton: View
    private lateinit var challengeResult: EditText
    private lateinit var placeholderText: View
    private var firstNumber: Int = 0
    private var secondNumber: Int = 0

    /**
     * Loads the animation the transaction set for this transition; if loading throws, for example
     * when nextAnim is 0 and names no resource, the catch uses super. A context that is not an
     * AnimationListener gives a null listener.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? = try {
        AnimationUtils.loadAnimation(activity, nextAnim).apply {
            setAnimationListener(context as? Animation.AnimationListener)
        }
    } catch (e: Exception) {
        super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_parental_gate, container, false)
        parentalGateContainer = view.find(R.id.parentalGateContainer)
        errorText = view.find(R.id.errorText)
        challengeText = view.find(R.id.challengeText)
        skipButton = view.find(R.id.skipButton)
        nextButton = view.find(R.id.nextButton)
        challengeResult = view.find(R.id.challengeResult)
        placeholderText = view.find(R.id.placeholderText)
        // Runs on every layout pass and switches the container's height rule, which triggers the
        // layout-change listener below.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.isKeyboardVisible()) {
                    val lp = parentalGateContainer.layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    val lp = parentalGateContainer.layoutParams
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                parentalGateContainer.requestLayout()
            }
        })
        // Height WRAP_CONTENT means the keyboard is showing. The container animates from the root
        // view's translationY to the value that resizeViewForKeyboard supplies, and MATCH_PARENT
        // animates it back to 0.
        parentalGateContainer.addOnLayoutChangeListener(View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (v.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                v.resizeViewForKeyboard { screenHeight ->
                    ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, view.translationY, screenHeight).let {
                        it.start()
                    }
                }
            } else if (v.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, view.translationY, 0f).let {
                    it.start()
                }
            }
        })
        return view
    }

    /**
     * Empty or non-numeric input counts as 0, which never matches because the product is at least
     * 1; for 3 and 7 only "21" passes. The Boolean result is read by the editor-action listener.
     */
    private val runCalculator = fun(): Boolean {
        var isInputCorrect = (challengeResult.text.toString().toIntOrNull() ?: 0) == firstNumber * secondNumber
        if (isInputCorrect) {
            challengeResult.setText("")
            // Success is reported only while the fragment has a view and that view has a context.
            view?.let {
                it.context?.let {
                    ActivityUtil.hideSoftKeyboard(activity, challengeResult)
                    (it as? ParentalGateListener)?.onCompleted(it, true)
                }
            }
        } else {
            // The error is shown on a wrong answer, and nothing here hides it again.
            errorText.visibility = View.VISIBLE
        }
        return isInputCorrect
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            Random().run {
                // nextInt(9) returns 0 to 8, so each factor is 1 to 9 and the answer is 1 to 81.
                firstNumber = nextInt(9) + 1
                secondNumber = nextInt(9) + 1
            }
        } else {
            firstNumber = savedInstanceState.getInt(FIRST_NUMBER_KEY)
            secondNumber = savedInstanceState.getInt(SECOND_NUMBER_KEY)
            // Restores the saved visibility int; if the key is missing, the error stays INVISIBLE.
            errorText.visibility = savedInstanceState.getInt(VISIBLE_ERROR_KEY, View.INVISIBLE)
        }

        challengeText.text = getString(R.string.parental_gate_equation_a_x_b, firstNumber, secondNumber)

        // Skip reports false; the host decides from its settings whether the gate closes.
        skipButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                challengeResult.clearFocus()
                ActivityUtil.hideSoftKeyboard(activity, challengeResult)
                (context as? ParentalGateListener)?.onCompleted(view.context, false)
                challengeResult.setText("")
            }
        })

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                runCalculator()
            }
        })

        challengeResult.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_DONE && !runCalculator() && !isLandscape()
        }

        // Touches on the placeholder are passed to the answer field, so a tap there behaves like a
        // tap on the field.
        placeholderText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent?): Boolean {
                return challengeResult.onTouchEvent(event)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen to analytics on every resume, including returns from the background.
        AnalyticsHelper.goingToScreen(Screen.ParentalGate)
    }

    private fun isLandscape() = Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putInt(FIRST_NUMBER_KEY, firstNumber)
            putInt(SECOND_NUMBER_KEY, secondNumber)
            // Stores the error's visibility int, which onViewCreated restores.
            putInt(VISIBLE_ERROR_KEY, errorText.visibility)
        }
        super.onSaveInstanceState(outState)
    }
}
