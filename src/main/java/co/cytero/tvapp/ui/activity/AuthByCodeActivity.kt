/*
 * Opens the sign-in-by-code screen and hands its work to an AuthByCode view model. The view model
 * gets a view bound to this activity, the skip-button flag from the launching intent, the activity
 * holder, the TV auth helper and the scheduler set. onInit returns that view model as the screen's
 * Disposable.
 */
package co.cytero.tvapp.ui.activity

import android.app.Activity
import android.content.Intent

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.auth.AuthByCode
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class AuthByCodeActivity : BaseActivity(R.layout.tv_activity_user_code) {

    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        val authHelper = component.provideAuthHelperTv()
        // The skip flag comes from the intent extra and is true when the caller never set it.
        val authViewModel: AuthByCode.ViewModel = AuthByCode.ViewModel.Impl(
                AuthByCode.View.Impl(this),
                getWithSkipButton(intent),
                activityHolder,
                authHelper,
                component.provideSchedulersSet())
        return authViewModel
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return to the screen is reported to analytics again.
        AnalyticsHelper.goingToScreen(Screen.SecondScreenLogin)
    }

    companion object {
        /**
         * Callers can pass this as the code for startForResult, but startForResult accepts any
         * code.
         */
        const val REQUEST_CODE = 102
        private const val KEY_SKIP_BUTTON = "key_skip_button"

        fun startForResult(activity: Activity, code: Int, withSkipButton: Boolean) {
            activity.startActivityForResult(Intent(activity, AuthByCodeActivity::class.java)
                    .apply { setWithSkipButton(withSkipButton) }, code, null)
        }

        private fun getWithSkipButton(intent: Intent): Boolean =
                intent.getBooleanExtra(KEY_SKIP_BUTTON, true)

        private fun Intent.setWithSkipButton(value: Boolean) {
            putExtra(KEY_SKIP_BUTTON, value)
        }
    }
}
