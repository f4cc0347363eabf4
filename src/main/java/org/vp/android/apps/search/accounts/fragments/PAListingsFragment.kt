/*
 * Shows one user-specific set of property listings, chosen by the listingViewType argument
 * (favorites, price trackers, agent, notification, seller or collection listings), as map pins, a
 * list or a gallery, and opens listing detail beside the list on tablets or in a separate activity
 * on phones. Data flows from getMapAsync to onMapReady, which starts fetchCells; the response is
 * stored in listingCells, sets the header count, then addPinsToMap groups listings that share a
 * coordinate, fits the camera and calls reloadData to rebuild the RecyclerView adapter. The tab
 * handlers, updateListingTablePresence, hideDetailsTable and the marker listener all share
 * selectedViewType (0 map, 1 list, 2 gallery), detailShowing, selectedPileOfListings and
 * selectedCdMls, so each must leave those consistent for the next. The fetch is only started once
 * the map is ready, because addPinsToMap returns early while map is null and the list refresh runs
 * through it.
 */
package org.vp.android.apps.search.accounts.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.activities.UniversalActivity
import org.vp.android.apps.search.common.adapters.CellAdapter
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.AnimationHelper
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.DialogHelper
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.common.helpers.MapHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPPublicApiClient
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.common.listeners.OnBackPressedListener
import org.vp.android.apps.search.common.views.GalleryTableViewCell
import org.vp.android.apps.search.common.views.ListingTableViewCell
import org.vp.android.apps.search.common.views.VPTableViewCell
import org.vp.android.apps.search.common.views.tasks.DrawSignTextTask
import org.vp.android.apps.search.common.widget.SimpleDividerItemDecoration
import org.vp.android.apps.search.listingsearch.activities.ListingDetailActivity
import org.vp.android.apps.search.listingsearch.datamanagers.ListingDetailActivityDataManager
import org.vp.android.apps.search.listingsearch.fragments.ListingDetailFragment
import org.vp.android.apps.search.listingsearch.views.MapPoint

/**
 * Acts as its own map callback, as the detail fragment's listener (close and favorite toggles) and
 * as a back-press listener, so the host activity and ListingDetailFragment call straight into the
 * state kept here.
 */
class PAListingsFragment : Fragment(), OnMapReadyCallback, ListingDetailFragment.OnFragmentInteractionListener, OnBackPressedListener {
    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach, so
     * every use checks it for null first.
     */
    var mListener: OnFragmentInteractionListener? = null

    /**
     * Found in onCreateView as the child fragment with id R.id.map; its async callback is what
     * starts the first fetch.
     */
    private var mapFragment: SupportMapFragment? = null
    private var map: GoogleMap? = null
    private var header: TextView? = null
    /**
     * True while a ListingDetailFragment occupies the tablet detail pane. It is kept across
     * recreation through onSaveInstanceState, and is reset by onBackPressed and hideDetailsTable.
     */
    private var detailShowing: Boolean = false

    private var mView: View? = null
    /**
     * Read from the arguments. Values 1 to 6 pick listingType, the header wording and the
     * analytics label; any other value leaves listingType empty.
     */
    private var listingViewType: Int = 0
    /**
     * Both tab colours are set in onAttach, which runs before onCreateView uses them.
     */
    private var tabOnColor: Int = 0
    private var tabOffColor: Int = 0

    private var btnMap: TextView? = null
    private var btnList: TextView? = null
    private var btnGallery: TextView? = null

    private var cellList: RecyclerView? = null
    /**
     * 0 is map, 1 is list and 2 is gallery. onAttach resets it to 0, and onCreateView may then
     * overwrite it from saved state.
     */
    private var selectedViewType: Int = 0
    /**
     * Guards the initial tab selection in onCreateView so it only runs when the flag is still
     * false; it is saved across recreation and reset in onAttach.
     */
    private var loaded: Boolean = false
    /**
     * Comes from the arguments and may be replaced from saved state; it is sent as
     * MSC_CD_COLLECTION on every fetch.
     */
    private var cd_Collection: String? = null
    /**
     * One instance is built in onCreate and reused, so reloadData can remove exactly the
     * decoration it added earlier.
     */
    private var divider: SimpleDividerItemDecoration? = null

    /**
     * Appended to the endpoint prefix in fetchCells, for example listingViewType 1 gives the path
     * "contact/favoritesCells".
     */
    var listingType: String? = null

    /**
     * The "LISTINGS" map from the last successful fetch. Its "CELLS" list feeds both the pins and
     * the adapter, and a "FOUNDPROPERTY" value of "No" marks an empty result. It stays null until
     * the first response arrives.
     */
    private var listingCells: HashMap<String, Any>? = null
    /**
     * The listings the list actually shows: the grouped listings of a tapped multi-listing pin, or
     * every cell otherwise. It is also the array handed to the detail screen.
     */
    private var selectedPileOfListings: ArrayList<HashMap<String, Any>>? = null
    /**
     * The L_CD_MLS of the listing to highlight and scroll to. It is cleared on back press and
     * saved only when non-empty.
     */
    private var selectedCdMls: String? = null
    private var cd_Agent: String? = null
    private var soldListings: String? = null
    /**
     * One MapPoint per distinct coordinate, rebuilt on every addPinsToMap. The marker listener
     * searches it to map a Marker back to its listings.
     */
    private var placedPoints: ArrayList<MapPoint>? = null
    /**
     * True when the last tapped pin held more than one listing, so that addPinsToMap keeps that
     * same group selected after a refetch.
     */
    private var multiPinSelection: Boolean = false


    /**
     * Absent string arguments stay null, because newInstance leaves null values out of the bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listingViewType = it.getInt(ARG_LISTING_VIEW_TYPE)
            cd_Agent = it.getString(ARG_CD_AGENT)
            soldListings = it.getString(ARG_SOLD_LISTINGS)
            cd_Collection = it.getString(ARG_CD_COLLECTION)
        }
        divider = SimpleDividerItemDecoration(activity)
    }

    /**
     * Wires the header and tabs, then decides the starting tab. Saved state wins when it holds
     * both selectedViewType and listingType; otherwise listingViewType decides. It ends by
     * requesting the map, which later triggers the data fetch.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_pa_listings, container, false)

        // The header container is optional here (safe call), but the other views are required and
        // force-unwrapped.
        val headerContainer = mView?.findViewById<View>(R.id.header_container)
        val closeButton = mView!!.findViewById<ImageButton>(R.id.close_button)
        header = mView!!.findViewById(R.id.header)

        btnMap = mView!!.findViewById(R.id.btnMap)
        btnList = mView!!.findViewById(R.id.btnList)
        btnGallery = mView!!.findViewById(R.id.btnGallery)

        cellList = mView!!.findViewById(R.id.cell_list)
        // On phones in portrait the list is widened to fill its parent; tablets and landscape
        // phones keep the layout's own parameters.
        if (! resources.getBoolean(R.bool.is_tablet)) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                cellList!!.layoutParams = lp
            }
        }
        // The list starts hidden. updateListingTablePresence and showDetailsTable check this
        // visibility to decide whether to slide it in or out.
        cellList!!.visibility = View.GONE

        // The header background uses the app's configured NAVBAR_COLOR value.
        val parseColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("NAVBAR_COLOR"))
        headerContainer?.setBackgroundColor(parseColor)

        closeButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                done()
            }
        })
        btnMap!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mapViewClicked()
            }
        })
        btnList!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                listViewClicked()
            }
        })
        btnGallery!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                galleryViewClicked()
            }
        })

        // The map tab starts highlighted, matching selectedViewType 0 set in onAttach.
        btnMap!!.setTextColor(tabOnColor)

        // Each key is checked separately because onSaveInstanceState omits selectedCdMls and
        // cd_Collection when they are empty.
        if (savedInstanceState != null && savedInstanceState.containsKey("detailShowing")) {
            detailShowing = savedInstanceState.getBoolean("detailShowing")
            VPLog.d(_TAG, "detailShowing recovered from savedInstanceState: $detailShowing")
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("loaded")) {
            loaded = savedInstanceState.getBoolean("loaded")
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedCdMls")) {
            selectedCdMls = savedInstanceState.getString("selectedCdMls")
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("cd_Collection")) {
            cd_Collection = savedInstanceState.getString("cd_Collection")
        }
        // Both keys are always written together by onSaveInstanceState, so after any recreation
        // this branch runs and the argument-driven defaults below are skipped.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedViewType") && savedInstanceState.containsKey("listingType")) {
            selectedViewType = savedInstanceState.getInt("selectedViewType")
            VPLog.d(_TAG, "selectedViewType recovered from savedInstanceState")
            listingType = savedInstanceState.getString("listingType")
            VPLog.d(_TAG, "listingType recovered from savedInstanceState")
            if (listingType == "agentListingsCells") {
                header!!.text = "My Listings"
            }
            if (selectedViewType == 0) {
                // Set to -1 so that the `!= 0` check in mapViewClicked passes and it really
                // reapplies the map tab colours and hides the table; left at 0, the call would do
                // nothing.
                selectedViewType = -1
                mapViewClicked()
            }
            else if (selectedViewType == 1) {
                // The list and gallery cases set the tab colours directly instead of calling the
                // click handlers, which would toggle back to the map if the same tab were already
                // selected and would also log an analytics tap.
                btnMap!!.setTextColor(tabOffColor)
                btnList!!.setTextColor(tabOnColor)
                btnGallery!!.setTextColor(tabOffColor)
                updateListingTablePresence()
            }
            else if (selectedViewType == 2) {
                btnMap!!.setTextColor(tabOffColor)
                btnList!!.setTextColor(tabOffColor)
                btnGallery!!.setTextColor(tabOnColor)
                updateListingTablePresence()
            }
        }
        else {
            // A first creation without saved state: favorites and price trackers open on the
            // gallery and collections on the list; the other types stay on the map.
            when (listingViewType) {
                1 -> {
                    listingType = "favoritesCells"
                    // loaded keeps the opening tab click from repeating while the fragment stays
                    // attached.
                    if (!loaded) {
                        galleryViewClicked()
                        loaded = true
                    }
                }
                2 -> {
                    listingType = "priceTrackerCells"
                    if (!loaded) {
                        galleryViewClicked()
                        loaded = true
                    }
                }
                3 -> {
                    listingType = "agentListingsCells"
                    header!!.text = "My Listings"
                }
                4 -> {
                    listingType = "notificationsCells"
                }
                5 -> {
                    listingType = "sellerListingsCells"
                    header!!.text = "Listings"
                }
                6 -> {
                    listingType = "collectionListingsCells"
                    if (!loaded) {
                        listViewClicked()
                        loaded = true
                    }
                }
                else -> listingType = ""
            }
        }

        // Runs for both branches. Before the first fetch, listingCells is null, so for list or
        // gallery reloadData only logs and the adapter is filled later.
        updateListingTablePresence()

        // The cast fails if R.id.map is not a SupportMapFragment. getMapAsync delivers onMapReady
        // later, and that is where fetchCells starts.
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment!!.getMapAsync(this as OnMapReadyCallback)

        return mView
    }

    /**
     * selectedCdMls and cd_Collection are only written when valid, so the containsKey checks in
     * onCreateView leave the fields as they are when these were empty.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedViewType", selectedViewType)
        outState.putString("listingType", listingType)
        outState.putBoolean("detailShowing", detailShowing)
        outState.putBoolean("loaded", loaded)
        if (StringHelper.isStringValid(selectedCdMls)) {
            outState.putString("selectedCdMls", selectedCdMls)
        }
        if (StringHelper.isStringValid(cd_Collection)) {
            outState.putString("cd_Collection", cd_Collection)
        }
    }

    /**
     * Runs on every attach, so the view type resets to map and loaded to false before onCreateView
     * can restore them from saved state. The final on colour comes from DEFAULT_ICON_TINT; the off
     * colour is rgb(0, 122, 255).
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            VPLog.w(_TAG, "$context doesn't implement OnFragmentInteractionListener")
        }
        selectedViewType = 0
        tabOnColor = Color.WHITE
        tabOnColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
        tabOffColor = Color.rgb(0, 122, 255)
        loaded = false
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Only acts while a detail is showing: it drops the selection and lets
     * updateListingTablePresence bring the list back. Otherwise it does nothing.
     */
    override fun onBackPressed() {
        VPLog.d(_TAG, "--- Start onBackPressed ---")
        if (detailShowing) {
            selectedCdMls = null
            detailShowing = false
            updateListingTablePresence()
        }
    }

    /**
     * The detail fragment reports its own close; hideDetailsTable pops it on tablets and resets
     * the pile to all cells.
     */
    override fun didCloseListingDetail() {
        VPLog.d(_TAG, "--- Start didCloseListingDetail ---")
        hideDetailsTable()
    }

    /**
     * Refetches the current type so that a favorite toggled in detail shows up in the header
     * count, the pins and the list.
     */
    override fun didToggleAFavorite() {
        VPLog.d(_TAG, "--- Start didToggleAFavorite ---")
        fetchCells(listingType)
    }

    /**
     * The camera first moves to the default bounds so the map has a view before any data arrives;
     * the fetch runs last, once `map` is set, so addPinsToMap can draw.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        VPLog.d(_TAG, "--- Start onMapReady ---")
        map = googleMap
        map!!.moveCamera(MapHelper.buildLatLngBoundsForMap(activity, VPUtil.getDefaultBounds()))
        map!!.setOnMarkerClickListener(object: GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // For a grouped pin (more than one listing) the pile is that group and the
                // selection is its first listing. For a single pin the pile is every cell and the
                // selection is the pin's own L_CD_MLS.
                var listingsArray: ArrayList<HashMap<String, Any>>? = null
                var cdMls: String? = null
                for (point in placedPoints!!) {
                    if (point.marker == marker) {
                        VPLog.d(_TAG, "${point.cD_MLS} clicked")
                        if (point.list.size > 1) {
                            listingsArray = point.list
                            cdMls = HashMapHelper.getString(listingsArray[0], "L_CD_MLS")
                            multiPinSelection = true
                        }
                        else {
                            listingsArray = HashMapHelper.getArrayList(listingCells, "CELLS") as ArrayList<HashMap<String, Any>>
                            cdMls = point.cD_MLS
                            multiPinSelection = false
                        }
                        break
                    }
                }
                // A marker not found in placedPoints is consumed (returning true) with no other
                // effect.
                if (listingsArray == null) {
                    VPLog.e(_TAG, "listingsArray is null, marker was not found in placedPoints, bailing...")
                    return true
                }
                selectedPileOfListings = listingsArray
                selectedCdMls = cdMls

                // The list is rebuilt with the new pile and selection before the detail opens, so
                // the highlighted row matches the listing shown.
                reloadData()
                launchTabletWithListingsArray(listingsArray, cdMls)
                // On tablets a tap from the map switches to the list, then scrolls to the tapped
                // listing's position in the adapter's objects. If the listing is not found the
                // index stays -1 and no scroll happens.
                if (resources.getBoolean(R.bool.is_tablet)) {
                    if (selectedViewType == 0) {
                        listViewClicked()
                    }
                    val mAdapter = cellList!!.adapter as CellAdapter?
                    var indexToScrollTo = -1
                    if (mAdapter != null) {
                        var f = 0
                        for (value in mAdapter.objects) {
                            val listing_CD_MLS = HashMapHelper.getString(value as HashMap<String, Any>, "L_CD_MLS")
                            if (listing_CD_MLS == cdMls) {
                                indexToScrollTo = f
                                break
                            }
                            f++
                        }
                    }
                    else {
                        VPLog.w(_TAG, "mAdapter is null")
                    }
                    if (indexToScrollTo > -1) {
                        (cellList!!.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPosition(indexToScrollTo)
                    }
                }

                return true
            }
        })
        fetchCells(listingType)
    }

    /**
     * Finds the position of lcd_MLS in listingsArray, or -1 if it is missing; for example, with
     * the array [A, B, C] and B's code the result is 1. Tablets show the detail in the nested
     * container, while phones pass the array through the ListingDetailActivityDataManager
     * singleton and the index as an intent extra. The array must not be null.
     */
    private fun launchTabletWithListingsArray(listingsArray: ArrayList<HashMap<String, Any>>?, lcd_MLS: String?): Int {
        VPLog.d(_TAG, "--- Start launchTabletWithListingsArray ---")
        var locationInListings = -1
        var l = 0
        for (value in listingsArray!!) {
            val listing_CD_MLS = HashMapHelper.getString(value, "L_CD_MLS")
            if (listing_CD_MLS == lcd_MLS) {
                locationInListings = l
                break
            }
            l++
        }

        if (resources.getBoolean(R.bool.is_tablet)) {
            showDetailsTable()
            // In tablet portrait the detail covers the list, so a visible list is slid out.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && cellList!!.visibility == View.VISIBLE) {
                //hide the listings table
                AnimationHelper.slideViewOutToLeft(activity, cellList)
            }
            val frag = ListingDetailFragment.newInstance(listingsArray, locationInListings)
            // Any earlier detail entry is popped inclusively first, so the back stack holds at
            // most one detail and a single back press closes it.
            fragmentManager!!.popBackStack(ListingDetailFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentManager!!
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_left, 0, 0, R.anim.slide_out_to_left)
                .replace(R.id.listing_detail_fragment_container, frag, ListingDetailFragment::class.java.name)
                .addToBackStack(ListingDetailFragment::class.java.name)
                .commit()
            // Runs the commit at once so the new fragment is attached before doPreGetListing is
            // called on it.
            fragmentManager!!.executePendingTransactions()
            frag.doPreGetListing()
        }
        else {
            val intent = Intent(context, ListingDetailActivity::class.java)
            val ldadm = ListingDetailActivityDataManager.getInstance()
            ldadm.setListingsArray(listingsArray)
            intent.putExtra("ARG_LISTING_INDEX", locationInListings)
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing)
        }
        return locationInListings
    }

    /**
     * Only tablets track a detail pane. In landscape the list is slid in if hidden so it sits
     * beside the detail; portrait leaves it alone.
     */
    private fun showDetailsTable() {
        VPLog.d(_TAG, "--- Start showDetailsTable ---")
        if (resources.getBoolean(R.bool.is_tablet)) {
            detailShowing = true
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //show the listings table
                if (cellList!!.visibility != View.VISIBLE) {
                    AnimationHelper.slideViewInFromLeft(activity, cellList)
                }
            }
        }
    }

    /**
     * The analytics event is sent on every tap; the state only changes when the map is not already
     * the selected view.
     */
    private fun mapViewClicked() {
        VPLog.d(_TAG, "--- Start mapViewClicked ---")
        var activity = activity as UniversalActivity
        activity.gaTrackEvent(currentListingType() + " Map Button Tap", "Map Button")
        if (selectedViewType != 0) {
            selectedViewType = 0
            hideDetailsTable()
            btnMap!!.setTextColor(tabOnColor)
            btnList!!.setTextColor(tabOffColor)
            btnGallery!!.setTextColor(tabOffColor)
            updateListingTablePresence()
        }
    }

    /**
     * Tapping list again while it is selected and no detail is showing switches back to the map.
     * With a detail showing, the same tap keeps the list and refreshes it.
     */
    private fun listViewClicked() {
        VPLog.d(_TAG, "--- Start listViewClicked ---")
        val activity = activity as UniversalActivity
        activity.gaTrackEvent(currentListingType() + " List Button Tap", "List Button")
        VPLog.d(_TAG, "selectedViewTye: $selectedViewType")
        VPLog.d(_TAG, "detailShowing: $detailShowing")
        if (selectedViewType == 1 && !detailShowing) {
            mapViewClicked()
            hideDetailsTable()
        }
        else {
            selectedViewType = 1
            btnMap!!.setTextColor(tabOffColor)
            btnList!!.setTextColor(tabOnColor)
            btnGallery!!.setTextColor(tabOffColor)
            updateListingTablePresence()
        }
    }

    /**
     * Mirrors listViewClicked for the gallery (view type 2), including the toggle back to the map
     * on a repeat tap.
     */
    private fun galleryViewClicked() {
        VPLog.d(_TAG, "--- Start galleryViewClicked ---")
        val activity = activity as UniversalActivity
        activity.gaTrackEvent(currentListingType() + " Gallery Button Tap", "Gallery Button")
        VPLog.d(_TAG, "selectedViewTye: $selectedViewType")
        VPLog.d(_TAG, "detailShowing: $detailShowing")
        if (selectedViewType == 2 && !detailShowing) {
            mapViewClicked()
            hideDetailsTable()
        }
        else {
            selectedViewType = 2
            btnMap!!.setTextColor(tabOffColor)
            btnList!!.setTextColor(tabOffColor)
            btnGallery!!.setTextColor(tabOnColor)
            updateListingTablePresence()
        }
    }

    /**
     * Gives the analytics label prefix; for example, listingViewType 2 with a map tap yields
     * "Price Trackers Map Button Tap". Unknown types give an empty prefix.
     */
    private fun currentListingType(): String {
        var listingType = ""
        when (listingViewType) {
            1 -> listingType = "Favorites"
            2 -> listingType = "Price Trackers"
            3 -> listingType = "Agent Listings"
            4 -> listingType = "Notification Listings"
            5 -> listingType = "Seller Listings"
            6 -> listingType = "Collection Listings"
            else -> listingType = ""
        }
        return listingType
    }

    /**
     * Map view hides any detail and slides a visible list out. List or gallery slides the list in
     * and rebuilds it, unless a detail is showing in portrait, where the detail keeps the screen
     * and nothing changes.
     */
    private fun updateListingTablePresence() {
        VPLog.d(_TAG, "--- Start updateListingTablePresence ---")
        VPLog.d(_TAG, "detailShowing: $detailShowing")
        VPLog.d(_TAG, "orientation (1 = PORTRAIT): " + resources.configuration.orientation)
        if (selectedViewType == 0) {
            VPLog.d(_TAG, "selectedViewType is Map")
            hideDetailsTable()
            if (cellList!!.visibility == View.VISIBLE) {
                AnimationHelper.slideViewOutToLeft(activity, cellList)
            }
        }
        else {
            if (detailShowing) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return
                }
            }
            if (cellList!!.visibility != View.VISIBLE) {
                AnimationHelper.slideViewInFromLeft(activity, cellList)
            }
            reloadData()
        }
    }

    /**
     * On a tablet with a detail showing, the activity's back press pops the detail fragment.
     * Afterwards, on tablets, the pile resets to every cell and the multi-pin selection is
     * cleared.
     */
    fun hideDetailsTable() {
        VPLog.d(_TAG, "--- Start hideDetailsTable ---")
        if (resources.getBoolean(R.bool.is_tablet) && detailShowing) {
            activity!!.onBackPressed()
        }
        detailShowing = false
        if (resources.getBoolean(R.bool.is_tablet)) {
            selectedPileOfListings = HashMapHelper.getArrayList(listingCells, "CELLS") as ArrayList<HashMap<String, Any>>
            multiPinSelection = false
        }
    }

    /**
     * Calls the "connect" prefix for agent listings and "contact" for every other type. Null
     * optional values are passed through StringHelper.strSafe. The response is ignored once the
     * fragment is no longer added, and nothing changes when IS_SUCCESSFUL is false.
     */
    fun fetchCells(cellType: String?) {
        VPLog.d(_TAG, "--- Start fetchCells ---")
        val endptType = if (cellType == "agentListingsCells") "connect" else "contact"
        val args = HashMap<String, Any>()
        args["cd_Contact"] = DataManager.getInstance().clientId
        args["cd_Agent"] = StringHelper.strSafe(cd_Agent)
        args["SoldListings"] = StringHelper.strSafe(soldListings)
        args["cd_SearchNotificationID"] = StringHelper.strSafe(DataManager.getInstance().searchNotificationId)
        args["MSC_CD_COLLECTION"] = StringHelper.strSafe(cd_Collection)

        VPPublicApiClient.getInstance().post(
            activity,
            "$endptType/$cellType",
            args,
            mView!!.findViewById(R.id.fragment_progress_bar),
            null,
            object: VPCallback {
                override fun onPostExecute(o: Any?) {
                    if (isAdded) {
                        val apiResponse = o as HashMap<String, Any?>?
                        if (HashMapHelper.getBoolean(apiResponse!!, "IS_SUCCESSFUL")!!) {
                            val responseJson = JsonHelper.jsonObjectToHashMap(
                                apiResponse["RESPONSE_JSON"] as JSONObject?
                            )
                            listingCells = HashMapHelper.getHashMap(responseJson, "LISTINGS") as HashMap<String, Any>
                            // An empty result shows a zero count in the header, except
                            // collections, whose header is always the collection name from
                            // MSC_NM_COLLECTION.
                            if (HashMapHelper.getString(listingCells, "FOUNDPROPERTY") == "No") {
                                when(listingViewType) {
                                    1 -> header!!.text = "0 Favorites"
                                    2 -> header!!.text = "0 Price Trackers"
                                    3 -> header!!.text = "0 Listings"
                                    4 -> header!!.text = "0 Notifications"
                                    5 -> header!!.text = "0 Listings"
                                    6 -> header!!.text = HashMapHelper.getString(responseJson, "MSC_NM_COLLECTION")
                                }
                            }
                            else {
                                val cells = HashMapHelper.getArrayList(listingCells, "CELLS")
                                val numberOfRecords = cells.size
                                when(listingViewType) {
                                    // The count is singular only for exactly one record: 1 gives
                                    // "1 Favorite" and 3 gives "3 Favorites".
                                    1 -> header!!.text = "$numberOfRecords Favorite" + if (numberOfRecords == 1) "" else "s"
                                    2 -> header!!.text = "$numberOfRecords Price Tracker" + if (numberOfRecords == 1) "" else "s"
                                    3 -> header!!.text = "$numberOfRecords Listing" + if (numberOfRecords == 1) "" else "s"
                                    4 -> header!!.text = "$numberOfRecords Notification" + if (numberOfRecords == 1) "" else "s"
                                    5 -> header!!.text = "$numberOfRecords Listing" + if (numberOfRecords == 1) "" else "s"
                                    6 -> header!!.text = HashMapHelper.getString(responseJson, "MSC_NM_COLLECTION")
                                }
                            }
                            // Also refreshes the list, since addPinsToMap ends with reloadData
                            // when there are cells.
                            addPinsToMap()
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns early without a map. With an empty CELLS list the markers are cleared but the
     * camera, pile and list are left as they were.
     */
    private fun addPinsToMap() {
        VPLog.d(_TAG, "--- Start addPinsToMap ---")
        if (map == null) {
            VPLog.w(_TAG, "map is null")
            return
        }
        map!!.clear()
        val listingsArray = HashMapHelper.getArrayList(listingCells, "CELLS") as ArrayList<HashMap<String, Any>>
        if (listingsArray.size > 0) {
            var r_minLat = 0.0
            var r_maxLat = 0.0
            var r_minLng = 0.0
            var r_maxLng = 0.0
            // Seed the bounds with the first listing that has a usable coordinate
            for (listing in listingsArray) {
                val lat = HashMapHelper.getDouble(listing, "LL_RES_LAT")
                val lng = HashMapHelper.getDouble(listing, "LL_RES_LONG")
                // A listing with a zero latitude or longitude is not used as the seed. If no
                // listing qualifies, all four bounds stay 0.0 and the camera falls back to the
                // default bounds below.
                if (lat != 0.0 && lng != 0.0) {
                    r_minLat = lat
                    r_minLng = lng
                    break
                }
            }
            // The maxima start at the seed point so the box grows outward from a real coordinate
            // instead of from 0.0.
            r_maxLat = r_minLat
            r_maxLng = r_minLng

            val placedCords = ArrayList<LatLng>()
            // The list object is reused when it exists, so the marker listener always reads the
            // current set.
            if (placedPoints == null) {
                placedPoints = ArrayList<MapPoint>()
            } else {
                placedPoints!!.clear()
            }
            // Defaults to every cell; it is replaced by a group's listings when a previously
            // selected multi-pin group is found again at the same coordinate.
            var selectedMapPtListings = listingsArray
            for (listing in listingsArray) {
                val miniMapLatLng = LatLng(HashMapHelper.getDouble(listing, "LL_RES_LAT"), HashMapHelper.getDouble(listing, "LL_RES_LONG"))
                // Only listings with a positive latitude get a pin or widen the bounds; the rest
                // are skipped.
                if (listing != null && miniMapLatLng.latitude > 0) {
                    if (miniMapLatLng.latitude < r_minLat) {
                        r_minLat = miniMapLatLng.latitude
                    }
                    if (miniMapLatLng.latitude > r_maxLat) {
                        r_maxLat = miniMapLatLng.latitude
                    }
                    if (miniMapLatLng.longitude < r_minLng) {
                        r_minLng = miniMapLatLng.longitude
                    }
                    if (miniMapLatLng.longitude > r_maxLng) {
                        r_maxLng = miniMapLatLng.longitude
                    }
                    // LatLng equality finds an already placed coordinate. The matching MapPoint is
                    // turned into a group: its code is cleared, its title becomes "Multiple
                    // Properties...", and its price label becomes "+" followed by the size of its
                    // list.
                    if (placedCords.contains(miniMapLatLng)) {
                        for (f in placedPoints!!.indices) {
                            val typePoint = placedPoints!![f]
                            if (miniMapLatLng.latitude == typePoint.coordinate.latitude && miniMapLatLng.longitude == typePoint.coordinate.longitude) {
                                // Only after a multi-pin tap: if the first listing of the previous
                                // pile sits at this coordinate, the group's list becomes the new
                                // pile, so the same group stays selected after a refetch.
                                if (multiPinSelection) {
                                    if (selectedPileOfListings != null) {
                                        if (selectedPileOfListings!!.size > 0) {
                                            val selectedLat = VPUtil.formatThis(HashMapHelper.getString(selectedPileOfListings!![0], "LL_RES_LAT"))
                                            val selectedLng = VPUtil.formatThis(HashMapHelper.getString(selectedPileOfListings!![0], "LL_RES_LONG"))
                                            val selectedMiniMapLatLng = LatLng(selectedLat, selectedLng)
                                            if (miniMapLatLng.latitude == selectedMiniMapLatLng.latitude && miniMapLatLng.longitude == selectedMiniMapLatLng.longitude) {
                                                selectedMapPtListings = typePoint.list
                                            }
                                        }
                                    }
                                }
                                typePoint.cD_MLS = ""
                                typePoint.title = "Multiple Properties..."
                                typePoint.setListObject(listing)
                                typePoint.displayPrice = "+" + typePoint.list.size.toString()
                                // The point's existing marker is kept; a new one is only added if
                                // it is missing.
                                if (typePoint.marker == null) {
                                    typePoint.marker = map!!.addMarker(
                                        MarkerOptions()
                                            .position(typePoint.coordinate)
                                            .title(typePoint.title)
                                            .snippet(typePoint.subtitle)
                                    )
                                }
                            }
                        }
                    } else {
                        // A first listing at a coordinate gets its own point. A "Sold" listing is
                        // marked inactive and shows the sale price instead of the list price, both
                        // shortened by VPUtil.SIFormat. Its marker is added invisible.
                        var mapPt = MapPoint(miniMapLatLng)
                        mapPt.cD_MLS = HashMapHelper.getString(listing, "L_CD_MLS")
                        mapPt.displayPrice = VPUtil.SIFormat(HashMapHelper.getString(listing, "L_LISTING_PRICE_UNFORMATTED"))
                        mapPt.title = HashMapHelper.getString(listing, "MAP_TITLE")
                        mapPt.subtitle = HashMapHelper.getString(listing, "MAP_SUBTITLE")
                        mapPt.sign = HashMapHelper.getString(listing, "sign")
                        mapPt.setIsActive(true)
                        if (HashMapHelper.getString(listing, "L_LISTINGSTATUS") == "Sold") {
                            mapPt.setIsActive(false)
                            mapPt.displayPrice = VPUtil.SIFormat(HashMapHelper.getString(listing, "LSALE_AMT_SALE_PRICE_UNFORMATTED"))
                        }
                        mapPt.setListObject(listing)
                        mapPt.marker = map!!.addMarker(
                            MarkerOptions()
                            .position(mapPt.coordinate)
                            .title(mapPt.title)
                            .snippet(mapPt.subtitle)
                            .visible(false)
                        )
                        placedPoints!!.add(mapPt)
                        placedCords.add(miniMapLatLng)
                    }
                }
            }

            // Started only after every point is built, so the task receives the complete
            // placedPoints list.
            DrawSignTextTask(activity, placedPoints, mView!!.findViewById(R.id.fragment_progress_bar)).execute(
            )

            // The camera fits the box only when none of its four edges is 0.0, with 60 dp of
            // padding. For example, pins at (40.1, -75.2) and (40.3, -75.0) give a box from (40.1,
            // -75.2) to (40.3, -75.0). Passing the screen size lets the update work before the map
            // is laid out.
            if (r_maxLat != 0.0 && r_maxLng != 0.0 && r_minLat != 0.0 && r_minLng != 0.0) {
                map!!.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        LatLngBounds(
                            LatLng(r_minLat, r_minLng),
                            LatLng(r_maxLat, r_maxLng)
                        ), resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, VPUtil.dpToPx(60, resources)
                    )
                )
            }
            else {
                map!!.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        AppDefaults.getInstance().defaultBounds, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, VPUtil.dpToPx(60, resources)
                    )
                )
            }
            // The pile is updated before reloadData so the adapter is narrowed to the right
            // listings.
            selectedPileOfListings = selectedMapPtListings
            reloadData()
        }
    }

    /**
     * Rebuilds the adapter from listingCells on every call and tries to keep the scroll position.
     * Price tracker cells get "UTA" set and agent listing cells get "SA" cleared, changing the
     * cell maps in place before the adapter is built.
     */
    private fun reloadData() {
        VPLog.d(_TAG, "--- Start reloadData ---")
        if (listingCells != null) {
            if (listingViewType == 2) {
                val cells = HashMapHelper.getArrayList(listingCells, "CELLS") as ArrayList<HashMap<String, Any>>
                for (cell in cells) {
                    cell["UTA"] = "showPriceTrackerUpdateDialog"
                }
            }
            else if (listingViewType == 3) {
                val cells = HashMapHelper.getArrayList(listingCells, "CELLS") as ArrayList<HashMap<String, Any>>
                for (cell in cells) {
                    cell["SA"] = ""
                }
            }

            // The first visible position and its pixel offset are read before the layout manager
            // is replaced, since the new one starts at the top.
            var index = 0
            var top = 0
            if (cellList!!.layoutManager != null) {
                index = (cellList!!.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition()
                val v = (cellList!!.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).getChildAt(0)
                top = if (v == null) 0 else v.top
            }

            cellList!!.setHasFixedSize(true)
            cellList!!.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)

            // The divider is removed before it is added, so repeated reloads never stack it; list
            // view has one and the other views have none.
            if (selectedViewType == 1) {
                cellList!!.removeItemDecoration(divider!!)
                cellList!!.addItemDecoration(divider!!)
            }
            else {
                cellList!!.removeItemDecoration(divider!!)
            }

            // The adapter starts with every cell and is narrowed to the pile only when the pile is
            // non-empty.
            val cellAdapter = CellAdapter(activity, this, HashMapHelper.getArrayList(listingCells, "CELLS") as List<HashMap<String, Any>>)
            if (selectedPileOfListings != null) {
                if (selectedPileOfListings!!.size > 0) {
                    cellAdapter.setObjects(selectedPileOfListings)
                }
            }
            // An empty result lets the adapter pick the cell type from the "C" key. Otherwise view
            // types 0 and 1 use ListingTableViewCell and the gallery uses GalleryTableViewCell.
            if (HashMapHelper.getString(listingCells, "FOUNDPROPERTY") == "No") {
                cellAdapter.setCellTypeKey("C")
            }
            else {
                if (selectedViewType < 2) {
                    cellAdapter.setExplicitCellType(ListingTableViewCell::class.java.simpleName)
                }
                else {
                    cellAdapter.setExplicitCellType(GalleryTableViewCell::class.java.simpleName)
                }
            }

            // With a selection and the list at its top, the list jumps to the selected listing's
            // position in the pile instead of restoring the old offset. Position 0 needs no
            // scroll, and -1 means the listing was not found.
            if (StringHelper.isStringValid(selectedCdMls) && index == 0) {
                var indexToScrollTo = -1
                for (a in selectedPileOfListings!!.indices) {
                    val value = selectedPileOfListings!![a]
                    val listing_CD_MLS = HashMapHelper.getString(value, "L_CD_MLS")
                    if (listing_CD_MLS == selectedCdMls) {
                        indexToScrollTo = a
                        break
                    }
                }
                cellAdapter.selectedItemPosition = indexToScrollTo
                cellList!!.adapter = cellAdapter
                if (indexToScrollTo > 0) {
                    cellList!!.scrollToPosition(indexToScrollTo)
                }
                return
            }

            // Otherwise the selection is applied by code, and the earlier position and offset are
            // restored.
            cellAdapter.setSelectedItemCdMls(StringHelper.strSafe(selectedCdMls))
            cellList!!.adapter = cellAdapter
            (cellList!!.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(index, top)
        }
        else {
            VPLog.d(_TAG, "listingCells is null")
        }
    }

    /**
     * Pops this fragment's back stack entry by class name, inclusively, so it closes as long as it
     * was added under that name.
     */
    private fun done() {
        VPLog.d(_TAG, "--- Start done ---")
        val activity = activity as UniversalActivity
        activity.gaTrackEvent(currentListingType() + " Done Button Tap", "Done Button")
        fragmentManager!!.popBackStack(PAListingsFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Highlights the row on tablets first, then opens the detail for the current pile with this
     * listing selected.
     */
    private fun showListingDetail(listingValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start showListingDetail ---")
        selectedCdMls = HashMapHelper.getString(listingValues, "L_CD_MLS")
        if (resources.getBoolean(R.bool.is_tablet)) {
            val mAdapter = cellList!!.adapter as CellAdapter?
            if (mAdapter != null) {
                mAdapter.setSelectedItemCdMls(selectedCdMls!!)
                mAdapter.notifyDataSetChanged()
            }
            else {
                VPLog.w(_TAG, "mAdapter is null")
            }
        }
        launchTabletWithListingsArray(selectedPileOfListings, HashMapHelper.getString(listingValues, "L_CD_MLS"))
    }

    /**
     * Removes the favorite using the row's "cd_MLS" value. On success, while still added, it may
     * broadcast a tracking event, flips the heart icon, and only after the flip notifies the host
     * and refetches.
     */
    fun deleteFavorite(thisCell: VPTableViewCell, rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start deleteFavorite ---")
        VPPublicApiClient.getInstance().get(
            activity,
            "favorites/removeFavorite?cd_MLS=" + HashMapHelper.getString(rowValues, "cd_MLS"),
            mView!!.findViewById(R.id.fragment_progress_bar),
            null,
            object: VPCallback {
                override fun onPostExecute(o: Any?) {
                    val apiResponse = o as HashMap<String, Any?>?
                    if (HashMapHelper.getBoolean(apiResponse!!, "IS_SUCCESSFUL")!! && isAdded) {
                        JsonHelper.jsonObjectToHashMap(
                            apiResponse["RESPONSE_JSON"] as JSONObject?
                        )
                        val appDefaults = AppDefaults.getInstance()
                        // The tracking broadcast needs the app setting and a live context; event
                        // code 3 carries the deleted-listing type and the row's LEADBOOSTER_DATA.
                        if (appDefaults.usesLeadBoosterTracking() && context != null) {
                            val intent = Intent(getString(R.string.leadbooster_broadcast_event))
                            intent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                            intent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.deletedSavedListing")
                            intent.putExtra("EXTRA_LEADBOOSTER_DATA", HashMapHelper.getHashMap(rowValues, "LEADBOOSTER_DATA"))
                            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                        }

                        // The host callback and refetch run in the animation callback, so they
                        // happen after the icon flip finishes.
                        AnimationHelper.flipImageViewResource(
                            activity,
                            thisCell.view.findViewById(R.id.favoriteIcon),
                            R.drawable.favorite_icon,
                            object: VPCallback {
                                override fun onPostExecute(o: Any?) {
                                    if (mListener != null) {
                                        mListener!!.onFavoriteDeleted()
                                    }
                                    fetchCells(listingType)
                                }
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Adds the favorite using the row's "cd_MLS" value. On success it sends the matching tracking
     * broadcast, flips the icon to the selected state, shows a message with the row's
     * L_LISTINGADDR1 and refetches without waiting for the animation.
     */
    fun addFavorite(thisCell: VPTableViewCell, rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start addFavorite ---")
        VPPublicApiClient.getInstance().get(
            activity,
            "favorites/addFavorite?cd_MLS=" + HashMapHelper.getString(rowValues, "cd_MLS"),
            mView!!.findViewById(R.id.fragment_progress_bar),
            null,
            object: VPCallback {
                override fun onPostExecute(o: Any?) {
                    val apiResponse = o as HashMap<String, Any?>?
                    if (HashMapHelper.getBoolean(apiResponse!!, "IS_SUCCESSFUL")!! && isAdded) {
                        JsonHelper.jsonObjectToHashMap(
                            apiResponse["RESPONSE_JSON"] as JSONObject?
                        )
                        val appDefaults = AppDefaults.getInstance()
                        if (appDefaults.usesLeadBoosterTracking() && context != null) {
                            val intent = Intent(getString(R.string.leadbooster_broadcast_event))
                            intent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                            intent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.savedListing")
                            intent.putExtra("EXTRA_LEADBOOSTER_DATA", HashMapHelper.getHashMap(rowValues, "LEADBOOSTER_DATA"))
                            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                        }

                        AnimationHelper.flipImageViewResource(activity, thisCell.view.findViewById(R.id.favoriteIcon), R.drawable.favorite_icon_sel, null)
                        (activity as UniversalActivity).flashBrandedMessage(mView!!.findViewById(R.id.fragment_progress_bar), HashMapHelper.getString(rowValues, "L_LISTINGADDR1") + " has been added to your favorites.")
                        fetchCells(listingType)
                    }
                }
            }
        )
    }

    /**
     * Only logs.
     */
    fun toggledTrackerHistory(rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start toggledTrackerHistory ---")
    }

    /**
     * Both row handlers open the detail through showListingDetail, which uses the row's L_CD_MLS.
     */
    fun didSelectFavoriteRowWithValues(rowValues: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start didSelectFavoriteRowWithValues ---")
        showListingDetail(rowValues)
    }

    fun didSelectPriceTrackerRowWithValues(rowValues: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start didSelectPriceTrackerRowWithValues ---")
        showListingDetail(rowValues)
    }

    /**
     * These GR variants share the same requests and refresh as deleteFavorite and addFavorite.
     */
    fun deleteFavoriteGR(thisCell: VPTableViewCell, rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start deleteFavoriteGR ---")
        deleteFavorite(thisCell, rowValues)
    }

    fun addFavoriteGR(thisCell: VPTableViewCell, rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start addFavoriteGR ---")
        addFavorite(thisCell, rowValues)
    }

    fun addGeneralComment(rowValues: HashMap<String, Any>?) {

    }

    /**
     * Removes the tracker by L_CD_MLS and the current client id. On success it notifies the host
     * and always refetches price tracker cells, whatever listingType is.
     */
    fun deletePriceTracker(thisCell: VPTableViewCell?, rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start deletePriceTracker ---")
        VPPublicApiClient.getInstance().get(
            activity,
            "favorites/removePriceTracker?cd_MLS="
                    + HashMapHelper.getString(rowValues, "L_CD_MLS") + "&cd_Contact=" + DataManager.getInstance().clientId,
            mView!!.findViewById(R.id.fragment_progress_bar),
            null,
            object: VPCallback {
                override fun onPostExecute(o: Any?) {
                    val apiResponse = o as HashMap<String, Any?>?
                    if (HashMapHelper.getBoolean(apiResponse!!, "IS_SUCCESSFUL")!!) {
                        if (mListener != null) {
                            mListener!!.onPriceTrackerDeleted()
                        }
                        fetchCells("priceTrackerCells")
                    }
                }
            }
        )
    }

    /**
     * Asks for a new numeric target in an EditText padded by 10 dp. Button value -1 is
     * DialogInterface.BUTTON_POSITIVE, so only OK sends the update; Cancel does nothing.
     */
    fun showPriceTrackerUpdateDialog(thisCell: VPTableViewCell?, rowValues: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start showPriceTrackerUpdateDialog ---")

        val mTrackerEditText = EditText(context)
        val dpAsPixels = VPUtil.dpToPx(10, resources)
        mTrackerEditText.inputType = InputType.TYPE_CLASS_NUMBER
        mTrackerEditText.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)
        DialogHelper.showAlert(
            activity,
            mTrackerEditText,
            null,
            "Enter new price tracker target",
            "OK",
            null,
            "Cancel",
            object: DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    if (i == -1) {
                        updatePriceTracker(rowValues, mTrackerEditText.text.toString())
                    }
                }
            }
        )
    }

    /**
     * Sends LT_CD_KEY and the entered text as the new target. On success, a non-empty "message" is
     * shown first and the refetch waits for its button; otherwise it refetches at once.
     */
    private fun updatePriceTracker(rowValues: HashMap<String, Any>, newVal: String) {
        VPLog.d(_TAG, "--- Start updatePriceTracker ---")
        VPPublicApiClient.getInstance().get(
            activity,
            "favorites/updatePriceTracker?LT_CD_KEY="
                + HashMapHelper.getString(rowValues, "LT_CD_KEY") + "&LT_TARGETPRICE=" + newVal,
            mView!!.findViewById(R.id.fragment_progress_bar),
            null,
            object: VPCallback {
                override fun onPostExecute(o: Any?) {
                    val apiResponse = o as HashMap<String, Any?>?
                    if (HashMapHelper.getBoolean(apiResponse!!, "IS_SUCCESSFUL")!!) {
                        val responseJson = JsonHelper.jsonObjectToHashMap(
                            apiResponse["RESPONSE_JSON"] as JSONObject?
                        )
                        val message = HashMapHelper.getString(responseJson, "message")
                        if (StringHelper.isStringValid(message)) {
                            DialogHelper.showAlert(activity, message, DialogInterface.OnClickListener { _, _ ->
                                fetchCells("priceTrackerCells")
                            })
                        }
                        else {
                            fetchCells("priceTrackerCells")
                        }
                    }
                }
            }
        )
    }

    /**
     * Builds a share link from the configured AD_SHARE_ROOT_DOMAIN, or a fixed fallback, plus the
     * row's enc_site and cd_MLS, a test flag ("Y" when testVSProductionDisplay is valid, else
     * empty), the app's url_scheme and the client agent, then offers it through the system chooser
     * as plain text.
     */
    fun shareListing(rowValues: HashMap<String, Any>?) {
        VPLog.d(_TAG, "--- Start shareListing ---")
        var testPM = ""
        if (StringHelper.isStringValid(AppDefaults.getInstance().testVSProductionDisplay)) {
            testPM = "Y"
        }

        val packageName = resources.getString(R.string.url_scheme)
        val sharePrefix = (if (StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN"))) AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN") else "https://share.example").toString()
        val deepLink = sharePrefix + "/pa6/?s=" + HashMapHelper.getString(rowValues, "enc_site") +
                        "&lid=" + HashMapHelper.getString(rowValues, "cd_MLS") +
                        "&t=" + testPM +
                        "&u=" + packageName +
                        "&pa=" + DataManager.getInstance().getClientAgent()

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, deepLink)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "Share via..."))
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * onFavoriteDeleted fires after a delete's icon flip; onPriceTrackerDeleted fires after a
         * successful tracker removal.
         */
        fun onFavoriteDeleted()
        fun onPriceTrackerDeleted()
    }

    companion object {

        /**
         * Null cd_Agent, soldListings or cd_Collection are left out of the bundle, so onCreate reads
         * them back as null.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(listingViewType: Int, cd_Agent: String? = null, soldListings: String? = null, cd_Collection: String? = null) =
            PAListingsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LISTING_VIEW_TYPE, listingViewType)
                    if (cd_Agent != null) {
                        putString(ARG_CD_AGENT, cd_Agent)
                    }
                    if (soldListings != null) {
                        putString(ARG_SOLD_LISTINGS, soldListings)
                    }
                    if (cd_Collection != null) {
                        putString(ARG_CD_COLLECTION, cd_Collection)
                    }
                }
            }

        /**
         * The class name serves as the log tag.
         */
        private val _TAG = PAListingsFragment::class.java.name
        /**
         * These keys must match the reads in onCreate; only the view type key is public.
         */
        private const val ARG_CD_AGENT = "cd_Agent"
        private const val ARG_SOLD_LISTINGS = "soldListings"
        private const val ARG_CD_COLLECTION = "cd_Collection"
        const val ARG_LISTING_VIEW_TYPE = "listingViewType"
    }
}
