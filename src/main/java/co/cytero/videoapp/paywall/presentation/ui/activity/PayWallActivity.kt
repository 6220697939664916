/*
 * Hosts PayWallFragment and keeps the ActivityHolder the fragment uses to buy and to finish.
 * Callers open it through show, which starts it for a result, and the system back button ends it
 * as Canceled.
 */
package co.cytero.videoapp.paywall.presentation.ui.activity

import android.app.Activity
import android.content.Intent
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment
import co.cytero.videoapp.ui.activity.base.BaseActivity
import io.reactivex.disposables.Disposable

/**
 * Hosts the paywall. Finishes with RESULT_OK once the bundle is bought, RESULT_CANCELED when the
 * user leaves.
 */
class PayWallActivity : BaseActivity(R.layout.activity_pay_wall) {

    /**
     * Set in onInit, before the fragment is created; the fragment buys through it.
     */
    var payWallActivityHolder: ActivityHolder? = null
        private set

    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        payWallActivityHolder = activityHolder

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only into an empty container.
        if (supportFragmentManager.findFragmentById(R.id.payWallContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.payWallContainer, PayWallFragment())
                .commit()
        }

        return activityHolder.systemBackPressed
            .subscribe { activityHolder.finishWithResult(ActivityHolder.Result.Canceled) }
    }

    companion object {

        const val EXTRA_FROM = "extra_from"

        @JvmStatic
        @JvmOverloads
        fun show(activity: Activity, requestCode: Int, from: String? = null) {
            val intent = Intent(activity, PayWallActivity::class.java)
            // When from is null no EXTRA_FROM key is put, so the started activity finds no such
            // extra.
            from?.let { intent.putExtra(EXTRA_FROM, it) }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
