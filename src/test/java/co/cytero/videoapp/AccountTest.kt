/*
 * Runs the phone app's account flows against the API started once for the class: sign-up with
 * validation, password reset, sign-out with confirmation, profile edits, and purchase restore on
 * sign-in. The auth screen is opened for a result from the left menu. Its current form is read
 * from the fragment container each time, because the shown form changes, and Phone.returnResult
 * hands the auth screen's result back to the main screen. Outcomes are confirmed both on screen
 * and by calling the API directly, and Phone.cleanUp runs after every test.
 */
package co.cytero.videoapp

import android.app.Activity
import android.app.AlertDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AbsSpinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.data.video.LockIconEnabledSource
import co.cytero.start.AppStart
import co.cytero.videoapp.Phone.bound
import co.cytero.videoapp.Phone.menu
import co.cytero.videoapp.Phone.tap
import co.cytero.videoapp.Phone.texts
import co.cytero.videoapp.Phone.type
import co.cytero.videoapp.Phone.waitFor
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsFragment
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAdapterView
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.TimeUnit.SECONDS

/** The account jobs, from the left menu's Sign in, email and Sign out, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountTest.PlatformSpinner::class])
class AccountTest {

    /**
     * A spinner as on a device, which tells its listener of a selection only when it changes;
     * Robolectric's own tells it of every setSelection, and the details form answers each with one.
     */
    @Implements(AbsSpinner::class)
    class PlatformSpinner : ShadowAdapterView<SpinnerAdapter>()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun cleanUp() = Phone.cleanUp()

    /** The form the auth screen shows now. */
    private fun form(auth: Activity): View =
        (auth as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

    private fun press(form: View, id: Int) {
        // A disabled button fails the test with "the button is off" instead of being clicked for
        // nothing. The settle gives the form 300 ms to react.
        form.findViewById<View>(id).also { check(it.isEnabled) { "the button is off" } }.performClick()
        AppStart.settle(300)
    }

    private fun error(form: View) = form.findViewById<TextView>(R.id.error).text.toString()

    /** Sign-up screen's "Already have an account? Log in": the log-in form. */
    private fun toLogIn(auth: Activity): View {
        // single() demands exactly one clickable span. Calling its onClick directly reaches the
        // link without a touch position inside the text.
        val link = form(auth).findViewById<TextView>(R.id.have_an_account)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(link)
        AppStart.settle(500)
        return form(auth)
    }

    @Test
    fun signUpRefusesAMalformedAndATakenEmailThenCreatesTheAccount() {
        val main = AppStart.openPhoneMain()
        menu(main, "Sign in")
        val (auth, request) = Phone.openStartedForResult(main)
        AppStart.settle(500)
        val signUp = form(auth)
        assertTrue(texts(signUp).toString(), texts(signUp).contains("Already have an account? Log in"))

        // An address with no dot after the @ must be refused. The error is read right after the
        // press, with no wait.
        type(signUp, R.id.email, "newcomer@example")
        type(signUp, R.id.password, "secret123")
        press(signUp, R.id.btn_signup)
        assertEquals("Enter a valid email address.", error(signUp))

        type(signUp, R.id.email, "viewer@example.org")
        press(signUp, R.id.btn_signup)
        // The taken-address error comes back only after a request, so the test waits for it.
        assertTrue(error(signUp), waitFor { error(signUp) == "An account with this email already exists" })

        // A top-level domain longer than four letters is a real address too.
        type(signUp, R.id.email, "newcomer@example.online")
        press(signUp, R.id.btn_signup)
        // The auth screen's result is passed back before the menu is reopened to show the new
        // account and Sign out.
        Phone.returnResult(auth, main, request)
        main.findViewById<View>(R.id.btn_menu).performClick()
        AppStart.settle(300)
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("newcomer@example.online", "Sign out")))
        // A direct API log-in confirms that the account exists with the chosen password.
        assertTrue(Phone.call("POST", "/login", """{"email":"newcomer@example.online","password":"secret123"}""")
            .second.contains("\"success\":true"))
    }

    @Test
    fun passwordResetRefusesAnUnknownEmailThenSendsTheLink() {
        val main = AppStart.openPhoneMain()
        menu(main, "Sign in")
        val (auth) = Phone.openStartedForResult(main)
        AppStart.settle(500)
        tap(toLogIn(auth), "Forgot password?")
        AppStart.settle(500)
        val reset = form(auth)
        assertTrue(texts(reset).toString(), texts(reset).contains("Reset password"))
        // Submit stays disabled while the email field is empty.
        assertFalse("Submit with no email", reset.findViewById<View>(R.id.btn_submit).isEnabled)

        type(reset, R.id.email, "nobody@example.org")
        press(reset, R.id.btn_submit)
        // An unknown address is refused only after a request, so the test waits for the error.
        assertTrue(error(reset), waitFor { error(reset) == "No account with this email" })

        type(reset, R.id.email, "viewer@example.org")
        press(reset, R.id.btn_submit)
        assertTrue(texts(auth).toString(),
            waitFor { texts(auth).contains("Check your email for a link to reset your password.") })
    }

    @Test
    fun signOutAfterConfirmingTurnsTheViewerAnonymousAndOpensTheWelcomeScreen() {
        // The sign-out leads to the welcome screen for a consumer without a funnel (with one, to the first menu item).
        Phone.changeConsumer { remove("funnel") }
        Phone.signIn("viewer@example.org", "secret123")
        val main = Phone.launchToMain()

        menu(main, "Sign out")
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The first two texts of the latest dialog are its title and message.
        assertEquals(listOf("Sign out", "Are you sure you want to sign out?"), texts(confirm.window!!.decorView).take(2))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val welcome = AppStart.nextStartedActivity(10_000)
        assertEquals(WelcomeActivity::class.java.name, welcome?.component?.className)
        assertTrue(Session.getInstance().isAnonymous)
        // After sign-out the main screen's menu header falls back to Guest, and its button reads
        // Sign in again.
        assertEquals(listOf("Guest", "Sign in"), listOf(R.id.email, R.id.btn_sign_up_out)
            .map { main.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun profileShowsTheAccountAndSavesNewDetailsAndANewPassword() {
        // The account is created through the API first, so the profile starts with only an email.
        Phone.call("POST", "/signup", """{"email":"profile@example.org","password":"secret123"}""")
        Phone.changeConsumer { remove("funnel") }
        Phone.signIn("profile@example.org", "secret123")
        val main = Phone.launchToMain() as FragmentActivity

        menu(main, "profile@example.org")
        val profile = main.supportFragmentManager.findFragmentById(R.id.fragment)!!.requireView()
        assertEquals(listOf("Profile", "Email", "profile@example.org", "Change password"), texts(profile).take(4))

        tap(profile, "Edit details")
        // Each edit dialog is found by its class name used as the fragment tag.
        val details = (main.supportFragmentManager.findFragmentByTag(EditDetailsFragment::class.java.name) as DialogFragment)
        type(details.requireView(), R.id.first_name, "Ada")
        type(details.requireView(), R.id.last_name, "Lovelace")
        details.requireView().findViewById<View>(R.id.btn_save).performClick()
        assertTrue(texts(profile).toString(), waitFor { texts(profile).contains("Ada Lovelace") })
        // The API's log-in answer carries the first name that was saved.
        assertTrue(Phone.call("POST", "/login", """{"email":"profile@example.org","password":"secret123"}""")
            .second.contains("\"firstName\":\"Ada\""))

        tap(profile, "Change password")
        val password = (main.supportFragmentManager.findFragmentByTag(EditPasswordFragment::class.java.name) as DialogFragment)
        val form = password.requireView()
        type(form, R.id.new_password, "secret456")
        form.findViewById<View>(R.id.btn_save).performClick()
        // With only the new password filled, saving is refused and the dialog stays open.
        assertEquals("Fill in all the fields.", form.findViewById<TextView>(R.id.error).text.toString())
        type(form, R.id.current_password, "secret123")
        type(form, R.id.new_password, "secret456")
        form.findViewById<View>(R.id.btn_save).performClick()
        // The dialog leaves the fragment manager once the change has been saved.
        assertTrue(waitFor { !password.isAdded })
        assertTrue(Phone.call("POST", "/login", """{"email":"profile@example.org","password":"secret456"}""")
            .second.contains("\"success\":true"))
    }

    @Test
    fun signingInRestoresPurchasesWhichTheStoreAnswersUnpaid() {
        val main = AppStart.openPhoneMain()
        // A funnel's lock icons stay on while the viewer has bought nothing: anonymous, nothing.
        val locks = bound<LockIconEnabledSource>("provideLockIconEnabledSourceProvider").lockIconEnabled
        assertEquals(true, locks.blockingFirst())

        menu(main, "Sign in")
        val (auth, request) = Phone.openStartedForResult(main)
        AppStart.settle(500)
        val logIn = toLogIn(auth)
        type(logIn, R.id.email, "viewer@example.org")
        type(logIn, R.id.password, "secret123")
        logIn.findViewById<View>(R.id.btn_login).performClick()
        Phone.returnResult(auth, main, request)

        // synchronizePurchases ran on signing in: it found the viewer's bundle at the API, so the locks go.
        assertEquals(false, locks.blockingFirst())
        // The store had nothing to restore (no purchase of its own): the viewer's bundles are as they were
        // (Sports Pass, and the Old Pass they cancelled).
        val bought = bound<ISubscriptionRepository>("provideSubscriptionRepositoryProvider").purchasedBundles
            .timeout(20, SECONDS).blockingGet().items.orEmpty()
        // Only the bundle ids are compared, as a set, so their order in the answer does not
        // matter.
        assertEquals(setOf("bd-sports", "bd-retired"), bought.map { it.id }.toSet())
    }
}
