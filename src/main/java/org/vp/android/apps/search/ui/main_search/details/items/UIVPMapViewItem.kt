/*
 * Shows the property's location as a fixed lite-mode map, with a marker image and a map/satellite
 * toggle. Each bind commits a new map fragment into the row's container and styles the map once it
 * is ready, using the coordinates and satellite flag in itemData. When the user changes the
 * toggle, the flag is written back to itemData and notifyChanged is called, so the row rebinds
 * with a map of the new type.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButtonToggleGroup
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.item_vp_map_view.view.*
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.utils.MapUtils
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils
import timber.log.Timber

class UIVPMapViewItem(
    val itemData: PropertyDetailsUtils.CellItemData.MapViewData,
    val fragmentManager: FragmentManager
) : UIPropertyDetailsBaseItem(itemData, { }), KoinComponent {

    private val mapUtils: MapUtils by inject()

    // Set by a touch so that only user toggles, not programmatic checks, change the map type
    private var isTouched: Boolean = false
    var job: Job? = null

    val TAG = UIVPMapViewItem::class.java.simpleName

    // Holds clicked only while performClick runs for a map tap and is reset to none straight
    // after, so the row's click handler can tell a map tap from other clicks.
    var clickedAction: ClickedAction = ClickedAction.none

    sealed class ClickedAction {
        object clicked: ClickedAction()
        object none: ClickedAction()
    }

    override fun getLayout(): Int = R.layout.item_vp_map_view

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val rootLayout: RelativeLayout = viewHolder.itemView.findViewById<RelativeLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootLayout)
        with(viewHolder.itemView) {

            // Lite mode draws a static image of the map, which suits a row in a scrolling list.
            val options = GoogleMapOptions().liteMode(true)
            val mFragment = SupportMapFragment.newInstance(options)
            // replace swaps out whatever fragment the container already holds, so rebinding does
            // not stack maps; commit only schedules the transaction, so the map attaches after
            // bind returns.
            val transaction = fragmentManager.beginTransaction().apply {
                replace(R.id.mapFragment, mFragment)
            }
            transaction.commit()

            // Runs later, once the map is ready; scroll and zoom gestures are turned off so the
            // camera stays on the marker at zoom 15.
            val onMapReadyCallback = OnMapReadyCallback { googleMap ->

                googleMap.uiSettings.isScrollGesturesEnabled = false
                googleMap.uiSettings.isZoomGesturesEnabled = false
                googleMap.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = false

                if (itemData.isSatellite)
                    googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                else
                    googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(itemData.markerLat, itemData.markerLng), 15F
                    )
                )
                googleMap.setOnMapClickListener {
                    Timber.tag(TAG).v("onMapClick")
                    clickedAction = ClickedAction.clicked
                    performClick()
                    clickedAction = ClickedAction.none
                }
            }

            mFragment.getMapAsync(onMapReadyCallback)
            ivMarker.setImageResource(itemData.markerIconRes)
            // The item view is reused across binds, so listeners left from an earlier bind are
            // removed before the check below, which keeps them from acting on stale item data.
            toggleGroupMapType.clearOnButtonCheckedListeners()

            if (itemData.isSatellite)
                toggleGroupMapType.check(R.id.btnSatellite)
            else
                toggleGroupMapType.check(R.id.btnMap)

            // Each touch listener only marks a touch and returns false, so the event still reaches
            // the group and buttons and the toggle works as usual.
            toggleGroupMapType.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    isTouched = true
                    return false
                }
            })
            btnMap.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    isTouched = true
                    return false
                }
            })
            btnSatellite.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    isTouched = true
                    return false
                }
            })
            toggleGroupMapType.addOnButtonCheckedListener(object: MaterialButtonToggleGroup.OnButtonCheckedListener {
                override fun onButtonChecked(
                    group: MaterialButtonToggleGroup?,
                    checkedId: Int,
                    isChecked: Boolean
                ) {
                    // isTouched is cleared after the first checked callback that follows a touch.
                    // If one touch makes the group report several changes, such as an uncheck and
                    // then a check, only the first leads to notifyChanged. The group's current
                    // checkedButtonId is read instead of checkedId, and if no button is checked,
                    // neither branch runs.
                    if(isTouched){
                        when (toggleGroupMapType.checkedButtonId) {
                            R.id.btnSatellite -> {
                                itemData.isSatellite = true
                                notifyChanged()
                            }
                            R.id.btnMap -> {
                                itemData.isSatellite = false
                                notifyChanged()
                            }
                        }
                        isTouched = false
                    }
                }
            } )



        }
    }
}
