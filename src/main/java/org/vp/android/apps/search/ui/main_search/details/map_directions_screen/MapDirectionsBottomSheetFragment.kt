/*
 * Shows one property's location on a map inside a bottom sheet that is held fully expanded.
 * myOnActivityCreated asks for the map, fills the title from the clicked item in the shared
 * RSearchViewModel, and wires the map/satellite toggle and the close button. When the map is
 * ready, onMapReady waits one second, stores it in mMap and calls setupMap. setupMap builds the
 * map point off the main thread, then adds its marker and moves the camera to it once the map has
 * loaded. Until mMap is set, every mMap?. call, including the toggle's, does nothing.
 */
package org.vp.android.apps.search.ui.main_search.details.map_directions_screen

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButtonToggleGroup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.ui.base.bottomsheet.BaseBottomSheetFragment
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.SearchUtils

import timber.log.Timber

class MapDirectionsBottomSheetFragment : BaseBottomSheetFragment(), OnMapReadyCallback {

	private val TAG = MapDirectionsBottomSheetFragment::class.java.simpleName

	internal val searchViewModel: RSearchViewModel by sharedViewModel()
	internal val searchUtils: SearchUtils by inject()

	/**
	 * Written by setupMap's coroutine on the IO dispatcher and read only after it switches back to
	 * Main.
	 */
	var mapPoint: UIMapPoint? = null
	/**
	 * Stays null until the delayed coroutine in onMapReady assigns it.
	 */
	var mMap: GoogleMap? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		super.onCreateView(inflater, container, savedInstanceState)

		return inflater.inflate(R.layout.fragment_map_directions_full, container, false)
	}

	override fun myOnActivityCreated() {

		super.myOnActivityCreated()

		/*initializing the map view*/
		val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
		// Passes this fragment as the callback, so onMapReady runs later on the main thread.
		mapFragment.getMapAsync(this)

		requireView().findViewById<TextView>(R.id.tvTitle).text =
			searchViewModel.mapDirectionsMapViewClickedItemData?.cell?.HEADER

		/*toggle between the map types normal and satellite*/
		requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupMapType)
			.addOnButtonCheckedListener { _, _, isChecked ->
				if (isChecked) {
					// The listener fires on both check and uncheck, and only checked events act
					// here. Checking btnSatellite, for example, makes checkedButtonId btnSatellite
					// and sets MAP_TYPE_SATELLITE.
					when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupMapType).checkedButtonId) {
						R.id.btnSatellite -> mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
						R.id.btnMap -> mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
					}
				}
			}

		/*cancel button*/
		requireView().findViewById<Button>(R.id.btnRight).setOnClickListener { view1: View? -> findNavController().popBackStack() }
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

		// The cast holds only if the base class builds a BottomSheetDialog, and otherwise it
		// throws ClassCastException.
		val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

		dialog.setOnShowListener { dialog1: DialogInterface ->
			val dialogg = dialog1 as BottomSheetDialog
			// The sheet container is looked up in the show listener, once the dialog's views
			// exist, and the !! on the next line throws if it is missing.
			val bottomSheet = dialogg.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
			val behavior = BottomSheetBehavior.from(bottomSheet!!)
			behavior.state = BottomSheetBehavior.STATE_EXPANDED
			// Each time a drag starts, the state is reset to EXPANDED, so the sheet cannot be
			// pulled down or collapsed.
			behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(bottomSheet: View, newState: Int) {
					//keep the sheet expanded instead of letting it be dragged
					if (newState == BottomSheetBehavior.STATE_DRAGGING)
						behavior.state = BottomSheetBehavior.STATE_EXPANDED
				}

				override fun onSlide(bottomSheet: View, slideOffset: Float) {

				}
			})
		}
		return dialog
	}

	private fun setupMap() {

		Timber.tag(TAG).v("setupMap()")

		//map padding
		mMap?.setPadding(VPUtil.dpToPx(25, resources), VPUtil.dpToPx(50, resources), VPUtil.dpToPx(25, resources), 0)

		//check if user has given the permission
		if (ContextCompat.checkSelfPermission(
				requireContext(),
				Manifest.permission.ACCESS_FINE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
		) {
			// My-location is enabled only when fine location is granted, because the Maps SDK
			// throws SecurityException without it.
			mMap?.isMyLocationEnabled = true
		}

		//map ui settings
		mMap?.uiSettings?.isMyLocationButtonEnabled = false

		// Builds the map point on IO. If the clicked item or its cell is null, the !! throws
		// inside this coroutine.
		lifecycleScope.launch(Dispatchers.IO) {
			//prepare the map point and add its marker onto the map
			mapPoint = searchUtils.getMapPointForSingleProperty(searchViewModel.mapDirectionsMapViewClickedItemData?.cell!!)

			withContext(Dispatchers.Main){
				// Adding the marker has to happen on the main thread, which is why it runs after
				// withContext(Main). The !! needs the marker to carry a latLng.
				mMap?.addMarker(MarkerOptions().position(mapPoint?.marker?.latLng!!).icon(BitmapDescriptorFactory.fromBitmap(mapPoint?.marker?.iconRes)))

				// Set once the map point is ready, so the callback never runs before it.
				mMap?.setOnMapLoadedCallback {

					//zoom the map into the marker location once the map is loaded
					if (searchViewModel.mapDirectionsMapViewClickedItemData != null) {
						// Uses the same latLng as the marker, so the camera centres on the pin.
						moveToMarkerLocation(mapPoint?.marker?.latLng!!)
					}
				}
			}
		}
	}

	private fun moveToMarkerLocation(location: LatLng) {
		// Zoom level 12 is applied directly, with no animation.
		mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12f))
	}

	override fun onMapReady(googleMap: GoogleMap) {

		Timber.tag(TAG).v("onMapReady()")

		// The wait runs on IO, and the coroutine then resumes on Main to assign mMap and call
		// setupMap, whose map calls need the main thread.
		lifecycleScope.launch(Dispatchers.Main) {
			//short wait before setting up the map
			withContext(Dispatchers.IO) {
				delay(1000L)
			}

			this@MapDirectionsBottomSheetFragment.mMap = googleMap

			setupMap()
		}
	}
}
