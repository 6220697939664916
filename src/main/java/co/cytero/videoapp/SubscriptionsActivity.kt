/*
 * Hosts the subscription flow. The show method launches this activity for a result, passing bundle
 * args and a source tag. onCreate adds the list fragment, and showConfirmSubscriptionScreen
 * replaces it with a confirmation fragment on the back stack. The result starts as canceled and
 * becomes OK only when back is pressed while the confirmation fragment reports RESULT_OK. In both
 * cases the source tag is returned to the caller.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.cytero.core.BaseActivity
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment

class SubscriptionsActivity : BaseActivity() {

    private lateinit var resultIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscriptions)

        CyteroApplication.getInstance().appComponent.inject(this)

        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = SubscriptionsFragment()
            fragment.bundleArgs = intent.getParcelableExtra(EXTRA_BUNDLE_ARG)
            fragment.from = intent.getStringExtra(EXTRA_FROM)

            supportFragmentManager
                .beginTransaction()
                .add(R.id.subscriptions, fragment, SUBSCRIPTION_FRAGMENT_TAG)
                .commit()
        }

        resultIntent = Intent().putExtra(EXTRA_FROM, intent.getStringExtra(EXTRA_FROM))
        // This is the default result, so leaving by any other path reports cancellation to the
        // caller.
        setResult(RESULT_CANCELED, resultIntent)

        DPLog.checkpoint()
    }

    private fun onSubscriptionFinished() {
        setResult(RESULT_OK, resultIntent)

        finish()
    }

    override fun onBackPressed() {
        val fragment: ConfirmSubscriptionFragment? =
            supportFragmentManager.findFragmentByTag(CONFIRM_FRAGMENT_TAG) as? ConfirmSubscriptionFragment

        fragment?.let {
            if (fragment.resultCode == RESULT_OK) {
                onSubscriptionFinished()
            } else {
                super.onBackPressed()
            }
        } ?: kotlin.run {
            super.onBackPressed()
        }
    }

    /**
     * Replaces the current screen with the subscription confirmation screen.
     */
    fun showConfirmSubscriptionScreen(fragment: ConfirmSubscriptionFragment, isAnimOpen: Boolean) {
        supportFragmentManager
            .beginTransaction()
            .apply {
                if (isAnimOpen) {
                    setCustomAnimations(
                        R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right
                    )
                } else {
                    // The forward change runs with no animation (0 means none), while popping back
                    // still slides.
                    setCustomAnimations(
                        0, 0,
                        R.anim.slide_in_right, R.anim.slide_out_right
                    )
                }
            }
            .replace(R.id.subscriptions, fragment, CONFIRM_FRAGMENT_TAG)
            .addToBackStack(null)
            .commit()
    }

    companion object {

        private const val EXTRA_BUNDLE_ARG = "bundle_args"
        private const val SUBSCRIPTION_FRAGMENT_TAG = "subs_fragment_tag"
        private const val CONFIRM_FRAGMENT_TAG = "confirm_fragment_tag"

        /**
         * Also the result-intent key that carries the source tag back to the caller.
         */
        const val EXTRA_FROM = "extra_from"

        @JvmStatic
        fun show(activity: Activity, args: BundleIdsArgs, from: String, requestCode: Int) {
            val intent = Intent(activity, SubscriptionsActivity::class.java)
                .putExtra(EXTRA_BUNDLE_ARG, args)
                .putExtra(EXTRA_FROM, from)
            activity.startActivityForResult(intent, requestCode)
            // Must come right after the start call so that it replaces the transition for this
            // launch.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        }
    }
}
