/*
 * Robolectric tests of the app's start. StartTest reads TestBackend.server before its test,
 * launches the app and waits for the first search response and map points. It then checks the
 * listing count against the list and the on-screen found text, and prints the screen texts and
 * markers. StartWithoutBackendTest stops the backend, launches DefaultActivity and expects a
 * could-not-connect alert whose OK finishes the launcher. Both classes stop Koin after each test,
 * so the next launch can start Koin again.
 */
package org.vp.android.apps.search

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.vp.android.apps.search.common.activities.DefaultActivity
import org.vp.android.apps.search.ui.main_login_signup.all
import org.vp.android.apps.search.ui.main_search.details.mapPage
import org.vp.android.apps.search.ui.main_search.details.texts

/** The texts on screen under [root], in layout order. */
private fun shownTexts(root: View): List<String> =
    root.all().filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

/** The launcher starts the map search, which searches the map's box at the backend. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /**
         * The value read here is thrown away; the read is done only for its effect on TestBackend.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    @After fun stopApp() {
        // settle is called before stopKoin, while Koin still holds the app's dependencies.
        settle()
        stopKoin()
    }

    /** The start command: prints what the main screen holds once the first search has landed. */
    @Test
    fun launcherOpensTheMapSearchWithTheListingsInTheMapBox() {
        val search = startApp()
        // Waits for two conditions: the view model has a response and the map page holds at least
        // one point.
        waitFor { search.viewModel.searchResponse != null && search.mapPage().viewModel.listUIMapPoints.isNotEmpty() }
        val response = search.viewModel.searchResponse!!
        // The count must be positive and must equal the number of listings returned; a null count
        // or a null listings list fails through !!.
        assertTrue(response.count!!.toInt() > 0)
        assertEquals(response.count!!.toInt(), response.listings!!.size)
        // The count must also appear on screen as its own text, for example 12 found.
        waitFor { "${response.count} found" in shownTexts(search.window.decorView) }

        println("The app's main screen (map search):")
        shownTexts(search.window.decorView).forEach { println("  text:   $it") }
        search.mapPage().viewModel.listUIMapPoints.forEach {
            // Cluster markers print as (cluster) in place of a title and subtitle.
            val title = if (it.isBubble) "(cluster)" else "${it.title} - ${it.subtitle}"
            println("  marker: $title at ${it.coordinate.latitude}, ${it.coordinate.longitude}")
        }
    }
}

/** The launcher with no backend answering ends at the alert that the app could not connect. */
@RunWith(RobolectricTestRunner::class)
class StartWithoutBackendTest {
    companion object {
        /**
         * Stopping the backend for the whole class makes the launcher's first request fail.
         */
        @BeforeClass @JvmStatic fun noBackend() = TestBackend.stop()
    }

    @After fun stopApp() {
        settle()
        stopKoin()
    }

    @Test
    fun launcherSaysItCouldNotConnectAndClosesOnOk() {
        val launcher = Robolectric.buildActivity(DefaultActivity::class.java).setup().get()
        // Picks the newest shown AlertDialog that has a text starting with the connect-failure
        // message.
        fun alert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.texts().any { text -> text.startsWith("Could not connect to the internet.") }
        }
        waitFor { alert() != null }
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work queued by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(launcher.isFinishing)
    }
}
