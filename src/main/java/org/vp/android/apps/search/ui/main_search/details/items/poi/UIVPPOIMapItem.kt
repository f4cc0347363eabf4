/*
 * Builds a property-details list cell that shows a static Google map centred on the property, a
 * paged row of point-of-interest category tiles, and a vertical list of the detail rows for a
 * tapped category. bind clears the view model's cached tile data, swaps a fresh map fragment into
 * the cell and connects the detail RecyclerView to an adapter wrapping poiItemsGroup. It then
 * calls populateItems, which builds the tile data on the IO dispatcher and passes it to setupPager
 * on the main thread. The view model's listPoiItemsData holds the tile cache, and
 * mapPOIDetailsCells supplies each category's detail cells and counts.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.UUID
import kotlinx.android.synthetic.main.item_vp_poi_map_item.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.utils.MapUtils
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPPOIMapItem(
    val itemData: PropertyDetailsUtils.CellItemData.POIMapData,
    private val fragmentManager: FragmentManager,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: RSearchViewModel
) : UIPropertyDetailsBaseItem(itemData, {}), KoinComponent {

    private val TAG = UIVPPOIMapItem::class.java.simpleName
    private val mapUtils: MapUtils by inject()

    var poiItemDetailsAdapter: GroupAdapter<GroupieViewHolder>? = null
    // setupRecyclerView adds this group to the adapter, and onPOIClick later swaps only the
    // group's contents, so the adapter shows whatever list was last submitted here.
    var poiItemsGroup: ListGroup<UIVPPOIDetailListItem> = ListGroup()

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView

        // Clearing the cache right before populateItems makes that method rebuild the tiles on
        // every bind, so each bind gives the tiles new random ids.
        viewModel.listPoiItemsData = null

        // Lite mode draws a non-interactive map image, and each bind creates a new fragment that
        // replaces whatever currently fills R.id.mapFragment.
        val mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().liteMode(true))
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.mapFragment, mapFragment)
        transaction.commit()

        // This callback runs once the map is ready, turns off scroll and zoom gestures, and
        // centres the camera on the marker at zoom level 15.
        mapFragment.getMapAsync { mMap ->

            mMap.uiSettings.setScrollGesturesEnabled(false)
            mMap.uiSettings.setZoomGesturesEnabled(false)
            mMap.uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false)

            mMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        itemData.markerLat,
                        itemData.markerLng
                    ), 15f
                )
            )
        }

        val listItems = mutableListOf<UIVPPOIDetailListItem>()
        setupRecyclerView(viewHolder.itemView, listItems)
        view.progressBar.visibility = View.GONE
        populateItems(view)
    }

    private fun populateItems(itemView: View) {
        if (viewModel.listPoiItemsData == null) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val listItemsData = mutableListOf<UIPOIItemData>()

                // Each POI becomes one tile, and a null type becomes "Unknown". The count is the
                // size of that type's detail-cell list, or 0 if the map has none. Missing
                // coordinates become the string "0.0".
                itemData.cell?.POIS?.forEach { cellPoi ->
                    val uuid = UUID.randomUUID().toString()
                    val cellPoiItemsData = UIPOIItemData(
                        uuid,
                        cellPoi.I,
                        cellPoi.T ?: "Unknown",
                        viewModel.mapPOIDetailsCells[cellPoi.T]?.size ?: 0,
                        false,
                        itemData.cell?.LL_RES_LAT ?: "0.0",
                        itemData.cell?.LL_RES_LONG ?: "0.0"
                    )
                    listItemsData.add(cellPoiItemsData)
                }

                viewModel.listPoiItemsData = listItemsData

                withContext(Dispatchers.Main) {
                    setupPager(itemView, listItemsData)
                }
            }
        } else {
            setupPager(itemView, viewModel.listPoiItemsData ?: mutableListOf())
        }
    }

    private fun setupPager(itemView: View, listItems: List<UIPOIItemData>) {

        // Split the items into pages of four
        val pagesList = listItems.withIndex().groupBy { index ->
            index.index / 4
        }.map { entry ->
            entry.value.map {
                it.value
            }
        }

        val pagerAdapter = POIItemsPagerAdapter(fragmentManager, lifecycleOwner, pagesList) {
            // A tap calls onPOIClick twice. The second call waits 200 ms, which is spent on the IO
            // dispatcher before the coroutine returns to the main thread.
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                onPOIClick(it, itemView)
                withContext(Dispatchers.IO) {
                    delay(200L)
                }
                onPOIClick(it, itemView)
            }
        }
        itemView.viewPager2.adapter = pagerAdapter
    }

    private fun onPOIClick(it: UIPOIItemData, itemView: View) {
        // Detail cells are looked up by the tile text, that is, the POI type or "Unknown". If the
        // list is null or empty, nothing happens and the previously shown rows stay.
        val listCells = viewModel.mapPOIDetailsCells[it.text]
        if (listCells != null && listCells.isNotEmpty()) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val listPOIDetailItems = mutableListOf<UIVPPOIDetailListItem>()
                // Null cells are skipped, so the list can be shorter than the count shown on the
                // tile.
                listCells.filterNotNull().forEach { cell ->
                    listPOIDetailItems.add(UIVPPOIDetailListItem(cell))
                }

                // The group update and the adapter reassignment both touch views, so they run back
                // on the main thread.
                withContext(Dispatchers.Main) {
                    poiItemsGroup.submitList(listPOIDetailItems)
                    itemView.recyclerViewPOIItemDetails.adapter = poiItemDetailsAdapter
                }
            }
        }
    }

    private fun setupRecyclerView(itemView: View, listItems: List<UIVPPOIDetailListItem>) {

        poiItemDetailsAdapter = GroupAdapter<GroupieViewHolder>()
        poiItemDetailsAdapter?.add(poiItemsGroup)

        itemView.recyclerViewPOIItemDetails.adapter = poiItemDetailsAdapter
        itemView.recyclerViewPOIItemDetails.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        // Fixed size tells the RecyclerView that changes to its contents do not alter its own
        // dimensions.
        itemView.recyclerViewPOIItemDetails.setHasFixedSize(true)
    }

    override fun getLayout(): Int {
        return R.layout.item_vp_poi_map_item
    }

}
