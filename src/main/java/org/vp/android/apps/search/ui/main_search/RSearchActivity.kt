/*
 * Hosts a three-page bottom-navigation pager (connect, search, account) and builds the map-search
 * request from the visible map region, an optional drawn polygon and the active filters. onCreate
 * asks for location access, copies the filters passed in the intent into the view model, sets up
 * the pager, and then handles a password-reset link or a push notification passed in the intent.
 * Bottom-nav selections turn into pager indices, and the account tab falls back to the search page
 * with a login sheet when the user is logged out. The view model's filters, defaultFilters and
 * savedSearchData are shared state read by getSearchArgs and reset by resetMap.
 */
package org.vp.android.apps.search.ui.main_search

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_search_r.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPNotificationHelper
import org.vp.android.apps.search.common.services.UIPushNotificationData
import org.vp.android.apps.search.data.model.request.RSearchRequest
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase
import org.vp.android.apps.search.ui.base.AppPermission
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.UIFiltersData
import org.vp.android.apps.search.ui.connect.ConnectMainFragment
import org.vp.android.apps.search.ui.extensions.handlePermission
import org.vp.android.apps.search.ui.extensions.isGranted
import org.vp.android.apps.search.ui.extensions.requestAllPermissions
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.myaccount.MyAccountMainFragment
import org.vp.android.apps.search.ui.main_search.bottom_nav.SearchMainFragment
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.ui.main_search.tabs.RTabFragment
import org.vp.android.apps.search.ui.main_search.tabs.TabsPagerAdapter
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.VPLocationProvider
import timber.log.Timber

class RSearchActivity : BaseActivity() {

    var bottomNavView : BottomNavigationView? = null
    var bottomNavigationAdapter: MainPagerAdapter? = null
    var tabsPagerAdapter : TabsPagerAdapter? = null
    var mapViewWidth = 0
    val viewModel: RSearchViewModel by viewModel()
    val connectViewModel: ConnectViewModel by viewModel()
    val getFilters: GetFiltersCriteriaListFirstTimeUseCase by inject()
    private val locationProvider: VPLocationProvider by inject()
    /**
     * Together with listDrawPoints, decides whether getSearchArgs sends a POLYGON value.
     */
    var isDrawVisible: Boolean = false
    var listPolylines:MutableList<Polyline> = mutableListOf()
    /**
     * Vertices of the drawn shape in drawing order; getDrawArg flattens them into one string.
     */
    var listDrawPoints: MutableList<LatLng> = mutableListOf()
    var listTabFragments: MutableList<Fragment> = mutableListOf<Fragment>(Fragment(),RMapFragment(),
        RVPListFragment(),RVPListFragment(),RMapFragment())
    /**
     * Order matters: index 0 is connect, 1 is search and 2 is account, matching the pager indices
     * set by the nav listener and the getters below.
     */
    val listBottomFragments: MutableList<Fragment> = mutableListOf<Fragment>(ConnectMainFragment(),
            SearchMainFragment(),MyAccountMainFragment())
    var selectedTabId: Int = R.id.btnList
    var drawnPolygon: Polygon? = null

    val TAG = RSearchActivity::class.java.simpleName

    private var currentNavController: LiveData<NavController>? = null


    /**
     * Joins the points as lat,lng pairs, e.g. (1.5, 2.5) and (3.0, 4.0) give "1.5,2.5,3.0,4.0"; an
     * empty list gives an empty string.
     */
    fun getDrawArg(): String {
        val stringBuilder = StringBuilder()
        if(listDrawPoints.size > 0) {
            for ((index, data) in listDrawPoints.withIndex()) {
                // The comma goes before every pair after the first, so there is no leading or
                // trailing comma.
                if (index > 0) stringBuilder.append(",")
                stringBuilder.append(data.latitude)
                stringBuilder.append(",")
                stringBuilder.append(data.longitude)
            }
        }
        return stringBuilder.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_r)

        // With the permission already held, GPS is turned on and the location is refreshed;
        // otherwise onRequestPermissionsResult does the same work once the user grants it.
        if(isGranted(AppPermission.ACCESS_FINE_LOCATION)) {
            locationProvider.turnOnGps(this) {
                locationProvider.updateLocationIfRequired()
            }
        } else {
            requestAllPermissions(AppPermission.ACCESS_FINE_LOCATION)
        }

        // Falls back to an empty LinkedHashMap when the extra or its map is absent, so
        // defaultFilters is never null.
        viewModel.defaultFilters =
            intent?.getParcelableExtra<UIFiltersData>(EXTRA_FILTERS_DATA)?.mapFilters?.toMutableMap()
                ?: linkedMapOf()

        // filters gets its own copy, so later edits leave defaultFilters intact for resetMap and
        // for saved searches.
        viewModel.filters = viewModel.defaultFilters.toMutableMap()

        bottomNavView = findViewById(R.id.bottomNavigationView)

        supportActionBar?.hide()
        setupBottomPager()

        // To check intent data and receive navigation criteria if link is clicked
        goToPasswordResetIfNeeded()

        // To check intent data and receive navigation or notification
        intent.getParcelableExtra<UIPushNotificationData>(EXTRA_NOTIFICATION_DATA)?.let {
            // The bottom pages exist only once the pager has laid them out.
            bottomNavView?.post { VPNotificationHelper.handlePush(this, it, { goToSearchBottomTab() }, { onAccountTabSelected() }) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Data is only still present if a link arrived and was not handled yet, because
        // goToPasswordResetIfNeeded clears it after use; launchWhenResumed runs the block only
        // while the activity is resumed.
        if(intent.data != null) {
            lifecycleScope.launchWhenResumed { goToPasswordResetIfNeeded() }
        }
    }

    private fun setupBottomPager() {
        bottomNavigationAdapter = MainPagerAdapter(supportFragmentManager, this, listBottomFragments)
        viewPager.adapter = bottomNavigationAdapter
        // Swiping is off, so pages change only through the bottom navigation.
        viewPager.isUserInputEnabled = false

        // A null tint list keeps the client's photo icon in its own colours instead of tinting it.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The connect branch leaves this at 0; search sets 1; account sets 2 when logged
                // in and 1 otherwise.
                var indexToNavigate = 0
                when(item.itemId) {
                    R.id.connect -> {
                        fbTrackEventWithItem(Globals._FB_TOOLBAR, Globals._FB_ITEM_TOOLBAR_CONTACT)
                        // With a client agent known, the connect section opens at tab 3; without
                        // one it opens at tab 1.
                        if(connectViewModel.clientAgent != null) {
                            connectViewModel.navigateToTab(3)
                        } else {
                            connectViewModel.navigateToTab(1)
                        }
                        getConnectMainFragment()?.startFirstFragment()
                    }
                    R.id.search -> {
                        fbTrackEventWithItem(Globals._FB_TOOLBAR, Globals._FB_ITEM_TOOLBAR_SEARCH)
                        onSearchClick()
                        indexToNavigate = 1
                    }
                    R.id.account -> {
                        fbTrackEventWithItem(Globals._FB_TOOLBAR, Globals._FB_ITEM_TOOLBAR_ACCOUNT)
                        indexToNavigate = onAccountClick()
                    }
                }
                viewPager.currentItem = indexToNavigate
                return true
            }

        })

        // Selecting search here runs the listener above, so the activity starts on page 1 and
        // onSearchClick runs once.
        bottomNavigationView.selectedItemId = R.id.search

        // Reselecting search resets the map, and reselecting account reruns the login check and
        // navigation.
        bottomNavigationView.setOnNavigationItemReselectedListener(object : BottomNavigationView.OnNavigationItemReselectedListener {
            override fun onNavigationItemReselected(it: MenuItem) {
                when(it.itemId) {
                    R.id.search -> { onSearchReselectedClick() }
                    R.id.account -> { onAccountTabSelected() }
                }
            }
        })

        showClientImageOnBottomNav()
    }

    /**
     * Loads clientAgentImage as a circle-cropped bitmap into the connect icon, showing the
     * placeholder while loading; without an image URL the default icon is set directly.
     */
    fun showClientImageOnBottomNav() {
        val menuItem = bottomNavigationView.menu.findItem(R.id.connect)
        viewModel.clientAgentImage?.let { profileUrl ->
            Glide.with(this)
                .asBitmap()
                .load(profileUrl)
                .apply(
                    RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.contact_off2))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        menuItem?.icon = BitmapDrawable(resources, resource)
                    }
                })
        } ?: run {
            menuItem.setIcon(R.drawable.contact_off2)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no nav controller or value is set.
        return currentNavController?.value?.navigateUp() ?: false
    }

    /**
     * The map tab sits at index 1 of the tabs adapter; the result is null when that slot is not an
     * RMapFragment or its map is not ready.
     */
    fun getMap(): GoogleMap? {
        val fragment = tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment
        return fragment?.mMap
    }

    /**
     * Returns the request as a parameter map, or an empty map when the map fragment or its inner
     * SupportMapFragment is not attached.
     */
    fun getSearchArgs(): Map<String, Any> {
        val data = RSearchRequest()
        val googleMap = getMap()
        VPLog.d(TAG, "--- Start getSearchArgs ---")
        data.cd_Contact = StringHelper.strSafe(DataManager.getInstance().clientId)
        val maxResults = StringHelper.intValue(AppDefaults.getInstance().getAppValue("MAX_RESULTS"))
        val bound = googleMap?.projection?.visibleRegion?.latLngBounds
        // Without visible bounds, both corners become (0, 0), so the request carries a zero-size
        // box.
        val sw: LatLng = bound?.southwest ?: LatLng(0.0, 0.0)
        val ne: LatLng = bound?.northeast ?: LatLng(0.0, 0.0)

        Timber.tag(TAG).v("""sw : %s, %s""", bound?.southwest?.latitude, bound?.southwest?.longitude)
        Timber.tag(TAG).v("""ne : %s, %s""", bound?.northeast?.latitude, bound?.northeast?.longitude)
        // Used as the width when the map view does not exist yet.
        var mapWidthPx = 1000
        // Get map view width in pixels
        val fragment = tabsPagerAdapter?.listFragments?.get(1)

        val mapFragment =
            fragment as? RMapFragment // get a handle to the fragment
        // check if the view was inflated before adding the map
        if (mapFragment?.isAdded == false) {
            return emptyMap()
        }

        val fragmentMap = mapFragment?.childFragmentManager?.findFragmentById(R.id.mapFragment)
        val supportMapFragment = fragmentMap as? SupportMapFragment

        if (supportMapFragment?.isAdded == false) {
            return emptyMap()
        }
        if (supportMapFragment?.view != null) mapWidthPx = supportMapFragment.requireView().width
        val scale = resources.displayMetrics.density
        val mapWidthDp = mapWidthPx / scale
        // Get map screen width in degrees
        val mapSizeDegree = ((bound?.northeast?.longitude ?: 0.0) - (bound?.southwest?.longitude ?: 0.0))
        // Degrees of longitude per dp, e.g. bounds from -74.0 to -73.0 span 1.0 degree; 1000 px at
        // density 2.5 is 400 dp, giving 0.0025.
        val resolution = mapSizeDegree / mapWidthDp

        data.MAX_RESULTS = maxResults.toString()
        data.LL_RES_LONG_LOW = sw.longitude.toString()
        data.LL_RES_LONG_HIGH = ne.longitude.toString()
        data.LL_RES_LAT_LOW = sw.latitude.toString()
        data.LL_RES_LAT_HIGH = ne.latitude.toString()
        data.resolution = resolution.toString()
        // The polygon is sent only while drawing is shown and has points; otherwise an empty
        // string is sent.
        if(isDrawVisible && listDrawPoints.size > 0) {
            data.POLYGON = getDrawArg()
        } else {
            data.POLYGON = ""
        }

        val params = data.toMap().toMutableMap()

        // While a saved search is active the default filters apply and the user's edited filters
        // are ignored.
        val paramsFilter = if(viewModel.savedSearchData != null) {
            viewModel.defaultFilters
        } else {
            viewModel.filters
        }

        // Each filter's option key overwrites any request parameter with the same name; entries
        // with a null option are skipped.
        paramsFilter.keys.forEach { key ->
            paramsFilter[key]?.let { option ->
                params[key] = option.key.toString()
            }
        }

        fbTrackWithPayload("map_search", params)

        return params
    }

    /**
     * Re-initialises the map tab, returns the search section to its first screen and closes the
     * drawer when that page is an RTabFragment.
     */
    private fun onSearchClick() {
        val fragment = tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment
        fragment?.initView()
        getSearchMainFragment()?.startFirstFragment()
        val bottomFragment = bottomNavigationAdapter?.getFragment(1)
        if(bottomFragment is RTabFragment) {
            bottomFragment.closeDrawer()
        }
    }

    private fun onSearchReselectedClick() {
        resetMap()
        val bottomFragment = bottomNavigationAdapter?.getFragment(1)
        if(bottomFragment is RTabFragment) {
            bottomFragment.closeDrawer()
        }
    }

    /**
     * Clears saved-search and navigated-item state and the search text, and restores filters from
     * a fresh copy of the defaults before re-initialising the map.
     */
    fun resetMap() {
        viewModel.savedSearchData = null
        viewModel.navigatedSearchedItem = null
        findViewById<TextInputEditText>(R.id.txtSearch)?.setText("")

        viewModel.filters = viewModel.defaultFilters.toMutableMap()
        val fragment = tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment
        fragment?.initView()
        fragment?.showMiniSnackBar("Resetting", Snackbar.LENGTH_SHORT, Color.BLACK)
    }

    /**
     * Returns the pager index to show: 2 for the account page when logged in, or 1 (search) with
     * the login sheet shown when logged out.
     */
    private fun onAccountClick(): Int {
        return if (viewModel.isLoggedIn) {
            val accountMainFragment = getAccountMainFragment()
            accountMainFragment?.startFirstFragment()
            2
        } else {
            showLoginBottomSheet()
            1
        }
    }

    fun getSearchMainFragment() = (listBottomFragments[1] as? SearchMainFragment)
    fun getAccountMainFragment() = (listBottomFragments[2] as? MyAccountMainFragment)
    /**
     * firstOrNull returns null for an empty list, while the two getters above index directly.
     */
    fun getConnectMainFragment() = listBottomFragments.firstOrNull() as? ConnectMainFragment

    /**
     * Setting the selected item fires the nav listener, which moves the pager to page 1.
     */
    fun goToSearchBottomTab() {
        val fragment = tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment
        fragment?.initView()
        bottomNavigationView.selectedItemId = R.id.search
    }

    fun getMapFragment() = tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment
    fun getListFragment() = tabsPagerAdapter?.listFragments?.get(2) as? RVPListFragment

    /**
     * Login is shown as a sheet from the search section, which is why logged-out account clicks
     * stay on page 1.
     */
    fun showLoginBottomSheet() {
        (listBottomFragments[1] as? SearchMainFragment)?.showLoginSignUpBottomSheet()
    }

    fun onAccountTabSelected() {
        val index = onAccountClick()
        viewPager.currentItem = index
    }

    /**
     * Opens the password-reset screen only when the link carries a valid CMPRT_CD_TOKEN; MODE
     * passes through strSafe before use.
     */
    fun goToPasswordResetIfNeeded() {
        val uri = intent?.data
        val token = uri?.getQueryParameter("CMPRT_CD_TOKEN")
        val mode = StringHelper.strSafe(uri?.getQueryParameter("MODE"))

        if(StringHelper.isStringValid(token)) {
            getSearchMainFragment()?.showPasswordResetFragment(token ?: "", mode)
            // Handled once: onResume checks the link again.
            intent?.data = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, GPS is turned on and the location is refreshed as in onCreate; a denial does
        // nothing.
        handlePermission(
            AppPermission.ACCESS_FINE_LOCATION,
            {
                locationProvider.turnOnGps(this) {
                    locationProvider.updateLocationIfRequired()
                }
            },
            { })
    }

    /**
     * Intent extra keys that callers use to pass filters and push-notification data to this
     * activity.
     */
    companion object {
        val EXTRA_FILTERS_DATA = "extra_filters_data"
        val EXTRA_NOTIFICATION_DATA = "extra_notification"
    }
}
