/*
 * Drives sign-in and channel loading through the running application's Dagger component, against
 * the local ApiServer that AppStart starts before the class. The component is fetched from
 * CyteroApplication on every access. Bindings it doesn't expose are read by reflection from its
 * generated provider fields, so the test works with the same singletons the app uses. Tests that
 * touch AuthService first wait for the start-up anonymous login to settle, so that login can't
 * land later and overwrite the state they check.
 */
package co.cytero.core.data

import co.cytero.common.data.IDataRepository
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.auth.AuthService.AuthState
import co.cytero.core.data.network.NetworkResult
import co.cytero.di.DaggerAppComponent
import co.cytero.start.AppStart
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.api.CyteroApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Provider

/** Sign-in and channel loading through the app's own Dagger graph, against the REST API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthAndChannelsTest {

    /**
     * A getter, not a stored value, so it always returns the component of the application current
     * when it is read.
     */
    private val component get() = CyteroApplication.getInstance().appComponent as DaggerAppComponent
    private val repository: IDataRepository get() = component.provideDataRepository()

    /** Bindings the component doesn't expose, taken from its own providers (the same singletons). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> bound(field: String): T = DaggerAppComponent::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(component).let { (it as Provider<T>).get() }

    /**
     * The string must match the generated Dagger provider field's name. Otherwise getDeclaredField
     * throws NoSuchFieldException.
     */
    private val auth: AuthService get() = bound("provideAuthServiceProvider")

    /** Waits for the start-up (anonymous) login to settle, so it can't overwrite the state later. */
    private fun settledState(): AuthState = auth.state.filter { it != AuthState.Unknown }
        .timeout(20, SECONDS).blockingFirst()

    @Test
    fun loginWithRightPasswordAuthorizes() {
        // Anonymous, rather than Authorized, confirms that the start-up login finished before this
        // test logs in.
        assertEquals(AuthState.Anonymous, settledState())
        val result = auth.login("viewer@example.org", "secret123").timeout(20, SECONDS).blockingFirst()
        assertTrue("$result", result is NetworkResult.Success)
        assertEquals("viewer@example.org", (result as NetworkResult.Success).data.email)
        // By the time login emits, a successful login must already have moved the state to
        // Authorized.
        assertEquals(AuthState.Authorized, auth.state.timeout(5, SECONDS).blockingFirst())
    }

    @Test
    fun loginWithWrongPasswordFails() {
        assertEquals(AuthState.Anonymous, settledState())
        val result = auth.login("viewer@example.org", "wrong-pw").timeout(20, SECONDS).blockingFirst()
        assertTrue("$result", result is NetworkResult.Error)
        // A rejected password must leave the state as it was before the login.
        assertEquals(AuthState.Anonymous, auth.state.timeout(5, SECONDS).blockingFirst())
    }

    @Test
    fun channelsAreTheStandInOnes() {
        val channels = repository.getChannels().timeout(20, SECONDS).blockingGet()
        // Compares only channel ids, in the order the repository returns them.
        assertEquals(listOf("news", "cinema", "shows", "events", "popular", "new"), channels.map { it.channelId })
        assertEquals("News Clips", channels[0].name)
    }

    @Test
    fun channelItemsLoadOnceAllArrived() {
        val news = repository.getChannels().timeout(20, SECONDS).blockingGet().first { it.channelId == "news" }
        // The first page holds 20 of the 25 news videos, newest first; the next holds the other 5.
        val items = repository.onChannelItemsLoaded(news).timeout(20, SECONDS).blockingFirst()
        // The order is the server's newest-first order, not uid order, which is why vid-3 leads.
        assertEquals(listOf("vid-3", "vid-1", "vid-2", "vid-4", "vid-5"), items.take(5).map { it.uid })
        assertEquals(20, items.size)
        repository.loadMoreChannelItemsIfNeeded(news)
        // The wait is on onChannelItemsLoaded. The filter skips emissions that still hold only the
        // first page's 20 items, until one with all 25 arrives.
        assertEquals(25, repository.onChannelItemsLoaded(news).filter { it.size > 20 }
                .timeout(20, SECONDS).blockingFirst().size)
    }

    @Test
    fun channelPagesFollowEachOther() {
        // The call the repository's pager makes, with a page smaller than the channel.
        val api: CyteroApi = bound("provideCyteroApiProvider")
        // The microsite the app itself is configured with, so the pages match the ones the
        // repository would request.
        val site = bound<MicrositeProvider>("provideMicrositeProvider").microsite
        val pages = (0..2).map { page ->
            api.getVideos(site, "news", page, 10).timeout(20, SECONDS).blockingGet()
        }
        // 25 news items in pages of 10 give pages of 10, 10 and the 5 left over. hasMore is false
        // only on the last page.
        assertEquals(listOf(10, 10, 5), pages.map { it.receivedItems().size })
        assertEquals(listOf(true, true, false), pages.map { it.hasMore() })
        val uids = pages.flatMap { page -> page.receivedItems().map { it.uid } }
        // 25 distinct uids across the three pages means no item repeats from one page to the next.
        assertEquals(25, uids.toSet().size)
        assertNotEquals(pages[0].receivedItems()[0].uid, pages[1].receivedItems()[0].uid)
    }

    /**
     * The ApiServer starts before any application is created, so its address is already in the
     * system properties when the app reads its endpoint.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() = AppStart.startApi()
    }
}
