/*
 * Wraps an Android Activity behind an interface that exposes screen events as RxJava streams and
 * offers commands to finish with a result, hide or show the system bars, fix the orientation and
 * keep parcelable state across recreation. Impl takes its event streams from the caller; each one
 * defaults to a stream that never emits, and visibility is derived from visibilityState. State
 * passed to saveInstanceState stays in a memory map until the owner calls onSaveInstanceState,
 * which copies it into the outgoing Bundle. After recreation the owner assigns restoredValue, so
 * loadInstanceState can fall back to the restored Bundle.
 */
package co.cytero.core.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.reactivex.Observable

interface ActivityHolder {

    interface SaveInstanceState : Parcelable

    /**
     * Each code is the value that finishWithResult passes to Activity.setResult.
     */
    enum class Result(val code: Int) {
        Success(Activity.RESULT_OK), Canceled(Activity.RESULT_CANCELED),
    }

    /**
     * Only Invisible counts as hidden for the derived visibility stream; PartVisible counts as
     * shown.
     */
    enum class VisibilityState {
        Visible, Invisible, PartVisible
    }

    val activity: Activity

    val systemBackPressed: Observable<Unit>
    val activityResult: Observable<ActivityRequestResult>
    val onConfigurationChange: Observable<ScreenConfiguration>

    val visibility: Observable<Boolean>
    val visibilityState: Observable<VisibilityState>

    fun finishWithResult(result: Result, data: Parcelable? = null)
    fun finish()

    fun hideSystemUI()
    fun showSystemUI()

    fun requestOrientationPortrait()
    fun requestOrientationReversePortrait()
    fun requestOrientationLandscape()
    fun requestOrientationReverseLandscape()
    fun requestOrientationUnspecified()

    fun <T : SaveInstanceState> saveInstanceState(key: String, state: T)
    fun <T : SaveInstanceState> loadInstanceState(key: String): T?

    data class ActivityRequestResult(val requestCode: Int, val result: Result)

    class Impl(
        override val activity: Activity,
        override val systemBackPressed: Observable<Unit> = Observable.never(),
        override val activityResult: Observable<ActivityRequestResult> = Observable.never(),
        override val onConfigurationChange: Observable<ScreenConfiguration> = Observable.never(),
        override val visibilityState: Observable<VisibilityState> = Observable.never()
    ) : ActivityHolder {

        // Built once from the activity window and its decor view, and used only on the API 30+
        // branches.
        private val insetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)

        // Visible and PartVisible both map to true, so only a fully Invisible state emits false.
        override val visibility = visibilityState.map { it != VisibilityState.Invisible }

        override fun finishWithResult(result: Result, data: Parcelable?) {
            // With null data no Intent is built and setResult gets null; otherwise the parcelable
            // is stored under KEY_RESULT_DATA.
            val dataIntent = data?.let { Intent().putExtra(KEY_RESULT_DATA, it) }
            // The result has to be set before finish, or the caller does not receive it.
            activity.setResult(result.code, dataIntent)
            activity.finish()
        }

        override fun finish() {
            activity.finish()
        }

        override fun hideSystemUI() {
            // API 30+ uses the insets controller, while older versions fall back to window flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
                // Bars hidden this way reappear for a short time when the user swipes from an
                // edge.
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // FLAG_FULLSCREEN hides the status bar, and the systemUiVisibility flags below
                // hide navigation in sticky immersive mode without changing the layout bounds.
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }

        override fun showSystemUI() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                insetsController.show(WindowInsetsCompat.Type.systemBars())
                // Resets the swipe behaviour set in hideSystemUI.
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // Assigning SYSTEM_UI_FLAG_VISIBLE replaces the whole bit set, so every flag set
                // in hideSystemUI is cleared.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }

        override fun requestOrientationPortrait() {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun requestOrientationReversePortrait() {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        }

        override fun requestOrientationLandscape() {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        override fun requestOrientationReverseLandscape() {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }

        override fun requestOrientationUnspecified() {
            // UNSPECIFIED hands the orientation choice back to the system.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        }

        //Save Instance State Implementation
        private val states = mutableMapOf<String, SaveInstanceState>()
        // The owner must assign the restored Bundle here; until then loadInstanceState sees only
        // the in-memory map.
        var restoredValue: Bundle? = null

        // The owner must call this from the activity's own onSaveInstanceState, and each entry is
        // written under the same key it was saved with.
        fun onSaveInstanceState(outState: Bundle) {
            states.forEach { (key, value) ->
                outState.putParcelable(key, value)
            }
        }

        override fun <T : SaveInstanceState> saveInstanceState(key: String, state: T) {
            // Saving again under an existing key replaces the previous state.
            states[key] = state
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : SaveInstanceState> loadInstanceState(key: String): T? {
            // The in-memory value wins over the restored Bundle, and the result is null if neither
            // has the key. The cast is unchecked, so a wrong T only fails where the caller uses
            // the value.
            return (states[key] ?: restoredValue?.getParcelable<T>(key)) as T?
        }

    }

    companion object {
        /**
         * Receivers of the result Intent read the returned parcelable under this key.
         */
        const val KEY_RESULT_DATA = "result_data"
    }
}
