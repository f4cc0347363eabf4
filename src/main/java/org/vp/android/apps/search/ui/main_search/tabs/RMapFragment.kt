/*
 * Shows search results as markers on a Google Map and lets the user draw an area on it to search
 * within. The map is fetched asynchronously in initView, and whenever the camera comes to rest
 * callSearch sends the visible center to the shared RSearchViewModel. The searchMapPointsState
 * observer then clears the map and re-adds the markers, tagging each with its index into
 * viewModel.listUIMapPoints so the marker click listener can find that point again. Drawing state
 * (points, polylines, polygon, draw flag) lives on the hosting RSearchActivity, so it survives
 * changes to this fragment's view. myOnActivityCreated runs setupObservers before initView, so the
 * location observers exist before the map is requested.
 */
package org.vp.android.apps.search.ui.main_search.tabs

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.InflateException
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.MapHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.domain.search.SearchUseCaseUIModel
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.AppPermission
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.dialog.MapViewOptionsDialog
import org.vp.android.apps.search.ui.dialog.SelectedMapType
import org.vp.android.apps.search.ui.extensions.handlePermission
import org.vp.android.apps.search.ui.extensions.isGranted
import org.vp.android.apps.search.ui.extensions.requestPermission
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import org.vp.android.apps.search.ui.utils.VPLocationProvider

import timber.log.Timber

class RMapFragment : BaseFragment(), OnMapReadyCallback {

    internal val TAG = RMapFragment::class.java.simpleName
    internal val viewModel: RSearchViewModel by sharedViewModel()
    /**
     * Source of GPS fixes; results arrive through its locationLiveData, which setupObservers
     * watches.
     */
    private val locationProvider : VPLocationProvider by inject()

    /**
     * Replaced with a fresh random value each time callSearch runs.
     */
    var searchMapTag: String = "RMapFragment"
    /**
     * Root view kept across onCreateView calls so that returning from the back stack reuses the
     * inflated map instead of inflating it again.
     */
    var v: View? = null
    /**
     * Null until onMapReady runs, so most calls on it are null-safe and do nothing before then.
     */
    var mMap: GoogleMap? = null
    /**
     * Remembered so the options dialog opens with the map type the user last chose.
     */
    var selectedMapType: SelectedMapType = SelectedMapType.map

    /**
     * Bounding box of the activity's drawn points, seeded from the first point, so at least one
     * point must exist. For example, points (1,2), (3,0), (2,5) give min lat 1, max lat 3, min lon
     * 0 and max lon 5, so the bounds run from (1,0) to (3,5).
     */
    private val polyBounds: LatLngBounds
        get() {
            VPLog.d(TAG, "--- Start getPolyBounds ---")
            var minLat = getSearchActivity()?.listDrawPoints?.get(0)?.latitude?: 0.0
            var maxLat = minLat
            var minLon = getSearchActivity()?.listDrawPoints?.get(0)?.longitude?: 0.0
            var maxLon = minLon

            for (point in getSearchActivity()?.listDrawPoints?: ArrayList()) {
                if (point.latitude > maxLat) {
                    maxLat = point.latitude
                } else if (point.latitude < minLat) minLat = point.latitude
                if (point.longitude > maxLon) {
                    maxLon = point.longitude
                } else if (point.longitude < minLon) minLon = point.longitude

            }

            return LatLngBounds(LatLng(minLat, minLon), LatLng(maxLat, maxLon))
        }


    /**
     * Returns the same view instance on every call once it has been created; if inflation throws,
     * the earlier view is returned unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Do not inflate the layout again and again if view is already there
        // This will handle the backstack scenario.
        if (v != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            val parent = v!!.parent as ViewGroup?
            parent?.removeView(v)
        }
        try {
            v = inflater.inflate(R.layout.fragment_map, container, false)
        } catch (e: InflateException) {
            /* ignore - the previous view is kept */
        }
        return v
    }

    /**
     * Back closes the whole activity rather than popping this fragment.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setBackDelegate {
            activity?.finish()
        }


        // The find-location button opens a dialog that both switches the map type and offers a
        // jump to the current location.
        requireView().findViewById<ImageView>(R.id.ivFindLocation).setOnClickListener {
            MapViewOptionsDialog(requireContext(),
                    selectedMapType = selectedMapType,
                    onMapTypeSelected = { selectedType ->
                        selectedMapType = selectedType
                        if (selectedType == SelectedMapType.map) {
                            mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                        } else if (selectedType == SelectedMapType.satelight) {
                            mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                        } else if (selectedType == SelectedMapType.hybrid) {
                            mMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
                        }
                    },
                    onSelectedCurrentLocation = {
                        if (isGranted(AppPermission.ACCESS_FINE_LOCATION)) {
                            // Clearing the saved search means the next search uses the live
                            // location instead of the stored saved-search parameters.
                            viewModel.savedSearchData = null
                            updatedLocation()
                        } else {
                            requestPermission(AppPermission.ACCESS_FINE_LOCATION)
                        }
                    }).show()
        }
        setupObservers()
        initView()
    }


    /**
     * Registers the two location observers; both treat results as one-shot events that are
     * consumed once.
     */
    fun setupObservers() {

        // The consumed check stops a result that was already handled from moving the camera again
        // when the observer is re-registered.
        viewModel.currentLocationState.reObserve(viewLifecycleOwner, { resultApi ->
            if (resultApi.showProgress) {
                showProgressDialog()
                return@reObserve
            }
            val showSuccess = resultApi.showSuccess
            if (showSuccess != null && !showSuccess.consumed) {
                hideProgressDialog()

                showSuccess.consume()?.let {
                    when (it) {
                        is Result.Success -> {
                            mMap?.moveCamera(CameraUpdateFactory.newLatLng(
                                    LatLng(it.data.latitude, it.data.longitude)))
                        }
                        is Result.Error -> {
                            hideProgressDialog()
                            showErrorDialog(it.throwable.errorMessage?:"")
                        }
                    }
                }
            }
        })

        // get location updates
        locationProvider.locationLiveData.reObserve(viewLifecycleOwner,{ locationRes ->
            if (locationRes.showProgress) {
                return@reObserve
            }
            locationRes.showSuccess?.consume()?.let {
                when (it) {
                    is Result.Success -> {
                        // These app values form the box the app serves; a fix outside it falls
                        // back to VPUtil.defaultBounds with 12 px padding. Otherwise the camera
                        // zooms to the fix at level 12.
                        val maxLng = StringHelper.doubleValue(AppDefaults.getInstance().getAppValue("MAXX"))
                        val maxLat = StringHelper.doubleValue(AppDefaults.getInstance().getAppValue("MAXY"))
                        val minLng = StringHelper.doubleValue(AppDefaults.getInstance().getAppValue("MINX"))
                        val minLat = StringHelper.doubleValue(AppDefaults.getInstance().getAppValue("MINY"))

                        val locationData = it.data
                        if (locationData != null) {
                            if (locationData.latitude < minLat || locationData.latitude > maxLat || locationData.longitude > maxLng || locationData.longitude < minLng) {
                                mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(VPUtil.defaultBounds, 12))
                            } else {
                                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locationData.latitude, locationData.longitude), 12.0f))
                            }
                        }
                    }
                    is Result.Error -> {}
                }
            }
        })
    }

    /**
     * The map is requested in initView; this callback stores the instance and configures it, and
     * until then mMap stays null.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        Timber.tag(TAG).v("onMapReady()")
        mMap = googleMap
        setupMap()
    }

    /**
     * Wires the camera, marker and load listeners; every camera move made here or later ends in a
     * camera-idle event, which starts a new search.
     */
    private fun setupMap() {

        // debouncing the action for map marker click
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }

        Timber.tag(TAG).v("setupMap()")

        // Padding in dp (left 25, top 50, right 25, bottom 0) shifts the area the camera centers
        // and fits bounds into, keeping content clear of overlaid controls.
        mMap?.setPadding(VPUtil.dpToPx(25, resources), VPUtil.dpToPx(50, resources),
                VPUtil.dpToPx(25, resources), 0)


        // Enabling the my-location layer without the fine location permission raises a
        // SecurityException in the Maps SDK, hence the check.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap?.isMyLocationEnabled = true
        }
        // The built-in button is hidden; the options dialog's current-location entry replaces it.
        mMap?.uiSettings?.isMyLocationButtonEnabled =  false

        // When opened for a specific searched item, the camera is moved in the map-loaded callback
        // instead.
        if (viewModel.navigatedSearchedItem == null) {
            // Go to the user's current location if permitted,
            // otherwise show the default bounds and ask for the permission

            if (isGranted(AppPermission.ACCESS_FINE_LOCATION)) {
                updatedLocation()
            } else {
                mMap?.moveCamera(MapHelper.buildLatLngBoundsForMap(requireContext(), VPUtil.defaultBounds))
                requestPermission(AppPermission.ACCESS_FINE_LOCATION)
            }
        }

        // Each time the camera stops, including after the programmatic moves in this class, a new
        // search is run for the visible area.
        mMap?.setOnCameraIdleListener {
            lifecycleScope.launch(Dispatchers.Main) {
                val zoom = mMap?.cameraPosition?.zoom
                callSearch()
            }
        }
        mMap?.setOnMapLoadedCallback {
            Timber.tag(TAG).v("onMapLoaded")
            // Centers on the navigated item at zoom 12 and clears any saved search so the
            // following search uses the new area.
            if (viewModel.navigatedSearchedItem != null) {
                viewModel.savedSearchData = null
                mMap?.let {
                   val center = viewModel.navigatedSearchedItem?.data?.latLong
                    it.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 12.0f))
                }
            } else {

                // Registered only once the map has loaded, because camera bounds need a laid-out
                // map. It uses peek rather than consume, so the general observer in initView still
                // receives the same result.
                viewModel.searchMapPointsState.observe(viewLifecycleOwner, object : Observer<ApiResultUIModel<SearchUseCaseUIModel?>?> {
                    override fun onChanged(result: ApiResultUIModel<SearchUseCaseUIModel?>?) {
                        Timber.tag(TAG).v("searchMapPointState in mapLoaded callback : onChanged()")
                        result?.showSuccess?.peek()?.let {
                            // callSearch sets savedSearchParameterPairs to null, so this branch
                            // only runs for results that arrive before the first camera-idle
                            // search. The observer removes itself only after it has centered once.
                            if (viewModel.savedSearchParameterPairs != null) {
                                // If we come from the saved search, center the map based on the saved search parameters
                                val args = viewModel.savedSearchParameterPairs!!
                                // A missing coordinate becomes 0.0, so the bounds are only
                                // meaningful when all four saved values are present.
                                val LatLongHL = LatLng(args.LL_RES_LAT_HIGH?.toDouble() ?: 0.0, args.LL_RES_LONG_HIGH?.toDouble() ?: 0.0)
                                val LatLongLL = LatLng(args.LL_RES_LAT_LOW?.toDouble() ?: 0.0, args.LL_RES_LONG_LOW?.toDouble() ?: 0.0)
                                val bounds = LatLngBounds(LatLongLL, LatLongHL)

                                mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 12))
                                viewModel.searchMapPointsState.removeObserver(this)
                            }
                        }
                    }

                })
            }
        }


        // The marker's tag is its index, as set in initView, and it is converted back to look up
        // the point.
        mMap?.setOnMarkerClickListener { marker: Marker? ->
            val index = marker?.tag.toString().toInt()

            // The size check skips taps on markers whose index no longer exists in the current
            // point list.
            if (index < viewModel.listUIMapPoints.size) {
                val mapPoint = viewModel.listUIMapPoints[index]
                // Bubble markers zoom in toward their cluster; ordinary markers record the
                // selection and open the details screen through the throttled navigation.
                if (mapPoint.isBubble) {
                    countBubbleTap(marker!!.position)
                } else {
                    viewModel.selectedProperty = UISelectPropertyIdData(mapPoint.CD_MLS, mapPoint.listObject?.ISFAVORITE, mapPoint.listObject)
                    handlePropertyClick(Unit)
                }
            }
            // Returning true consumes the click, so the map's default marker behavior does not
            // also run.
            true
        }
    }

    /**
     * Zooms 2.1 levels deeper at the bubble, for example from 12.0 to 14.1; if the camera position
     * is unavailable it starts from 12.0.
     */
    private fun countBubbleTap(center: LatLng) {
        Timber.tag(TAG).v("--- Start countBubbleTap ---")
        val currentZoom = mMap?.cameraPosition?.zoom ?: 12.0f
        Timber.tag(TAG).v("original zoom: $currentZoom")
        val newZoom = currentZoom + 2.1f
        Timber.tag(TAG).v("new zoom: $newZoom")
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(center, newZoom))
    }


    /**
     * Builds a search request from the visible region's center and hands it to the view model,
     * which publishes results to searchMapPointsState.
     */
    fun callSearch() {
        val bounds = mMap?.projection?.visibleRegion?.latLngBounds
        val center = bounds?.center
        searchMapTag = "tag_" + Math.random()
        // Clearing this stops the map-loaded observer from re-centering on saved-search bounds
        // after the user has moved the map.
        viewModel.savedSearchParameterPairs = null

        // The camera-idle listener can fire after the fragment is detached, and the activity and
        // childFragmentManager are only valid while it is added.
        if (isAdded) {
            val request = SearchArgsRequest(
                    searchArgs = (activity as? RSearchActivity)?.getSearchArgs(),
                    savedSearchData = viewModel.savedSearchData,
                    center = center)
            viewModel.search(request, childFragmentManager)
        }
    }


    /**
     * Runs once the lifecycle reaches RESUMED, then requests the map and subscribes to search
     * results.
     */
    fun initView() {

        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment?
                mapFragment!!.getMapAsync(this@RMapFragment)

                // Shares the map view's current pixel width with the activity.
                val fragObject = childFragmentManager.findFragmentById(R.id.mapFragment) as? SupportMapFragment
                fragObject?.view?.apply {
                    (activity as? RSearchActivity)?.mapViewWidth = width
                }

                val res = viewModel.searchMapPointsState
                res.reObserve(viewLifecycleOwner, { resultApi ->
                    Timber.tag(TAG).v("searchMapPointState general : onChanged()")
                    // Progress shows the bar and a short notice; a success that has not been
                    // consumed hides the bar and redraws every marker.
                    when {
                        resultApi.showProgress -> {
                            showMiniSnackBar("Locating", Snackbar.LENGTH_SHORT, Color.BLACK);
                            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar);
                            progressBar.visibility = View.VISIBLE;
                        }
                        else -> {
                            val showSuccess = resultApi.showSuccess
                            if (showSuccess != null && !showSuccess.consumed) {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE;
                                showSuccess.consume()
                                    ?.let {
                                        when(it) {
                                            is Result.Success -> {
                                                val mapMarkers = it.data.listUIMapPoints
                                                Timber.tag(TAG).v("mapMarkers : %s", mapMarkers)
                                                lifecycleScope.launch(Dispatchers.Main) {
                                                    showMiniSnackBar("${viewModel.searchResponse?.count} found", Snackbar.LENGTH_SHORT, Color.BLACK);
                                                    // clear also removes polygons and polylines, which
                                                    // is why the drawn or saved polygon is added again
                                                    // after the markers.
                                                    mMap?.clear();
                                                    var i = 0
                                                    for (mapPoint in mapMarkers) {
                                                        val marker = mMap?.addMarker(MarkerOptions()
                                                                .position(mapPoint.marker?.latLng!!)
                                                                .icon(BitmapDescriptorFactory.fromBitmap(mapPoint.marker?.iconRes)))
                                                        // The index in mapMarkers becomes the marker tag
                                                        // that the click listener uses to look up
                                                        // viewModel.listUIMapPoints.
                                                        marker?.tag = i
                                                        i++
                                                    }


                                                    // A polygon drawn by hand takes priority; otherwise
                                                    // the polygon stored with a saved search is shown.
                                                    if (getSearchActivity()?.isDrawVisible == true && getSearchActivity()?.listDrawPoints?.isNotEmpty() == true) {
                                                        drawPolygon()
                                                    } else if (it.data.savedSearchPolygonPoints.isNotEmpty()) {
                                                        drawCustomPolygon(it.data.savedSearchPolygonPoints)
                                                    }

                                                }
                                                // Runs as soon as the result is consumed, before the
                                                // launched coroutine has drawn the markers.
                                                viewModel.savedSearchData?.isFirstTime = false;
                                            }
                                            is Result.Error -> {}
                                        }
                                    }
                            }
                        }
                    }

                })
            }
        }
    }


    /**
     * Enters draw mode by resetting the activity's draw state, removing any earlier polygon and
     * showing the overlay frame that captures touches over the map.
     */
    fun setupDraw() {
        getSearchActivity()?.isDrawVisible = true;
        getSearchActivity()?.listDrawPoints = ArrayList();
        getSearchActivity()?.listPolylines = ArrayList();
        getSearchActivity()?.drawnPolygon?.remove();
        getSearchActivity()?.drawnPolygon = null;
        requireView().findViewById<FrameLayout>(R.id.fram_map).visibility = View.VISIBLE;
        // Touch coordinates are converted to map positions through the current projection. Down
        // and move events append a point and redraw the trail; lifting the finger fits the camera
        // to the shape.
        requireView().findViewById<FrameLayout>(R.id.fram_map).setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            val x = motionEvent.x
            val y = motionEvent.y
            val screenX = Math.round(x)
            val screenY = Math.round(y)
            val projection: Projection = mMap!!.projection
            val screenPoint = Point(screenX, screenY)
            val latLng: LatLng? = mMap?.projection?.fromScreenLocation(screenPoint)
            val latitude = latLng?.latitude
            val longitude = latLng?.longitude
            val action = motionEvent.action
            // Once a polygon exists, touches are not consumed, so they pass through to the map.
            if (getSearchActivity()?.drawnPolygon==null) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        getSearchActivity()?.listDrawPoints?.add(LatLng(latitude ?: 0.0, longitude ?: 0.0))
                        drawPoly(false)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        getSearchActivity()?.listDrawPoints?.add(LatLng(latitude ?: 0.0, longitude ?: 0.0))
                        drawPoly(false)
                    }
                    MotionEvent.ACTION_UP -> {
                        drawPoly(true)
                    }
                }

                // Returning true while drawing consumes the touch, so the map does not pan under
                // the finger.
                getSearchActivity()?.isDrawVisible ?: false
            } else false
        })
    }

    /**
     * Leaves draw mode by emptying the activity's point and polyline lists and hiding the overlay,
     * so touches reach the map again.
     */
    fun stopDraw() {
        getSearchActivity()?.listDrawPoints = ArrayList()
        getSearchActivity()?.listPolylines = ArrayList();
        getSearchActivity()?.isDrawVisible = false;
        requireView().findViewById<FrameLayout>(R.id.fram_map)?.visibility = View.INVISIBLE;
    }

    /**
     * While drawing, a polyline through all points so far is added on each call. When drawing
     * finishes, the camera fits the shape; the resulting camera-idle search redraws the markers,
     * and with them the polygon, through drawPolygon.
     */
    private fun drawPoly(doneDrawing: Boolean) {
        VPLog.d(TAG, "--- Start drawPoly ---")
        if (doneDrawing) {
            // Flags the saved search as edited with a new drawing.
            viewModel.savedSearchData?.isEditNewDraw = true;
            if (mMap != null) {
                val bounds = polyBounds
                val width = resources.displayMetrics.widthPixels
                val height = resources.displayMetrics.heightPixels
                // This overload takes the viewport size explicitly, here the full screen size,
                // with 20 dp padding.
                mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, VPUtil.dpToPx(20, resources)))
            }
        } else {
            getSearchActivity()?.listPolylines?.add(mMap!!.addPolyline(PolylineOptions()
                    .addAll(getSearchActivity()?.listDrawPoints!!)
                    .color(0x800000ff.toInt())
                    .width(resources.getDimension(R.dimen._2sdp))))
        }
    }

    /**
     * Closes the activity's drawn points into a filled polygon and stores it on the activity; a
     * non-null drawnPolygon makes the draw overlay stop handling touches.
     */
    fun drawPolygon() {
        getSearchActivity()?.drawnPolygon = mMap?.addPolygon(PolygonOptions()
                .addAll(getSearchActivity()!!.listDrawPoints)
                .strokeColor(0x800000ff.toInt())
                .strokeWidth(resources.getDimension(R.dimen._2sdp))
                .fillColor(0x400000ff)
        );
    }

    /**
     * Same styling as drawPolygon, but uses points that came with a saved search rather than the
     * user's drawing.
     */
    fun drawCustomPolygon(listPolygonPoints: List<LatLng>) {
        getSearchActivity()?.drawnPolygon = mMap?.addPolygon(PolygonOptions()
                .addAll(listPolygonPoints)
                .strokeColor(0x800000ff.toInt())
                .strokeWidth(resources.getDimension(R.dimen._2sdp))
                .fillColor(0x400000ff)
        );

    }

    /**
     * A denied request is ignored, so the map stays at the default bounds set in setupMap.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermission(AppPermission.ACCESS_FINE_LOCATION,
                onGranted = {
                    viewModel.savedSearchData = null
                    updatedLocation()
                },
                onDenied = {})
    }

    /**
     * Asks the provider to turn on GPS and, once it is on, to refresh the location; the fix
     * arrives through the locationLiveData observer in setupObservers.
     */
    fun updatedLocation() {
        locationProvider.turnOnGps(
                activity = requireActivity(),
                onGpsListener = {
                    locationProvider.updateLocationIfRequired()
                })
    }

}
