/*
 * Wraps a Fragment behind an interface with the same stream-based style as ActivityHolder:
 * visibility, back presses, activity results and configuration changes. Impl only stores the
 * streams its caller builds, so emitting them is the caller's job. finish ends the host activity
 * rather than removing the fragment.
 */
package co.cytero.core.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

interface FragmentHolder {

    val fragment: Fragment

    val visibility: Observable<Boolean>

    val onBackPressed: Observable<Unit>

    val activityResult: Observable<ActivityHolder.ActivityRequestResult>

    val onConfigurationChange: Observable<ScreenConfiguration>

    fun finish()

    class Impl(
        override val fragment: Fragment,
        override val visibility: Observable<Boolean>,
        override val onBackPressed: Observable<Unit>,
        override val activityResult: Observable<ActivityHolder.ActivityRequestResult>,
        override val onConfigurationChange: Observable<ScreenConfiguration>
    ) : FragmentHolder {

        override fun finish() {
            // fragment.activity is null while the fragment is detached, and in that case finish
            // does nothing.
            val lifecycleActivity: FragmentActivity? = fragment.activity
            lifecycleActivity?.finish()
        }

    }
}
