/*
 * Turns Android lifecycle callbacks into Rx streams and gives them to the subclass through a
 * lazily built ActivityHolder.Impl passed to onInit. Back presses, activity results, configuration
 * changes and visibility changes are each pushed into their own subject. The configuration and
 * visibility subjects replay their latest value, while the other two do not. onCreate publishes
 * the initial configuration and the restored state before calling onInit. The disposable that
 * onInit returns is kept in rootDisposable and disposed from both finish and onDestroy.
 */
package co.cytero.videoapp.ui.activity.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.ActivityHolder.ActivityRequestResult
import co.cytero.core.util.ActivityHolder.Result.Canceled
import co.cytero.core.util.ActivityHolder.Result.Success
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

abstract class BaseActivity(layout: Int) : AppCompatActivity(layout) {

    /**
     * Holds the disposable returned by onInit, so everything the subclass subscribes to there is
     * released in cleanUpDisposables.
     */
    private val rootDisposable = MainDisposable()
    /**
     * PublishSubjects replay nothing, so a back press or activity result sent before a subscriber
     * attaches is not delivered to it.
     */
    private val systemBackPressedEmitter = PublishSubject.create<Unit>()
    private val activityResultEmitter = PublishSubject.create<ActivityRequestResult>()
    /**
     * BehaviorSubjects give a new subscriber the latest configuration or visibility state at once.
     */
    private val onConfigurationChangeEmitter = BehaviorSubject.create<ScreenConfiguration>()
    private val activityVisibilityEmitter = BehaviorSubject.create<ActivityHolder.VisibilityState>()

    /**
     * Built on first access, which is the restoredValue assignment in onCreate, and wired to the
     * same subjects that the callbacks below emit into.
     */
    private val activityHolder by lazy {
        ActivityHolder.Impl(
            this,
            systemBackPressedEmitter,
            activityResultEmitter,
            onConfigurationChangeEmitter,
            activityVisibilityEmitter
        )
    }

    /**
     * Called once from each onCreate, after the initial configuration and restored Bundle are
     * already set on the holder.
     */
    abstract fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the application object is not a CyteroApplication.
        val appComponent = (applicationContext as CyteroApplication).appComponent

        val initialConfiguration = resources.configuration
        // Emitted before onInit, so subscriptions made there see the current orientation
        // immediately.
        onConfigurationChangeEmitter.onNext(mapConfiguration(initialConfiguration))

        // Null on a fresh start and non-null when the activity is recreated from saved state.
        activityHolder.restoredValue = savedInstanceState

        rootDisposable += onInit(activityHolder, appComponent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        activityHolder.onSaveInstanceState(outState)
    }

    override fun finish() {
        cleanUpDisposables()

        super.finish()
    }

    override fun onStart() {
        super.onStart()

        // Started but not resumed counts as PartVisible; a normal start emits PartVisible then
        // Visible, and leaving the screen emits PartVisible then Invisible.
        activityVisibilityEmitter.onNext(PartVisible)
    }

    override fun onResume() {
        super.onResume()

        activityVisibilityEmitter.onNext(Visible)
    }

    override fun onPause() {
        super.onPause()

        activityVisibilityEmitter.onNext(PartVisible)
    }

    override fun onStop() {
        super.onStop()

        activityVisibilityEmitter.onNext(Invisible)
    }

    override fun onDestroy() {
        cleanUpDisposables()

        super.onDestroy()
    }

    // Back presses are only forwarded to the activity holder; the default handling is skipped
    override fun onBackPressed() {
        systemBackPressedEmitter.onNext(Unit)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        onConfigurationChangeEmitter.onNext(mapConfiguration(newConfig))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK maps to Success; every other code, including custom ones, becomes
        // Canceled, and the data Intent is not forwarded.
        activityResultEmitter.onNext(ActivityRequestResult(requestCode, if (resultCode == Activity.RESULT_OK) Success else Canceled))
    }

    private fun cleanUpDisposables() {
        rootDisposable.dispose()
    }

    private fun mapConfiguration(configuration: Configuration): ScreenConfiguration =
        ScreenConfiguration(
            when (configuration.orientation) {
                // ORIENTATION_PORTRAIT and ORIENTATION_UNDEFINED both fall through to Portrait.
                Configuration.ORIENTATION_LANDSCAPE -> Orientation.Landscape
                else -> Orientation.Portrait
            }
        )
}
