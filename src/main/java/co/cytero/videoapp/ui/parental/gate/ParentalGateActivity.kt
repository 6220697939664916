/*
 * Shows a multiplication challenge fragment over the activity's content when the gate setting is
 * on and the session is anonymous; otherwise it reports success at once through
 * onParentalGateCompleted. The fragment reports back through onCompleted, which goes to
 * closeScreen. Depending on the Settings passed in, closeScreen may pop the gate's back-stack
 * entry, then either calls the abstract callback at once or stores the result until
 * onAnimationEnd. requestCode and mParams are held from opening until the callback, kept across
 * recreation, and reset by clearData.
 */
package co.cytero.videoapp.ui.parental.gate

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.cytero.core.BaseActivity
import co.cytero.core.CoreApplication
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session

abstract class ParentalGateActivity : BaseActivity(), ParentalGateListener, Animation.AnimationListener {

    companion object {
        private const val BACK_STACK_NAME = "parental_gate_back_stack"
        private const val FRAGMENT_TAG = "parental_gate_fragment_tag"
        private const val PARAMS_KEY = "parental_gate_params_key"
        private const val REQUEST_CODE_KEY = "parental_gate_request_code_key"
    }

    /**
     * Caller's code, passed back in onParentalGateCompleted; clearData resets it to 0.
     */
    private var requestCode = 0

    /**
     * Settings of the pending gate; while null, closeScreen ignores every result.
     */
    private var mParams: Settings? = null
    /**
     * Result waiting for the end of the animation when isCallbackAfterAnim is set; non-null means
     * onAnimationEnd must deliver it.
     */
    private var mIsCompleted: Boolean? = null

    /**
     * True from onAnimationStart until onAnimationEnd of the fragment's transition animation.
     */
    var isParentalGateAnimation = false
        private set

    abstract fun onParentalGateCompleted(isCompleted: Boolean, requestCode: Int)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending gate so that a result arriving after recreation still carries the
        // caller's code and settings.
        savedInstanceState?.let {
            mParams = it.getParcelable<Parcelable>(PARAMS_KEY) as? Settings
            requestCode = it.getInt(REQUEST_CODE_KEY, requestCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mParams != null) {
            outState.putParcelable(PARAMS_KEY, mParams)
        }
        outState.putInt(REQUEST_CODE_KEY, requestCode)
        super.onSaveInstanceState(outState)
    }

    fun isParentalGateEnabled(): Boolean = CoreApplication.config.settings.parentalGateEnabled

    fun openParentalGateScreen(requestCode: Int) = openParentalGateScreen(requestCode, null, Settings())

    fun openParentalGateScreen(requestCode: Int, savedInstanceState: Bundle?) = openParentalGateScreen(requestCode, savedInstanceState, Settings())

    fun openParentalGateScreen(requestCode: Int, savedInstanceState: Bundle?, params: Settings) {
        // A gate already added is left as it is, and no callback is made for this request.
        if (hasParentalGateFragment()) {
            DPLog.e(Exception("this fragment added"))
            return
        }
        if (isParentalGateEnabled() && Session.getInstance().isAnonymous()) {
            // The bypass branch below passes the argument directly and stores nothing.
            this.requestCode = requestCode
            this.mParams = params

            val transaction = supportFragmentManager.beginTransaction()
            // There is no branch for both flags false, so the transaction keeps the default of no
            // animation; 0 disables the matching enter, exit, popEnter or popExit slot.
            when {
                params.isStartAnim && params.isFinishAnim -> transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
                params.isStartAnim && !params.isFinishAnim -> transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0)
                !params.isStartAnim && params.isFinishAnim -> transaction.setCustomAnimations(0, 0, R.anim.slide_in_down, R.anim.slide_out_down)
            }

            // With saved state, no fragment is added; only requestCode and mParams are updated.
            if (savedInstanceState == null) {
                transaction.add(android.R.id.content, ParentalGateFragment(), FRAGMENT_TAG)
                        .addToBackStack(BACK_STACK_NAME)
                        .commit()
            }
        } else {
            onParentalGateCompleted(true, requestCode)
        }
    }

    private fun hasParentalGateFragment(): Boolean = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null

    private fun findFragment(): Fragment? = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)

    private fun closeScreen(isCompleted: Boolean) {
        if (mParams == null) {
            return
        }
        val fragment = findFragment()
        if (fragment != null) {
            if (!fragment.isAdded) {
                return
            }
            // && binds tighter than ||, so the gate closes on a solve when
            // isCloseScreenForCompleted is set, or on a skip when isCloseScreenForSkip is set.
            if (mParams!!.isCloseScreenForCompleted && isCompleted || mParams!!.isCloseScreenForSkip && !isCompleted) {
                supportFragmentManager.popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            // Deferred results are delivered by onAnimationEnd, which is fired by the listener
            // that ParentalGateFragment attaches to its transition animation.
            if (mParams!!.isCallbackAfterAnim) {
                mIsCompleted = isCompleted
            } else {
                onParentalGateCompleted(isCompleted, requestCode)
                clearData()
            }
        }
    }

    override fun onBackPressed() {
        // Back counts as a skip only while the gate's entry is on top; whether it closes depends
        // on isCloseScreenForSkip.
        if (hasParentalGateFragmentOnTopBackStack()) {
            closeScreen(false)
        } else {
            super.onBackPressed()
        }
    }

    fun hasParentalGateFragmentOnTopBackStack(): Boolean = supportFragmentManager.backStackEntryCount.let {
        if (it > 0) {
            // Compares the name given to addToBackStack, so other entries with the same name would
            // also match.
            supportFragmentManager.getBackStackEntryAt(it - 1).name == BACK_STACK_NAME
        } else {
            false
        }
    }

    private fun clearData() {
        mParams = null
        mIsCompleted = null
        requestCode = 0
    }

    override fun onCompleted(context: Context, isCompleted: Boolean) {
        closeScreen(isCompleted)
    }

    override fun onAnimationStart(animation: Animation?) {
        isParentalGateAnimation = true
    }

    /**
     * Delivers a deferred result once, because clearData nulls mIsCompleted; animations that end
     * with no pending result do nothing more.
     */
    override fun onAnimationEnd(animation: Animation?) {
        isParentalGateAnimation = false
        if (mIsCompleted != null) {
            onParentalGateCompleted(mIsCompleted!!, requestCode)
            clearData()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
