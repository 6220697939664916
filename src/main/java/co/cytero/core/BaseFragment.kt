/*
 * Base fragment that turns lifecycle callbacks into Rx streams and hands them to subclasses
 * through a FragmentHolder passed to onInit once the view exists. Visibility, back presses,
 * activity results and screen orientation each come from their own subject. The Disposable
 * returned by onInit is added to a root disposable that is disposed in onDestroyView, so
 * subscriptions live only as long as the view.
 */
package co.cytero.core

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import co.cytero.core.util.ActivityHolder.ActivityRequestResult
import co.cytero.core.util.ActivityHolder.Result
import co.cytero.core.util.FragmentHolder
import co.cytero.core.util.ScreenConfiguration
import co.cytero.core.util.ScreenConfiguration.Orientation
import co.cytero.di.AppComponent
import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.videoapp.CyteroApplication
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class BaseFragment(@LayoutRes layoutResId: Int) : Fragment(layoutResId) {

    private val rootDisposable = MainDisposable()

    /**
     * PublishSubjects deliver only values emitted after a subscriber joins, so events fired before
     * onInit subscribes are not replayed.
     */
    private val visibilityEmitter = PublishSubject.create<Boolean>()
    private val backPressedEmitter = PublishSubject.create<Unit>()
    private val activityResultEmitter = PublishSubject.create<ActivityRequestResult>()
    /**
     * A BehaviorSubject replays its latest value, so a subscriber added in onInit gets the current
     * orientation at once.
     */
    private val onConfigurationChangeEmitter = BehaviorSubject.create<ScreenConfiguration>()

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Emitting before onInit means the orientation stream already holds a value when the
        // subclass subscribes.
        setScreenConfiguration(resources.configuration)
        rootDisposable += onInit(view,
                FragmentHolder.Impl(this,
                        visibilityEmitter,
                        backPressedEmitter,
                        activityResultEmitter,
                        onConfigurationChangeEmitter),
                CyteroApplication.getInstance().appComponent)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handleVisibilityChanges()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback stays enabled and is tied to this fragment's lifecycle, so while the
        // fragment is started, back presses go to backPressedEmitter instead of the default
        // handling.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressedEmitter.onNext(Unit)
            }
        })
    }

    abstract fun onInit(view: View, fragmentHolder: FragmentHolder, component: AppComponent): Disposable

    override fun onResume() {
        super.onResume()
        handleVisibilityChanges()
    }

    override fun onPause() {
        super.onPause()
        handleVisibilityChanges()
    }

    private fun handleVisibilityChanges() {
        // Emits true only when the fragment is both shown and resumed; for example, a hidden
        // fragment that is resumed emits false.
        visibilityEmitter.onNext(isVisible && isResumed)
    }

    override fun onDestroyView() {
        // Disposal comes before super so subscriptions stop while the view still exists.
        cleanUpDisposables()
        super.onDestroyView()
    }

    private fun cleanUpDisposables() {
        rootDisposable.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_OK, including custom user codes, is mapped to
        // Canceled.
        activityResultEmitter.onNext(ActivityRequestResult(requestCode,
                if (resultCode == RESULT_OK) Result.Success else Result.Canceled))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScreenConfiguration(newConfig)
    }

    private fun setScreenConfiguration(newConfig: Configuration) {
        // Any orientation that is not landscape, including undefined, is reported as Portrait.
        onConfigurationChangeEmitter.onNext(ScreenConfiguration(
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    Orientation.Landscape
                else Orientation.Portrait
        ))
    }
}
