/*
 * Shows the user's price-tracked properties as markers on a Google map and opens property details
 * when one is tapped. After the activity is created, initView requests the map asynchronously and
 * observes the shared search view model's listing state, toggling the progress bar and redrawing
 * markers on success. onMapReady waits one second, stores the map and calls setupMap, which
 * configures padding, the location layer and the default camera before requesting the listing.
 * Each marker's tag holds its position in the result list, and the click listener uses that number
 * to index searchViewModel.listUIMapPoints.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.price_trackers_listing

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
import com.google.android.gms.maps.model.Marker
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
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import timber.log.Timber

class PriceTackerListingMapFragment : BaseFragment(), OnMapReadyCallback {

    private val TAG = PriceTackerListingMapFragment::class.java.simpleName

    private val myAccountViewModel: MyAccountViewModel by sharedViewModel()
    private val searchViewModel: RSearchViewModel by sharedViewModel()
    /**
     * Stays null until onMapReady's delayed coroutine assigns it; every use goes through ?. so map
     * calls made earlier are skipped.
     */
    var mMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_map, container, false)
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

    private fun initView() {
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        searchViewModel.priceTackerPropertyListingState.reObserve(viewLifecycleOwner) { result ->
            if (result.showProgress) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // Markers are drawn only when the progress flag is off and showSuccess yields a
                // non-null consumed result.
                result.showSuccess?.consume()?.let { mp ->
                    when (mp) {
                        is Result.Success -> {
                            Timber.tag(TAG).v("mapMarkers : %s", mp.data.size)
                            // Clearing first removes markers from any earlier emission, so a
                            // repeated result does not stack duplicates.
                            mMap?.clear()
                            var index = 0
                            for (point in mp.data) {
                                // The !! on latLng throws for a point whose marker or position is
                                // null.
                                val m = mMap?.addMarker(
                                    MarkerOptions().position(point.marker?.latLng!!)
                                        .icon(BitmapDescriptorFactory.fromBitmap(point.marker?.iconRes))
                                )
                                // The tag is the point's index in the list, read back on marker click
                                m?.tag = index
                                index++
                            }

                        }

                        is Result.Error -> {
                            // Falls back to an empty message when the error carries none.
                            showErrorDialog(mp.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        Timber.tag(TAG).v("onMapReady()")
        // Runs in lifecycleScope, so the wait and the map setup are cancelled if the fragment's
        // lifecycle ends first.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Only the 1000 ms wait runs on the IO dispatcher; execution then returns to Main,
                // where the map is touched.
                delay(1000L)
            }
            mMap = googleMap
            setupMap()
        }
    }


    private fun setupMap() {
        Timber.tag(TAG).v("setupMap()")

        // Navigation is wrapped by CommonUtils.throttleFirst in lifecycleScope; the lambda takes
        // Unit, so the marker listener calls it as handlePropertyClick(Unit).
        val handlePropertyClick: (Unit) -> Unit =
            CommonUtils.throttleFirst(coroutineScope = lifecycleScope) {
               findNavController().navigate(R.id.to_PropertyDetailsFragment)
            }

        // Padding in dp, converted to pixels: 25 left, 50 top, 25 right, 0 bottom.
        mMap?.setPadding(
            VPUtil.dpToPx(25, resources), VPUtil.dpToPx(50, resources), VPUtil.dpToPx(25, resources), 0
        )

        // The my-location layer is enabled only if fine location is already granted; no permission
        // is requested here.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )
            mMap?.isMyLocationEnabled = true

        // The my-location button stays hidden even when the layer is on.
        mMap?.uiSettings?.isMyLocationButtonEnabled = false

        mMap?.moveCamera(
            MapHelper.buildLatLngBoundsForMap(
                requireContext(),
                VPUtil.getDefaultBounds()
            )
        )

        // cd_Contact is null when no logged-in user data is present.
        val request = GetPropertyListingRequest(
            clientAgent = myAccountViewModel.clientAgent,
            cd_Contact = myAccountViewModel.loggedInUserData?.cd_Contact
        )
        // Sent only after mMap is assigned, so a successful result can be drawn as markers.
        searchViewModel.getPriceTackerPropertyListing(request, childFragmentManager)




        mMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                // Every marker added above carries an Int tag, e.g. the third point drawn has tag
                // 2 and maps to listUIMapPoints[2].
                val idx = marker?.tag.toString().toInt()
                // An index past the end of listUIMapPoints is ignored, and no selection or
                // navigation happens.
                if (idx < searchViewModel.listUIMapPoints.size) {
                    val pt = searchViewModel.listUIMapPoints[idx]
                    searchViewModel.selectedProperty =
                        UISelectPropertyIdData(pt.CD_MLS, pt.listObject?.ISFAVORITE, pt.listObject)
                    handlePropertyClick(Unit)
                }
                // Returning true consumes the tap, so the map skips its default marker-click
                // behaviour of centring and showing an info window.
                return true
            }
        })

    }

}
