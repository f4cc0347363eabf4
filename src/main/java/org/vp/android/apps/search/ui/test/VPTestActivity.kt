/*
 * Hosts a tab fragment in the stats layout and assembles search arguments from map bounds, the
 * map's width and an optional drawn polygon. getSearchArgs fills a string-keyed map and derives a
 * degrees-per-dp resolution from the map fragment's view width. When drawing, it adds polygon text
 * from getDrawArg. It then passes the map to the criteria menu and returns that menu's selections.
 */
package org.vp.android.apps.search.ui.test

import android.os.Bundle
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import java.util.ArrayList
import java.util.HashMap

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPCriteriaMenu
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.listingsearch.fragments.VPChartFragment
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.ui.main_search.tabs.RTabFragment
import org.vp.android.apps.search.ui.main_search.tabs.TabsPagerAdapter
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment

class VPTestActivity : BaseActivity(), VPChartFragment.OnFragmentInteractionListener {
    val TAG = VPTestActivity::class.java.simpleName
    var tabsPagerAdapter: TabsPagerAdapter? = null
    val listTabFragments: List<Fragment> = mutableListOf<Fragment>(RVPListFragment(), RMapFragment(), RVPListFragment(), RVPListFragment(), RMapFragment())
    private var mapCriteriaMenu = VPCriteriaMenu()
    private var drawPoints: ArrayList<LatLng>? = ArrayList()
    private var drawing = false
    private var savedMinLat = 0.0
    private var savedMinLon = 0.0
    private var savedMaxLat = 0.0
    private var savedMaxLon = 0.0
    var mapViewWidth = 0

    fun getSearchArgs(): HashMap<String, Any> {
        VPLog.d(TAG, "--- Start getSearchArgs ---")
        val selections: HashMap<String, Any> = HashMap<String, Any>()
        selections["cd_Contact"] = StringHelper.strSafe(DataManager.getInstance().clientId)
        val maxCount = StringHelper.intValue(AppDefaults.getInstance().getAppValue("MAX_RESULTS"))
        val boundsLL = LatLngBounds(LatLng(0.0, 0.0), LatLng(30.0, 30.0))
        val southwest: LatLng
        val northeast: LatLng
        // A null drawPoints selects the saved min/max bounds. Otherwise the fixed 0 to 30 degree
        // box in boundsLL is used.
        if (drawPoints == null) {
            southwest = LatLng(savedMinLat, savedMinLon)
            northeast = LatLng(savedMaxLat, savedMaxLon)
        } else {
            southwest = boundsLL.southwest
            northeast = boundsLL.northeast
        }
        // The width starts at 1000 pixels and takes the map fragment's view width only when that
        // fragment and its view both exist.
        var scaledDensity = 1000
        val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        if (fragment != null) {
            if (fragment.view != null) {
                scaledDensity = fragment.requireView().width
            }
        }
        val mapWidth = scaledDensity

        val metrics = resources.displayMetrics
        // For example, 1000 px at density 2.0 gives a dpWidth of 500, and the 30-degree span of
        // boundsLL gives a resolution of 0.06 degrees per dp. Resolution always uses boundsLL, not
        // the saved bounds.
        val dpWidth = (mapWidth / metrics.density)
        val mapWidthDegrees = boundsLL.northeast.longitude - boundsLL.southwest.longitude
        val resolution = mapWidthDegrees / dpWidth

        selections["MAX_RESULTS"] = maxCount
        selections["LL_RES_LONG_LOW"] = southwest.longitude
        selections["LL_RES_LONG_HIGH"] = northeast.longitude
        selections["LL_RES_LAT_LOW"] = southwest.latitude
        selections["LL_RES_LAT_HIGH"] = northeast.latitude
        selections["resolution"] = resolution

        // POLYGON is set only when drawing is on and drawPoints holds at least one point. In every
        // other case it is removed from the map and set to null in the criteria menu.
        if (drawing) {
            if (drawPoints != null) {
                if (drawPoints!!.size > 0) {
                    selections["POLYGON"] = getDrawArg()
                } else {
                    selections.remove("POLYGON")
                    mapCriteriaMenu.setSelection("POLYGON", null)
                }
            } else {
                selections.remove("POLYGON")
                mapCriteriaMenu.setSelection("POLYGON", null)
            }
        } else {
            selections.remove("POLYGON")
            mapCriteriaMenu.setSelection("POLYGON", null)
        }

        // The method returns the menu's selections after this map is passed to setSelections, not
        // the local map itself.
        mapCriteriaMenu.setSelections(selections)

        return mapCriteriaMenu.selections()
    }

    /*
    Returns the Polygon string for current drawing
     */
    // lat, lon
    fun getDrawArg(): String {
        // Points are joined flat as lat,lon pairs with commas between all numbers, so (1.5, 2.0)
        // and (3.0, 4.0) give "1.5,2.0,3.0,4.0". A null or empty list gives an empty string.
        val polygon = StringBuilder()
        if (drawPoints != null) {
            if (drawPoints!!.size > 0) {
                for (i in drawPoints!!.indices) {
                    val llPoint: LatLng = drawPoints!![i]

                    if (i > 0) {
                        polygon.append(",")
                    }
                    polygon.append(llPoint.latitude)
                    polygon.append(",")
                    polygon.append(llPoint.longitude)
                }
            }
        }
        return polygon.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_stats_r)

        // Reuses the stats screen's layout, placing an RTabFragment in its container instead of a
        // chart.
        supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.container).getId(), RTabFragment() as Fragment).commit()
    }

    /**
     * Required by VPChartFragment.OnFragmentInteractionListener and left empty.
     */
    override fun refineClicked() {
    }
}
