/*
 * Checks that the tracking events the app sends reach the Brytescore object, whose sent list holds
 * each event's name and data. The app is started through its launcher as in startApp, but the map
 * search's ActivityController is kept so a test can pause it. Before each test the
 * LocalBroadcastManager singleton is dropped and sent is cleared; after each test the looper is
 * settled and Koin is stopped. sent is read only while locking on the list itself.
 */
package org.vp.android.apps.search.firstweber

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brytecore.Brytescore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.vp.android.apps.search.common.activities.DefaultActivity
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.ui.main_search.details.openDetailsFromMap
import org.vp.android.apps.search.waitFor

/** The tracking events the app broadcasts reach the LeadBooster SDK while an activity is in front. */
@RunWith(RobolectricTestRunner::class)
class LeadBoosterTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    /**
     * The names are copied while holding the list's lock, so reading never overlaps a writer that
     * locks the same list.
     */
    private fun sentNames() = synchronized(Brytescore.sent) { Brytescore.sent.map { it.name } }

    /** startApp() (TestBackend.kt) up to its first search's answer, keeping the map search's controller to move it through its lifecycle. */
    private fun startAppController(): ActivityController<RSearchActivity> {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(DefaultActivity::class.java).setup()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity pops the intent DefaultActivity started, which builds the map search
        // just as a launcher tap would.
        val search = Robolectric.buildActivity(RSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The first search's answer has to arrive before the searchedListings event can be posted.
        waitFor { search.get().viewModel.searchResponse != null }
        return search
    }

    @After fun reset() {
        settle()
        stopKoin()
    }

    /** The local broadcast manager is a process-wide singleton: drop the one holding earlier tests' receivers. */
    @Before fun clear() {
        // Setting the static field to null makes the next getInstance build a fresh manager,
        // without the receivers of earlier tests' activities.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        Brytescore.sent.clear()
    }

    @Test
    fun theStartSearchIsTrackedAsSearchedListings() {
        startAppController()
        waitFor { "realestate.searchedListings" in sentNames() }
        // A pageView goes out along with the search event.
        assertTrue("pageView" in sentNames())
    }

    @Test
    fun aViewedListingIsTrackedWithThatListing() {
        // The first element of the returned pair is the map search activity whose view model holds
        // the opened details.
        val (search, _) = openDetailsFromMap()
        // lastOrNull picks the most recent viewed-listing event, in case more than one was sent.
        fun viewed() = synchronized(Brytescore.sent) { Brytescore.sent.lastOrNull { it.name == "realestate.viewedListing" } }
        waitFor { viewed() != null }
        val listing = viewed()!!.data["listing"] as Map<*, *>
        assertEquals(search.viewModel.propertyDetailsResponse!!.LEADBOOSTER_DATA!!.listing!!.mlsId, listing["mlsId"])
        // The event's street address is the details' HEADER.
        assertEquals(search.viewModel.propertyDetailsResponse!!.HEADER, (listing["address"] as Map<*, *>)["streetAddress"])
    }

    @Test
    fun eventsSentWhileNoActivityIsInFrontAreDropped() {
        // The user leaves the app: the map search it opened goes to the background.
        startAppController().pause()
        // Cleared after the pause, so only the event posted below could appear.
        Brytescore.sent.clear()
        // Posted straight through the Koin-provided utility, without any screen being involved.
        GlobalContext.get().get<LeadBoosterUtils>().postProperty(mapOf("q" to "x"), "realestate.searchedAgents")
        // One pass of the looper gives the broadcast its chance to be delivered before the absence
        // is checked.
        waitFor { true }
        assertFalse("realestate.searchedAgents" in sentNames())
    }
}
