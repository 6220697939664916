/*
 * Opens the bundle screen for a set of bundle ids and builds its root bundle view model over the
 * screen container. The ids travel as a Parcelable intent extra that is written by show and read
 * back in onInit. Both show overloads start the screen for a result with REQUEST_CODE, so the
 * result goes back to the activity or fragment that launched it.
 */
package co.cytero.tvapp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.BundleDependencies
import co.cytero.extenstions.find
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.bundles.BundleViewModelFactory
import co.cytero.tvapp.ui.viewmodel.bundles.RootBundle
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class BundlesActivity : BaseActivity(R.layout.tv_activity_bundle) {

    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        // The args are null when the extra is missing or is not a BundleIdsArgs.
        val args = getArgs(intent)
        val rootBundle = BundleViewModelFactory.Impl(
                args = args,
                activityHolder = activityHolder,
                dependencies = component as BundleDependencies
        ).createRootBundle(RootBundle.View.Impl(find<ViewGroup>(R.id.screen_container)))
        return rootBundle
    }

    companion object {
        const val REQUEST_CODE = 101

        private const val KEY_ARGS = "key_args"

        fun show(activity: Activity, bundleIdsArgs: BundleIdsArgs) {
            activity.startActivityForResult(Intent(activity, BundlesActivity::class.java)
                    .apply { setArgs(bundleIdsArgs) }, REQUEST_CODE, null)
        }

        /**
         * Starting from the fragment routes the result to the fragment's own onActivityResult
         * rather than to its activity's.
         */
        fun show(fragment: Fragment, bundleIdsArgs: BundleIdsArgs) {
            fragment.startActivityForResult(Intent(fragment.context, BundlesActivity::class.java)
                    .apply { setArgs(bundleIdsArgs) }, REQUEST_CODE, null)
        }

        private fun Intent.setArgs(value: BundleIdsArgs) {
            // BundleIdsArgs must be Parcelable for this cast to succeed; getArgs reverses it with
            // a safe cast.
            putExtra(KEY_ARGS, value as Parcelable)
        }

        private fun getArgs(intent: Intent) = intent.getParcelableExtra<Parcelable>(KEY_ARGS) as? BundleIdsArgs
    }
}
