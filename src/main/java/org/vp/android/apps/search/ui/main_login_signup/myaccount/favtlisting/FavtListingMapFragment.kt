/*
 * Shows the listings returned by getFavtPropertyListing as markers on a Google map inside a
 * fragment. myOnActivityCreated asks the child SupportMapFragment for its map and subscribes to
 * the shared search view model's listing state. onMapReady waits one second, stores the map, sets
 * it up and only then requests the listings. Each successful result clears the map and adds
 * markers tagged with their list position. Tapping a marker looks that position up in
 * listUIMapPoints, stores it as the selected property and navigates to the details screen through
 * a throttled handler.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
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
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import timber.log.Timber

class FavtListingMapFragment :
    BaseFragment(), OnMapReadyCallback {

    /**
     * Stays null until the delayed coroutine in onMapReady sets it, and every use goes through ?.,
     * so map calls made before then do nothing.
     */
    var mMap: GoogleMap? = null
    /**
     * Both view models are shared with the host activity, so listUIMapPoints and selectedProperty
     * written here can be read by other fragments of that activity.
     */
    private val myAccountViewModel: MyAccountViewModel by sharedViewModel()
    private val searchViewModel: RSearchViewModel by sharedViewModel()

    private val TAG = FavtListingMapFragment::class.java.simpleName


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).v("onViewCreated()")
        // The layout's own progress bar is hidden at once, because loading is shown with
        // showProgressDialog instead.
        val emptyBox = requireView().findViewById<ProgressBar>(R.id.progressBar)
        emptyBox.visibility = View.GONE
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        Timber.tag(TAG).v("onActivityCreated()")
        initView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Timber.tag(TAG).v("onMapReady()")
        // The one-second wait runs on the IO dispatcher, and the map is then stored and set up
        // back on Main. Because it is launched in lifecycleScope, the setup is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                delay(1000)
            }
            mMap = googleMap
            setupMap()
        }
    }

    private fun setupMap() {

        // Navigation is wrapped by throttleFirst, so a burst of quick marker taps leads to a
        // single navigate call rather than several from the same destination.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(
            coroutineScope = lifecycleScope
        ) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }

        Timber.tag(TAG).v("setupMap()")
        // The padding is 25dp on the left and right, 50dp on top and none at the bottom. Map
        // controls and the bounds camera move below are fitted inside this inset area.
        mMap?.setPadding(
            VPUtil.dpToPx(25, resources),
            VPUtil.dpToPx(50, resources),
            VPUtil.dpToPx(25, resources),
            0
        )

        // The my-location layer is turned on only if fine location permission was already granted;
        // the permission is not requested here.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap?.isMyLocationEnabled = true
        }

        mMap?.uiSettings?.isMyLocationButtonEnabled = false

        // The camera starts on the default bounds before any listing data arrives.
        mMap?.moveCamera(
            MapHelper.buildLatLngBoundsForMap(
                requireContext(),
                VPUtil.getDefaultBounds()
            )
        )

        // The request is sent only after mMap is set, so the observer has a map to draw the
        // returned markers on.
        callApi()

        mMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                // Marker tag holds the index of the point in the list
                var curIndex = marker?.tag.toString().toInt()

                // The index check skips taps whose tag is past the end of the current point list.
                if(curIndex < searchViewModel.listUIMapPoints.size) {
                    var curItem = searchViewModel.listUIMapPoints.get(curIndex)
                    searchViewModel.selectedProperty = UISelectPropertyIdData(
                            curItem.CD_MLS,
                            curItem.listObject?.ISFAVORITE,
                            curItem.listObject
                        )

                    handlePropertyClick(Unit)



                }
                // Returning true consumes the tap, so the map does not run its default marker
                // behaviour, such as moving the camera.
                return true
            }
        })

    }

    fun callApi(){
        // The request carries the account's clientAgent and the logged-in user's cd_Contact, which
        // is null when there is no user data.
        searchViewModel.getFavtPropertyListing(
            GetPropertyListingRequest(
                clientAgent = myAccountViewModel.clientAgent,
                cd_Contact = myAccountViewModel.getLoggedInUserData()?.cd_Contact
            ), childFragmentManager
        )
    }

    @SuppressLint("Timber")
    private fun countBubbleTap(
        center: LatLng?
    ) {
        Timber.tag(TAG).v("--- Start countBubbleTap ---")

        // Adds 2.1 zoom levels from the current zoom, or from 12 when there is no camera position.
        // For example, zoom 10 becomes 12.1 centred on center.
        val zoom = mMap?.cameraPosition?.zoom ?: 12f
        Timber.tag(TAG).v("original zoom: $zoom")

        val newZoom = zoom + 2.1f
        Timber.tag(TAG).v("new zoom: $newZoom")

        mMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                center,
                newZoom
            )
        )
    }

    private fun initView() {
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.mapFragment) as SupportMapFragment
        mapFragment.getMapAsync(this)

        searchViewModel.favtPropertyListingState.reObserve(
            viewLifecycleOwner,
            Observer {

                // When showProgress is false, consume() supplies the result, and ?.run skips the
                // rest of the handling when it gives null.
                if (it.showProgress) {
                    showProgressDialog()
                } else {
                    hideProgressDialog()
                    it.showSuccess
                        ?.consume()
                        ?.run {
                            when (this) {
                                is Result.Success -> {
                                    Timber.tag(TAG).v("mapMarkers : %s", data.size)
                                    // Markers from an earlier result are removed so that each
                                    // result replaces the map contents.
                                    mMap?.clear()
                                    // cnt becomes each marker's tag, 0 for the first item.
                                    // onMarkerClick reads the tag back as an index into
                                    // listUIMapPoints.
                                    var cnt = 0

                                    for (mapMarker in data) {
                                        mMap?.addMarker(
                                            MarkerOptions()
                                                .position(mapMarker.marker?.latLng!!)
                                                .icon(
                                                    BitmapDescriptorFactory.fromBitmap(
                                                        mapMarker.marker?.iconRes
                                                    )
                                                )
                                        )?.tag = cnt
                                        cnt++
                                    }
                                }
                                is Result.Error -> {
                                    // Failures show the throwable's errorMessage in a dialog, and
                                    // no markers are changed.
                                    showErrorDialog(throwable.errorMessage.orEmpty())
                                }
                            }
                        }
                }

            })
    }
}
