/*
 * Signs a viewer in before the splash runs, so the splash leads to the main screen, and drives the
 * menu's Subscribe and Settings → Subscriptions screens. The subscription repository's purchased
 * bundles, read by blocking, show what the API server holds after each action. The buy test
 * removes the consumer's funnel so the menu shows Subscribe and puts it back in finally; the
 * purchase fails because no store is available. The cancel test checks that the negative answer
 * keeps the subscription and the positive one cancels it, and that the reloaded list shows this.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.cytero.start.AppStart
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * P31 buying a bundle from the menu's "Subscribe" (the store answers unpaid) and P33 cancelling the
 * held bundle from Settings → Subscriptions, for the signed-in viewer of the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }

    /**
     * Returns a Boolean rather than asserting, so callers choose the message and can wrap it in
     * assertTrue.
     */
    private fun shows(activity: Activity, vararg texts: String) =
            AppStart.settleUntil(10_000) { AppStart.visibleTexts(activity).containsAll(texts.toList()) }

    /** The list row around the text [title]. */
    private fun row(activity: Activity, title: String): View {
        // Walks up from the title's view to the direct child of the RecyclerView, which is the row
        // the taps go to.
        var view: View = AppStart.shownText(activity, title)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** The start for the viewer, signed in: a bundle held, so no paywall; the main screen. */
    private fun openMainSignedIn(): Activity {
        // The device id and the sign-in come before the splash, so the splash already sees a
        // signed-in viewer.
        AppStart.giveDeviceId()
        AppStart.signIn("viewer@example.org", "secret123")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return AppStart.open(AppStart.nextStartedActivity(15_000)!!).also {
            // Fails at once when the splash led elsewhere, for instance to a paywall.
            assertEquals("MainActivity", it.javaClass.simpleName)
        }
    }

    private fun openMenuItem(main: Activity, item: String) {
        main.findViewById<View>(R.id.btn_menu).performClick()
        AppStart.settle(300)
        // There is no wait after the tap; callers wait through shows.
        AppStart.shownText(main, item)!!.performClick()
    }

    /**
     * blockingGet holds the test thread until the repository answers; the !! fails if there are no
     * items, and each bundle becomes a (title, status) pair.
     */
    private fun purchases() = CyteroApplication.getInstance().appComponent.provideSubscriptionRepository()
            .purchasedBundles.blockingGet().items!!.map { it.title to it.purchaseStatus }

    @Test
    fun subscribeFromTheMenuGoesToTheStoreWhichSellsNothing() {
        // A consumer without funnel: the menu offers "Subscribe", and a signed-in viewer starts on the main screen.
        val funnel = AppStart.api.consumer().remove("funnel")
        try {
            val main = openMainSignedIn()

            openMenuItem(main, "Subscribe")
            // The message lists every visible text, so a failed wait shows what was on screen
            // instead.
            assertTrue(AppStart.visibleTexts(main).toString(),
                    shows(main, "Subscribe to Stream App", "All Access", "\$9.99", "/month", "Sports Pass", "Purchased"))

            // The bundle already held takes no tap.
            row(main, "Sports Pass").performClick()
            AppStart.settle(500)
            // Tapping a bundle that is already held opens no confirmation.
            assertFalse(AppStart.visibleTexts(main).contains("Confirm your purchase"))

            row(main, "All Access").performClick()
            assertTrue(AppStart.visibleTexts(main).toString(), shows(main, "Confirm your purchase", "All Access", "Confirm"))
            main.findViewById<View>(R.id.confirmButton).performClick()
            // Billing finds no store here: the purchase fails and nothing is bought.
            assertTrue(AppStart.settleUntil(10_000) { ShadowToast.getTextOfLatestToast() == "The purchase failed." })
            // The confirm button is shown again after the failure.
            assertTrue(AppStart.settleUntil(2_000) { main.findViewById<View>(R.id.confirmButton).isShown })
            // The held bundles are exactly as they were before, in the same order.
            assertEquals(listOf("Sports Pass" to "active", "Old Pass" to "canceled"), purchases())
        } finally {
            AppStart.api.consumer().add("funnel", funnel)
        }
    }

    @Test
    fun manageSubscriptionsCancelsTheHeldBundle() {
        val main = openMainSignedIn()
        openMenuItem(main, "Settings")
        assertTrue(shows(main, "Subscriptions"))
        AppStart.shownText(main, "Subscriptions")!!.performClick()
        assertTrue(AppStart.visibleTexts(main).toString(), shows(main, "Sports Pass", "Old Pass", "Cancel subscription"))
        // The list already has one canceled bundle, which shows an end date.
        assertTrue(AppStart.visibleTexts(main).any { it.startsWith("Canceled, ends on ") })

        // Found once and used for both answers, since the row stays in place when the negative
        // answer is given.
        val sports = row(main, "Sports Pass")
        fun answer(button: Int) {
            sports.findViewById<View>(R.id.cancel).performClick()
            AppStart.settle(300)
            // The question is read from the newest dialog shown, which is a platform
            // android.app.AlertDialog.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Cancel this subscription?", dialog.findViewById<TextView>(android.R.id.message).text.toString())
            dialog.getButton(button).performClick()
        }
        // Tapped by mistake: "Cancel" in the question keeps the subscription.
        answer(DialogInterface.BUTTON_NEGATIVE)
        AppStart.settle(500)
        // toMap turns the pairs into a lookup, so only this bundle's status matters.
        assertEquals("active", purchases().toMap()["Sports Pass"])

        answer(DialogInterface.BUTTON_POSITIVE)
        // The stand-in took the cancellation and the list, loaded again, says so.
        assertTrue(AppStart.settleUntil(10_000) { AppStart.visibleTexts(main).count { it.startsWith("Canceled, ends on ") } == 2 })
        // With nothing left active, no cancel button remains.
        assertFalse(AppStart.visibleTexts(main).contains("Cancel subscription"))
        assertEquals("canceled", purchases().toMap()["Sports Pass"])
    }
}
