/*
 * Drives the search screen end to end under Robolectric. Every test starts the app against the
 * shared test backend and waits for the map's first search through searched(). It then taps views,
 * types text, injects touches or location fixes, and checks the view model's response, the
 * arguments sent with the search, or what the screen shows. The file's helpers lay RecyclerViews
 * out at a fixed size so their rows exist to be clicked, find fragments by walking every nested
 * fragment manager, and poll with waitFor until asynchronous work has landed. After each test,
 * reset tears down Koin and the signed-in client id so the next test's app starts from nothing.
 * PlatformGeocoder answers Geocoder lookups, from a list the test fills, only in the one test
 * configured with it.
 */
package org.vp.android.apps.search.ui.main_search

import android.content.Intent
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.VPLoginFragment
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_search.filters.PropertySearchFiltersFragment
import org.vp.android.apps.search.ui.main_search.tabs.RTabFragment
import org.vp.android.apps.search.ui.main_search.filters.keywords.KeywordsFragment
import org.vp.android.apps.search.ui.main_search.filters.keywords.UIKeywordItem
import org.vp.android.apps.search.ui.main_search.save_search.SaveSearchCellDefinitionsFragment
import android.location.Geocoder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.location.Address
import java.util.Locale
import org.junit.After
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.DataManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.vp.android.apps.search.ui.main_search.property_search.PropertySearchFragment
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.startApp
import org.vp.android.apps.search.ui.stats.VPStatsActivity
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.waitFor

/** The search tab's jobs, reached from the map screen the launcher opens. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    companion object {
        /**
         * Accessing the property forces TestBackend's initialisation once per class, before the
         * first test starts the app.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    /** Each test's application starts Koin again; the signed-in client lives in a process-wide singleton. */
    @After fun reset() {
        // settle is called while Koin is still running; stopKoin comes only after it.
        settle()
        stopKoin()
        // Without this, the login made in the save-search test would still be in effect when a
        // later test starts.
        DataManager.getInstance().setClientId(null)
    }

    @Test
    fun listAndGalleryShowTheSearchResults() {
        val search = startApp().searched()
        // The first search's listings; the list counts as loaded only once its adapter holds
        // exactly this many items.
        val listings = search.viewModel.searchResponse!!.listings!!
        search.findViewById<View>(R.id.btnList).performClick()
        val drawer = search.findViewById<View>(R.id.drawerFragmentContainer)
        // Returns null until the drawer's list exists and its adapter matches the response size,
        // so a half-filled adapter is never read; row(0) then lays the list out so the first row's
        // view exists.
        fun firstRow() = drawer.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == listings.size }?.row(0)
        waitFor { firstRow()?.findViewById<View>(R.id.price) != null }
        assertEquals(listings[0].L_LISTING_PRICE, firstRow()!!.findViewById<TextView>(R.id.price).text.toString())

        // The same row check is reused: a gallery row is recognised by its viewPager2, and its
        // price sits in line2 rather than price.
        search.findViewById<View>(R.id.btnGallery).performClick()
        waitFor { firstRow()?.findViewById<View>(R.id.viewPager2) != null }
        assertEquals(listings[0].L_LISTING_PRICE, firstRow()!!.findViewById<TextView>(R.id.line2).text.toString())
    }

    @Test
    fun aDrawnAreaLimitsTheResultsToIt() {
        val search = startApp().searched()
        val before = search.viewModel.searchResponse!!.count!!.toInt()
        search.findViewById<View>(R.id.btnDraw).performClick()
        waitFor { search.isDrawVisible }
        val frame = search.findViewById<View>(R.id.fram_map)
        // Clearing the response lets the wait below tell the drawn area's search from the first
        // one.
        search.viewModel.searchResponse = null
        // The four points trace a square 200 pixels wide: DOWN at (100,100), MOVEs to the other
        // corners and UP at (100,300).
        frame.swipe(100f to 100f, 300f to 100f, 300f to 300f, 100f to 300f)
        waitFor { search.viewModel.searchResponse != null && search.drawnPolygon != null }
        // Four points were drawn, so the POLYGON argument must hold at least eight comma-separated
        // fields.
        assertTrue((search.getSearchArgs()["POLYGON"] as String).split(",").size >= 8)
        assertTrue(search.viewModel.searchResponse!!.count!!.toInt() < before)
    }

    @Test
    fun mapOptionsSwitchTheMapTypeAndLocateMeCentresOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        val search = startApp().searched()
        // Permission is granted before Locate Me is tapped, so the request finds it already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        search.findViewById<View>(R.id.ivFindLocation).performClick()
        // The options dialog stays open, so both its Satellite item and its Current Location item
        // are tapped on this same dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.lblSatellite).performClick()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, search.getMap()!!.mapType)

        dialog.findViewById<View>(R.id.lblCurrentLocation).performClick()
        // A GPS fix at 39.97, -83.0 stamped with the current time; the camera must end within 0.01
        // of both coordinates.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.97; longitude = -83.0; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        // Polls until the latitude lands in 39.96..39.98; the longitude is checked once afterwards
        // with the same 0.01 tolerance.
        waitFor { search.getMap()!!.cameraPosition.target.latitude in 39.96..39.98 }
        assertEquals(-83.0, search.getMap()!!.cameraPosition.target.longitude, 0.01)
    }

    @Test
    fun aChosenFilterNarrowsTheSearch() {
        val search = startApp().searched()
        val before = search.viewModel.searchResponse!!.count!!.toInt()
        val filters = search.openFilters()
        val list = filters.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // rowWith matches a substring, so "Beds" finds the row whatever its current value.
        list.rowWith("Beds").performClick()
        pickInDialog("4+")
        // Cleared so the wait below sees only the response to the applied filters.
        search.viewModel.searchResponse = null
        filters.requireView().findViewById<View>(R.id.btnRight).performClick()
        waitFor { search.searchNav().currentDestination?.id == R.id.tabsFragment && search.viewModel.searchResponse != null }
        // Picking "4+" sends BEDS_MIN as "4".
        assertEquals("4", search.getSearchArgs()["BEDS_MIN"])
        assertTrue(search.viewModel.searchResponse!!.count!!.toInt() < before)
    }

    @Test
    fun resetPutsTheDefaultFiltersBack() {
        val search = startApp().searched()
        val filters = search.openFilters()
        val list = filters.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.rowWith("Beds").performClick()
        pickInDialog("4+")
        // The row must show the picked value before Reset is tapped, or the check after Reset
        // would prove nothing.
        waitFor { "Beds: 4+" in list.rowWith("Beds").texts() }
        filters.requireView().findViewById<View>(R.id.btnLeft).performClick()
        waitFor { "Beds: Any" in list.rowWith("Beds").texts() }
        // Reset stores key "0" for BEDS_MIN, which the row shows as "Any".
        assertEquals("0", search.viewModel.filters["BEDS_MIN"]?.key)
    }

    @Test
    fun aKeywordFiltersTheSearch() {
        val search = startApp().searched()
        val before = search.viewModel.searchResponse!!.count!!.toInt()
        val filters = search.openFilters()
        val keywords = filters.openKeywords(search)
        // Tapping a suggestion returns to the filters page on its own, which the next line waits
        // for.
        keywords.requireView().findViewById<RecyclerView>(R.id.recyclerView).rowWith("pool").performClick()
        waitFor { search.searchNav().currentDestination?.id == R.id.propertySearchFiltersFragment }
        search.viewModel.searchResponse = null
        search.shown<PropertySearchFiltersFragment>()!!.requireView().findViewById<View>(R.id.btnRight).performClick()
        waitFor { search.searchNav().currentDestination?.id == R.id.tabsFragment && search.viewModel.searchResponse != null }
        // The chosen keyword travels as SPHINX_TEXT_SEARCH.
        assertEquals("pool", search.getSearchArgs()["SPHINX_TEXT_SEARCH"])
        assertTrue(search.viewModel.searchResponse!!.count!!.toInt() < before)
    }

    @Test
    fun aTypedKeywordIsOfferedAgainNextTime() {
        val search = startApp().searched()
        val keywords = search.openFilters().openKeywords(search)
        keywords.requireView().findViewById<EditText>(R.id.txtSearch).setText("wine cellar")
        // btnRight commits the typed text and returns to the filters page.
        keywords.requireView().findViewById<View>(R.id.btnRight).performClick()
        waitFor { search.searchNav().currentDestination?.id == R.id.propertySearchFiltersFragment }
        // Reopening from the filters page shown now; the typed keyword must be among the listed
        // items.
        val again = search.shown<PropertySearchFiltersFragment>()!!.openKeywords(search)
        waitFor { again.group.differ.currentList.any { (it as? UIKeywordItem)?.keyword == "wine cellar" } }
    }

    @Test
    fun savingASearchAsksAGuestToLogInFirst() {
        val search = startApp().searched()
        search.findViewById<View>(R.id.btnSave).performClick()
        // A guest's tap on Save opens the login sheet; the wait lasts until its adapter has items,
        // so the edit rows can be built.
        waitFor { (search.shown<VPLoginFragment>()?.adapter?.itemCount ?: 0) > 0 }
        val login = search.shown<VPLoginFragment>()!!
        login.type("Email*", "demo@example.com")
        login.type("Password*", "demo1234")
        login.press("Log In")
        // Both conditions: the login took effect and navigation is back on the tabs.
        waitFor { search.viewModel.isLoggedIn && search.searchNav().currentDestination?.id == R.id.tabsFragment }

        // The same button, now tapped as a signed-in user, opens the save sheet instead.
        search.findViewById<View>(R.id.btnSave).performClick()
        waitFor { search.shown<SaveSearchCellDefinitionsFragment>()?.group?.differ?.currentList?.isNotEmpty() == true }
        val sheet = search.shown<SaveSearchCellDefinitionsFragment>()!!
        // Position of the sheet's single-button item, which is the save action.
        val save = sheet.group.differ.currentList.indexOfFirst { it is UIVPSingleButtonTableViewItem }
        sheet.requireView().findViewById<RecyclerView>(R.id.cell_list).row(save)!!.performClick()
        // Every dialog shown is searched, not only the latest one, for the confirmation text.
        waitFor { ShadowDialog.getShownDialogs().any { "Search saved to your account" in it.window!!.decorView.texts() } }
    }

    @Test
    fun statsOpenWithTheChartOfTheSearch() {
        val search = startApp().searched()
        search.findViewById<View>(R.id.btnStats).performClick()
        var intent: Intent? = null
        waitFor {
            // nextStartedActivity removes each intent it returns, so once the stats intent is
            // found the elvis keeps it and later intents are skipped.
            intent = intent ?: shadowOf(search).nextStartedActivity?.takeIf { it.component?.className == VPStatsActivity::class.java.name }
            intent != null
        }
        // Robolectric records the started intent but does not launch it, so the activity is built
        // here from that intent.
        val stats = Robolectric.buildActivity(VPStatsActivity::class.java, intent).setup().get()
        waitFor { stats.supportFragmentManager.fragments.any { it.view != null } }
        assertTrue(stats.window.decorView.texts().containsAll(listOf("90 Days", "New Listings", "Avg Sold Price")))
    }

    /**
     * The shadow applies to this test only; other tests keep the default Geocoder.
     */
    @Test @Config(shadows = [PlatformGeocoder::class])
    fun aPlaceFoundByTheGeocoderRecentresTheMapAndSearchesThere() {
        val search = startApp().searched()
        search.findViewById<View>(R.id.txtSearch).performClick()
        val nav = search.searchNav()
        waitFor { nav.currentDestination?.id == R.id.propertySearchFragment }
        val place = Address(Locale.US).apply { setAddressLine(0, "Schiller Park, Columbus, OH"); latitude = 39.944; longitude = -82.996 }
        // Set before any text is typed, so the lookup triggered by typing already finds the place.
        PlatformGeocoder.places = listOf(place)
        val page = search.shown<PropertySearchFragment>()!!
        // PlatformGeocoder returns the place only if its first address line contains the typed
        // name and it lies inside the bounds given to the lookup.
        page.requireView().findViewById<TextView>(R.id.txtSearch).text = "Schiller Park"
        waitFor { page.group.differ.currentList.isNotEmpty() }
        // Cleared so the wait below sees the search made at the chosen place.
        search.viewModel.searchResponse = null
        val row = page.requireView().findViewById<RecyclerView>(R.id.recyclerView).row(0)!!
        assertTrue("Schiller Park, Columbus, OH" in row.texts())
        row.performClick()
        waitFor { nav.currentDestination?.id == R.id.tabsFragment }
        waitFor { search.viewModel.searchResponse != null }
        val args = search.getSearchArgs()
        // The place's latitude must fall between LL_RES_LAT_LOW and LL_RES_LAT_HIGH of the new
        // search, and the camera must centre on it within 0.001.
        assertTrue(39.944 in (args["LL_RES_LAT_LOW"] as String).toDouble()..(args["LL_RES_LAT_HIGH"] as String).toDouble())
        assertEquals(39.944, search.getMap()!!.cameraPosition.target.latitude, 0.001)
    }
}

/** Waits for the map's first search to come back. */
private fun RSearchActivity.searched(): RSearchActivity = apply { waitFor { viewModel.searchResponse != null } }

/** A finger drawn through [points] on this view. */
private fun View.swipe(vararg points: Pair<Float, Float>) {
    // One downTime for the whole gesture; event i is stamped t + i*20. With four points the events
    // come at 0, 20, 40 and 60 ms and the UP at 80 ms.
    val t = SystemClock.uptimeMillis()
    // Only the first point is a DOWN; every later point is a MOVE.
    points.forEachIndexed { i, (x, y) ->
        dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
    }
    // The UP repeats the last point's coordinates, so the finger lifts where it stopped.
    val (x, y) = points.last()
    dispatchTouchEvent(MotionEvent.obtain(t, t + points.size * 20, MotionEvent.ACTION_UP, x, y, 0))
}

/** Lays the list out tall enough for its rows and returns the view of the row at [position]. */
private fun RecyclerView.row(position: Int): View? {
    // An exact 1080 by 20,000 pixel layout binds every row that fits in that height, not just
    // those a screen would show; rows beyond it have no view holder.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20_000)
    // Null when that position was not laid out.
    return findViewHolderForAdapterPosition(position)?.itemView
}

/** Every text shown under this view. */
private fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * The nav controller of the innermost host in the main search fragment; it throws if either is
 * missing.
 */
private fun RSearchActivity.searchNav() = getSearchMainFragment()!!.finalHost!!.navController

/** Taps Filter on the map screen and waits for the filter rows from the backend. */
private fun RSearchActivity.openFilters(): PropertySearchFiltersFragment {
    findViewById<View>(R.id.btnFilter).performClick()
    // Waits until the filter list has at least one item, then returns the last filters fragment
    // that has a view.
    waitFor { (shown<PropertySearchFiltersFragment>()?.group?.differ?.currentList?.size ?: 0) > 0 }
    return shown<PropertySearchFiltersFragment>()!!
}

/** Taps the Keywords filter row and waits for the backend's suggestions. */
private fun PropertySearchFiltersFragment.openKeywords(search: RSearchActivity): KeywordsFragment {
    requireView().findViewById<RecyclerView>(R.id.recyclerView).rowWith("Keywords").performClick()
    // The keywords page counts as loaded once it lists ten or more items.
    waitFor { (search.shown<KeywordsFragment>()?.group?.differ?.currentList?.size ?: 0) >= 10 }
    return search.shown<KeywordsFragment>()!!
}

/** Lays the list out and returns the first row showing [text]. */
private fun RecyclerView.rowWith(text: String): View {
    // Called only so the list is laid out and its view holders exist.
    row(0)
    // Rows are searched in adapter order and matched on substrings, so "Beds" finds "Beds: 4+". It
    // throws if a position has no view holder or no row contains the text.
    return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }.first { v -> v.texts().any { text in it } }
}

/** Picks [text] in the list dialog shown last. */
private fun pickInDialog(text: String) {
    // The latest dialog must be a list MaterialDialog, or the cast throws.
    val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
    list.rowWith(text).performClick()
    waitFor { true }
}

/** Types into the login sheet's edit row whose hint is [hint]. */
private fun Fragment.type(hint: String, text: String) {
    // Lays the login list out so its edit rows exist before the view tree is searched.
    requireView().findViewById<RecyclerView>(R.id.cell_list).row(0)
    // single throws unless exactly one TextInputLayout carries this hint.
    requireView().allViews().filterIsInstance<TextInputLayout>().single { it.hint == hint }.editText!!.setText(text)
}

/** Taps the login sheet's button titled [title]. */
private fun Fragment.press(title: String) {
    // Matches on the whole button text, and exactly one button must match.
    requireView().allViews().filterIsInstance<MaterialButton>().single { it.text.toString() == title }.performClick()
}

/**
 * Pre-order: this view first, then each child's subtree in child order.
 */
private fun View.allViews(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

/** Every fragment under [fm], depth first. */
private fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/**
 * Walks child fragment managers too, so fragments inside nav hosts are found. Of those with a
 * view, the last in depth-first order wins; null if none has one.
 */
private inline fun <reified T : Fragment> RSearchActivity.shown(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }

/** The host's geocoder (the platform's forward lookup that the device's geocoding service answers), with the places a test gives it. */
@Implements(Geocoder::class)
class PlatformGeocoder {
    /**
     * Case-insensitive substring match on the first address line, inside the given bounds (both
     * ends included), cut to max results.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int, lowLat: Double, lowLng: Double, highLat: Double, highLng: Double): List<Address> =
        places.filter { it.getAddressLine(0).contains(name, ignoreCase = true) && it.latitude in lowLat..highLat && it.longitude in lowLng..highLng }.take(max)

    /** Reverse lookups find the given places nearest first. */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        places.sortedBy { (it.latitude - lat) * (it.latitude - lat) + (it.longitude - lng) * (it.longitude - lng) }.take(max)

    companion object {
        // Shared by every shadow instance; a test fills it before the lookup it means to answer.
        var places: List<Address> = emptyList()
    }
}
