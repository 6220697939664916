/*
 * Carries out a person's steps on the phone app under Robolectric and reaches into the app where
 * no screen does. It reads and taps visible texts, opens screens started for a result and hands
 * their results back, fetches Dagger bindings by reflection, and calls the local API over HTTP.
 * Shared process state is handled in a fixed order. changeConsumer and signIn first wait for the
 * start-up. changeConsumer then edits the API's consumer JSON and drops DataProvider's singleton
 * so the app reads it anew. cleanUp, after each test, restores that JSON from the copy taken when
 * the object was first used and drops the singleton again.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import co.cytero.core.data.ApplicationInitializer
import co.cytero.core.data.ConsumerProvider
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult
import co.cytero.di.DaggerAppComponent
import co.cytero.start.AppStart
import co.cytero.videoapp.data.DataProvider
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Provider

/** What a person does on the phone app, for the account, settings and start tests. */
object Phone {

    /** Runs the app until [done] holds, for up to [ms]; says whether it came to hold. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean): Boolean = AppStart.settleUntil(ms, done)

    /** The texts a person sees under [root] (a screen, a dialog or a part of one). */
    fun texts(root: View): List<String> = mutableListOf<String>().also { texts ->
        fun walk(view: View) {
            // isShown also checks ancestors, so returning here prunes the whole hidden subtree.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            // Children are visited in index order, so texts come out depth-first in layout order.
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Taps the shown text [text] under [root]: its view, or the row it sits in when only that takes taps. */
    fun tap(root: View, text: String) {
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            // The first match in depth-first order wins; a later view with the same text is never
            // tapped.
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        // When the text is missing, the failure message lists the texts that were visible instead.
        var view = find(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs to the nearest clickable ancestor, for example from a label to its clickable row.
        // At the root it stops, even if nothing on the way was clickable.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        // A disabled target fails with IllegalStateException instead of taking a silent click.
        check(view.isEnabled) { "\"$text\" can't be tapped" }
        view.performClick()
        AppStart.settle(300)
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /**
     * Finds the EditText by id without checking that it is shown, and replaces its whole text.
     */
    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    /** Opens the left menu and taps [item]; the menu opens its screen once it has closed. */
    fun menu(main: Activity, item: String) {
        main.findViewById<View>(R.id.btn_menu).performClick()
        AppStart.settle(300)
        tap(main, item)
        AppStart.settle(700)
    }

    /** The screen that [parent] started for a result, opened, with the intent that started it. */
    fun openStartedForResult(parent: Activity): Pair<Activity, Intent> {
        // Waits up to 15 s for the start; if nothing started, it throws with "nothing started".
        val intent = checkNotNull(AppStart.nextStartedActivity(15_000)) { "nothing started" }
        // Removes the oldest start-for-result record from the parent's shadow; the returned value
        // is dropped.
        shadowOf(parent).nextStartedActivityForResult
        // The intent is returned too, because returnResult needs it to match the request.
        return AppStart.open(intent) to intent
    }

    /** Hands the finished [child]'s result to [parent], as the system does. */
    fun returnResult(child: Activity, parent: Activity, request: Intent) {
        // Waits up to 10 s for the child to finish, so that its result code and intent are set.
        // Otherwise it fails with the child's visible texts.
        check(waitFor { child.isFinishing }) { "${child.javaClass.simpleName} stays open: ${texts(child)}" }
        // Reads the child's result from its shadow and delivers it to the parent's
        // onActivityResult for the matching request.
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        AppStart.settle(500)
    }

    /** The app's own binding in its Dagger graph (one the component doesn't expose). */
    @Suppress("UNCHECKED_CAST")
    fun <T> bound(field: String): T {
        // Relies on the app component being the generated DaggerAppComponent.
        val component = CyteroApplication.getInstance().appComponent as DaggerAppComponent
        // Reads the private provider field by its generated name, and an unknown name throws
        // NoSuchFieldException. Whether get() gives a shared instance depends on the binding's
        // scope.
        return DaggerAppComponent::class.java.getDeclaredField(field).apply { isAccessible = true }
            .get(component).let { (it as Provider<T>).get() }
    }

    /** Waits for the app's start-up (anonymous log-in, consumer, …) begun when the app was created. */
    fun awaitStartUp() {
        var state: ApplicationInitializer.State? = null
        // The subscription records each emitted state, and the wait below reads the latest one.
        val watch = bound<ApplicationInitializer>("provideApplicationInitializerProvider").state.subscribe { state = it }
        // Waits up to 20 s for Success. Otherwise the message names the last state seen, or null
        // if none was emitted.
        check(waitFor(20_000) { state is ApplicationInitializer.State.Success }) { "the start-up ended in $state" }
        watch.dispose()
    }

    /** The stand-in's consumer as its data file has it, kept to put back after a test changes it. */
    private val original: JsonObject = AppStart.api.consumer().deepCopy()

    /**
     * The app's process-wide data (DataProvider: the consumer, the selected channel, …) made anew, as
     * in a new process; under Robolectric it would outlive the test's app and keep that app's parts.
     */
    private fun newProcessData() =
        DataProvider::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

    /** Changes the stand-in's consumer once the start-up has read it, and has the app read it anew. */
    fun changeConsumer(change: JsonObject.() -> Unit) {
        awaitStartUp()
        // Mutates in place the JsonObject the API serves; cleanUp later undoes this key by key.
        AppStart.api.consumer().change()
        // With DataProvider's instance cleared, the next access creates a fresh one that holds no
        // earlier consumer.
        newProcessData()
        // Blocks until the provider yields the consumer, throwing after 20 s. This forces a read
        // of the changed JSON before the test goes on.
        bound<ConsumerProvider>("provideConsumerProvider").consumer.timeout(20, SECONDS).blockingGet()
    }

    /** After each test: the stand-in's consumer as it was, and the next test's app in a new process. */
    fun cleanUp() {
        val consumer = AppStart.api.consumer()
        // Copies the key set first, so the set isn't changed while it is being iterated.
        consumer.keySet().toList().forEach { consumer.remove(it) }
        // Deep copies keep original unchanged when a later test edits the served object. A key a
        // test added, such as "geofencing", is gone after this unless original had it.
        original.entrySet().forEach { (key, value) -> consumer.add(key, value.deepCopy()) }
        newProcessData()
    }

    /** Signs in through the app's own auth service, as a person did before this launch. */
    fun signIn(email: String, password: String) {
        awaitStartUp()
        // Logs in through the bound service rather than the sign-in screen, taking the first
        // emission within 20 s.
        val result = bound<AuthService>("provideAuthServiceProvider").login(email, password)
            .timeout(20, SECONDS).blockingFirst()
        // Any other NetworkResult fails with its string form.
        check(result is NetworkResult.Success) { "$result" }
    }

    /** Launches the app (its session already signed in) and opens the main screen it goes to. */
    fun launchToMain(): Activity {
        // The device id is set before the splash screen is built.
        AppStart.giveDeviceId()
        // setup() takes the splash through create, start and resume.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Opens the activity the splash starts within 15 s; if none starts, it fails with "the
        // launch stopped".
        val main = AppStart.open(checkNotNull(AppStart.nextStartedActivity(15_000)) { "the launch stopped" })
        check(main is MainActivity) { "the launch opened ${main.javaClass.name}" }
        // Gives the main screen one more second to settle before it is used.
        AppStart.settle(1_000)
        return main
    }

    /** The stand-in's answer to a request of this test's own (status, body), with a session [token] if given. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        // Always targets the loopback address on the API's port, with path appended as given, so
        // path must begin with "/".
        val connection = URL("http://127.0.0.1:${AppStart.api.port()}$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        // The session token is sent in the x-session-token header only when one is given.
        token?.let { connection.setRequestProperty("x-session-token", it) }
        // A body makes this a JSON request; without one, nothing is written.
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws from inputStream for 4xx and 5xx responses, so those are read
        // from errorStream.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        // errorStream can be null, for example on a 404 with no body, which gives (404, "").
        return connection.responseCode to (stream?.use { it.readBytes().decodeToString() } ?: "")
    }
}
