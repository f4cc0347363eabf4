package org.vp.android.apps.search.ui.main_search.details

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.startApp
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The map page of the search tab. */
fun RSearchActivity.mapPage(): RMapFragment = tabsPagerAdapter!!.listFragments[1] as RMapFragment

/** Taps the map where the first single-listing marker matching [which] stands, as a finger does. */
fun RMapFragment.tapListingMarker(which: (UIMapPoint) -> Boolean = { true }) {
    waitFor { viewModel.listUIMapPoints.any { !it.isBubble && which(it) } && mMap != null }
    val point = viewModel.listUIMapPoints.first { !it.isBubble && which(it) }
    val at = mMap!!.projection.toScreenLocation(point.coordinate)
    val mapView = (childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).requireView()
    val t = SystemClock.uptimeMillis()
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y - 2f, 0))
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x.toFloat(), at.y - 2f, 0))
}

/** Starts the app (logged in as the seed user when [loggedIn]) and opens the details of a listing marker on the map. */
fun openDetailsFromMap(loggedIn: Boolean = false, which: (UIMapPoint) -> Boolean = { true }): Pair<RSearchActivity, PropertyDetailsBottomSheetFragment> {
    if (loggedIn) logInSeedUser()
    val search = startApp()
    var details: PropertyDetailsBottomSheetFragment? = null
    var turns = 0
    // The map may still be settling after a search: a tap that found no marker is made again a second later.
    waitFor(30_000) {
        details = search.detailsSheet()
        if (details == null && turns++ % 20 == 0) search.mapPage().tapListingMarker(which)
        details?.group?.differ?.currentList?.isNotEmpty() == true
    }
    return search to details!!
}

fun RSearchActivity.searchNav() = getSearchMainFragment()!!.finalHost!!.navController

fun RSearchActivity.detailsSheet() = getSearchMainFragment()?.finalHost?.childFragmentManager?.fragments
    ?.filterIsInstance<PropertyDetailsBottomSheetFragment>()?.firstOrNull()

/** Logs the seed user in at the backend, and keeps the answer where the app keeps its user. */
fun logInSeedUser() {
    val conn = URL("${TestBackend.server.baseUrl}account/authenticateExistingAccount").openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.outputStream.use { it.write("CE_EMAIL=${URLEncoder.encode("demo@example.com", "UTF-8")}&CC_PASSWORD=demo1234".toByteArray()) }
    val json = JSONObject(conn.inputStream.use { String(it.readBytes()) })
    Prefs(RuntimeEnvironment.getApplication()).userData =
        LoginResponse(cd_Contact = json.getString("cd_Contact"), hashedPass = json.getString("hashedPass"), email = json.getString("email"))
}

/** Lays the list out tall enough for every row and returns the rows' views. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40_000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 40_000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The view the details list shows for the first item of type [T] that matches [which]. */
inline fun <reified T : UIPropertyDetailsBaseItem> PropertyDetailsBottomSheetFragment.rowOf(which: (T) -> Boolean = { true }): View {
    val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    list.rows()
    val item = group.differ.currentList.filterIsInstance<T>().first(which)
    return list.findViewHolderForAdapterPosition(group.getPosition(item))!!.itemView
}

/** Every text shown under this view. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun Dialog.texts(): List<String> = window!!.decorView.texts()

/** A finger's tap on this view (touch listeners see it, then the click follows). */
fun View.tap() {
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2f, height / 2f, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, width / 2f, height / 2f, 0))
    waitFor { true }
}

/** Every view under this one (itself included) that matches [which]. */
fun View.findAll(which: (View) -> Boolean): List<View> =
    listOf(this).filter(which) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).findAll(which) } else emptyList()

/** Scrolls the details list to the first item of type [T], as a user's swipe does, and returns its row once shown. */
inline fun <reified T : UIPropertyDetailsBaseItem> PropertyDetailsBottomSheetFragment.scrollTo(): View {
    val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    val position = group.getPosition(group.differ.currentList.filterIsInstance<T>().first())
    list.scrollToPosition(position)
    var row: View? = null
    waitFor { row = list.findViewHolderForAdapterPosition(position)?.itemView; row?.isAttachedToWindow == true }
    return row!!
}
