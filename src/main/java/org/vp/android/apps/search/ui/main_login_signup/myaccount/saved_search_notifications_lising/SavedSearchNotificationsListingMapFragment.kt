/*
 * Shows on a map the properties linked to the saved-search notification selected in the shared
 * account view model. Once the activity-created hook runs, initView asks for the map
 * asynchronously and starts observing the listing state. onMapReady waits a second, stores the map
 * and calls setupMap, which frames the default bounds, requests the listing through the shared
 * search view model and installs a marker click handler. Each successful result redraws the
 * markers, tagging each with its list index, and the click handler reads
 * searchViewModel.listUIMapPoints at that index.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_search_notifications_lising

import android.Manifest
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
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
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

class SavedSearchNotificationsListingMapFragment : BaseFragment(), OnMapReadyCallback {
  private val TAG: String = SavedSearchNotificationsListingMapFragment::class.java.simpleName
  private val myAccountViewModel: MyAccountViewModel by sharedViewModel()
  private val searchViewModel: RSearchViewModel by sharedViewModel()
  /**
   * Stays null until the delayed coroutine in onMapReady assigns it, and every use goes through a
   * safe call, so a result that arrives earlier draws nothing.
   */
  var mMap: GoogleMap? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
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

  override fun onMapReady(googleMap: GoogleMap?) {
    Timber.tag(TAG).v("onMapReady()")

    // Runs in lifecycleScope, so if the fragment is destroyed during the wait the coroutine is
    // cancelled and setupMap never runs.
    lifecycleScope.launch(Dispatchers.Main) {
      // Wait a second before setting up the map
      withContext(Dispatchers.IO) {
        delay(1000)
      }

      mMap = googleMap
      setupMap()
    }
  }

  private fun setupMap() {
    val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
      findNavController().navigate(R.id.to_PropertyDetailsFragment)
    }

    Timber.tag(TAG).v("setupMap()")

    // Sets 25dp of padding left and right, 50dp on top and none at the bottom, before the camera
    // move so the bounds fit inside the padded area.
    mMap?.setPadding(VPUtil.dpToPx(25, resources), VPUtil.dpToPx(50, resources), VPUtil.dpToPx(25, resources), 0)

    // The location layer is turned on only when fine location is granted, while the my-location
    // button is hidden in every case.
    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      mMap?.isMyLocationEnabled = true
    }
    mMap?.uiSettings?.isMyLocationButtonEnabled = false

    mMap?.moveCamera(MapHelper.buildLatLngBoundsForMap(requireContext(), VPUtil.getDefaultBounds()))

    val loginData = myAccountViewModel.loggedInUserData
    val selectedAppNotification = myAccountViewModel.selectedAppNotification
    // Only the contact id and the notification id are set, and either is null when no user or
    // notification is stored.
    val latlongBounds = GetPropertyListingRequest(
      cd_Contact = loginData?.cd_Contact,
      cdSearchNotificationId = selectedAppNotification?.MSSN_CD_SEARCHNOTIFICATIONID
    )

    val fragmentManager = childFragmentManager
    // The response is not returned here; it arrives through savedSearchNotePropertyListingState,
    // which initView observes.
    searchViewModel.getSavedSearchNotePropertyListing(request = latlongBounds, fragmentManager = fragmentManager)

    // Bubble points are ignored, and returning true consumes the click so the map's default marker
    // handling does not run.
    mMap?.setOnMarkerClickListener { marker ->
      val pos = marker?.tag.toString().toInt()
      if (pos < searchViewModel.listUIMapPoints.size) {
        with(searchViewModel.listUIMapPoints[pos]) {
          if (isBubble.not()) {
            searchViewModel.selectedProperty = UISelectPropertyIdData(
                CD_MLS, listObject?.ISFAVORITE, listObject
            )

            handlePropertyClick(Unit)
          }
        }
      }
      true
    }
  }

  private fun initView() {
    // The cast requires the layout to hold a SupportMapFragment with id mapFragment; getMapAsync
    // later calls onMapReady on this fragment.
    val supportMapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
    supportMapFragment.getMapAsync(this)

    val savedSearchNotePropertyListingState = searchViewModel.savedSearchNotePropertyListingState
    // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
    savedSearchNotePropertyListingState.reObserve(viewLifecycleOwner, Observer { uiMapPointApiResultUiModel ->
      when {
        uiMapPointApiResultUiModel.showProgress -> {
          requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
        else -> {
          requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

          val event = uiMapPointApiResultUiModel.showSuccess?.consume()
          when (event) {
            is Result.Success -> {
              val mapMarkers: List<UIMapPoint> = event.data

              Timber.tag(TAG).v("mapMarkers : %s", mapMarkers.size)

              // Old markers are removed first so each remaining tag matches an index in the new
              // list.
              mMap?.clear()

              // For example, the third point gets tag 2, and a click on it reads
              // listUIMapPoints[2]; a point without a marker position throws here.
              mapMarkers.forEachIndexed { index, uiMapPoint ->
                mMap?.let { map ->
                  val markerOptions = MarkerOptions()
                      .position(uiMapPoint.marker?.latLng!!)
                      .icon(BitmapDescriptorFactory.fromBitmap(uiMapPoint.marker?.iconRes))

                  map.addMarker(markerOptions)
                }
                    ?.let {
                      it.tag = index
                    }
              }
            }
            is Result.Error -> {
              // Falls back to an empty message when the error carries none.
              showErrorDialog(event.throwable.errorMessage ?: "")
            }
              else -> {}
          }
        }
      }
    })
  }
}
