/*
 * Shared activity base that injects an orientation repository on creation, keeps the system
 * navigation bar hidden unless the flag is set, reports configuration orientation changes to that
 * repository, and forwards activity results to fragments implementing ActivityResultCallback. The
 * flag is read after super.onCreate, so a subclass must set it before calling super.onCreate for
 * it to take effect.
 */
package co.cytero.core

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.cytero.core.ui.ActivityResultCallback
import co.cytero.core.util.hideSystemUiForListener
import co.cytero.core.util.hideSystemUiForResume
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.IOrientationRepository
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {

    @Inject lateinit var orientationRepository: IOrientationRepository

    /** The system navigation bar is hidden by default.
     * Set this to true to keep the system bar visible.
     */
    var isVisibleSystemNavigationBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection fills orientationRepository, which onConfigurationChanged needs; a
        // configuration change before this line would throw because the property is lateinit.
        CyteroApplication.getInstance().appComponent.inject(this)

        if (!isVisibleSystemNavigationBar) {
            // The listener is registered only here, so setting the flag to true after creation
            // does not remove it.
            window.decorView.setOnSystemUiVisibilityChangeListener { window.hideSystemUiForListener() }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isVisibleSystemNavigationBar) {
            // This runs on every resume because the bar can reappear while the activity is in the
            // background.
            window.hideSystemUiForResume()
        }
    }

    fun removeExtras(vararg keys: String) {
        // Does nothing when the activity has no intent.
        intent?.let {
            for (k in keys) {
                it.removeExtra(k)
            }
        }
    }

    /**
     * Changes only the given bundle, not the activity's intent.
     */
    fun removeExtras(extras: Bundle, vararg keys: String) {
        for (k in keys) {
            extras.remove(k)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientationRepository.setOrientation(newConfig.orientation)
    }

    /**
     * Forwards the result to every fragment that implements [ActivityResultCallback].
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only fragments directly held by this manager are checked; child fragments nested inside
        // them are not reached.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is ActivityResultCallback) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
