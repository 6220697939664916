/*
 * Hosts the playback screen. show() packs the optional PlaybackArgs into the launch intent. On
 * init, the activity builds a playback factory from the app component and hands it a view over the
 * screen container, returning the root's Disposable to BaseActivity.
 */
package co.cytero.videoapp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.PlaybackDependencies
import co.cytero.extenstions.find
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.activity.base.BaseActivity
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackArgs
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.RootPlayback
import io.reactivex.disposables.Disposable

class PlaybackActivity : BaseActivity(R.layout.activity_playback_v2) {

	override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
		// The cast requires the app component to also implement PlaybackDependencies, or init
		// throws ClassCastException.
		val case: PlaybackViewModelFactory = PlaybackViewModelFactory.Impl(
				activityHolder,
				component as PlaybackDependencies
		)

		val view: RootPlayback.View = RootPlayback.View.Impl(
				find(R.id.screen_container) as ViewGroup
		)

		return case.createRoot(view, intent.args)
	}

	companion object {

		private const val KEY_ARGS = "key_args"

		fun show(activity: Activity, args: PlaybackArgs?) {
			val intent = Intent(activity, PlaybackActivity::class.java)
			intent.args = args
			activity.startActivity(intent)
		}

		/**
		 * Stored as a Parcelable extra under KEY_ARGS; a missing or other-typed extra reads back
		 * as null.
		 */
		private var Intent.args: PlaybackArgs?
			set(value) {
				putExtra(KEY_ARGS, value as Parcelable?)
			}
			get() = getParcelableExtra<Parcelable>(KEY_ARGS) as? PlaybackArgs
	}
}
