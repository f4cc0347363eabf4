package org.vp.android.apps.search

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** J1 and J2: the launcher starts the map search, which searches the map's box at the backend. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    @After fun stopApp() {
        settle()
        stopKoin()
    }

    @Test
    fun launcherOpensTheMapSearchWithTheListingsInTheMapBox() {
        val search = startApp()
        waitFor { search.viewModel.searchResponse != null }
        val response = search.viewModel.searchResponse!!
        assertTrue(response.count!!.toInt() > 0)
        assertEquals(response.count!!.toInt(), response.listings!!.size)
    }
}
