/*
 * Shows the listings of one collection as markers on a Google map and opens property details when
 * a marker is tapped. After the base class's activity-created hook, initView asks for the map
 * asynchronously and observes the listing state of the activity-scoped search view model.
 * onMapReady stores the map, and setupMap configures it and then calls callApi to request the
 * listings. On success the map is cleared and one marker is drawn per point, tagged with its
 * index. The marker click listener uses that tag to look up the point in
 * searchViewModel.listUIMapPoints and select it before navigating.
 */
package org.vp.android.apps.search.ui.collections.view_collection_detail

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.MapHelper
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.databinding.FragmentMapBinding
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.collections.viewmodel.CollectionsViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

import timber.log.Timber

/**
 * Implements OnMapReadyCallback so the getMapAsync call in initView can hand the map to
 * onMapReady.
 */
@AndroidEntryPoint
class ViewCollectionListingMapFragment : BaseFragment(), OnMapReadyCallback {
    private val TAG = "ViewCollectionListingMapFragment"
    lateinit var binding: FragmentMapBinding
    val collectionsViewModel: CollectionsViewModel by activityViewModels()
    val searchViewModel: RSearchViewModel by activityViewModels()
    /**
     * Null until onMapReady runs; every map call uses safe calls, so a listing result that arrives
     * earlier draws no markers.
     */
    var mMap: GoogleMap? = null

    @Inject
    lateinit var appDefaults: AppDefaults

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).v("onViewCreated()")
        // The layout's own progress bar stays hidden; loading is shown with showProgressDialog
        // from the observer in initView.
        binding.progressBar.visibility = View.GONE
    }

    override fun myOnActivityCreated(savedInstanceState: Bundle?) {
        super.myOnActivityCreated(savedInstanceState)
        Timber.tag(TAG).v("onActivityCreated()")
        // initView needs binding and viewLifecycleOwner, both available once the view exists.
        initView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Timber.tag(TAG).v("onMapReady()")
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
            }
            // The map is stored before setupMap, because setupMap and the observer reach it only
            // through mMap.
            mMap = googleMap
            setupMap()
        }
    }

    private fun setupMap() {
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            searchViewModel.setPagerVisible(false)
            searchViewModel.propertyStateManager.clearPropertyDetailsState()
            navigate(R.id.to_PropertyDetailsFragment, findNavController())
        }
        Timber.tag(TAG).v("setupMap()")
        // Padding is 25dp left and right, 50dp top and 0 bottom, converted to pixels.
        mMap?.setPadding(
            VPUtil.dpToPx(25, resources),
            VPUtil.dpToPx(50, resources),
            VPUtil.dpToPx(25, resources), 0
        )
        // The my-location layer is enabled only when fine location permission is granted; the Maps
        // SDK throws a SecurityException otherwise.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap?.isMyLocationEnabled = true
        }
        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        // Starts the camera on the default bounds from appDefaults until markers arrive.
        mMap?.moveCamera(
            MapHelper.buildLatLngBoundsForMap(
                requireContext(),
                VPUtil.getDefaultBounds(appDefaults)
            )
        )

        // Requested only after the map is set, so the success branch in initView has a map to draw
        // on.
        callApi()

        // Each marker's tag holds its index into the list of map points
        mMap?.setOnMarkerClickListener { marker: Marker ->
            val position = marker.tag.toString().toInt()
            // Skips taps whose index is past the current list, e.g. index 5 when only 3 points are
            // held.
            if (position < searchViewModel.listUIMapPoints.size) {
                val uiMapPoint = searchViewModel.listUIMapPoints[position]
                searchViewModel.setSelectedProperty(
                    UISelectPropertyIdData(
                        uiMapPoint.cD_MLS,
                        uiMapPoint.listObject?.iSFAVORITE,
                        uiMapPoint.listObject
                    )
                )
                handlePropertyClick(Unit)
            }
            // Returning true consumes the tap, so the map's default marker behaviour does not run.
            true
        }
    }

    /**
     * Builds the request from the collection view model's client agent, the logged-in contact
     * (null with no user) and the collection id; the result comes back through
     * collectionPropertyListingsState.
     */
    fun callApi() {
        searchViewModel.getCollectionsPropertyListing(
            GetPropertyListingRequest(clientAgent = collectionsViewModel.clientAgent,
                cdContact = collectionsViewModel.loggedInUserData?.cd_Contact,
                CD_Collection = collectionsViewModel.cd_Collection), childFragmentManager
        )
    }

    /**
     * Zooms 2.1 levels closer around center; with no map the base is 12, and from zoom 10 the
     * target is 12.1.
     */
    private fun countBubbleTap(center: LatLng) {
        Timber.tag(TAG).v("--- Start countBubbleTap ---")
        var cameraPostionZoom: Float = 12f
        mMap?.cameraPosition?.let {
            cameraPostionZoom = it.zoom
        }
        Timber.tag(TAG).v("original zoom: $cameraPostionZoom")
        val clusterZoom = cameraPostionZoom + 2.1f
        Timber.tag(TAG).v("new zoom: $clusterZoom")

        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(center, clusterZoom))
    }

    private fun initView() {
        (childFragmentManager.findFragmentById(binding.mapFragment.id) as SupportMapFragment).getMapAsync(
            this
        )
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        searchViewModel.collectionPropertyListingsState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                showProgressDialog()
            } else {
                hideProgressDialog()
                // A null showSuccess leaves the map unchanged.
                it.showSuccess?.consume()?.let { it2 ->
                    when (it2) {
                        is Result.Success -> {
                            Timber.tag(TAG).v("mapMarkers : %s", it2.data.size)
                            // Clearing first means the index tags start at 0 and match the new
                            // list positions used by the click listener.
                            mMap?.clear()
                            it2.data.forEachIndexed { index, uiMapPoint ->
                                mMap?.addMarker(
                                    MarkerOptions().apply {
                                        position(uiMapPoint.marker?.latLng!!)
                                        icon(BitmapDescriptorFactory.fromBitmap(uiMapPoint.marker?.iconRes!!))
                                    }
                                )?.tag = index
                            }
                        }
                        is Result.Error -> showErrorDialog(it2.throwable.errorMessage ?: "")
                    }
                }
            }
        }
    }

    override fun invalidate() {

    }
}
