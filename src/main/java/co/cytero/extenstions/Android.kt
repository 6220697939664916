/*
 * Android convenience extensions: system-service lookups, activity launching with a reified target
 * and an optional Intent block, screen size across API levels, main-thread dispatch through one
 * shared main-looper Handler, and an Rx stream of dialog dismissals.
 */
package co.cytero.extenstions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.accessibility.CaptioningManager
import androidx.fragment.app.Fragment
import io.reactivex.Observable

/**
 * Nullable because the safe cast gives null when the service is absent or of another type.
 */
val Context.captioningManager: CaptioningManager?
    get() = getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager

val Context.connectionManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * The reified T names the target class, and configure runs on the Intent before launch, for
 * example to add extras.
 */
inline fun <reified T: Activity> Context.start(noinline configure: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, T::class.java)
    configure?.invoke(intent)
    startActivity(intent)
}

inline fun <reified T: Activity> Activity.startForResult(
        requestCode: Int,
        noinline configure: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, T::class.java)
    configure?.invoke(intent)
    startActivityForResult(intent, requestCode, null)
}

inline fun <reified T: Activity> Fragment.startForResult(
        requestCode: Int,
        noinline configure: (Intent.() -> Unit)? = null) {
    // Context is read from the fragment, so call this only while the fragment is attached.
    val intent = Intent(context, T::class.java)
    configure?.invoke(intent)
    startActivityForResult(intent, requestCode, null)
}

val Activity.screenSize: Pair<Int, Int>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowInfo = windowManager.currentWindowMetrics
        windowInfo.bounds.let { it.width() to it.height() }
    } else {
        val display = windowManager.defaultDisplay
        val outPoint = Point()
        display.getSize(outPoint)
        outPoint.x to outPoint.y
    }

/**
 * Created once, then shared by every runOnMainThread call.
 */
private val handler = Handler(Looper.getMainLooper())

fun runOnMainThread(lambda: () -> Unit) {
    // Runs the lambda inline when already on the main thread, otherwise queues it, so only the
    // off-thread path is asynchronous.
    if (Thread.currentThread() == Looper.getMainLooper().thread) { lambda() } else { handler.post(lambda) }
}

/**
 * Emits Unit on each dismissal and never completes; subscribing replaces any existing dismiss
 * listener, and disposing clears it.
 */
fun Dialog.dismissed(): Observable<Unit> = Observable.create {
    setOnDismissListener { _ ->
        it.onNext(Unit)
    }

    it.setCancellable {
        setOnDismissListener(null)
    }
}
