/*
 * Gives each screen a shared lifecycle frame. onCreate reads the app component, publishes the
 * orientation, hands restored state to the ActivityHolder and then calls the subclass's onInit.
 * The Disposable that onInit returns lives in rootDisposable until finish or onDestroy. Android
 * callbacks become Rx streams for visibility, configuration, system back and activity results,
 * which the ActivityHolder exposes to the view models built in onInit.
 */
package co.cytero.tvapp.ui.activity.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.ActivityHolder.ActivityRequestResult
import co.cytero.core.util.ActivityHolder.Result.Canceled
import co.cytero.core.util.ActivityHolder.Result.Success
import co.cytero.core.util.ActivityHolder.VisibilityState
import co.cytero.core.util.ActivityHolder.VisibilityState.Invisible
import co.cytero.core.util.ActivityHolder.VisibilityState.PartVisible
import co.cytero.core.util.ActivityHolder.VisibilityState.Visible
import co.cytero.core.util.ScreenConfiguration
import co.cytero.core.util.ScreenConfiguration.Orientation
import co.cytero.di.AppComponent
import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.videoapp.CyteroApplication

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class BaseActivity(@LayoutRes layout: Int) : FragmentActivity(layout) {

    private val rootDisposable = MainDisposable()
    /**
     * Publish subjects deliver back presses and activity results only to current subscribers;
     * nothing is replayed.
     */
    private val systemBackPressedEmitter = PublishSubject.create<Unit>()
    private val activityResultEmitter = PublishSubject.create<ActivityRequestResult>()
    /**
     * Behavior subjects replay their latest value, so a subscriber added in onInit gets the
     * orientation at once but sees no visibility until onStart emits PartVisible.
     */
    private val visibilityEmitter = BehaviorSubject.create<VisibilityState>()
    private val onConfigurationChangeEmitter = BehaviorSubject.create<ScreenConfiguration>()

    private val activityHolder: ActivityHolder.Impl by lazy {
        ActivityHolder.Impl(
            activity = this@BaseActivity,
            systemBackPressed = systemBackPressedEmitter,
            activityResult = activityResultEmitter,
            onConfigurationChange = onConfigurationChangeEmitter,
            visibilityState = visibilityEmitter
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = (applicationContext as CyteroApplication).appComponent

        val configuration = resources.configuration
        // Pushed before onInit so the configuration stream already holds a value when view models
        // subscribe.
        setScreenConfiguration(configuration)

        // Null on a fresh start; set before onInit so restored state is readable during setup.
        activityHolder.restoredValue = savedInstanceState
        rootDisposable += onInit(
            activityHolder,
            component
        )

    }

    abstract fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        activityHolder.onSaveInstanceState(outState)
    }

    /**
     * Both finish and onDestroy dispose the root, so subscriptions stop as soon as the screen
     * starts closing.
     */
    override fun finish() {
        cleanUpDisposables()
        super.finish()
    }

    override fun onDestroy() {
        cleanUpDisposables()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Started but not in the foreground counts as PartVisible, the same state onPause returns
        // to.
        visibilityEmitter.onNext(PartVisible)
    }

    override fun onResume() {
        super.onResume()
        visibilityEmitter.onNext(Visible)
    }

    override fun onPause() {
        super.onPause()
        visibilityEmitter.onNext(PartVisible)
    }

    override fun onStop() {
        super.onStop()
        visibilityEmitter.onNext(Invisible)
    }

    private fun cleanUpDisposables() {
        rootDisposable.dispose()
    }

    /**
     * FragmentActivity's default back handling is not called, so the press only reaches
     * back-stream subscribers; closing the screen is left to them or to a subclass.
     */
    override fun onBackPressed() {
        systemBackPressedEmitter.onNext(Unit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any code other than RESULT_OK, custom ones included, becomes Canceled, and the data
        // Intent is not forwarded.
        activityResultEmitter.onNext(
            ActivityRequestResult(
                requestCode = requestCode,
                result = if (resultCode == RESULT_OK) Success else Canceled
            )
        )
    }

    /**
     * Runs only when the system delivers the change to the live activity instead of recreating it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScreenConfiguration(newConfig)
    }

    private fun setScreenConfiguration(configuration: Configuration) {
        onConfigurationChangeEmitter.onNext(
            ScreenConfiguration(
                when (configuration.orientation) {
                    // Only landscape maps to Landscape; every other orientation value, undefined
                    // included, becomes Portrait.
                    Configuration.ORIENTATION_LANDSCAPE -> Orientation.Landscape
                    else -> Orientation.Portrait
                }
            )
        )
    }

}
