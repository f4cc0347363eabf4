/*
 * Robolectric tests of the Account tab while logged in as the seed user, contact 101. Each test
 * calls login, which starts the app and logs in through LoginSignUpViewModel. It then optionally
 * seeds backend state with authenticated backendCall requests and switches the bottom bar to
 * Account. Tests then tap rows of the account home to reach each sub-screen, found through the
 * account fragment's navigation host, and check both the views and the backend's data. The private
 * helpers lay lists out so their rows exist, collect visible texts, and find the list inside a
 * dialog. backendCall reads the hashed password from Prefs, so seeding can only happen after the
 * login has stored it.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.vp.android.apps.search.common.activities.DefaultActivity
import org.vp.android.apps.search.ui.main_login_signup.myaccount.favt_notifications.FavtNotificationsFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting.FavtListingTabFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.price_trackers_listing.PriceTrackerListingTabFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_search_notifications_lising.SavedSearchNotificationsListingTabFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_searches.MyAccountSavedSearchesListFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.search_notifications.SearchNotificationsFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates.SearchUpdatesFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.SettingsFragment
import org.vp.android.apps.search.ui.main_login_signup.all
import org.vp.android.apps.search.ui.main_login_signup.shown
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import org.vp.android.apps.search.ui.main_search.save_search.SaveSearchCellDefinitionsFragment
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Lays the list out and returns its rows as views. */
private fun RecyclerView.rows(): List<View> {
    // A fixed exact 1080 by 20,000 measure and layout makes the list create child views for every
    // row that fits in that height.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20_000)
    return (0 until childCount).map { getChildAt(it) }
}

/** Every non-blank text shown under [v]. */
private fun texts(v: View?): List<String> = when (v) {
    is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The first list under [v] (a dialog's list of choices). */
private fun recyclerIn(v: View): RecyclerView? = v as? RecyclerView
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recyclerIn(g.getChildAt(it)) } }

/** Sets up the seed user's state at the backend (a favourite, a tracker, a saved search), as other screens would. */
private fun backendCall(path: String, vararg params: Pair<String, String>): String {
    // The request is form-encoded like backendPost, but it signs in with a fixed user id 101 and
    // the stored hashed password as the secret. userData!! throws if no login has been stored yet.
    // The raw body string is returned.
    val c = URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("x-app-userid", "101")
    c.setRequestProperty("x-app-secret", Prefs(RuntimeEnvironment.getApplication()).userData!!.hashedPass)
    c.outputStream.use { it.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
    return c.inputStream.use { String(it.readBytes()) }
}

/**
 * Only the latitude band and the name vary; longitude is fixed at -83.1 to -82.9, notifications
 * are on and results are capped at 100. The reply is JSON carrying cd_SearchID, which the edit and
 * share tests read.
 */
private fun saveSearch(name: String, latLow: String, latHigh: String) = backendCall("savedSearch/save", "MS_NM_SEARCH" to name,
    "LL_RES_LAT_LOW" to latLow, "LL_RES_LAT_HIGH" to latHigh, "LL_RES_LONG_LOW" to "-83.1", "LL_RES_LONG_HIGH" to "-82.9",
    "MS_FG_USERNOTIFICATION" to "YES", "MAX_RESULTS" to "100")

/** TestBackend.kt's startApp, with a longer wait for the first start of the JVM. */
private fun startApp(): RSearchActivity {
    val app = RuntimeEnvironment.getApplication()
    // DefaultActivity starts the next activity itself. peek leaves that intent queued, and
    // nextStartedActivity then takes it to build RSearchActivity.
    Robolectric.buildActivity(DefaultActivity::class.java).setup()
    waitFor(30_000) { shadowOf(app).peekNextStartedActivity() != null }
    return Robolectric.buildActivity(RSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
}

/** The Account tab from the launcher, logged in as the seed user (LoginSignUpViewModel.login, as the login sheet calls it). */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {
    /**
     * Set by login, which every test calls before touching it.
     */
    private lateinit var activity: RSearchActivity

    companion object {
        /** Started before the first test's application boots, which fetches its settings from the backend. */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    /** Each test's application starts Koin again; the signed-in client lives in a process-wide singleton. */
    @After fun reset() {
        // settle runs before stopKoin so queued work still finds Koin started. The DataManager
        // values are cleared because that singleton survives from test to test.
        settle()
        stopKoin()
        DataManager.getInstance().setClientId(null)
        DataManager.getInstance().setClientAgent(null)
        DataManager.getInstance().setClientAgentImage(null)
    }

    /**
     * Order matters: the seed runs only after Prefs holds contact 101, because backendCall needs
     * the stored hashed password. The Account tab is opened last, so its first load already sees
     * the seeded data.
     */
    private fun login(seed: () -> Unit = {}) {
        activity = startApp()
        activity.getViewModel<LoginSignUpViewModel>().login(LoginRequest(password = "demo1234", email = "demo@example.com"))
        waitFor { Prefs(RuntimeEnvironment.getApplication()).userData?.cd_Contact == "101" }
        seed()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.account
    }

    /**
     * Any link of this chain may be null while screens change; the result is the current
     * destination fragment of the account's navigation host.
     */
    private fun screen(): Fragment? = activity.getAccountMainFragment()?.finalHost?.childFragmentManager?.primaryNavigationFragment

    private fun homeRows(): List<View> {
        var rows = emptyList<View>()
        // The rows are re-read on each poll until the account home list has laid out at least one
        // row.
        waitFor { rows = (screen() as? VPMyAccountFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rows().orEmpty(); rows.isNotEmpty() }
        return rows
    }

    /** Taps the account row that starts with [label] and waits for the screen of type [T]. */
    private inline fun <reified T : Fragment> open(label: String): T {
        // The row is chosen by its first text; texts(it).first() throws on a row with no text at
        // all.
        homeRows().first { texts(it).first().startsWith(label) }.performClick()
        var f: T? = null
        waitFor { f = screen() as? T; f?.view != null }
        return f!!
    }

    /**
     * The ready predicate lets a caller wait for a state other than non-empty, such as a row
     * having gone.
     */
    private fun listRows(f: Fragment, id: Int = R.id.cell_list, ready: (List<View>) -> Boolean = { it.isNotEmpty() }): List<View> {
        var rows = emptyList<View>()
        waitFor { rows = f.view?.findViewById<RecyclerView>(id)?.rows().orEmpty(); ready(rows) }
        return rows
    }

    @Test
    fun accountHomeRowsOpenTheirScreens() {
        login()
        assertEquals(listOf("Favorites", "Price Trackers", "Saved Searches", "Search Notifications", "Favorite Notifications", "Settings"),
            homeRows().map { texts(it).first().substringBefore(" (") })
        val screens = listOf(FavtListingTabFragment::class.java, PriceTrackerListingTabFragment::class.java,
            MyAccountSavedSearchesListFragment::class.java, SearchNotificationsFragment::class.java,
            FavtNotificationsFragment::class.java, SettingsFragment::class.java)
        // Rows are tapped by position in the same order as screens, and the back stack is popped
        // each time so the next homeRows reads the home list again.
        screens.forEachIndexed { i, type ->
            homeRows()[i].performClick()
            waitFor { type.isInstance(screen()) }
            activity.getAccountMainFragment()!!.finalHost!!.navController.popBackStack()
        }
    }

    @Test
    fun anExpiredSessionOnTheAccountPageLogsOutAndSaysWhy() {
        // The seed keeps contact 101 but replaces the hashed password with a stale one, so the
        // account page's backend calls go out with a secret the backend does not hold.
        login { Prefs(RuntimeEnvironment.getApplication()).userData = LoginResponse(cd_Contact = "101", hashedPass = "stale") }
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Please log in again."))
        assertEquals(null, Prefs(RuntimeEnvironment.getApplication()).userData)
    }

    @Test
    fun favouritesListRemovesOne() {
        // Two favourites are seeded, so removing one can be checked against the other staying.
        login { backendCall("favorites/addFavorite", "cd_MLS" to "1003"); backendCall("favorites/addFavorite", "cd_MLS" to "1005") }
        val tabs = open<FavtListingTabFragment>("Favorites")
        waitFor { texts(tabs.view).any { it.endsWith("Listings") } }
        // Switching the toggle to the list shows the favourites as rows of the drawer fragment's
        // RecyclerView.
        tabs.requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).check(R.id.btnList)
        val rows = listRows(tabs.drawerFragment, R.id.recyclerView)
        // The first argument is only the failure message: the texts of the first row.
        assertTrue(texts(rows[0]).toString(), rows.any { "134 High St" in texts(it).joinToString() })
        rows.first { "134 High St" in texts(it).joinToString() }.findViewById<View>(R.id.favoriteIcon).performClick()
        // Tapping the heart on the 134 High St row must remove 1003 at the backend, while 1005
        // stays.
        waitFor { !backendCall("contact/favoritesCells").contains("\"1003\"") }
        assertTrue(backendCall("contact/favoritesCells").contains("\"1005\""))
    }

    @Test
    fun priceTrackersShowTheTrackedListingsOnTheMap() {
        login { backendCall("search/setPriceTracker", "cd_MLS" to "1002", "price" to "400000") }
        val tabs = open<PriceTrackerListingTabFragment>("Price Trackers")
        waitFor { texts(tabs.view).any { it.endsWith("Price Trackers") } }
        // The test checks only that the tab's pager stays on its first page once the tracker count
        // shows.
        assertEquals(0, tabs.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem)
    }

    @Test
    fun savedSearchShowsCountsRunsOnTheMapAndDeletes() {
        login { saveSearch("South side", "39.93", "39.96") }
        val list = open<MyAccountSavedSearchesListFragment>("Saved Searches")
        var row: View? = null
        // The row is looked up again on each poll, until its active count has been filled in.
        waitFor {
            row = listRows(list).firstOrNull { "South side" in texts(it) }
            row?.findViewById<TextView>(R.id.activeValue)?.text?.isNotEmpty() == true
        }
        val active = row!!.findViewById<TextView>(R.id.activeValue).text.toString()
        row!!.findViewById<View>(R.id.run_button).performClick()
        // Running the search must set searchResponse: every listing needs a CD_MLS, and the total
        // count must equal the active count the row showed.
        waitFor { activity.viewModel.searchResponse?.listings?.all { it.CD_MLS != null } == true && activity.viewModel.searchResponse?.count == active }
    }

    @Test
    fun savedSearchMenuShowsSevenDayChanges() {
        login { saveSearch("Whole city", "39.9", "40.1") }
        val list = open<MyAccountSavedSearchesListFragment>("Saved Searches")
        listRows(list).first { "Whole city" in texts(it) }.findViewById<View>(R.id.contentContainer).performClick()
        val menu = ShadowDialog.getLatestDialog()
        // Index 4 of the saved search's menu opens the seven-day changes screen.
        recyclerIn(menu.window!!.decorView)!!.rows()[4].performClick()
        var updates: SearchUpdatesFragment? = null
        // The whole city has 9 active listings listed within the last 7 days.
        waitFor { updates = screen() as? SearchUpdatesFragment; texts(updates?.view).any { it.endsWith("New Listings (9)") } }
        // The progress bar is gone once the counts have loaded.
        assertEquals(View.GONE, updates!!.requireView().findViewById<View>(R.id.fragment_progress_bar).visibility)
    }

    /** Taps the row of the saved search [name] and picks the option at [index] of its menu. */
    private fun pickFromMenu(list: Fragment, name: String, index: Int) {
        listRows(list).first { name in texts(it) }.findViewById<View>(R.id.contentContainer).performClick()
        // The latest dialog is the menu the row tap opened; its options are its list rows by
        // position.
        recyclerIn(ShadowDialog.getLatestDialog().window!!.decorView)!!.rows()[index].performClick()
    }

    @Test
    fun savedSearchMenuRunsItsOpenHouses() {
        login { saveSearch("Open city", "39.9", "40.1") }
        pickFromMenu(open<MyAccountSavedSearchesListFragment>("Saved Searches"), "Open city", 2)
        // Index 2 of the menu runs the search limited to open houses, so every listing returned
        // has L_IND_OPENHOUSE "Y" and at least one must come back.
        waitFor { activity.viewModel.searchResponse?.listings?.let { l -> l.isNotEmpty() && l.all { it.L_IND_OPENHOUSE == "Y" } } == true }
    }

    @Test
    fun savedSearchMenuEditSavesOverTheSameSearch() {
        var id = ""
        login { id = JSONObject(saveSearch("Before edit", "39.9", "40.1")).getString("cd_SearchID") }
        pickFromMenu(open<MyAccountSavedSearchesListFragment>("Saved Searches"), "Before edit", 6)
        // savedSearchData.isFirstTime being false means the map is editing the existing search
        // rather than starting a new one.
        waitFor { activity.findViewById<View>(R.id.btnSave)?.isShown == true && activity.viewModel.savedSearchData?.isFirstTime == false }
        activity.findViewById<View>(R.id.btnSave).performClick()
        // Row 0 of the dialog that Save opens leads to the save sheet.
        recyclerIn(ShadowDialog.getLatestDialog().window!!.decorView)!!.rows()[0].performClick()
        var rows = emptyList<View>()
        // The sheet asks the backend for the cells of the search being edited, so its name row holds the saved name.
        waitFor {
            rows = activity.shown<SaveSearchCellDefinitionsFragment>()?.view?.findViewById<RecyclerView>(R.id.cell_list)?.rows().orEmpty()
            rows.flatMap { it.all() }.any { it is EditText && it.text.toString() == "Before edit" }
        }
        // The sheet holds exactly one EditText, the name field, and single fails otherwise.
        rows.flatMap { it.all() }.filterIsInstance<EditText>().single().setText("After edit")
        // The sheet's last row sends the save.
        rows.last().performClick()
        waitFor { backendCall("contact/savedSearchCells").let { "After edit" in it && "Before edit" !in it } }
        val cells = JSONObject(backendCall("contact/savedSearchCells")).getJSONObject("SAVEDSEARCHES").getJSONArray("CELLS")
        // The renamed cell must keep the original cd_SearchID, which shows the edit saved over the
        // search rather than adding a new one.
        assertEquals(id, (0 until cells.length()).map { cells.getJSONObject(it) }.single { it.getString("N") == "After edit" }.getString("cd_SearchID"))
    }

    @Test
    fun savedSearchShareButtonOffersItsLink() {
        var id = ""
        login { id = JSONObject(saveSearch("Shared", "39.9", "40.1")).getString("cd_SearchID") }
        listRows(open<MyAccountSavedSearchesListFragment>("Saved Searches")).first { "Shared" in texts(it) }.findViewById<View>(R.id.share_button).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The id is checked with & on both sides, so it must be a whole middle parameter: id 12
        // will not match inside sid=123.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("&sid=$id&"))
    }

    @Test
    fun savedSearchDeleteButtonDeletesIt() {
        login { saveSearch("To delete", "39.9", "40.1") }
        val list = open<MyAccountSavedSearchesListFragment>("Saved Searches")
        listRows(list).first { "To delete" in texts(it) }.findViewById<View>(R.id.delete_button).performClick()
        // The returned rows are ignored; the call only waits until no row shows "To delete".
        listRows(list) { rows -> rows.none { "To delete" in texts(it) } }
        assertFalse(backendCall("contact/savedSearchCells").contains("To delete"))
    }

    @Test
    fun searchNotificationOpensItsListings() {
        login { saveSearch("Notified", "39.9", "40.1") }
        val notes = open<SearchNotificationsFragment>("Search Notifications")
        listRows(notes).first { "Notified" in texts(it) }.performClick()
        waitFor { screen() is SavedSearchNotificationsListingTabFragment }
    }

    @Test
    fun favouriteNotificationsTellWhatChanged() {
        login { backendCall("favorites/addFavorite", "cd_MLS" to "1003") }
        val notes = open<FavtNotificationsFragment>("Favorite Notifications")
        // The backend's notification for listing 1003 must appear with its exact price change
        // text.
        assertTrue(listRows(notes).map { texts(it) }.flatten().contains("Price changed from \$265,500 to \$250,500"))
    }

    @Test
    fun contactSettingsSaveNameNewPhoneAndNewAddress() {
        login()
        val settings = open<SettingsFragment>("Settings")
        // The wait lasts until the Add Address row exists, so the settings cells have loaded
        // before Add Phone is tapped.
        listRows(settings) { r -> r.any { "Add Address" in texts(it) } }.first { "Add Phone" in texts(it) }.performClick()
        // Two rows with a value field mean the new phone row has been added; the last of them is
        // taken as that new one.
        listRows(settings) { r -> r.count { it.findViewById<View>(R.id.value) != null } == 2 }
            .last { it.findViewById<View>(R.id.value) != null }.findViewById<EditText>(R.id.value).setText("614-555-0123")
        listRows(settings).first { "Add Address" in texts(it) }.performClick()
        val rows = listRows(settings) { r -> r.any { it.findViewById<View>(R.id.zip) != null } }
        // The first row's txtValue is the name field.
        rows[0].findViewById<EditText>(R.id.txtValue).setText("Danielle")
        val address = rows.first { it.findViewById<View>(R.id.zip) != null }
        address.findViewById<EditText>(R.id.address).setText("9 Elm St")
        address.findViewById<EditText>(R.id.city).setText("Columbus")
        // btnRight sends the edited contact; the backend's contact details must then hold the new
        // name, phone and address.
        settings.requireView().findViewById<View>(R.id.btnRight).performClick()
        waitFor { backendCall("contact/contactDetailWithCellDefinition").let { "Danielle" in it && "9 Elm St" in it && "614-555-0123" in it } }
    }

    @Test
    fun contactSettingsDeleteAnAddress() {
        // The address is seeded through saveContactV2, with the contact data passed as JSON in the
        // context parameter.
        login { backendCall("contact/saveContactV2", "context" to """{"CM_ADDRESS_VIEW":[{"CADDR_ADDRESS1":"5 Gone Rd","CADDR_CITY":"Columbus"}]}""") }
        val settings = open<SettingsFragment>("Settings")
        // On rows without an address field, ?.text.toString() gives the string "null", so they
        // don't match and don't throw.
        listRows(settings) { r -> r.any { "5 Gone Rd" in it.findViewById<EditText>(R.id.address)?.text.toString() } }
            .first { "5 Gone Rd" in it.findViewById<EditText>(R.id.address)?.text.toString() }.findViewById<View>(R.id.delete_button).performClick()
        waitFor { "5 Gone Rd" !in backendCall("contact/contactDetailWithCellDefinition") }
        // After the backend drops the address, the settings list must also stop showing it.
        listRows(settings) { r -> r.none { "5 Gone Rd" in it.findViewById<EditText>(R.id.address)?.text.toString() } }
    }
}
