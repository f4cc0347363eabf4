/*
 * Shows one agent's property listings as markers on a Google map and opens a listing's details
 * when its marker is tapped. After the activity is created, initView asks for the map
 * asynchronously and starts observing agentPropertyListingState. When the map is ready, a
 * one-second wait passes, then mMap is stored and setupMap configures the map, installs the marker
 * click handler and requests the listings. Results reach the observer, which redraws the markers
 * and tags each one with its index. The click handler reads that tag back and looks it up in the
 * activity-shared RSearchViewModel.
 */
package org.vp.android.apps.search.ui.connect.agent_listing

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.MapHelper
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import timber.log.Timber

class AgentListingMapFragment: BaseFragment(), OnMapReadyCallback {
    private val TAG = AgentListingMapFragment::class.java.simpleName

    /**
     * Both view models come from Koin's sharedViewModel, so they are the host activity's instances
     * and their state outlives this fragment.
     */
    private val viewModel: RSearchViewModel by sharedViewModel()
    private val connectViewModel : ConnectViewModel by sharedViewModel()

    /**
     * Stays null until the delayed coroutine in onMapReady assigns it, and every use goes through
     * a safe call, so map calls made before then do nothing.
     */
    var mMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_map, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).v("onViewCreated()")

    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        Timber.tag(TAG).v("onActivityCreated()")

        initView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Timber.tag(TAG).v("onMapReady()")

        // The coroutine runs in lifecycleScope, so if the fragment is destroyed during the delay,
        // it is cancelled and setupMap never runs.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // wait 1s before setting up the map
                delay(1000)
            }
            this@AgentListingMapFragment.mMap = googleMap
            setupMap()
        }
    }

    private fun setupMap() {
        Timber.tag(TAG).v("setupMap()")

        // Navigation to the details screen goes through this wrapper, built once per setupMap
        // call, rather than calling navigate directly from the click listener.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }

        // Insets the map's controls by 25 dp on the left and right and 50 dp at the top, with no
        // bottom padding.
        mMap?.setPadding(
            VPUtil.dpToPx(25, resources),
            VPUtil.dpToPx(50, resources),
            VPUtil.dpToPx(25, resources),
            0
        )

        // Enabling the my-location layer without the fine location permission throws a
        // SecurityException, so it is only turned on after this check.
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap?.isMyLocationEnabled = true
        }

        mMap?.uiSettings?.isMyLocationButtonEnabled = false

        // The default bounds are used only when no searched item was navigated to; otherwise the
        // camera is left where it is.
        if(viewModel.navigatedSearchedItem == null)
            mMap?.moveCamera(MapHelper.buildLatLngBoundsForMap(requireContext(), VPUtil.getDefaultBounds()))

        mMap?.setOnMarkerClickListener { marker ->

            val index = marker?.tag.toString().toInt()

            // With three map points, indices 0 to 2 are looked up and a tag of 3 or more is
            // ignored.
            if (index < viewModel.listUIMapPoints.size) {
                val uiMapPoint = viewModel.listUIMapPoints[index]

                // Tapping a bubble point neither selects a property nor navigates.
                if (!uiMapPoint.isBubble) {
                    viewModel.selectedProperty = UISelectPropertyIdData(
                        CD_MLS = uiMapPoint.CD_MLS,
                        ISFAVORITE = uiMapPoint.listObject?.ISFAVORITE,
                        listing = uiMapPoint.listObject
                    )

                    handlePropertyClick.invoke(Unit)
                }
            }

            // Returning true consumes the click, so the map's default handling, such as showing an
            // info window or centering on the marker, does not happen.
            true
        }

        // The request is sent only after mMap is set, so the markers drawn for its result have a
        // map to go on. A null isSoldListings stays null rather than becoming a string.
        viewModel.getAgentPropertyListing(
            request = GetPropertyListingRequest(
                cd_Agent = connectViewModel.cd_Agent,
                cd_Contact = viewModel.loggedInUserData?.cd_Contact,
                isSoldListings = viewModel.isSoldListings?.toString()
            ),
            fragmentManager = childFragmentManager)
    }

    private fun initView() {
        //Setup Google Maps View
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        // The map calls this fragment's onMapReady once it is available.
        mapFragment.getMapAsync(this)


        viewModel.agentPropertyListingState.reObserve(viewLifecycleOwner) { response ->
            if (response.showProgress) {
                (requireView().findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
            }
            else {
                (requireView().findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.GONE

                // Only a non-null consumed value leads to drawing markers or showing an error; a
                // null one just leaves the progress bar hidden.
                val apiResultUIModel = response.showSuccess?.consume()

                if (apiResultUIModel != null) {
                    when (apiResultUIModel) {
                        is Result.Success -> {

                            Timber.tag(TAG).v("mapMarkers : %s",apiResultUIModel.data.size )


                            // Clearing first makes each result replace the previous markers
                            // instead of adding to them.
                            mMap?.clear()

                            // A point with no marker data is placed at latitude 0, longitude 0.
                            for ((index, uiPoint) in apiResultUIModel.data.withIndex()) {
                                val marker = mMap?.let {
                                    it.addMarker(
                                        MarkerOptions()
                                            .position(uiPoint.marker?.latLng ?: LatLng(0.0, 0.0))
                                            .icon(BitmapDescriptorFactory.fromBitmap(uiPoint.marker?.iconRes))
                                    )
                                }

                                marker?.tag = index
                            }

                        }
                        is Result.Error -> {
                            // A null error message is shown as an empty string.
                            showErrorDialog(
                                message = apiResultUIModel.throwable.errorMessage.orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }
}
