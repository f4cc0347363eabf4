/*
 * Runs a map-based listing search. Each request combines the visible map region, the criteria menu
 * selections and an optional hand-drawn outline. Results are drawn as price pins grouped by shared
 * coordinate, or as sized count bubbles, and are mirrored in a list or gallery panel. Listing
 * requests go only through search() and searchBackgroundTask(), which need menusLoaded and a ready
 * map and skip arguments equal to previousArgMap. Camera idle, location fixes, saved or shared
 * searches, draw mode, sort changes and favorite edits trigger it, while shouldRunSavedSearch
 * holds back camera and location searches as a saved search is applied.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

import okhttp3.Call
import okhttp3.OkHttpClient

import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.accounts.fragments.PAAccountLoginFragment
import org.vp.android.apps.search.accounts.fragments.PAListingsFragment
import org.vp.android.apps.search.common.activities.UniversalActivity
import org.vp.android.apps.search.common.adapters.CellAdapter
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.fragments.VPTablePickerFragment
import org.vp.android.apps.search.common.helpers.AnimationHelper
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.DialogHelper
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.InstanceStateHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.common.helpers.MapHelper
import org.vp.android.apps.search.common.helpers.MapOptions
import org.vp.android.apps.search.common.helpers.ProgressBarHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPCriteriaMenu
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPPublicApiClient
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.common.listeners.WeakLocationListener
import org.vp.android.apps.search.common.views.GalleryTableViewCell
import org.vp.android.apps.search.common.views.ListingTableViewCell
import org.vp.android.apps.search.common.views.MapCountBubble
import org.vp.android.apps.search.common.views.VPTableViewCell
import org.vp.android.apps.search.common.views.tasks.DrawSignTextTask
import org.vp.android.apps.search.common.widget.SimpleDividerItemDecoration
import org.vp.android.apps.search.listingsearch.datamanagers.ListingDetailActivityDataManager
import org.vp.android.apps.search.listingsearch.fragments.ListingDetailFragment
import org.vp.android.apps.search.listingsearch.fragments.LocateMeOptionsFragment
import org.vp.android.apps.search.listingsearch.fragments.MapConfigFragment
import org.vp.android.apps.search.listingsearch.fragments.VPChartFragment
import org.vp.android.apps.search.listingsearch.fragments.VPLSKeywordFieldFragment
import org.vp.android.apps.search.listingsearch.fragments.VPSavedSearchFragment
import org.vp.android.apps.search.listingsearch.model.VPSavedSearch
import org.vp.android.apps.search.listingsearch.views.MapPoint

/**
 * Implements the listener interfaces of the fragments it hosts, so those fragments call back here
 * for searching, locating, saving, picking values and login results. GoogleApiClient callbacks and
 * LocationListener feed the location flow that can move the camera and trigger searches.
 */
class SearchActivity : UniversalActivity(), OnMapReadyCallback,
    DialogInterface.OnClickListener,
    PAAccountLoginFragment.OnFragmentInteractionListener,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks,
    LocationListener,
    MapConfigFragment.OnFragmentInteractionListener,
    VPChartFragment.OnFragmentInteractionListener,
    LocateMeOptionsFragment.OnFragmentInteractionListener,
    VPSavedSearchFragment.OnFragmentInteractionListener,
    ListingDetailFragment.OnFragmentInteractionListener,
    VPTablePickerFragment.OnFragmentInteractionListener,
    VPLSKeywordFieldFragment.OnFragmentInteractionListener
{
    // Active results view: 0 is map only, 1 is the list panel and 2 is the gallery panel, as set
    // by mapViewClicked, listViewClicked and galleryViewClicked. It decides button tints, the cell
    // type in reloadData and what back does.
    private var selectedViewType: Int = 0
    internal var tabOffColor: Int = 0
    private var tintOn: Int = 0
    private var tintOff: Int = 0
    // When non-empty and no saved search id is set, initializeMapItems treats it as a pending
    // saved search, and postMenuRetrieved runs it through runSearchFromMap.
    private var searchToPreload: HashMap<String, Any>? = null
    // True while a saved, shared or preloaded search is being applied. It suppresses the
    // camera-idle search and the jump to the user's location. The first location fix in that state
    // clears it, and so does drawcircleClicked.
    private var shouldRunSavedSearch: Boolean = false
    internal var recentSearchDate: Date? = null
    internal var recentSearchName: String? = null
    private var shouldKeepPreviousSearchName: Boolean = false

    private var retryCount: Int = 0

    // Arguments of the last search request, compared in searchBackgroundTask to skip identical
    // requests. Favorite changes clear it so the same viewport is fetched again.
    internal var previousArgMap: HashMap<String, Any>? = null

    internal var pb: View? = null
    // Set by runCurrentSavedSearch when a saved search carries no bounds, and reset by
    // marshallResults after the next results arrive.
    private var shouldRedrawMapToPins: Boolean = false
    internal var drawSignsTask: AsyncTask<*, *, *>? = null
    internal var searchLocationTask: AsyncTask<*, *, *>? = null

    // True when the panel shows only the listings stacked on one tapped coordinate.
    // marshallResults uses it to keep that stack selected after a refresh, and hideDetailsTable
    // resets it.
    private var multiPinSelection: Boolean = false
    // Created once on first use, so the same listener object is passed to requestLocationUpdates
    // and to both removeLocationUpdates calls.
    private val weakLocationListener by lazy { WeakLocationListener(this) }
    private var recentlyViewedSet: ArrayList<String>? = null
    private var cellList: RecyclerView? = null

    private var didFavoriteTap: Boolean = false
    private var divider: SimpleDividerItemDecoration? = null
    // Listings the list or gallery panel shows: either all current listings or one coordinate's
    // stack after a multi-pin tap. Saved and restored selection positions index into this list.
    private var selectedPileOfListings: ArrayList<HashMap<String, Any>>? = null
    // Set by showDetailsTable on tablets while a listing detail fragment is open. It decides
    // whether list and gallery taps toggle back to the map, and whether the panel stays hidden in
    // portrait.
    private var detailShowing: Boolean = false

    private var mapOptions: MapOptions? = null

    private var forceOpenHousesInSavedSearch: String? = null

    private var refineSearch: Boolean = false
    internal var recentSearchMap: HashMap<String, Any>? = null
    private var menusLoaded: Boolean = false
    // When true, the next location fix, or onMapReady with a known location, moves the camera to
    // the user. A restored camera position or a saved search turns it off.
    private var autoLocate: Boolean = false
    // Latest listing results as field maps read by keys such as L_CD_MLS, LL_RES_LAT and
    // LL_RES_LONG. When bubbles is non-empty, marshallResults draws count bubbles instead of pins.
    internal var listings: ArrayList<HashMap<String, Any>>? = null
    private var market: HashMap<String, Any>? = null
    // Maps each drawn marker to its data, so the marker click listener can tell a listing pin in
    // markerMap from a count bubble in bubbleMap.
    private var bubbleMap: HashMap<Marker, MapCountBubble>? = null
    internal var markerMap: HashMap<Marker, MapPoint>? = null
    internal var curCount: Int = 0
    internal var criteria: String = ""
    // Identifier of the highlighted listing, carried across adapter rebuilds and instance state;
    // null means nothing is highlighted.
    private var selectedCdMls: String? = null
    private var cells: ArrayList<*>? = null

    private var drawCanvas: View? = null
    internal var drawing: Boolean = false
    // Points of the freehand outline, newest first because the touch handler inserts at index 0.
    // While drawing is on they are sent as the POLYGON argument.
    internal var drawPoints: ArrayList<LatLng>? = null

    private var drawnPolylines: ArrayList<Polyline>? = null

    private var currentSavedSearch: VPSavedSearch? = null

    internal var drawnPolygon: Polygon? = null
    internal var btnDraw: TextView? = null

    private var cdSearchID: Int = 0
    private var btnStats: TextView? = null
    private var mostRecentSearchName: String? = null
    internal var bubbles: ArrayList<HashMap<String, Any>>? = null

    // Bounds that getSearchArgs uses instead of the viewport when market is set and drawPoints is
    // null.
    private var savedMinLat: Double = 0.toDouble()
    private var savedMinLon: Double = 0.toDouble()
    private var savedMaxLat: Double = 0.toDouble()
    private var savedMaxLon: Double = 0.toDouble()

    private var locationSearchList: ListView? = null
    private var locationSearch: SearchView? = null

    private var btnList: TextView? = null
    internal var lastLBSearchData: HashMap<String, Any>? = null
    // Text of the last count message, passed to the chart and map filter fragments when they open.
    private var theCount: String? = null
    private var lblCount: TextView? = null
    private var btnGallery: TextView? = null

    private var btnMap: TextView? = null

    // Camera restored from instance state; onMapReady applies it once and then clears it.
    private var savedMapCenter: LatLng? = null
    private var savedMapZoom: Float = 0.toFloat()
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: Location? = null
    private var continuousLocating: Boolean = false
    private var mLocationRequest: LocationRequest? = null
    internal var mMap: GoogleMap? = null

    private var mapCriteriaMenu: VPCriteriaMenu? = null

    private var allowBackPress: Boolean = false
    private var catchInterupt: Boolean = false
    internal var working: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        VPLog.d(_TAG, "--- Start onCreate ---")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The criteria menu is restored here because initializeMapItems runs only on a fresh
        // start. onRestoreInstanceState restores the menu again and then deletes the stored copy.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("INSTANCE_STATE_KEY")) {
                val instanceKey = savedInstanceState.getString("INSTANCE_STATE_KEY")
                mapCriteriaMenu = InstanceStateHelper.restoreSerializableInstanceStateItem(this, VPCriteriaMenu::class.java, instanceKey, "mapCriteriaMenu") as VPCriteriaMenu?
                mapOptions = InstanceStateHelper.restoreSerializableInstanceStateItem(this, MapOptions::class.java, instanceKey, "mapOptions") as MapOptions?
            }
        }

        // Resets per-instance state. autoLocate starts true, so the first location fix centers the
        // map unless restored state or a saved search turns it off.
        criteria = ""
        drawing = false
        working = false
        autoLocate = true
        continuousLocating = false
        menusLoaded = false
        retryCount = 0
        divider = SimpleDividerItemDecoration(this)

        markerMap = HashMap()
        bubbleMap = HashMap()
        mapOptions = MapOptions()
        mapOptions!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)

        drawPoints = ArrayList()

        didFavoriteTap = false

        // A positive search id makes initializeMapItems run that saved search. The open-house
        // extra forces the open house filter and the list view in runCurrentSavedSearch.
        // allowBackPress lets back leave without the new-search dialog.
        val dataIntent = intent
        if (dataIntent != null) {
            if (dataIntent.hasExtra(EXTRA_CD_SEARCH_ID)) {
                cdSearchID = dataIntent.getIntExtra(EXTRA_CD_SEARCH_ID, 0)
                VPLog.d(_TAG, "cdSearchID init from data: $cdSearchID")
            }
            if (dataIntent.hasExtra(EXTRA_FORCE_OPEN_HOUSES_IN_SAVED_SEARCH)) {
                forceOpenHousesInSavedSearch = dataIntent.getStringExtra(EXTRA_FORCE_OPEN_HOUSES_IN_SAVED_SEARCH)
            }
            if (dataIntent.hasExtra(EXTRA_ALLOW_BACK_PRESS)) {
                allowBackPress = dataIntent.getBooleanExtra(EXTRA_ALLOW_BACK_PRESS, false)
            }
            // The pushed fragment is tagged with VPChartFragment's class name, so modalsPresent
            // counts it as a visible modal and back pops it through the default handling.
            if (dataIntent.hasExtra(EXTRA_SHOULD_PUSH_PA_LISTINGS_FRAGMENT) && dataIntent.getBooleanExtra(EXTRA_SHOULD_PUSH_PA_LISTINGS_FRAGMENT, false)) {
                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                    .replace(R.id.activity_main_container, PAListingsFragment.newInstance(dataIntent.getIntExtra("listingViewType", 0)), VPChartFragment::class.java.name)
                    .addToBackStack(null).commit()
            }
        }
        // Both icon tints come from app defaults. setSelected applies tintOn for the unselected
        // state, and updateButtonColors uses tintOn for the active button.
        tintOn = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
        tintOff = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT_ON"))
        tabOffColor = Color.rgb(0, 122, 255)

        val btnSave = findViewById<TextView>(R.id.btnSave)!!
        locationSearch = findViewById(R.id.locationSearch)!!
        locationSearchList = findViewById(R.id.locationSearchList)!!

        pb = findViewById(R.id.activity_progress_bar)

        cellList = findViewById(R.id.cell_list)

        val lblFilter = findViewById<TextView>(R.id.lblFilter)!!
        btnStats = findViewById(R.id.btnStats)!!
        btnMap = findViewById(R.id.btnMap)!!
        btnList = findViewById(R.id.btnList)!!
        btnGallery = findViewById(R.id.btnGallery)!!
        btnDraw = findViewById(R.id.btnDraw)!!
        lblCount = findViewById(R.id.lblCount)!!
        val ivFindLocation = findViewById<ImageView>(R.id.ivFindLocation)!!
        drawCanvas = findViewById(R.id.drawCanvas)

        // The client is built once. onStart connects it, onConnected continues the location flow,
        // and onStop removes updates and disconnects.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
        }

        ivFindLocation.setOnClickListener {
            locatemeClicked()
        }

        setSelected(ivFindLocation, false)

        btnMap!!.setOnClickListener { mapViewClicked() }

        btnList!!.setOnClickListener { listViewClicked() }

        btnGallery!!.setOnClickListener { galleryViewClicked() }

        btnStats!!.setOnClickListener { showStats() }

        btnDraw!!.setOnClickListener { drawcircleClicked() }

        // While draw mode makes drawCanvas visible, finger positions are turned into map
        // coordinates through the current projection. DOWN and MOVE insert the point at the front
        // of drawPoints, MOVE also redraws the trail, and UP zooms to the outline. Once
        // drawnPolygon exists, the handler returns false and adds nothing. Returning drawing
        // reports the touch as consumed while drawing is on.
        if (drawCanvas != null) {
            drawCanvas!!.setOnTouchListener { _, event ->
                val projection = mMap!!.projection
                val x = event.x.toInt()
                val y = event.y.toInt()

                val coord = projection.fromScreenLocation(Point(x, y))

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (drawnPolygon != null) {
                            return@setOnTouchListener false
                        }
                        drawPoints!!.add(0, coord)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (drawnPolygon != null) {
                            return@setOnTouchListener false
                        }
                        drawPoints!!.add(0, coord)
                        drawPoly(false)
                    }
                    MotionEvent.ACTION_UP -> {
                        if (drawnPolygon != null) {
                            return@setOnTouchListener false
                        }
                        // Zooming to the outline ends in a camera idle event. Its listener calls
                        // search(), and getSearchArgs then sends the collected points as POLYGON.
                        drawPoly(true)
                    }
                }

                drawing
            }
        }

        btnMap!!.setTextColor(tintOn)

        // selectedViewType is still 0 on a fresh instance, so the panel starts hidden.
        // onRestoreInstanceState makes it visible again for a restored list or gallery view.
        if (selectedViewType == 0) {
            cellList!!.visibility = View.INVISIBLE
        }
        else if (resources.getBoolean(R.bool.is_tablet)) {
            if (detailShowing) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    cellList!!.visibility = View.GONE
                } else {
                    cellList!!.visibility = View.VISIBLE
                }
            }
        }
        // On phones in portrait, the panel is given the full width and height instead of its
        // layout size.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                cellList!!.layoutParams = params
            }
        }

        btnSave.setOnClickListener { saveClicked() }

        lblFilter.setOnClickListener {
            refineClicked()
        }

        // Typed queries go to LocationQueryTextListener, which receives this activity. Geocoded
        // results come back through handleLocationSearchResult.
        locationSearch!!.setOnQueryTextListener(LocationQueryTextListener(this))

        // Posting defers the positioning until the search view has been laid out, so its y and
        // height are real. The suggestion list then sits directly under it; on tablets it also
        // takes the search view's x and width.
        locationSearchList!!.post {
            locationSearchList!!.y = locationSearch!!.y + locationSearch!!.height
            if (resources.getBoolean(R.bool.is_tablet)) {
                locationSearchList!!.x = locationSearch!!.x
                locationSearchList!!.layoutParams.width = locationSearch!!.width
            }
        }

        // getMapAsync delivers the map later through onMapReady. Until then mMap is null, and
        // searches, camera moves and marker drawing are skipped with a log line.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?

        mapFragment!!.getMapAsync(this)

        // Only a fresh start loads the criteria menu and chooses the first search. After
        // recreation, onRestoreInstanceState marks the menus loaded and searches directly.
        if (savedInstanceState == null) {
            initializeMapItems()
        }
    }

    // Serializable objects are stored through InstanceStateHelper under a freshly generated key,
    // and only that key enters the Bundle. The camera, view type, outline points, flags and
    // selected listing go into the Bundle itself.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val instanceKey = InstanceStateHelper.generateInstanceKey()

        outState.putString("INSTANCE_STATE_KEY", instanceKey)

        if (mapCriteriaMenu != null) {
            InstanceStateHelper.saveSerializableInstanceStateItem(this, instanceKey, "mapCriteriaMenu", mapCriteriaMenu)
        }

        if (mMap != null) {
            outState.putParcelable("mapCenter", mMap!!.cameraPosition.target)
            outState.putFloat("mapZoom", mMap!!.cameraPosition.zoom)
        }

        if (mapOptions != null) {
            InstanceStateHelper.saveSerializableInstanceStateItem(this, instanceKey, "mapOptions", mapOptions)
        }

        outState.putInt("selectedViewType", selectedViewType)

        if (drawPoints != null) {
            outState.putParcelableArrayList("drawPoints", drawPoints)
        }

        outState.putBoolean("drawing", drawing)

        outState.putBoolean("detailShowing", detailShowing)

        if (cellList == null) {
            VPLog.d(_TAG, "cellList is null")
        } else {
            if (cellList!!.adapter == null) {
                VPLog.d(_TAG, "cellList.getAdapter() is null")
            }
        }

        // With no adapter, the remembered selectedCdMls is saved as is. Otherwise the adapter's
        // selected row is turned back into an identifier through selectedPileOfListings, skipped
        // when the position is -1 or past the end. For example, position 2 in a five-listing pile
        // saves the third listing's L_CD_MLS.
        if (cellList == null || cellList!!.adapter == null) {

            if (StringHelper.isStringValid(selectedCdMls)) {
                outState.putString("selectedCdMls", selectedCdMls)
            }
        } else {
            VPLog.d(_TAG, "adding lastSelectedItemPosition to savedInstanceState: " + (cellList!!.adapter as CellAdapter).selectedItemPosition.toString())

            val lastSelectedItemPosition = (cellList!!.adapter as CellAdapter).selectedItemPosition
            if (lastSelectedItemPosition > -1 && lastSelectedItemPosition < selectedPileOfListings!!.size) {
                outState.putString("selectedCdMls", HashMapHelper.getString(selectedPileOfListings!![lastSelectedItemPosition], "L_CD_MLS"))
            }
        }

        outState.putBoolean("allowBackPress", allowBackPress)

        if (lastLBSearchData != null) {
            outState.putSerializable("lastLBSearchData", lastLBSearchData)
        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        super.onRestoreInstanceState(savedInstanceState)

        // After both objects are read, the stored copy is deleted and the key is removed from the
        // Bundle, so the same stored state is not read twice.
        if (savedInstanceState.containsKey("INSTANCE_STATE_KEY")) {
            val instanceKey = savedInstanceState.getString("INSTANCE_STATE_KEY")

            mapCriteriaMenu = InstanceStateHelper.restoreSerializableInstanceStateItem(this, VPCriteriaMenu::class.java, instanceKey, "mapCriteriaMenu") as VPCriteriaMenu?
            mapOptions = InstanceStateHelper.restoreSerializableInstanceStateItem(this, MapOptions::class.java, instanceKey, "mapOptions") as MapOptions?

            InstanceStateHelper.deleteWithInstanceStateKey(this, instanceKey)
            savedInstanceState.remove("INSTANCE_STATE_KEY")
        }

        // A restored camera turns autoLocate off, so onMapReady puts the camera back instead of
        // jumping to the user's location.
        if (savedInstanceState.containsKey("mapCenter") && savedInstanceState.containsKey("mapZoom")) {
            savedMapCenter = savedInstanceState.getParcelable<LatLng>("mapCenter")
            savedMapZoom = savedInstanceState.getFloat("mapZoom")
            autoLocate = false
        }

        // updateButtonColors relies on the buttons found in onCreate, which has already run. A
        // list or gallery view makes the panel visible again.
        if (savedInstanceState.containsKey("selectedViewType")) {
            selectedViewType = savedInstanceState.getInt("selectedViewType")
            updateButtonColors()
            if (selectedViewType != 0) {
                cellList!!.visibility = View.VISIBLE
            }
        }
        if (savedInstanceState.containsKey("drawPoints")) {
            drawPoints = savedInstanceState.getParcelableArrayList("drawPoints")
        }

        if (savedInstanceState.containsKey("drawing")) {
            drawing = savedInstanceState.getBoolean("drawing")
        }

        if (savedInstanceState.containsKey("detailShowing")) {
            detailShowing = savedInstanceState.getBoolean("detailShowing")
            VPLog.d(_TAG, "detailShowing restored from saveInstanceState: $detailShowing")
        }

        if (savedInstanceState.containsKey("selectedCdMls")) {
            selectedCdMls = savedInstanceState.getString("selectedCdMls")
            VPLog.d(_TAG, "selectedCdMls restored from savedInstanceState: $selectedCdMls")
        }

        if (savedInstanceState.containsKey("allowBackPress")) {
            allowBackPress = savedInstanceState.getBoolean("allowBackPress")
        }

        if (savedInstanceState.containsKey("lastLBSearchData")) {
            lastLBSearchData = savedInstanceState.getSerializable("lastLBSearchData") as HashMap<String, Any>?
        }

        // The menu came back from saved state, so searching is allowed at once. If the map is not
        // ready yet, searchBackgroundTask only logs, and the camera idle listener searches once
        // the map arrives.
        menusLoaded = true

        search()
    }

    // Back is resolved in priority order: an open filter or modal fragment is popped; an open list
    // or gallery without detail returns to the map; an open detail is closed; otherwise the
    // activity exits or asks first.
    override fun onBackPressed() {
        VPLog.d(_TAG, "--- Start onBackPressed ---")
        val mapConfigFragment = supportFragmentManager.findFragmentByTag(MapConfigFragment::class.java.name)
        val listingDetailFragment = supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name)
        var listingDetailShowing = false
        if (listingDetailFragment != null) {
            listingDetailShowing = listingDetailFragment.isVisible
        }

        if (mapConfigFragment != null && mapConfigFragment.isVisible || modalsPresent()) {
            VPLog.d(_TAG, "closing vpGalleryFragment, mapConfigFragment, vpPresentedMapFragment, fullScreenPhotoFragment or other modal fragment")
            super.onBackPressed()
        } else if (!listingDetailShowing && selectedViewType > 0) {
            if (selectedViewType == 1) {
                listViewClicked()
            } else if (selectedViewType == 2) {
                galleryViewClicked()
            }
        } else if (listingDetailShowing) {
            super.onBackPressed()
            detailShowing = false
            selectedCdMls = null
            val adapter = cellList!!.adapter as CellAdapter?
            if (adapter != null) {
                adapter.selectedItemPosition = -1
                adapter.notifyDataSetChanged()
            }
            if (resources.getBoolean(R.bool.is_tablet) && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && selectedViewType > 0) {
                AnimationHelper.slideViewInFromLeft(this, cellList)
            }
        } else {
            // Without allowBackPress, back on the bare map shows a three-button dialog for a new
            // search, cancel or exit, handled by BackPressedDialogListener.
            if (allowBackPress) {
                super.onBackPressed()
            } else {
                DialogHelper.showAlert(this, null, "Would you like to start a new search or exit?", "New Search", "Cancel", "Exit", BackPressedDialogListener(this))
            }
        }
    }

    // True when the chart, saved search, login or locate-me fragment is found by its class-name
    // tag and is visible. onBackPressed then leaves popping to the default back handling.
    private fun modalsPresent(): Boolean {
        VPLog.d(_TAG, "--- Start modalsPresent ---")
        val vpChartFragment = supportFragmentManager.findFragmentByTag(VPChartFragment::class.java.name)
        val vpSavedSearchFragment = supportFragmentManager.findFragmentByTag(VPSavedSearchFragment::class.java.name)
        val accountLoginFragment = supportFragmentManager.findFragmentByTag(PAAccountLoginFragment::class.java.name)
        val locateMeOptionsFragment = supportFragmentManager.findFragmentByTag(LocateMeOptionsFragment::class.java.name)
        return vpChartFragment != null && vpChartFragment.isVisible || vpSavedSearchFragment != null && vpSavedSearchFragment.isVisible || accountLoginFragment != null && accountLoginFragment.isVisible || locateMeOptionsFragment != null && locateMeOptionsFragment.isVisible
    }

    override fun onResume() {
        VPLog.d(_TAG, "--- Start onResume ---")
        super.onResume()
        // Clearing focus in a post runs it after pending view work. The recently viewed set is
        // reloaded so marshallResults marks pins as viewed from the current DataManager set.
        locationSearch!!.post { locationSearch!!.clearFocus() }

        recentlyViewedSet = DataManager.getInstance().recentlyViewedSet
    }

    override fun onPause() {
        super.onPause()

        // Cancels any in-flight search and stats POSTs and clears the client's request map.
        // previousArgMap is kept, so after resume an unchanged viewport is not fetched again.
        VPPublicApiClient.getInstance().cancelAllHttpOperations("POST", "search/search")
        VPPublicApiClient.getInstance().cancelAllHttpOperations("POST", "search/headerDrawerStats90d180d365d")
        VPPublicApiClient.getInstance().clearRequestMap()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Padding is given in dp and converted per screen: 25, 50, 25 and 0 dp become 75, 150, 75
        // and 0 px at density 3. Camera fits and the visible region then leave room for the
        // overlays.
        mMap!!.setPadding(VPUtil.dpToPx(25, resources), VPUtil.dpToPx(50, resources), VPUtil.dpToPx(25, resources), 0)

        // The blue location dot is shown only with fine location permission. The built-in locate
        // button is turned off because ivFindLocation opens the locate-me options instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap!!.isMyLocationEnabled = true
        }

        val settings = mMap!!.uiSettings
        settings.isMyLocationButtonEnabled = false

        // Without a pending saved search, the camera goes to the restored position if there is
        // one, else to the default bounds. With a saved search, it goes to the default bounds and
        // runCurrentSavedSearch moves it later.
        if (!shouldRunSavedSearch) {
            if (savedMapCenter != null) {
                mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(savedMapCenter!!, savedMapZoom))
                savedMapCenter = null
                savedMapZoom = 0f
            } else {
                mMap!!.moveCamera(MapHelper.buildLatLngBoundsForMap(this, VPUtil.getDefaultBounds()))
            }
            VPLog.d(_TAG, "onMapReady autoLocate: $autoLocate")
            // If a location fix arrived before the map, autoLocate is spent here and the camera
            // jumps to it at zoom 15, which also runs a search.
            if (autoLocate && mLastLocation != null) {
                autoLocate = false
                VPLog.d(_TAG, "moving to mLastLocation")
                moveMapToLocation(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude), 15f)
            }
        } else {
            mMap!!.moveCamera(MapHelper.buildLatLngBoundsForMap(this, VPUtil.getDefaultBounds()))
        }

        // Every pan or zoom ends here and starts a search, unless a saved search is being applied
        // or the criteria menu has no items yet. Identical arguments are then filtered out in
        // searchBackgroundTask.
        mMap!!.setOnCameraIdleListener {
            val zoom = mMap!!.cameraPosition.zoom
            if (!shouldRunSavedSearch && mapCriteriaMenu != null && !mapCriteriaMenu!!.isMenuItemsNull()) {
                search()
            } else {
                VPLog.d(_TAG, "running saved search, skipping camera change search")
            }
        }

        // A tap on a listing pin opens its detail and may narrow the panel. A tap on a count
        // bubble zooms in instead.
        mMap!!.setOnMarkerClickListener { marker ->
            if (markerMap != null && markerMap!!.containsKey(marker)) {
                val mapPoint = markerMap!![marker]
                var selection: String? = null
                var theList: ArrayList<HashMap<String, Any>>? = null

                // A point holding more than one listing narrows the panel to that stack and
                // selects its first listing. A single pin keeps the full result list and selects
                // its own identifier.
                if (mapPoint!!.list.size > 1) {
                    theList = mapPoint.list
                    selection = HashMapHelper.getString(theList[0], "L_CD_MLS")
                    multiPinSelection = true
                } else {
                    theList = listings
                    selection = mapPoint.cD_MLS
                    multiPinSelection = false
                }
                selectedPileOfListings = theList
                reloadData()

                var position = -1
                val listings = listings!!
                val selCdMls = HashMapHelper.getString(mapPoint.list[0], "L_CD_MLS")
                // The detail opens over the full listings array, positioned at the first listing
                // of the tapped point. The returned index is not used here; the panel position is
                // found separately below.
                launchTabletWithListingsArray(listings, selCdMls)

                // On tablets a map-only view switches to the list, and the adapter row whose
                // identifier matches the selection is highlighted and scrolled into view. If no
                // row matches, the position stays -1 and nothing scrolls.
                if (resources.getBoolean(R.bool.is_tablet)) {
                    VPLog.d(_TAG, "is_tablet = true")
                    if (selectedViewType == 0) {
                        selectedViewType = 1
                    }
                    updateListingTablePresence()
                    val adapter = cellList!!.adapter as CellAdapter?
                    if (adapter != null) {
                        val its = adapter.objects
                        val iti = its.iterator()
                        var i = 0

                        while (iti.hasNext()) {
                            val mls = HashMapHelper.getString(iti.next(), "L_CD_MLS")
                            if (mls == selection) {
                                position = i
                                break
                            }
                            i++
                        }
                        adapter.selectedItemPosition = position
                    } else {
                        VPLog.w(_TAG, "mAdapter is null")
                    }
                    if (position > -1) {
                        (cellList!!.layoutManager as LinearLayoutManager).scrollToPosition(position)
                    }
                }
            } else if (bubbleMap != null && bubbleMap!!.containsKey(marker)) {
                countBubbleTap(marker.position)
            }
            // Returning true consumes the click, so the map's default marker-tap handling is not
            // performed.
            true
        }
    }

    // Zooms in by 2.1 levels, centered on the tapped bubble: from zoom 10 the camera animates to
    // 12.1. The camera idle listener then runs the next search for the smaller region.
    private fun countBubbleTap(center: LatLng) {
        VPLog.d(_TAG, "--- Start countBubbleTap ---")
        if (mMap != null) {
            val zoom1 = mMap!!.cameraPosition.zoom
            VPLog.d(_TAG, "original zoom: $zoom1")

            val zoom = zoom1 + 2.1f

            VPLog.d(_TAG, "new zoom: $zoom")

            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom))
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    /**
     * Opens the detail view for the listing with the given CdMLS: a side panel on tablets, a new activity otherwise.
     * @param ls The listings array
     * @param lcdMls The CdMls of the selected listing
     * @return the index of the listing in the array, or -1 if it is not there
     */
    private fun launchTabletWithListingsArray(ls: ArrayList<HashMap<String, Any>>, lcdMls: String): Int {
        VPLog.d(_TAG, "--- Start launchTabletWithListingsArray ---")
        var listingIndex = -1
        var iterator = 0

        // Linear search by L_CD_MLS. The first match wins, and -1 is passed on when the identifier
        // is absent.
        for (i in ls) {
            if (HashMapHelper.getString(i, "L_CD_MLS") == lcdMls) {
                listingIndex = iterator
                break
            }
            iterator++
        }

        if (resources.getBoolean(R.bool.is_tablet)) {
            showDetailsTable()
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (cellList!!.visibility == View.VISIBLE) {
                    AnimationHelper.slideViewOutToLeft(this, cellList)
                }
            }

            val listingDetailFragment = ListingDetailFragment.newInstance(ls, listingIndex)
            // Any open detail fragment, and every entry above it, is popped first, so only one
            // detail fragment stays on the back stack.
            supportFragmentManager.popBackStack(ListingDetailFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_left, 0, 0, R.anim.slide_out_to_left)
                .add(R.id.listing_detail_fragment_container, listingDetailFragment, ListingDetailFragment::class.java.name)
                .addToBackStack(ListingDetailFragment::class.java.name).commit()
            // executePendingTransactions attaches the new fragment right away, so doPreGetListing
            // runs on a fragment that has already been added.
            supportFragmentManager.executePendingTransactions()
            listingDetailFragment.doPreGetListing()
        } else {
            val intent = Intent(this, ListingDetailActivity::class.java)

            // On phones the whole array is handed over through the
            // ListingDetailActivityDataManager singleton, and only the index travels as an intent
            // extra.
            val dataManager = ListingDetailActivityDataManager.getInstance()
            dataManager.listingsArray = ls
            intent.putExtra("ARG_LISTING_INDEX", listingIndex)

            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing)
        }

        return listingIndex
    }

    // Switching to the map closes any detail and slides the panel out through
    // updateListingTablePresence. Tapping map while already on the map does nothing.
    private fun mapViewClicked() {
        VPLog.d(_TAG, "--- Start mapViewClicked ---")
        gaTrackEvent("Map Button Tap", "Map Button")

        if (selectedViewType != 0) {
            selectedViewType = 0
            hideDetailsTable()
            updateListingTablePresence()
        }
    }

    // Tapping list while the list is already shown with no detail returns to the map. Otherwise it
    // selects the list view, closes any detail and reloads the panel.
    private fun listViewClicked() {
        VPLog.d(_TAG, "--- Start listViewClicked ---")
        gaTrackEvent("List Button Tap", "List Button")
        if (selectedViewType == 1 && !detailShowing) {
            mapViewClicked()
            hideDetailsTable()
        }
        else {
            selectedViewType = 1
            hideDetailsTable()
            updateListingTablePresence()
        }
    }

    private fun galleryViewClicked() {
        VPLog.d(_TAG, "--- Start galleryViewClicked ---")
        gaTrackEvent("Gallery Button Tap", "Gallery Button")
        VPLog.d(_TAG, "selectedViewTyp: $selectedViewType")
        VPLog.d(_TAG, "detailShowing: $detailShowing")
        if (selectedViewType == 2 && !detailShowing) {
            mapViewClicked()
            hideDetailsTable()
        } else {
            selectedViewType = 2
            hideDetailsTable()
            updateListingTablePresence()
        }
    }

    private fun drawcircleClicked() {
        VPLog.d(_TAG, "--- Start drawcircleClicked ---")
        gaTrackEvent("Draw Button Tap", "Draw Button")
        // Turning draw mode off removes the filled polygon and every trail polyline and empties
        // drawPoints. The following search() then runs without POLYGON, because getSearchArgs
        // clears it when drawing is false.
        if (drawing) {
            drawing = false
            if (drawnPolygon != null) {
                drawnPolygon!!.remove()
            }
            drawnPolygon = null
            drawCanvas!!.visibility = View.INVISIBLE
            if (drawnPolylines != null) {
                for (poly in drawnPolylines!!) {
                    poly.remove()
                }

                drawnPolylines = ArrayList()
            }
            if (drawPoints != null) {
                drawPoints!!.clear()
            } else {
                drawPoints = ArrayList()
            }
            search()
        } else {
            // Turning draw mode on shows the touch canvas and forces the map view, so the outline
            // is drawn on a visible map.
            drawing = true
            drawCanvas!!.visibility = View.VISIBLE
            if (selectedViewType != 0) {
                mapViewClicked()
            }
        }
        updateButtonColors()

        // Clearing shouldRunSavedSearch lets camera-idle searches run again after any draw toggle.
        shouldRunSavedSearch = false
    }

    private fun showStats() {
        VPLog.d(_TAG, "--- Start showStats ---")
        gaTrackEvent("Stats Button Tap", "Stats Button")

        // suggestSearchName calls back synchronously with a name. The chart fragment opens with
        // that name and the last count message.
        suggestSearchName(object : VPCallback() {
            override fun onPostExecute(thing: Any?) {
                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                    .add(R.id.activity_main_container, VPChartFragment.newInstance(theCount, thing as String?), VPChartFragment::class.java.name)
                    .addToBackStack(null).commit()
            }
        })
    }

    override fun refreshStats() {
        VPLog.d(_TAG, "--- Start refreshStats ---")
        val chartFragment = supportFragmentManager.findFragmentByTag(VPChartFragment::class.java.name) as VPChartFragment?
        if (chartFragment != null) {
            // Only acts when the chart fragment exists: it gets a fresh suggested name and then
            // reloads its chart.
            suggestSearchName(object : VPCallback() {
                override fun onPostExecute(thing: Any?) {
                    chartFragment.updateSearchName(thing)
                    chartFragment.makeChartRequest()
                }
            })
        } else {
            VPLog.w(_TAG, "f is null")
        }
    }

    override fun getVPCriteriaMenu(): VPCriteriaMenu {
        // The non-null assertion throws if a fragment asks before initializeMapItems or state
        // restoration has created the menu.
        return mapCriteriaMenu!!
    }

    override fun getMapOptions(): MapOptions {
        return mapOptions!!
    }

    override fun onStart() {
        VPLog.d(_TAG, "--- Start onStart ---")
        // Connecting here leads to onConnected, which checks permission and starts location
        // updates.
        mGoogleApiClient!!.connect()
        super.onStart()
    }

    override fun onStop() {
        VPLog.d(_TAG, "--- Start onStop ---")
        // Updates are removed only while connected, and the same weakLocationListener instance is
        // passed as when they were requested.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                VPLog.d(_TAG, "removing location updates")
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, weakLocationListener)
                mGoogleApiClient!!.disconnect()
            }
        }
        super.onStop()
    }

    //**********************************************************************************************************************************
    //region OnFragmentInteractionListener
    //****************************ACCOUNT LOGIN*******************
    override fun loginSuccess() {
        // Sends a successful login to whichever flow asked for it. An open detail fragment gets it
        // first. After a favorite tap from the list, a client id triggers a re-search that keeps
        // the highlighted row. Otherwise saveClicked runs again, now with a client id.
        VPLog.d(_TAG, "--- Start loginSuccess ---")
        val listingDetailFragment = supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name) as ListingDetailFragment?
        if (listingDetailFragment != null) {
            listingDetailFragment.successfulLogin()
        } else if (didFavoriteTap) {
            didFavoriteTap = false
            if (StringHelper.isStringValid(DataManager.getInstance().clientId)) {
                val adapter = cellList!!.adapter as CellAdapter?
                if (adapter != null) {
                    selectedCdMls = adapter.getSelectedItemCdMls()
                }
                search()
            }
        } else {
            saveClicked()
        }
    }

    override fun loginCancel() {
        VPLog.d(_TAG, "--- Start loginCancel ---")
        // Without a detail fragment, super.onBackPressed bypasses this class's override, so the
        // login fragment pops without running the back cascade.
        val listingDetailFragment = supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name) as ListingDetailFragment?
        if (listingDetailFragment != null) {
            listingDetailFragment.loginCancel()
        } else {
            super.onBackPressed()
        }
    }

    //******************END ACCOUNT LOGIN*******************
    //endregion
    //**********************************************************************************************************************************

    //**********************************************************************************************************************************
    //region DialogInterface.OnClickListener
    override fun onClick(dialog: DialogInterface, which: Int) {
        VPLog.d(_TAG, "--- Start DialogInterface.onClick ---")
        // which is the item index from saveClicked's options: 0 opens the saved search fragment
        // for the current search, and 1 drops the search id and saves as a new search.
        when (which) {
            0 -> supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.activity_main_container, VPSavedSearchFragment.newInstance(null, 250, curCount, currentSavedSearch), VPSavedSearchFragment::class.java.name)
                .addToBackStack(null).commit()
            1 -> {
                cdSearchID = 0
                currentSavedSearch = null
                saveNew()
            }
        }
    }
    //endregion
    //**********************************************************************************************************************************

    /**
     * Initialize map items such as the criteria menu
     */
    private fun initializeMapItems() {
        // Decides before the menu loads whether a saved or preloaded search is pending, so
        // camera-idle searches are suppressed while the menu is fetched.
        if (cdSearchID > 0) {
            shouldRunSavedSearch = true
        } else {
            if (searchToPreload != null && searchToPreload!!.size > 0) {
                shouldRunSavedSearch = true
            }
        }

        if (mapCriteriaMenu == null) {
            mapCriteriaMenu = VPCriteriaMenu()
            // The menu is fetched asynchronously with the progress view, and postMenuRetrieved
            // runs when it arrives. A menu already present skips the fetch.
            mapCriteriaMenu!!.retrieveMenuNamed(this, "MapSearch", pb, object : VPCallback() {
                override fun onPostExecute(thing: Any?) {
                    postMenuRetrieved()
                }
            })
        } else {
            postMenuRetrieved()
        }
    }

    private fun postMenuRetrieved() {
        // Priority order: a saved search id, then an incoming shared search, then a preloaded
        // search map, and otherwise a plain search of the current viewport.
        menusLoaded = true
        if (cdSearchID > 0) {
            runSavedSearch()
        } else if (StringHelper.isStringValid(DataManager.getInstance().incomingSearch)) {
            runSharedSearch()
        } else if (searchToPreload != null && searchToPreload!!.size > 0) {

            runSearchFromMap(searchToPreload!!)
        } else {
            search()
        }
    }

    private fun runSavedSearch() {
        VPLog.d(_TAG, "--- Start runSavedSearch ---")
        shouldRunSavedSearch = true
        loadSavedSearch()
    }

    private fun loadSavedSearch() {
        VPLog.d(_TAG, "--- Start loadSavedSearch ---")
        // Only a successful response continues. The response fills currentSavedSearch, records the
        // search name and applies it through runCurrentSavedSearch.
        VPPublicApiClient.getInstance().get(this, "savedSearch/loadSearch?cd_SearchID=$cdSearchID", pb, null, object : VPCallback() {
            override fun onPostExecute(thing: Any?) {
                val `object` = thing as HashMap<String, Any>
                if (HashMapHelper.getBoolean(`object`, "IS_SUCCESSFUL")) {
                    val response = JsonHelper.jsonObjectToHashMap(`object`["RESPONSE_JSON"] as JSONObject?)
                    if (currentSavedSearch == null) {
                        currentSavedSearch = VPSavedSearch()
                    }

                    mostRecentSearchName = HashMapHelper.getString(response, "MS_NM_SEARCH")

                    shouldKeepPreviousSearchName = true
                    currentSavedSearch!!.loadSavedSearchFromMap(response)
                    runCurrentSavedSearch()
                }
            }
        })
    }

    private fun runSharedSearch() {
        VPLog.d(_TAG, "--- Start runSharedSearch ---")
        loadSharedSearch()
    }

    private fun loadSharedSearch() {
        VPLog.d(_TAG, "--- Start loadSharedSearch ---")
        // incomingSearch is cleared on both success and failure, so each shared search is
        // attempted once.
        VPPublicApiClient.getInstance().get(this, "search/loadSearch?cd_SearchID=" + DataManager.getInstance().incomingSearch, pb, null, object : VPCallback() {
            override fun onPostExecute(thing: Any?) {
                val `object` = thing as HashMap<String, Any>
                if (HashMapHelper.getBoolean(`object`, "IS_SUCCESSFUL")) {
                    val response = JsonHelper.jsonObjectToHashMap(`object`["RESPONSE_JSON"] as JSONObject?)
                    if (currentSavedSearch == null) {
                        currentSavedSearch = VPSavedSearch()
                    }
                    mostRecentSearchName = HashMapHelper.getString(response, "MS_NM_SEARCH")
                    shouldKeepPreviousSearchName = true
                    currentSavedSearch!!.loadSavedSearchFromMap(response)
                    DataManager.getInstance().incomingSearch = ""
                    runCurrentSavedSearch()
                } else {
                    DataManager.getInstance().incomingSearch = ""
                }
            }
        })
    }

    private fun runSearchFromMap(searchMap: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start runSearchFromMap ---")
        // Always starts from a new VPSavedSearch, so nothing from an earlier saved search carries
        // over.
        currentSavedSearch = VPSavedSearch()
        currentSavedSearch!!.loadSavedSearchFromMap(searchMap)
        runCurrentSavedSearch()
    }

    private fun runCurrentSavedSearch() {
        VPLog.d(_TAG, "--- Start runCurrentSavedSearch ---")
        // Needs the map, because applying the search moves the camera. autoLocate is turned off so
        // a later location fix does not pull the camera away.
        if (mMap != null) {
            if (currentSavedSearch != null) {
                autoLocate = false
                val savedSearchParameters = currentSavedSearch!!.parameters
                // A saved search with all four bounds keys is shown at exactly those bounds.
                // Without them, shouldRedrawMapToPins is set instead.
                if (savedSearchParameters.containsKey("LL_RES_LONG_LOW") && savedSearchParameters.containsKey("LL_RES_LONG_HIGH") && savedSearchParameters.containsKey("LL_RES_LAT_LOW") && savedSearchParameters.containsKey("LL_RES_LAT_HIGH")) {
                    val maxLat = HashMapHelper.getDouble(savedSearchParameters, "LL_RES_LAT_HIGH")
                    val maxLon = HashMapHelper.getDouble(savedSearchParameters, "LL_RES_LONG_HIGH")

                    val minLat = HashMapHelper.getDouble(savedSearchParameters, "LL_RES_LAT_LOW")
                    val minLon = HashMapHelper.getDouble(savedSearchParameters, "LL_RES_LONG_LOW")

                    // The bounds are taken out of the parameters, so setSelections below does not
                    // apply them. getSearchArgs fills the bounds from the moved camera instead.
                    savedSearchParameters.remove("LL_RES_LONG_HIGH")
                    savedSearchParameters.remove("LL_RES_LONG_LOW")
                    savedSearchParameters.remove("LL_RES_LAT_LOW")
                    savedSearchParameters.remove("LL_RES_LAT_HIGH")

                    val latLngBounds = LatLngBounds(LatLng(minLat, minLon), LatLng(maxLat, maxLon))
                    mMap!!.moveCamera(MapHelper.buildLatLngBoundsForMap(this, latLngBounds))
                } else {
                    shouldRedrawMapToPins = true
                }
                // The open-house extra adds the open house filter with value Y and switches to the
                // list view.
                if (forceOpenHousesInSavedSearch != null && forceOpenHousesInSavedSearch!!.length > 0) {
                    savedSearchParameters["L_IND_OPENHOUSE"] = "Y"
                    selectedViewType = 1
                }
                // The parameters become the menu's selections before search(), so getSearchArgs
                // builds the request from them.
                mapCriteriaMenu!!.setSelections(savedSearchParameters)
                if (savedSearchParameters.containsKey("POLYGON")) {
                    loadPolygonFromSavedSearch()
                }

                search()
            } else {
                VPLog.w(_TAG, "currentSavedSearch is null")
            }
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    private fun loadPolygonFromSavedSearch() {
        VPLog.d(_TAG, "--- Start loadPolygonFromSavedSearch ---")
        if (mMap != null) {
            val savedSearchParms = currentSavedSearch!!.parameters
            // The stored outline is a flat list of alternating latitude and longitude, the same
            // format getDrawArg writes. For example, "40.1,-75.2,40.3,-75.0" gives two points. An
            // odd count returns without drawing anything.
            if (savedSearchParms.containsKey("POLYGON")) {
                val polygonString = HashMapHelper.getString(savedSearchParms, "POLYGON")
                val coordinates = ArrayList(Arrays.asList(*polygonString.split(",".toRegex()).toTypedArray()))
                if (coordinates.size % 2 != 0) {
                    return
                } else {
                    var i = 0
                    drawPoints = ArrayList(coordinates.size / 2)
                    while (i < coordinates.size) {
                        val lat = StringHelper.doubleValue(coordinates[i])
                        val lon = StringHelper.doubleValue(coordinates[i + 1])
                        drawPoints!!.add(LatLng(lat, lon))
                        i = i + 2
                    }

                    // Setting drawnPolygon makes the touch handler ignore further drawing. Setting
                    // drawing makes getSearchArgs send the outline as POLYGON.
                    drawnPolygon = mMap!!.addPolygon(PolygonOptions().addAll(drawPoints!!)
                        .strokeColor(-0x7fffff01).strokeWidth(5f)
                        .fillColor(0x400000FF))

                    drawing = true
                    updateButtonColors()
                }
            }
        }
    }

    private fun moveMapToLocation(ll: LatLng, zoom: Float) {
        VPLog.d(_TAG, "--- Start moveMapToLocation ---")
        if (mMap != null) {
            // Both moveCamera here and the following search() request a search. The camera-idle
            // one finds the same arguments and is skipped by the previousArgMap check.
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom))
            search()
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    private fun moveMapToBounds(latLngBounds: LatLngBounds) {
        VPLog.d(_TAG, "--- Start moveMapToBounds ---")
        if (mMap != null) {
            mMap!!.moveCamera(MapHelper.buildLatLngBoundsForMap(this, latLngBounds))
            search()
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    /**
     * Retrieve listings based on the current criteria menu
     */
    override fun search() {
        VPLog.d(_TAG, "--- Start search ---")
        // Clearing focus dismisses the location search field. Nothing runs until the criteria menu
        // has loaded; working marks a request in progress.
        locationSearch!!.clearFocus()

        if (menusLoaded) {
            catchInterupt = true
            working = true
            searchBackgroundTask()
        }
    }

    private fun searchBackgroundTask() {
        VPLog.d(_TAG, "--- Start searchBackgroundTask ---")
        if (mMap != null) {
            val currentArgMap = getSearchArgs()
            // Equal arguments mean the same region and criteria as the last request, so no request
            // is sent and working is reset.
            if (previousArgMap != null && currentArgMap == previousArgMap) {
                VPLog.d(_TAG, "previousArgMap and argMap are the same, no search")
                working = false
            } else {
                // Cancelling earlier search POSTs leaves only the newest request in flight. The
                // callback receives the exact arguments that were sent.
                VPPublicApiClient.getInstance().cancelAllHttpOperations("POST", "search/search")
                VPPublicApiClient.getInstance().post(this, "search/search", currentArgMap, null, null, SearchResultCallback(this, currentArgMap))
            }
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    /**
     * After we get search results, do this stuff
     */
    internal fun marshallResults() {
        VPLog.d(_TAG, "--- Start marshallResults ---")
        if (mMap != null) {
            cells = ArrayList<Any>()
            var tempListings: ArrayList<HashMap<String, Any>>? = listings

            VPLog.d(_TAG, "listings size: " + listings!!.size + " bubbles size: " + bubbles!!.size)
            // Pins are drawn only when listings exist and no count bubbles came back. Otherwise
            // the count bubbles are drawn and the panel shows all listings.
            if (listings!!.size > 0 && bubbles!!.size == 0) {
                val coastCheck = ArrayList<LatLng>()
                val mapPoints = ArrayList<MapPoint>()
                for (i in listings!!.indices) {
                    val listing = listings!![i]
                    val pointLat = VPUtil.formatThis(listing["LL_RES_LAT"])
                    val pointLon = VPUtil.formatThis(listing["LL_RES_LONG"])
                    val c = LatLng(pointLat, pointLon)

                    // Listings at an identical coordinate are merged into the MapPoint already
                    // made for it, found by exact latitude and longitude equality.
                    if (coastCheck.contains(c)) {
                        for (p in mapPoints) {
                            if (c.latitude == p.coordinate!!.latitude && c.longitude == p.coordinate!!.longitude) {
                                // If the user had opened a stacked pin at this coordinate, the
                                // panel pile is pointed at the rebuilt stack, so the selection
                                // survives the refresh.
                                if (multiPinSelection
                                    && selectedPileOfListings != null
                                    && selectedPileOfListings!!.size > 0
                                ) {

                                    val selectionPoint = LatLng(
                                        VPUtil.formatThis(selectedPileOfListings!![0]["LL_RES_LAT"]),
                                        VPUtil.formatThis(selectedPileOfListings!![0]["LL_RES_LONG"])
                                    )
                                    if (c.latitude == selectionPoint.latitude && c.longitude == selectionPoint.longitude) {

                                        tempListings = p.list
                                    }
                                }

                                // A merged point stays marked as viewed once any of its listings
                                // is in the recently viewed set.
                                if (!p.isViewed) {
                                    p.setIsViewed(recentlyViewedSet!!.contains(HashMapHelper.getString(listing, "L_CD_MLS")))
                                }

                                // A merged point loses its single identifier and gets a group
                                // title. With the condo option, a listing whose LA_TP_IMPROVEMENT
                                // is 1 makes the title "Condo - " plus the building name.
                                p.cD_MLS = ""
                                if ((application as VPPublicApplication).useCondoTitleForMultipleCondos()) {
                                    if (HashMapHelper.getString(listing, "LA_TP_IMPROVEMENT") == "1") {
                                        p.title = "Condo - " + HashMapHelper.getString(listing, "LS_NM_BUILDING")
                                    } else {
                                        p.title = "Multiple Properties..."
                                    }
                                } else {
                                    p.title = "Multiple Properties..."
                                }
                                p.setListObject(listing)
                                // The label shows a plus sign and the point's list size, so a
                                // point holding three listings reads "+3".
                                p.displayPrice = "+" + p.list.size
                                p.subtitle = createSubtitle(p.list)
                                if (p.marker == null) {
                                    val markerOpt = MarkerOptions()
                                        .position(p.coordinate!!)
                                        .title(p.title)
                                        .snippet(p.subtitle)
                                    p.marker = mMap!!.addMarker(markerOpt)
                                }
                            }
                        }
                    } else {
                        // The first listing at a coordinate becomes its own point, priced from the
                        // list price. A Sold listing is marked inactive and priced from the sale
                        // price instead.
                        val point = MapPoint(c)
                        point.cD_MLS = HashMapHelper.getString(listing, "L_CD_MLS")
                        point.displayPrice = VPUtil.SIFormat(HashMapHelper.getString(listing, "L_LISTING_PRICE_UNFORMATTED"))
                        point.sign = HashMapHelper.getString(listing, "sign")
                        point.setIsViewed(recentlyViewedSet!!.contains(HashMapHelper.getString(listing, "L_CD_MLS")))
                        point.title = HashMapHelper.getString(listing, "MAP_TITLE")
                        point.subtitle = HashMapHelper.getString(listing, "MAP_SUBTITLE")
                        point.setIsActive(true)
                        if (HashMapHelper.getString(listing, "L_LISTINGSTATUS") == "Sold") {
                            point.setIsActive(false)
                            point.displayPrice = VPUtil.SIFormat(HashMapHelper.getString(listing, "LSALE_AMT_SALE_PRICE_UNFORMATTED"))
                        }
                        point.setListObject(listing)
                        // The marker is added hidden and registered in markerMap for click
                        // handling. The collected points go to DrawSignTextTask after the loop.
                        val markerOpt = MarkerOptions()
                            .position(point.coordinate!!)
                            .title(point.title)
                            .snippet(point.subtitle)
                            .visible(false)
                        point.marker = mMap!!.addMarker(markerOpt)
                        mapPoints.add(point)
                        markerMap!![point.marker] = point
                        coastCheck.add(c)
                    }
                }

                drawSignsTask = DrawSignTextTask(this, mapPoints, null).execute()

                // tempListings is the full result list unless a tapped stack was rebuilt above, in
                // which case the panel keeps showing only that stack.
                selectedPileOfListings = tempListings
            } else {
                if (bubbles != null) {
                    createCountBubbles()
                }
                selectedPileOfListings = listings
            }

            // The count message also becomes theCount for the chart and filter fragments.
            if (curCount > 0) {
                flashCount("$curCount found")
            } else {
                flashCount("No properties found.  Try zooming out or adjust map filters.")
            }

            updateListingTablePresence()


            if (shouldRedrawMapToPins) {
                shouldRedrawMapToPins = false
            }
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    // In the map view, any detail is closed and the panel slides out. With a detail open in
    // portrait the panel is left as it is. Otherwise the panel slides in if hidden and is rebound.
    private fun updateListingTablePresence() {
        VPLog.d(_TAG, "--- Start updateListingTablePresence ---")
        updateButtonColors()
        if (selectedViewType == 0) {
            VPLog.d(_TAG, "selectedViewType is Map")
            hideDetailsTable()
            if (cellList!!.visibility == View.VISIBLE) {
                AnimationHelper.slideViewOutToLeft(this, cellList)
            }

        } else if (detailShowing && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //listing detail fragment is up in portrait mode, do nothing

        } else {
            if (cellList!!.visibility != View.VISIBLE) {
                AnimationHelper.slideViewInFromLeft(this, cellList)
            }
            reloadData()
        }
    }

    private fun reloadData() {
        VPLog.d(_TAG, "--- Start reloadData ---")
        if (selectedPileOfListings != null) {
            for (map in selectedPileOfListings!!) {
                // Clears the SA entry of every listing in the pile before the adapter is rebuilt.
                map["SA"] = ""
            }

            var x: Int
            var y: Int

            // The scroll position is read before the layout manager is replaced: x is the first
            // visible row index and y the top offset of that row's view, so the new adapter can be
            // scrolled back.
            if (cellList!!.layoutManager != null) {
                x = (cellList!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val firstView = (cellList!!.layoutManager as LinearLayoutManager).getChildAt(0)
                y = if (firstView != null) firstView.top else 0
            } else {
                x = 0
                y = 0
            }

            cellList!!.setHasFixedSize(true)
            cellList!!.layoutManager = LinearLayoutManager(this)

            // The divider is removed before it is added, so repeated reloads in the list view
            // never stack two dividers. Gallery view has none.
            if (selectedViewType == 1) {
                cellList!!.removeItemDecoration(divider!!)
                cellList!!.addItemDecoration(divider!!)
            } else {
                cellList!!.removeItemDecoration(divider!!)
            }

            val adapter = CellAdapter(this, this, selectedPileOfListings)
            if (selectedPileOfListings != null) {
                if (selectedPileOfListings!!.size > 0) {
                    adapter.objects = selectedPileOfListings
                }
            }

            // Views 0 and 1 use listing cells, and view 2 uses gallery cells.
            if (selectedViewType < 2) {
                adapter.explicitCellType = ListingTableViewCell::class.java.simpleName
            } else {
                adapter.explicitCellType = GalleryTableViewCell::class.java.simpleName
            }

            // When a listing is selected and the list was scrolled to the top, the selection is
            // found by identifier and scrolled to; position 0 needs no scroll. Otherwise the
            // identifier goes to the adapter and the earlier scroll offset is restored.
            if (StringHelper.isStringValid(selectedCdMls) && x == 0) {

                var selectedListingAdapterPosition = -1
                for (i in 0 until selectedPileOfListings!!.size) {
                    val map = selectedPileOfListings!![i]
                    if (HashMapHelper.getString(map, "L_CD_MLS") == selectedCdMls) {
                        selectedListingAdapterPosition = i
                        break
                    }
                }

                adapter.selectedItemPosition = selectedListingAdapterPosition
                cellList!!.adapter = adapter

                if (selectedListingAdapterPosition > 0) {
                    cellList!!.scrollToPosition(selectedListingAdapterPosition)
                }
            } else {
                adapter.selectedItemCdMls = selectedCdMls
                cellList!!.adapter = adapter
                (cellList!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(x, y)
            }
        } else {
            VPLog.d(_TAG, "selectedPileOfListings is null")
        }
    }

    private fun showDetailsTable() {
        VPLog.d(_TAG, "--- Start showDetailsTable ---")
        // Only tablets show the detail beside the map. In landscape the list panel slides in next
        // to it; in portrait launchTabletWithListingsArray slides it out.
        if (resources.getBoolean(R.bool.is_tablet)) {
            detailShowing = true
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (cellList!!.visibility != View.VISIBLE) {
                    AnimationHelper.slideViewInFromLeft(this, cellList)
                }
            }
        }
    }

    private fun hideDetailsTable() {
        VPLog.d(_TAG, "--- Start hideDetailsTable ---")
        // On tablets an open detail is popped through onBackPressed, whose detail branch also
        // clears the adapter highlight. The panel then falls back to the full result list with no
        // selection.
        if (resources.getBoolean(R.bool.is_tablet)) {
            if (detailShowing) {
                onBackPressed()
            }
        }
        detailShowing = false
        multiPinSelection = false
        selectedPileOfListings = listings
        selectedCdMls = null

    }

    private fun updateButtonColors() {
        VPLog.d(_TAG, "--- Start updateListingTablePresence ---")
        // The active view's button and the draw button while drawing get tintOn, and all other
        // buttons get a fixed blue.
        val on = tintOn
        val off = Color.rgb(0, 0, 255)

        var mapColor = off
        var listColor = off
        var galleryColor = off
        var statsColor = off
        var drawColor = off

        if (selectedViewType == 0) {
            mapColor = on
        } else if (selectedViewType == 1) {
            listColor = on
        } else if (selectedViewType == 2) {
            galleryColor = on
        }

        if (drawing) {
            drawColor = on
        }

        btnMap!!.setTextColor(mapColor)
        btnList!!.setTextColor(listColor)
        btnGallery!!.setTextColor(galleryColor)
        btnStats!!.setTextColor(statsColor)
        btnDraw!!.setTextColor(drawColor)
    }

    private fun createCountBubbles() {
        VPLog.d(_TAG, "--- Start createCountBubbles ---")
        if (mMap != null) {
            if (bubbles != null) {

                VPLog.d(_TAG, bubbles!!.size.toString() + " bubbles to draw")

                var totalBubbles = 0

                val bubbleObjects = ArrayList<MapCountBubble>()

                if (bubbleMap == null) {
                    bubbleMap = HashMap()
                } else {
                    bubbleMap!!.clear()
                }

                // One pass collects the minimum, the maximum and a running integer average of the
                // bubble counts. For counts 10, 30 and 50: minimum 10, maximum 50, average 90 / 3
                // = 30.
                var minCount = 0
                var maxCount = 0
                var avgCount = 0
                for (i in bubbles!!.indices) {
                    val bubble = bubbles!![i]

                    val longitude = HashMapHelper.getDouble(bubble, "longitude")
                    val latitude = HashMapHelper.getDouble(bubble, "latitude")
                    val tempCount = HashMapHelper.getInt(bubble, "count")

                    totalBubbles += tempCount
                    if (i == 0) {
                        minCount = tempCount
                        avgCount = minCount
                        maxCount = avgCount
                    } else {
                        if (tempCount < minCount) {
                            minCount = tempCount
                        }
                        if (tempCount > maxCount) {
                            maxCount = tempCount
                        }

                        avgCount = totalBubbles / (i + 1)
                    }

                    val countBubble = MapCountBubble(LatLng(latitude, longitude))
                    countBubble.count = tempCount

                    bubbleObjects.add(countBubble)
                }

                // Size thresholds sit halfway between the average and each extreme. With the
                // counts above, the small maximum is (10 + 30) / 2 = 20 and the medium maximum is
                // (30 + 50) / 2 = 40, so 10 is drawn small, 30 medium and 50 large.
                val smallBubbleSizeMax = (minCount + avgCount) / 2
                val medBubbleSizeMax = (avgCount + maxCount) / 2

                for (b in bubbleObjects) {
                    val addMarkerOpt = MarkerOptions()
                        .position(b.coord!!)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                drawBubbleMarker(
                                    resources,
                                    smallBubbleSizeMax,
                                    medBubbleSizeMax,
                                    b.count
                                )
                            )
                        )

                    // Each bubble marker is registered in bubbleMap, which was cleared above, so
                    // the click listener can recognize it as a bubble.
                    bubbleMap!![mMap!!.addMarker(addMarkerOpt)] = b
                }
            } else {
                VPLog.w(_TAG, "bubbles is null")
            }
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
    }

    private fun flashCount(message: String) {
        VPLog.d(_TAG, "--- Start flashCount ---")
        // The label is shown and scheduled to fade after 3000 ms. A visible MapConfigFragment is
        // given the same message.
        theCount = message
        lblCount!!.text = message
        lblCount!!.visibility = View.VISIBLE
        //fadeOut lblCount after 3000ms
        lblCount!!.postDelayed(
            {
                // A newer message may have replaced this one within the 3000 ms. Comparing the
                // text keeps an older timer from fading it out.
                if (lblCount!!.text == message) {
                    AnimationHelper.fadeViewOut(this@SearchActivity, lblCount)
                }
            },
            3000
        )
        //update count label on currently presented filter fragment
        if (supportFragmentManager.fragments != null) {
            for (fragment in supportFragmentManager.fragments!!) {
                if (fragment != null && fragment.isVisible) {
                    if (fragment is MapConfigFragment) {
                        fragment.flashCount(message)
                    }
                }
            }
        }
    }

    // Builds a marker snippet such as "3 Units" or, with prices, "3 Units, low - high". For
    // UNFORMATTED_PRICE values 300000, 250000 and 410000, the low end is index 1 and the high end
    // index 2, both shown through FORMATTED_PRICE. Ties keep the earliest index.
    private fun createSubtitle(theList: ArrayList<HashMap<String, Any>>?): String {
        var code = ""
        if (theList != null) {
            code += Integer.toString(theList.size) + " Units"

            var minLocation = 0
            var maxLocation = 0
            val tempValue = HashMapHelper.getString(theList[0], "UNFORMATTED_PRICE")
            // An empty price on the first listing leaves only the unit count.
            if (tempValue.length > 0) {
                var minPrice = HashMapHelper.getInt(theList[0], "UNFORMATTED_PRICE")
                var maxPrice = HashMapHelper.getInt(theList[0], "UNFORMATTED_PRICE")

                for (i in theList.indices) {
                    val price = HashMapHelper.getInt(theList[i], "UNFORMATTED_PRICE")
                    if (price < minPrice) {
                        minPrice = price
                        minLocation = i
                    }
                    if (price > maxPrice) {
                        maxPrice = price
                        maxLocation = i
                    }
                }

                code = Integer.toString(theList.size) + " Units, " + HashMapHelper.getString(theList[minLocation], "FORMATTED_PRICE") + " - " + HashMapHelper.getString(theList[maxLocation], "FORMATTED_PRICE")
            }
        } else {
            VPLog.w(_TAG, "list is null")
        }

        return code
    }

    internal fun getSearchArgs(): HashMap<String, Any> {
        VPLog.d(_TAG, "--- Start getSearchArgs ---")
        val argMap = HashMap<String, Any>()
        if (mMap != null) {

            var sw: LatLng? = null
            var ne: LatLng? = null

            val clientId = StringHelper.strSafe(DataManager.getInstance().clientId)
            // The request carries the client id as cd_Contact, the configured MAX_RESULTS, the
            // search bounds, a resolution and, while drawing, the outline.
            argMap["cd_Contact"] = clientId

            val maxResults = StringHelper.intValue(AppDefaults.getInstance().getAppValue("MAX_RESULTS"))

            val p = mMap!!.projection
            val LatLngBounds = p.visibleRegion.latLngBounds
            // Fixed saved bounds replace the viewport only when market is set and drawPoints is
            // null. Otherwise the corners of the visible region are used.
            if (market != null && drawPoints == null) {
                sw = LatLng(savedMinLat, savedMinLon)
                ne = LatLng(savedMaxLat, savedMaxLon)
            } else {
                sw = LatLngBounds.southwest
                ne = LatLngBounds.northeast
            }

            // The map's width is in pixels and falls back to 1000 when the map view is not
            // available.
            var screenSize = 1000

            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            if (mapFragment != null && mapFragment.view != null) {
                screenSize = mapFragment.view!!.width
            }

            // Resolution is the viewport's longitude span per dp of map width. A 1080 px map at
            // density 2.625 is about 411 dp wide, so a span of 0.2 degrees gives about 0.000486.
            val width: Float = screenSize / resources.displayMetrics.density
            val height = LatLngBounds.northeast.longitude - LatLngBounds.southwest.longitude
            val resolution = height / width

            argMap["MAX_RESULTS"] = maxResults
            argMap["LL_RES_LONG_LOW"] = sw!!.longitude
            argMap["LL_RES_LONG_HIGH"] = ne!!.longitude
            argMap["LL_RES_LAT_LOW"] = sw.latitude
            argMap["LL_RES_LAT_HIGH"] = ne.latitude
            argMap["resolution"] = resolution
            val searchSelections = mapCriteriaMenu!!.selections()

            // Reported before the new geometry is merged, from the menu's current selections.
            trackSearchSelections(searchSelections)

            // The outline is sent only while drawing with points. Otherwise POLYGON is cleared
            // from the menu, so an old outline does not stay in the request.
            if (drawing && drawPoints != null && drawPoints!!.size > 0) {
                argMap["POLYGON"] = getDrawArg()
            } else {
                argMap.remove("POLYGON")
                mapCriteriaMenu!!.setSelection("POLYGON", null)
            }

            // The geometry is merged into the menu, and the menu's full selections are returned,
            // so the request holds the filter criteria too. Without a map, the selections come
            // back without new geometry.
            mapCriteriaMenu!!.setSelections(argMap)
        } else {
            VPLog.w(_TAG, "mMap is null")
        }
        return mapCriteriaMenu!!.selections()
    }

    private fun getDrawArg(): String {
        val drawSb = StringBuilder()
        // Writes points as one flat comma list in list order: (40.1,-75.2) then (40.3,-75.0) gives
        // "40.1,-75.2,40.3,-75.0". An empty list gives an empty string.
        if (drawPoints != null && drawPoints!!.size > 0) {
            var dp: LatLng
            for (i in 0 until drawPoints!!.size) {
                dp = drawPoints!![i]
                if (i > 0) {
                    drawSb.append(",")
                }
                drawSb.append(dp.latitude)
                drawSb.append(",")
                drawSb.append(dp.longitude)
            }
        }
        return drawSb.toString()
    }

    private fun trackSearchSelections(searchSelections: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start trackSearchSelections ---")

        // Each non-empty selection becomes a tracking event of key and value. Bounds keys,
        // MAX_RESULTS, Sort and resolution are left out because they are not filters chosen by the
        // user.
        for (key in searchSelections.keys) {
            if (StringHelper.isStringValid(HashMapHelper.getString(searchSelections, key))) {
                if (!key.startsWith("LL_RES") && key != "MAX_RESULTS" && key != "Sort" && key != "resolution") {
                    gaTrackEvent(key, HashMapHelper.getString(searchSelections, key))
                }
            }
        }
    }

    private fun locatemeClicked() {
        VPLog.d(_TAG, "--- Start locatemeClicked ---")
        gaTrackEvent("Nearby Button Tap", "Nearby Button")
        if (mMap != null) {
            // The options fragment opens with the current map type and locate mode, and reports
            // back through setMapType, locateMe and the continuous-locating calls.
            val locateMeOptionsFragment = LocateMeOptionsFragment.newInstance(mMap!!.mapType, continuousLocating)
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .replace(R.id.activity_main_container, locateMeOptionsFragment, LocateMeOptionsFragment::class.java.name)
                .addToBackStack(null).commit()
        } else {
            VPLog.d(_TAG, "mMap is null")
        }
    }

    override fun refineClicked() {
        VPLog.d(_TAG, "--- Start refineClicked ---")
        gaTrackEvent("Filter Button Tap", "Filter Button")
        userSelectedMenuTarget("MAP_SEARCH_CRITERIA")
    }

    private fun userSelectedMenuTarget(target: String) {
        VPLog.d(_TAG, "--- Start userSelectedMenuTarget ---")
        // Named targets run map actions or open the filter fragment. Any other target is a sort
        // key: repeating the current key flips between ASC and DESC, and a new key keeps the
        // current direction. Either way a new search runs.
        if (target == "RESET_MAP_VIEW") {
            gaTrackEvent("Menu Item Click", "Reset Map View")
            resetMapView()
        } else if (target == "SEARCH_FOR_LOCATION") {
            gaTrackEvent("Menu Item Click", "Search For Location")
            searchForLocation()
        } else if (target == "MAP_SEARCH_CRITERIA") {
            // refineSearch is set when the filter fragment opens. Its count label is seeded with
            // the last count message.
            refineSearch = true

            val mapConfigFragment = MapConfigFragment.newInstance(theCount)
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_down_from_top,
                    R.anim.slide_up_from_top,
                    R.anim.slide_down_from_top,
                    R.anim.slide_up_from_top
                )
                .replace(R.id.activity_main_container, mapConfigFragment, MapConfigFragment::class.java.name)
                .addToBackStack(null)
                .commit()
        } else {
            if (DataManager.getInstance().sort == target) {
                if (DataManager.getInstance().ascDesc == "DESC") {
                    DataManager.getInstance().ascDesc = "ASC"
                } else {

                    DataManager.getInstance().ascDesc = "DESC"
                }

            } else {

                DataManager.getInstance().sort = target
            }

            search()
        }
    }


    private fun searchForLocation() {
        VPLog.d(_TAG, "--- Start searchForLocation ---")

    }

    private fun resetMapView() {
        VPLog.d(_TAG, "--- Start resetMapView ---")

    }

    private fun setSelected(iv: ImageView, selected: Boolean) {
        VPLog.d(_TAG, "--- Start setSelected ---")
        // Selected icons get tintOff as a color filter, and unselected ones get tintOn.
        if (selected) {
            iv.setColorFilter(tintOff)
        } else {
            iv.setColorFilter(tintOn)
        }
    }

    private fun saveClicked() {
        VPLog.d(_TAG, "--- Start saveClicked ---")
        gaTrackEvent("Save Button Tap", "Save Button")
        // A positive numeric client id means logged in. An existing saved search offers
        // overwriting or saving new through onClick. Without a login, the login fragment opens,
        // and loginSuccess calls this again.
        if (StringHelper.intValue(DataManager.getInstance().clientId) > 0) {

            if (cdSearchID > 0) {
                val options = arrayOf<CharSequence>("Existing Search", "Save New")
                DialogHelper.showAlert(this, options, "Save as", null, null, "Cancel", this, null)
            } else {
                saveNew()
            }
        } else {
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.activity_main_container, PAAccountLoginFragment.newInstance(), PAAccountLoginFragment::class.java.name)
                .addToBackStack(null).commit()
        }
    }

    private fun saveNew() {
        VPLog.d(_TAG, "--- Start saveNew ---")
        // A new save opens the saved search fragment with a suggested name, the current count and
        // no existing search.
        suggestSearchName(object : VPCallback() {
            override fun onPostExecute(thing: Any?) {

                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                    .replace(R.id.activity_main_container, VPSavedSearchFragment.newInstance(StringHelper.strSafe(thing), 250, curCount, null), VPSavedSearchFragment::class.java.name)
                    .addToBackStack(null).commit()
            }
        })
    }

    internal fun suggestSearchName(callback: VPCallback) {
        VPLog.d(_TAG, "--- Start suggestSearchName ---")
        // Produces a name from the search center and calls the callback synchronously. Without a
        // map, the callback gets an empty string.
        if (mMap != null) {
            var locality: String? = null
            var postalCode: String? = null
            var subAdminArea: String? = null
            var adminArea: String? = null

            val commaDelimFormatName = "MM/dd/yyyy"
            val p = mMap!!.projection
            val LatLngBounds = p.visibleRegion.latLngBounds
            var searchCenter = LatLngBounds.center

            var suggestedFrom = "Centered on "
            // While an outline is on the map, its bounding box center replaces the viewport
            // center, and the prefix becomes "Drawn around ".
            if (drawing && drawnPolygon != null) {
                VPLog.d(_TAG, "Suggesting name from drawn polygon")
                val polyLatLngBounds = polyBounds
                searchCenter = polyLatLngBounds.center
                suggestedFrom = "Drawn around "
            }

            val geocoder = Geocoder(this)

            // Reverse-geocodes one address for the center. An IOException is logged and the name
            // falls back to the next source.
            try {
                val addressList = geocoder.getFromLocation(searchCenter.latitude, searchCenter.longitude, 1)
                if (addressList != null && addressList.size > 0) {
                    val address = addressList[0]
                    locality = address.locality
                    postalCode = address.postalCode
                    subAdminArea = address.subAdminArea
                    adminArea = address.adminArea
                }
            } catch (e: IOException) {
                VPLog.w(_TAG, "Warn: error geocoding center of search: $e")
            }

            // Fallback order: geocoded locality with the prefix, then the city of the listing
            // nearest the mean listing position with the prefix, then postal code, sub-admin area
            // and admin area without a prefix, and finally today's date.
            if (StringHelper.isStringValid(locality)) {
                VPLog.d(_TAG, "Suggesting name from geocoder")
                callback.onPostExecute(suggestedFrom + locality!!)
            } else if (listings != null && listings!!.size > 0) {
                VPLog.d(_TAG, "Suggesting name from closest listing")
                // Listings at (40.0,-75.0) and (40.2,-75.4) have mean (40.1,-75.2). Both are about
                // 0.224 away, and the strict comparison keeps the first one.
                var meanLatitude = 0.0
                var meanLongitude = 0.0

                for (listing in listings!!) {
                    meanLatitude += HashMapHelper.getDouble(listing, "LL_RES_LAT")
                    meanLongitude += HashMapHelper.getDouble(listing, "LL_RES_LONG")
                }

                meanLatitude /= listings!!.size.toDouble()
                meanLongitude /= listings!!.size.toDouble()

                var closestListing: HashMap<String, Any>
                var closestDistance = java.lang.Double.MAX_VALUE
                var listingLatitude: Double
                var listingLongitude: Double

                listingLatitude = 0.0
                listingLongitude = 0.0
                closestListing = listings!![0]
                for (listing in listings!!) {
                    listingLatitude = HashMapHelper.getDouble(listing, "LL_RES_LAT")
                    listingLongitude = HashMapHelper.getDouble(listing, "LL_RES_LONG")

                    val distance = Math.abs(
                        Math.sqrt(
                            Math.pow(meanLatitude - listingLatitude, 2.0) + Math.pow(
                                meanLongitude - listingLongitude,
                                2.0
                            )
                        )
                    )

                    if (distance < closestDistance) {
                        closestDistance = distance
                        closestListing = listing
                    }
                }

                callback.onPostExecute(suggestedFrom + HashMapHelper.getString(closestListing, "L_LISTINGCITY"))
            } else if (StringHelper.isStringValid(postalCode)) {
                VPLog.d(_TAG, "Suggesting name from geocoded postal code")
                callback.onPostExecute(postalCode)
            } else if (StringHelper.isStringValid(subAdminArea)) {
                VPLog.d(_TAG, "Suggesting name from geocoded sub admin area")
                callback.onPostExecute(subAdminArea)
            } else if (StringHelper.isStringValid(adminArea)) {
                VPLog.d(_TAG, "Suggesting name from geocoded admin area")
                callback.onPostExecute(adminArea)
            } else {
                VPLog.d(_TAG, "Suggesting name from today's date")
                // The date uses the MM/dd/yyyy pattern, giving for example "Search on 03/07/2024".
                callback.onPostExecute("Search on " + SimpleDateFormat(commaDelimFormatName).format(Date()))
            }
        } else {
            VPLog.w(_TAG, "Warn: map not available when suggesting search name")
            callback.onPostExecute("")
        }

    }

    private val polyBounds: LatLngBounds
        get() {
            VPLog.d(_TAG, "--- Start getPolyBounds ---")
            var minLat = drawPoints!![0].latitude
            var maxLat = drawPoints!![0].latitude
            var minLng = drawPoints!![0].longitude
            var maxLng = drawPoints!![0].longitude

            for (c in drawPoints!!) {
                if (c.latitude > maxLat) {
                    maxLat = c.latitude
                } else if (c.latitude < minLat) {
                    minLat = c.latitude
                }
                if (c.longitude > maxLng) {
                    maxLng = c.longitude
                } else if (c.longitude < minLng) {
                    minLng = c.longitude
                }
            }

            return LatLngBounds(LatLng(minLat, minLng), LatLng(maxLat, maxLng))
        }

    private fun drawPoly(doneDrawing: Boolean) {
        VPLog.d(_TAG, "--- Start drawPoly ---")
        // On release, the camera fits the outline's bounds inside the screen's pixel size with 20
        // dp of padding.
        if (doneDrawing) {
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(polyBounds, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, VPUtil.dpToPx(20, resources)))
        } else {
            if (drawnPolylines == null) {
                drawnPolylines = ArrayList()
            }
            // Each move adds a new polyline through all points so far. They are kept in
            // drawnPolylines so drawcircleClicked can remove every one.
            drawnPolylines!!.add(mMap!!.addPolyline(PolylineOptions().addAll(drawPoints!!)
                .color(-0x7fffff01).width(5f)))
        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        VPLog.d(_TAG, "--- Start onConnected ---")

        // Without fine location permission, the user is asked, with an explanation dialog first if
        // the platform suggests one. The method returns, and onRequestPermissionsResult resumes
        // the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this)
                    .setMessage("You need to allow access to Location")
                    .setPositiveButton("OK") { _, _ ->
                        ActivityCompat.requestPermissions(this@SearchActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ASK_LOCATION_PERMISSIONS)
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
                return
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ASK_LOCATION_PERMISSIONS)
                return
            }
        }

        // The last known fix is kept for onMapReady and locateMe before fresh updates are
        // requested.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)

        startLocationUpdates()
    }

    override fun onConnectionSuspended(i: Int) {
        VPLog.d(_TAG, "--- Start onConnectionSuspended ---")
        VPLog.w(_TAG, "Connection suspended: $i")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        VPLog.d(_TAG, "--- Start onRequestPermissionsResult ---")
        when (requestCode) {
            // Only this class's request code is handled here. A grant reads the last location and
            // starts updates, and a denial shows an alert.
            REQUEST_CODE_ASK_LOCATION_PERMISSIONS ->
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
                    }
                    startLocationUpdates()
                } else {
                    DialogHelper.showAlert(this, "Location permission denied.", null)
                }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    // By default a single fix is requested.
    protected fun startLocationUpdates() {
        startLocationUpdates(1)
    }

    private fun startLocationUpdates(numUpdates: Int) {
        VPLog.d(_TAG, "--- Start startLocationUpdates ---")

        // The location dot is turned on here too, because permission may have been granted after
        // onMapReady ran.
        if (mMap != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap!!.isMyLocationEnabled = true
            }
        }

        mLocationRequest = LocationRequest.create()

        // Continuous mode asks for fixes every 1.5 s, at most every 1 s, with no limit. Otherwise
        // it asks every 10 s, at most every 5 s, expires after 10 s and stops after numUpdates
        // fixes.
        if (continuousLocating) {
            mLocationRequest?.setInterval(1500)?.setFastestInterval(1000)?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        } else {
            mLocationRequest?.setInterval(INTERVAL)?.setFastestInterval(FASTEST_INTERVAL)?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)?.setExpirationDuration(10000)?.setNumUpdates(numUpdates)
        }

        // The listener is registered only with permission. onLocationChanged receives the fixes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, weakLocationListener)
        }
    }

    override fun onLocationChanged(location: Location) {
        VPLog.d(_TAG, "--- Start onLocationChanged ---")
        // Every fix is stored here and in DataManager, even while a saved search is running.
        mLastLocation = location
        DataManager.getInstance().setLastKnownLocation(location)
        VPLog.d(_TAG, "mMap is null: " + (mMap == null))
        VPLog.d(_TAG, "autoLocate: $autoLocate")
        VPLog.d(_TAG, "continuousLocating: $continuousLocating")

        if (!shouldRunSavedSearch) {
            if (mMap != null) {
                if (autoLocate) {
                    autoLocate = false
                    // The first fix centers the map at zoom 15 if it lies inside the default
                    // envelope. A fix outside it shows the default bounds instead.
                    if (VPUtil.isInsideDefaultEnvelope(mLastLocation!!.latitude, mLastLocation!!.longitude)) {
                        moveMapToLocation(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude), 15f)
                    } else {
                        val defaultBounds = VPUtil.getDefaultBounds()
                        moveMapToBounds(defaultBounds)
                    }
                }
            }
            // In follow mode, the camera recenters at the current zoom only when the fix has left
            // the visible region. Otherwise updates stop after this fix.
            if (continuousLocating || !mGoogleApiClient!!.isConnected) {
                VPLog.d(_TAG, "checking latLngBounds " + mMap!!.projection.visibleRegion.latLngBounds + " contains mLastLocation " + mLastLocation!!)
                val latLngBounds = mMap!!.projection.visibleRegion.latLngBounds
                if (!latLngBounds.contains(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude))) {
                    val mLocation = LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude)
                    val currentZoom = mMap!!.cameraPosition.zoom
                    moveMapToLocation(mLocation, currentZoom)
                }
            } else {
                VPLog.d(_TAG, "Not continuousLocating, removing location updates")
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, weakLocationListener)
            }
        } else {
            VPLog.d(_TAG, "Running saved search, skipping move map to current location")
            // During a saved search, the fix does not move the map but clears the flag, so later
            // camera moves search normally again.
            shouldRunSavedSearch = false
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        VPLog.d(_TAG, "--- Start onConnectionFailed ---")
        VPLog.w(_TAG, "Connection failed: $connectionResult")
    }

    // Geocodes a typed place name off the main thread and returns the addresses to a callback,
    // showing the progress view meanwhile.
    class LocationSearchTask(private val ctx: Context, private val isTextChangeQuery: Boolean, private val pb: View, private val callback: VPCallback?) : AsyncTask<String, Void, List<Address>>() {

        private val defaultBounds: LatLngBounds
        private val client = OkHttpClient()
        private var call: Call? = null

        init {
            this.defaultBounds = VPUtil.getDefaultBounds()
        }

        override fun onPreExecute() {
            ProgressBarHelper.showSpinner(pb)
        }

        override fun doInBackground(vararg s: String): List<Address>? {
            var addresses: List<Address>? = null
            val query = s[0]
            if (StringHelper.isStringValid(query)) {
                try {
                    // Queries from text changes wait 1 s first. A task cancelled during the wait
                    // skips the geocoder, which debounces fast typing.
                    if (isTextChangeQuery) {
                        Thread.sleep(1000)
                    }
                    if (!this.isCancelled) {
                        VPLog.d(_TAG, "Start geocoding")
                        val geocoder = Geocoder(ctx, Locale.getDefault())
                        try {
                            // Asks for up to 50 addresses within the default bounds, with " us"
                            // appended to the query. An IOException leaves the result null.
                            addresses = geocoder.getFromLocationName(query + " us", 50, this.defaultBounds.southwest.latitude, this.defaultBounds.southwest.longitude, this.defaultBounds.northeast.latitude, this.defaultBounds.northeast.longitude)
                        } catch (e: IOException) {
                            VPLog.d(_TAG, "Error in geocoder: $e")
                        }

                    } else {
                        VPLog.d(_TAG, "isCancelled = true, skipping geocoding request")
                    }
                } catch (e: InterruptedException) {
                    VPLog.d(_TAG, "Thread interrupted: $e")
                }

            } else {
                VPLog.d(_TAG, "skipping empty query")
            }
            return addresses
        }

        override fun onPostExecute(result: List<Address>?) {
            ProgressBarHelper.hide(pb)
            // The spinner is hidden either way. The callback runs only if the task was not
            // cancelled and a callback was given.
            if (!this.isCancelled) {
                if (this.callback != null) {
                    this.callback.onPostExecute(result)
                } else {
                    VPLog.d(_TAG, "callback is null")
                }
            } else {
                VPLog.d(_TAG, "isCancelled = true, skipping callback")
            }
        }

        companion object {
            private val _TAG = LocationSearchTask::class.java.name
        }
    }

    fun handleLocationSearchResult(addresses: List<Address>?) {
        VPLog.d(_TAG, "--- Start handleLocationSearchResult ---")
        // Only addresses inside the default envelope are offered. A null result hides the list. A
        // list with no address in the envelope leaves the previous suggestions unchanged.
        if (addresses != null) {
            val addressStrings = ArrayList<String>()
            val adapterObjects = ArrayList<Address>()
            for (a in addresses) {
                if (VPUtil.isInsideDefaultEnvelope(a.latitude, a.longitude)) {
                    // The label is the first address line, with ", " and the locality added when
                    // that line has no comma.
                    addressStrings.add(a.getAddressLine(0) + if (a.getAddressLine(0).contains(",")) "" else ", " + a.locality)
                    adapterObjects.add(a)
                }
            }
            if (addressStrings.size > 0) {
                val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, addressStrings)
                locationSearchList!!.adapter = arrayAdapter

                locationSearchList!!.setOnItemClickListener { parent, view, position, id ->
                    locationSearchList!!.visibility = View.GONE
                    locationSearch!!.isIconified = true
                    locationSearch!!.clearFocus()
                    val address = adapterObjects[position]
                    val zoom: Float
                    // More address lines mean a more specific place, so the zoom is closer: 0
                    // lines gives 12, 1 gives 13, 2 gives 18, 3 gives 18.5, and anything else 13.
                    when (address.maxAddressLineIndex) {
                        0 -> zoom = 12f
                        1 -> zoom = 13f
                        2 -> zoom = 18f
                        3 -> zoom = 18.5f
                        else -> zoom = 13f
                    }
                    moveMapToLocation(LatLng(address.latitude, address.longitude), zoom)
                }
                if (locationSearchList!!.visibility != View.VISIBLE) {
                    locationSearchList!!.visibility = View.VISIBLE
                }
            }
        } else {
            locationSearchList!!.visibility = View.GONE
            VPLog.d(_TAG, "results is null")
        }
    }

    override fun setMapType(type: Int) {
        VPLog.d(_TAG, "--- Start setMapType ---")
        if (mMap != null) {
            mMap!!.mapType = type
        } else {
            VPLog.d(_TAG, "mMap is null")
        }
    }

    override fun stopContinuousLocating() {
        VPLog.d(_TAG, "--- Start stopContinuousLocating ---")
        // Only clears the flag. The next fix then removes updates in onLocationChanged, because
        // follow mode is off.
        continuousLocating = false
    }

    override fun startContinuousLocating() {
        VPLog.d(_TAG, "--- Start startContinuousLocating ---")
        // Follow mode requests Integer.MAX_VALUE updates, and onLocationChanged keeps the user
        // inside the viewport.
        continuousLocating = true
        startLocationUpdates(Integer.MAX_VALUE)
    }

    override fun locateMe() {
        VPLog.d(_TAG, "--- Start locateMe ---")
        if (mMap != null) {
            // A known fix outside follow mode animates to it at zoom 15. Otherwise autoLocate is
            // set and one fix is requested, which onLocationChanged moves to.
            if (mLastLocation != null && !continuousLocating) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap!!.isMyLocationEnabled = true
                }
                mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude), 15f))
            } else {
                VPLog.d(_TAG, "mLastLocation is null")
                autoLocate = true
                startLocationUpdates()
            }
        } else {
            VPLog.d(_TAG, "mMap is null")
        }
    }

    override fun saveSearchWithOptions(options: HashMap<String, Any>, callback: VPCallback) {
        VPLog.d(_TAG, "--- Start saveSearchWithOptions ---")
        // The saved record is the current request arguments plus the fragment's options and the
        // criteria text under MS_DS_SEARCHDISPLAY.
        val argMap = getSearchArgs()
        argMap.putAll(options)
        argMap["MS_DS_SEARCHDISPLAY"] = criteria

        VPPublicApiClient.getInstance().post(this, "savedSearch/save", argMap, null, null, object : VPCallback() {
            override fun onPostExecute(thing: Any?) {
                val `object` = thing as HashMap<String, Any>
                if (HashMapHelper.getBoolean(`object`, "IS_SUCCESSFUL")) {
                    val response = JsonHelper.jsonObjectToHashMap(`object`["RESPONSE_JSON"] as JSONObject?)
                    // On success, a tracking broadcast may be sent with the last search data. The
                    // name and the returned search id are kept, so a later save offers "Existing
                    // Search".
                    if (AppDefaults.getInstance().usesLeadBoosterTracking() && lastLBSearchData != null && lastLBSearchData!!.size > 0) {
                        val lBCallback = Intent(getString(R.string.leadbooster_broadcast_event))
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.savedSearch")
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_DATA", lastLBSearchData)
                        LocalBroadcastManager.getInstance(this@SearchActivity).sendBroadcast(lBCallback)
                    }
                    mostRecentSearchName = HashMapHelper.getString(argMap, "MS_NM_SEARCH")
                    shouldKeepPreviousSearchName = true
                    cdSearchID = HashMapHelper.getInt(response, "cd_SearchID")

                    flashBrandedMessage(pb!!, "Search saved to your account.")
                } else {
                    DialogHelper.showAlert(this@SearchActivity, "There was an error saving your search. " + StringHelper.strSafe(`object`["RESPONSE_CODE"]), null)
                }

                // The caller's callback always runs with null once the response is handled,
                // whether or not the save succeeded.
                callback.onPostExecute(null)
            }
        })
    }

    fun didSelectRowAtIndex(listingMap: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start didSelectRowAtIndex ---")
        // Tapping the row that is already selected does nothing. Otherwise tablets highlight the
        // new row, and both kinds of device open the detail over the current pile.
        val thisItemPosition = VPUtil.indexOfCellInFlattenedCells(listingMap, selectedPileOfListings)
        var theAdapter = cellList!!.adapter as CellAdapter

        if (theAdapter.selectedItemPosition != thisItemPosition) {
            if (resources.getBoolean(R.bool.is_tablet)) {
                theAdapter.selectedItemPosition = thisItemPosition
                theAdapter.notifyDataSetChanged()
            }

            launchTabletWithListingsArray(selectedPileOfListings!!, HashMapHelper.getString(listingMap, "L_CD_MLS"))

        }
    }

    //region ListingDetailFragment.OnFragmentInteractionListener
    override fun didCloseListingDetail() {
        VPLog.d(_TAG, "--- Start didCloseListingDetail ---")
        // Closing the detail resets the panel state, rebinds or hides the panel for the current
        // view, and runs a search.
        hideDetailsTable()
        updateListingTablePresence()
        search()
    }

    override fun didToggleAFavorite() {
        VPLog.d(_TAG, "--- Start didToggleAFavorite ---")
        // The arguments have not changed, so previousArgMap is emptied to force a refetch. The
        // highlighted listing is kept through selectedCdMls.
        previousArgMap!!.clear()
        val theAdapter = cellList!!.adapter as CellAdapter?
        if (theAdapter != null) {
            selectedCdMls = theAdapter.getSelectedItemCdMls()
        }
        search()
    }
    //endregion

    override fun onKeywordSelected(keyword: String) {
        VPLog.d(_TAG, "--- Start onKeywordSelected ---")
        // Keyword picks from the keyword field are forwarded to the open filter fragment, if any.
        val mapConfigFragment = supportFragmentManager.findFragmentByTag(MapConfigFragment::class.java.name) as MapConfigFragment?

        if (mapConfigFragment != null) {
            mapConfigFragment.onKeywordSelected(keyword)
        } else {
            VPLog.w(_TAG, "mapConfigFragment is null")
        }
    }

    override fun pickedValue(selectedOption: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start pickedValue ---")
        // A picked table value goes to the login fragment if it exists. Otherwise, on tablets, it
        // goes to the detail fragment.
        val accountLoginFragment = supportFragmentManager.findFragmentByTag(PAAccountLoginFragment::class.java.name) as PAAccountLoginFragment?
        if (accountLoginFragment != null) {
            accountLoginFragment.pickedValue(selectedOption)
        } else if (resources.getBoolean(R.bool.is_tablet)) {
            val listingFragment = supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name) as ListingDetailFragment?
            if (listingFragment != null) {
                listingFragment.pickedValue(selectedOption)
            }
        }
    }

    fun addFavoriteGR(cell: VPTableViewCell, listingMap: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start addFavoriteGR ---")
        // Gallery cells use the same favorite flow as list cells.
        addFavorite(cell, listingMap)
    }

    fun addFavorite(cell: VPTableViewCell, listingMap: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start addFavorite ---")
        // With a client id, the icon flips to the selected image before the request is sent.
        // Without one, didFavoriteTap is set and the login fragment opens, and loginSuccess
        // continues from there.
        if (StringHelper.isStringValid(DataManager.getInstance().clientId)) {
            val iv = cell.view.findViewById<View>(R.id.favoriteIcon) as ImageView
            AnimationHelper.flipImageViewResource(this, iv, R.drawable.favorite_icon_sel, null)
            VPPublicApiClient.getInstance().get(this, "favorites/addFavorite?cd_MLS=" + HashMapHelper.getString(listingMap, "cd_MLS"), object : VPCallback() {
                override fun onPostExecute(thing: Any?) {
                    val `object` = thing as HashMap<String, Any>
                    if (HashMapHelper.getBoolean(`object`, "IS_SUCCESSFUL")) {
                        JsonHelper.jsonObjectToHashMap(`object`["RESPONSE_JSON"] as JSONObject?)

                        if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                            val lBCallback = Intent(getString(R.string.leadbooster_broadcast_event))
                            lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                            lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.savedListing")
                            lBCallback.putExtra("EXTRA_LEADBOOSTER_DATA", HashMapHelper.getHashMap(listingMap, "LEADBOOSTER_DATA"))
                            LocalBroadcastManager.getInstance(this@SearchActivity).sendBroadcast(lBCallback)
                        }

                        flashBrandedMessage(this@SearchActivity.findViewById<View>(R.id.activity_progress_bar), HashMapHelper.getString(listingMap, "L_LISTINGADDR1") + " has been added to your favorites.")
                        // Emptying previousArgMap lets the following search refetch the same
                        // viewport, so favorite states refresh. An open tablet detail reloads, and
                        // the highlighted row is kept.
                        previousArgMap!!.clear()
                        if (resources.getBoolean(R.bool.is_tablet)) {
                            val listingDetailFragment = this@SearchActivity.supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name) as ListingDetailFragment?
                            if (listingDetailFragment != null && listingDetailFragment.isVisible) {
                                listingDetailFragment.setListingInfo(null)
                                listingDetailFragment.doPreGetListing()
                            }
                        }
                        val theAdapter = cellList!!.adapter as CellAdapter?
                        if (theAdapter != null) {
                            selectedCdMls = theAdapter.getSelectedItemCdMls()
                        }
                        search()
                    }
                }
            })
        } else {
            didFavoriteTap = true
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.activity_main_container, PAAccountLoginFragment.newInstance(), PAAccountLoginFragment::class.java.name)
                .addToBackStack(null).commit()
        }
    }

    fun deleteFavoriteGR(cell: VPTableViewCell, listingMap: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start deleteFavoriteGR ---")
        // The icon flips back before the request. On success the same refresh steps as addFavorite
        // run, but the detail reloads through doListingPull.
        val iv = cell.view.findViewById<View>(R.id.favoriteIcon) as ImageView
        AnimationHelper.flipImageViewResource(this@SearchActivity, iv, R.drawable.favorite_icon_blk, null)
        VPPublicApiClient.getInstance().get(this@SearchActivity, "favorites/removeFavorite?cd_MLS=" + HashMapHelper.getString(listingMap, "cd_MLS"), findViewById<View>(R.id.activity_progress_bar), null, object : VPCallback() {
            override fun onPostExecute(thing: Any?) {
                val `object` = thing as HashMap<String, Any>
                if (HashMapHelper.getBoolean(`object`, "IS_SUCCESSFUL")) {
                    JsonHelper.jsonObjectToHashMap(`object`["RESPONSE_JSON"] as JSONObject?)
                    if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                        val lBCallback = Intent(getString(R.string.leadbooster_broadcast_event))
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.deletedSavedListing")
                        lBCallback.putExtra("EXTRA_LEADBOOSTER_DATA", HashMapHelper.getHashMap(listingMap, "LEADBOOSTER_DATA"))
                        LocalBroadcastManager.getInstance(this@SearchActivity).sendBroadcast(lBCallback)
                    }
                    previousArgMap!!.clear()
                    if (resources.getBoolean(R.bool.is_tablet)) {
                        val listingDetailFragment = this@SearchActivity.supportFragmentManager.findFragmentByTag(ListingDetailFragment::class.java.name) as ListingDetailFragment?
                        if (listingDetailFragment != null && listingDetailFragment.isVisible) {
                            listingDetailFragment.setListingInfo(null)
                            listingDetailFragment.doListingPull()
                        }
                    }
                    val theAdapter = cellList!!.adapter as CellAdapter?
                    if (theAdapter != null) {
                        selectedCdMls = theAdapter.getSelectedItemCdMls()
                    }
                    search()
                }
            }
        })
    }

    companion object {

        internal val _TAG = SearchActivity::class.java.name

        const val EXTRA_CD_SEARCH_ID = "EXTRA_CD_SEARCH_ID"
        const val EXTRA_SHOULD_PUSH_PA_LISTINGS_FRAGMENT = "EXTRA_SHOULD_PUSH_PA_LISTINGS_FRAGMENT"
        const val EXTRA_FORCE_OPEN_HOUSES_IN_SAVED_SEARCH = "EXTRA_FORCE_OPEN_HOUSES_IN_SAVED_SEARCH"
        const val EXTRA_ALLOW_BACK_PRESS = "EXTRA_ALLOW_BACK_PRESS"
        const val BROADCAST_STATS_REFRESH = "BROADCAST_STATS_REFRESH"

        /**
         * Single-fix requests ask every 10000 ms, with FASTEST_INTERVAL at half of that, 5000 ms.
         */
        private val INTERVAL = 10000L
        private val FASTEST_INTERVAL = INTERVAL /2

        private val REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 10

        /**
         * Draws an oval count bubble whose size depends on count1 compared with the two
         * thresholds. Both thresholds must be positive: small is 50 by 25 dp, above the small
         * threshold up to the medium one is 64 by 31 dp, and above the medium threshold is 100 by
         * 50 dp.
         */
        fun drawBubbleMarker(r: Resources, smallBubbleSizeMax: Int, medBubbleSizeMax: Int, count1: Int): Bitmap {
            var height = 25
            var width = 50

            if (smallBubbleSizeMax > 0 && medBubbleSizeMax > 0) {
                if (count1 > smallBubbleSizeMax && count1 <= medBubbleSizeMax) {
                    height = 31
                    width = 64
                } else if (count1 > medBubbleSizeMax) {
                    height = 50
                    width = 100
                }
            }

            width = VPUtil.dpToPx(width, r)
            height = VPUtil.dpToPx(height, r)

            val markerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(markerImage)
            val brush = Paint()
            brush.isAntiAlias = true
            brush.color = Color.argb(120, 19, 152, 35)

            brush.style = Paint.Style.FILL
            var magnitude = 1
            // The outer translucent oval fills the whole bitmap, and the darker inner oval is
            // inset by 5 dp on each side.
            var rect = RectF((0 * magnitude).toFloat(), (0 * magnitude).toFloat(), (width * magnitude).toFloat(), (height * magnitude).toFloat())
            canvas.drawOval(rect, brush)
            brush.color = Color.argb(170, 41, 90, 38)
            magnitude = VPUtil.dpToPx(5, r)
            rect = RectF(magnitude.toFloat(), magnitude.toFloat(), (width - magnitude).toFloat(), (height - magnitude).toFloat())
            canvas.drawOval(rect, brush)

            brush.textSize = VPUtil.dpToPx(11, r).toFloat()
            brush.textAlign = Paint.Align.CENTER
            brush.style = Paint.Style.FILL_AND_STROKE
            brush.typeface = Typeface.SANS_SERIF
            brush.color = Color.WHITE
            brush.isFakeBoldText = true
            // The count is centered horizontally. Its baseline sits 4 dp below the vertical
            // middle, so the 11 dp text appears centered in the oval.
            canvas.drawText("" + count1.toString(), width / 2f, (height / 2 + VPUtil.dpToPx(4, r)).toFloat(), brush)
            return markerImage
        }
    }
}
