package org.vp.android.apps.search.ui.main_search.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.location.Location

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import java.io.IOException

import kotlin.io.bufferedReader
import kotlin.io.readText
import kotlin.io.use

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.db.keyword.Keyword
import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.model.request.keywords.GetKeywordsRequest
import org.vp.android.apps.search.data.model.request.save_search.DeleteSavedSearchRequest
import org.vp.android.apps.search.data.model.request.save_search.SaveSearchCellsDefinitionsRequest
import org.vp.android.apps.search.data.model.request.set_price_tracker.SetPriceTrackerRequest
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchResponse
import org.vp.android.apps.search.data.model.response.save_search.load_saved_search.MSDSPARAMETERPAIRS
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.data.model.response.set_price_tracker.SetPriceTrackerResponse
import org.vp.android.apps.search.data.repository.DBKeywordsRepository
import org.vp.android.apps.search.domain.connect.GetAgentPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetFavtPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetPriceTackerPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetSavedSearchNotificationsPropertyListingUseCase
import org.vp.android.apps.search.domain.others.GetImageFromUrlUseCase
import org.vp.android.apps.search.domain.others.SaveBitmapToFileUseCase
import org.vp.android.apps.search.domain.search.GetCurrentLocationUseCase
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListUIItemsUseCase
import org.vp.android.apps.search.domain.search.GetKeywordsListUseCase
import org.vp.android.apps.search.domain.search.GetPOICellsUseCase
import org.vp.android.apps.search.domain.search.GetPropertyDetailsUseCase
import org.vp.android.apps.search.domain.search.GetSearchSuggestionNameUseCase
import org.vp.android.apps.search.domain.search.SaveSearchUseCase
import org.vp.android.apps.search.domain.search.SavedSearchData
import org.vp.android.apps.search.domain.search.SearchByKeywordUseCase
import org.vp.android.apps.search.domain.search.SearchUseCase
import org.vp.android.apps.search.domain.search.SearchUseCaseUIModel
import org.vp.android.apps.search.domain.search.SetPriceTrackerUseCase
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.domain.search.saved_search.DeleteSavedSearchUseCase
import org.vp.android.apps.search.domain.search.saved_search.GetSaveSearchCellDefinitionsUseCase
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseViewModel
import org.vp.android.apps.search.ui.base.Event
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.details.items.poi.UIPOIItemData
import org.vp.android.apps.search.ui.main_search.filters.items.FilterCriteriaItem
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.main_search.filters.keywords.UIKeywordItem
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.property_search.items.UIVPSearchListItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem
import org.vp.android.apps.search.ui.utils.ConnectUtils
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils
import org.vp.android.apps.search.ui.utils.SearchUtils

import timber.log.Timber

/**
 * View model behind the search screens. Each public loader starts one use case through runAsyncWithProgress
 * and reports on its own LiveData. Only one job of each kind runs at a time, and a call made while
 * that job is still active is dropped, not queued.
 */
class RSearchViewModel internal constructor(
    // region search
    private val searchUseCase: SearchUseCase,
    private val searchUtils : SearchUtils,
    // region connect
    private var connectUtils: ConnectUtils,
    // endregion connect
    // region details
    private val propertyDetailsUtils: PropertyDetailsUtils,
    private val callPropertyDetails : GetPropertyDetailsUseCase,
    // endregion details
    private val callGetPOICells : GetPOICellsUseCase,
    private val callKeywordSearch : SearchByKeywordUseCase,
    private val callGetFiltersCriteria : GetFiltersCriteriaListUIItemsUseCase,
    // region keywords
    private val callGetKeywords : GetKeywordsListUseCase,
    // region connect
    private val callGetAgentPropertyListing: GetAgentPropertyListingUseCase,
    private val callGetFavtPropertyListing : GetFavtPropertyListingUseCase,
    private val callGetPriceTackerPropertyListing : GetPriceTackerPropertyListingUseCase,
    // region Save Search
    private val cellGetSaveSearchCellDefinitions : GetSaveSearchCellDefinitionsUseCase,
    private val callSearchSuggestionName : GetSearchSuggestionNameUseCase,
    private val callSaveSearch : SaveSearchUseCase,
    // endregion Save Search
    // region Price Tracker
    private val callSetPriceTracker : SetPriceTrackerUseCase,
    // endregion Price Tracker
    // region others
    private val callGetImageFromUrl : GetImageFromUrlUseCase,
    private val callDeleteSavedSearch : DeleteSavedSearchUseCase,

    // region connect Save Search
    private val callSavedSearchNotePropertyListing: GetSavedSearchNotificationsPropertyListingUseCase,
    // end region connect
    private val dbKeywordsRepo: DBKeywordsRepository,

    // region Properties Gallery
    private val callSaveBitmapToFile: SaveBitmapToFileUseCase,

    private val callGetCurrentLocation : GetCurrentLocationUseCase

): BaseViewModel() {


    // region Loaded Properties
    var filters: MutableMap<String, FilterOption> = mutableMapOf()
    var defaultFilters: MutableMap<String, FilterOption> = mutableMapOf()
    var isSendSearchNotifications = true
    var isEmailSearchMatches = true
    /**
     * This list is replaced, not appended to, by search and by each listing loader on success. It
     * holds the markers of whichever of them finished last.
     */
    var listUIMapPoints: List<UIMapPoint> = mutableListOf()
    /**
     * This is reset to an empty list when a search or listing load starts, and set to the
     * extracted items when it succeeds. It is null only before the first load.
     */
    var listPropertyListItems : List<UIBasePropertyItem>? = null
    var listPropertyGalleryItems : List<UIBasePropertyItem>? = null
    var listPoiItemsData : MutableList<UIPOIItemData>? = null
    var searchSuggestionName: String? = null
    var selectedProperty : UISelectPropertyIdData?=null
    /** The place picked on the property search screen; the map re-centres on it. */
    var navigatedSearchedItem : UIVPSearchListItem?=null
    var isSoldListings : Boolean?=null

    // region Places Search
    var mapPOIDetailsCells: MutableMap<String?, List<PoiCell?>?> = mutableMapOf()
    // endregion Places Search

    // endregion Loaded Properties

    // region Jobs
    private var searchMapJob : Job?=null
    /**
     * Each job field guards one loader. A new call launches only when the field is null or its job
     * is no longer active. propertyListingJob is the one exception, guarding both the favourites
     * and price tracker loaders.
     */
    private var getPropertyDetailsJob : Job?=null
    private var searchByKeywordJob : Job?=null
    private var getNearByCellsJob : Job?=null
    private var filtersCriteriaJob : Job?=null
    private var keywordsJob : Job?=null
    private var agentPropertyListingJob : Job?=null
    private var propertyListingJob : Job?=null
    private var savedSearchNotePropertyListingJob : Job?=null
    private var saveSearchJob : Job?=null
    private var savedSearchJob : Job?=null
    private var setPriceTrackerJob : Job?=null
    private var downloadBitmapJob : Job?=null
    private var deleteSavedSearchJob : Job?=null
    private var savedBitmapToFileJob : Job?=null
    private var currentLocationJob : Job?=null
    // endregion Jobs

    // region Saved Properties
    var searchResponse: RMapSearchResponse?=null
    /**
     * The next call to launchSearch passes this back to the search use case, so clearing it makes
     * the next search start from an empty response.
     */
    var propertyDetailsResponse:PropertyDetailsResponse?=null
    var deepLinkListingId : String?= null
    var savedSearchParameterPairs : MSDSPARAMETERPAIRS? = null
    var savedSearchData : SavedSearchData? = null
    var promoAgentFullPath: String?= null
    // endregion Saved Properties

    // region Others
    // Gallery
    var propertyTitleForGallery: String?= null
    var clickedGalleryItemData : PropertyDetailsUtils.CellItemData.Gallery?=null

    // Map
    var mapDirectionsMapViewClickedItemData : PropertyDetailsUtils.CellItemData.MapViewData?=null

    // endregion Others


    // region States
    private val _searchMapPointsState = MutableLiveData<ApiResultUIModel<SearchUseCaseUIModel>>()
    /**
     * Each state is fed by exactly one loader's runAsyncWithProgress call. The exception is
     * _listingHeaderTitle, which the agent, favourites, price tracker and saved-search note
     * loaders post to directly.
     */
    private val _getPropertyDetailsState = MutableLiveData<ApiResultUIModel<List<UIPropertyDetailsBaseItem>>>()
    private val _getPOICellsState = MutableLiveData<ApiResultUIModel<List<PoiCell>>>()
    private val _searchByKeywordState = MutableLiveData<ApiResultUIModel<List<UIVPSearchListItem>>>()
    private val _getFiltersCriteria = MutableLiveData<ApiResultUIModel<List<FilterCriteriaItem>>>()
    private val _keywordsState = MutableLiveData<ApiResultUIModel<List<UIKeywordItem>>>()
    private val _agentPropertyListingState = MutableLiveData<ApiResultUIModel<List<UIMapPoint>>>()
    private val _listingHeaderTitle = MutableLiveData<ApiResultUIModel<String>>()
    private val _favtPropertyListingState = MutableLiveData<ApiResultUIModel<List<UIMapPoint>>>()
    private val _priceTackerPropertyListingState = MutableLiveData<ApiResultUIModel<List<UIMapPoint>>>()
    private val _savedSearchNotePropertyListingState = MutableLiveData<ApiResultUIModel<List<UIMapPoint>>>()
    private val _saveSearchCellDefinitionsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    private val _saveSearchState = MutableLiveData<ApiResultUIModel<SaveSearchResponse>>()
    private val _setPriceTrackerState = MutableLiveData<ApiResultUIModel<SetPriceTrackerResponse>>()
    private val _downloadBitmapState = MutableLiveData<ApiResultUIModel<Bitmap>>()
    private val _deleteSavedSearchState = MutableLiveData<ApiResultUIModel<SaveSearchResponse>>()
    private val _saveBitmapFileState = MutableLiveData<ApiResultUIModel<String>>()
    private val _currentLocationState = MutableLiveData<ApiResultUIModel<Location>>()


    val searchMapPointsState: LiveData<ApiResultUIModel<SearchUseCaseUIModel>>
        get() = _searchMapPointsState


    val getPropertyDetailsState: LiveData<ApiResultUIModel<List<UIPropertyDetailsBaseItem>>>
        get() = _getPropertyDetailsState

    val getPOICellsState: LiveData<ApiResultUIModel<List<PoiCell>>>
        get() = _getPOICellsState

    val searchByKeywordState: LiveData<ApiResultUIModel<List<UIVPSearchListItem>>>
        get() = _searchByKeywordState


    val getFiltersCriteria: LiveData<ApiResultUIModel<List<FilterCriteriaItem>>>
        get() = _getFiltersCriteria


    val keywordsState: LiveData<ApiResultUIModel<List<UIKeywordItem>>>
        get() = _keywordsState


    val agentPropertyListingState: LiveData<ApiResultUIModel<List<UIMapPoint>>>
        get() = _agentPropertyListingState

    val listingHeaderTitle: LiveData<ApiResultUIModel<String>>
        get() = _listingHeaderTitle

    val favtPropertyListingState: LiveData<ApiResultUIModel<List<UIMapPoint>>>
        get() = _favtPropertyListingState

    val priceTackerPropertyListingState: LiveData<ApiResultUIModel<List<UIMapPoint>>>
        get() = _priceTackerPropertyListingState

    val savedSearchNotePropertyListingState: LiveData<ApiResultUIModel<List<UIMapPoint>>>
        get() = _savedSearchNotePropertyListingState


    val saveSearchCellDefinitionsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>
        get() = _saveSearchCellDefinitionsState

    val saveSearchState: LiveData<ApiResultUIModel<SaveSearchResponse>>
        get() = _saveSearchState


    val setPriceTrackerState: LiveData<ApiResultUIModel<SetPriceTrackerResponse>>
        get() = _setPriceTrackerState

    val downloadBitmapState: LiveData<ApiResultUIModel<Bitmap>>
        get() = _downloadBitmapState


    val deleteSavedSearchState: LiveData<ApiResultUIModel<SaveSearchResponse>>
        get() = _deleteSavedSearchState

    val saveBitmapFileState: LiveData<ApiResultUIModel<String>>
        get() = _saveBitmapFileState

    val currentLocationState: LiveData<ApiResultUIModel<Location>>
        get() = _currentLocationState

    // endregion States


    private val allWords: LiveData<List<Keyword>> = dbKeywordsRepo.allWords.asLiveData()

    /**
     * The same LiveData is returned on every call. It was built once from the repository flow when
     * the view model was created, so all observers share one source.
     */
    fun getAllWords(): LiveData<List<Keyword>>{
         return allWords
    }

    // region Search Methods
    fun search(
        request: SearchArgsRequest,
        fragmentManager: FragmentManager,
    ) {
        // A second search while one is running is dropped. Its request is never sent, and the
        // state only gets the running search's result.
        if (searchMapJob?.isActive != true) { // if the current background task isn't active
            searchMapJob = launchSearch(
                request,
                fragmentManager
            )
        }
    }

    private fun launchSearch(
        request: SearchArgsRequest,
        fragmentManager: FragmentManager,
    ): Job {

        // These lists are emptied on the calling thread before the job starts. Readers see empty
        // lists for the whole load, and they stay empty if the search fails.
        listPropertyListItems = mutableListOf()
        listPropertyGalleryItems = mutableListOf()

        return runAsyncWithProgress(_searchMapPointsState) {

            // The previous response is handed back to the use case, or a default-constructed one
            // on the first search. That is why searchResponse is kept between calls.
            val useCaseResult = searchUseCase(request, searchResponse ?: RMapSearchResponse())
            val result =
                if (useCaseResult is Result.Success) { // unbox the useCaseResult if appropriate
                    useCaseResult
                } else { // otherwise throw the useCaseResult error
                    // Any result that is not Success is cast to Result.Error and its throwable is
                    // thrown. This ends the block before any field below is updated.
                    throw (useCaseResult as Result.Error).throwable
                }

            // This is read after the use case has returned, so it reflects this request and not
            // the previous one.
            savedSearchParameterPairs = searchUseCase.savedSearchParameterPairs

            // Log the search criteria
            Timber.tag(TAG).v("criteria : %s", result.data.criteria)

            // Fill List Items Data
            listPropertyListItems = searchUtils.extractUIPropertiesListItems(result.data)
            listPropertyGalleryItems = searchUtils.extractUIPropertiesGalleryItems(result.data, fragmentManager)

            // searchResponse is stored only after both extractions succeed. If either throws, it
            // keeps the previous search's response while the two lists remain emptied.
            searchResponse = result.data

            // A temporary Search Suggestion Name
            searchSuggestionName =
                when (val suggestingResult =
                    callSearchSuggestionName(
                        request.center ?: LatLng(0.0,0.0),
                        result.data
                    )) {
                    is Result.Success -> suggestingResult.data
                    is Result.Error -> ""
                }

            // Show Saved Search Polygon
            val polygonPoints: List<LatLng> = when (result.data.POLYGON.isNullOrEmpty()) {
                // no polygon in the response
                true -> listOf()
                else -> searchUtils.extractSavedSearchPolygon(result.data.POLYGON!!)
            }

            // Return Map Markers
            listUIMapPoints = searchUtils.extractMapPoints(result.data)

            // Reaching this point means the search succeeded. A failed suggestion-name lookup does
            // not fail the search; it leaves searchSuggestionName as an empty string, and a null
            // request.center is sent as LatLng(0.0, 0.0). A null or empty POLYGON gives an empty
            // polygon list, and the markers replace listUIMapPoints entirely.
            SearchUseCaseUIModel(polygonPoints.toMutableList(), listUIMapPoints.toMutableList())
        }
    }

    fun getPropertyDetails(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        request: VPDetailRequest,
        onItemClick: (ClickedAction) -> Unit,
    ) {
        // While a load is running, a request for another property is ignored, and its onItemClick
        // is never used.
        if (getPropertyDetailsJob?.isActive != true) { // if the current background task isn't active
            getPropertyDetailsJob = launchGetPropertyDetails(
                fragmentManager,
                lifecycleOwner,
                request, onItemClick)
        }
    }

    private fun launchGetPropertyDetails(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        request: VPDetailRequest,
        onItemClick: (ClickedAction) -> Unit,

        ) = runAsyncWithProgress(_getPropertyDetailsState) {

            val result = when (val useCaseResult = callPropertyDetails(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> {
                    // The response is stored before the items are built, so it keeps this response
                    // even if extraction throws.
                    propertyDetailsResponse = useCaseResult.data

                    propertyDetailsUtils.extractPropertyDetailsItems(
                        propertyDetailsResponse ?: PropertyDetailsResponse(),
                        fragmentManager,
                        lifecycleOwner,
                        this,
                        onItemClick
                        )

                }
                is Result.Error -> throw (useCaseResult.throwable) // if error, throw the associated throwable
            }

            result
    }


    /**
     * While a lookup is running, a call with other coordinates or another text is ignored and not
     * cached.
     */
    fun getNearByPOICells(LL_RES_LAT: String, LL_RES_LONG: String, text:String) {
        if (getNearByCellsJob?.isActive != true) { // if the current background task isn't active
            getNearByCellsJob = launchGetNearByPOI(LL_RES_LAT,LL_RES_LONG,text)
        }
    }

    private fun launchGetNearByPOI(LL_RES_LAT: String, LL_RES_LONG: String, text:String) = runAsyncWithProgress(_getPOICellsState) {

        val result = when (val propertiesResults =
                callGetPOICells(LL_RES_LAT,LL_RES_LONG,text)
            ) {
                is Result.Success -> {
                    // POI cells are cached by search text. A repeated text overwrites the earlier
                    // cells, and the cache is written before the cells are returned to the state.
                    mapPOIDetailsCells[text] = propertiesResults.data

                    propertiesResults.data
                }
                is Result.Error -> throw (propertiesResults.throwable)
            }

        result
    }

    fun placesSearch(keyword: String) {
        if (searchByKeywordJob?.isActive != true) { // if the current background task isn't active
            searchByKeywordJob = launchPlacesSearchByKeyword(keyword)
        }
    }

    private fun launchPlacesSearchByKeyword(keyword: String) = runAsyncWithProgress(_searchByKeywordState) {

            // The bounds come from VPUtil.getDefaultBounds() on every call; the caller cannot
            // narrow them.
            val result = when (val propertiesResults =
                callKeywordSearch(keyword,VPUtil.getDefaultBounds())
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }

    // endregion Search Methods

    // region Filters Criteria Methods
    fun getFiltersCriteria(request: GetFiltersCriteriaQueryRequest) {
        // While a load is running, calls with a different request are ignored, even if filters has
        // changed since.
        if (filtersCriteriaJob?.isActive != true) { // if the current background task isn't active
            filtersCriteriaJob = launchFiltersCriteriaList(request)
        }
    }

    private fun launchFiltersCriteriaList(request: GetFiltersCriteriaQueryRequest) = runAsyncWithProgress(_getFiltersCriteria) {

            // filters is passed as the same map instance, not copied here. Entries changed before
            // the use case reads it are included in the query.
            val result = when (val propertiesResults =
                callGetFiltersCriteria(request, filters)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }
    // endregion Filters Criteria Methods

    // region Keywords Methods
    fun getKeywordsList(request: GetKeywordsRequest) {
        // While a request is running, calls with a different request are ignored.
        if (keywordsJob?.isActive != true) { // if the current background task isn't active
            keywordsJob = launchGetKeywords(request)
        }
    }

    private fun launchGetKeywords(request: GetKeywordsRequest) = runAsyncWithProgress(_keywordsState) {

            val result = when (val propertiesResults =
                callGetKeywords(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }
    /**
     * Reads a whole asset file as text on the calling thread, returning null if it cannot be read.
     */
    fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            // use closes the reader whether readText returns or throws.
            jsonString = context.assets.open(fileName).bufferedReader().use {it.readText()}
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            // A missing or unreadable asset yields null instead of an exception, so callers must
            // handle null.
            return null
        }
        return jsonString
    }

    // endregion Keywords Methods

    // region Agent Property Listing
    fun getAgentPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager) {
        if (agentPropertyListingJob?.isActive != true) { // if the current background task isn't active
            agentPropertyListingJob = launchGetAgentPropertyListing(request, fragmentManager)
        }
    }

    private fun launchGetAgentPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager): Job {

        // This is cleared before the load, as in launchSearch, so a failed agent load leaves empty
        // lists behind.
        listPropertyListItems = mutableListOf()
        listPropertyGalleryItems = mutableListOf()

        return runAsyncWithProgress(_agentPropertyListingState) {

            val result = when (val propertiesResults =
                callGetAgentPropertyListing(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> {

                    // Properties list Items
                    listPropertyListItems = connectUtils.extractUIPropertiesListItems(propertiesResults.data)

                    // Properties gallery Items
                    listPropertyGalleryItems = connectUtils.extractUIPropertiesGalleryItems(propertiesResults.data, fragmentManager)

                    // Map Markers
                    val mapPoints = connectUtils.extractMapPoints(propertiesResults.data)

                    // Update Search Hint
                    _listingHeaderTitle.postValue(ApiResultUIModel(false, Event(Result.Success("${mapPoints.size} Listings"))))

                    // Save Markers
                    listUIMapPoints = mapPoints

                    // Besides returning the markers, this branch has already replaced the two item
                    // lists and listUIMapPoints, and posted the header title. For example, 3
                    // markers give "3 Listings".
                    mapPoints
                }
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
        }
    }
    // endregion Agent Property Listing

    // region Favt Property Listing
    fun getFavtPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager) {
        // This shares propertyListingJob with getPriceTackerPropertyListing, so a price tracker
        // load that is still running blocks this call as well.
        if (propertyListingJob?.isActive != true) { // if the current background task isn't active
            propertyListingJob = launchGetFavtPropertyListing(request, fragmentManager)
        }
    }

    private fun launchGetFavtPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager): Job {

        listPropertyListItems = mutableListOf()
        listPropertyGalleryItems = mutableListOf()

        return runAsyncWithProgress(_favtPropertyListingState) {

            val result = when (val propertiesResults =
                callGetFavtPropertyListing(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> {

                    // Properties list Items
                    listPropertyListItems = connectUtils.extractUIPropertiesListItems(propertiesResults.data)

                    // Properties gallery Items
                    listPropertyGalleryItems = connectUtils.extractUIPropertiesGalleryItems(propertiesResults.data, fragmentManager)

                    // Map Markers
                    listUIMapPoints = connectUtils.extractMapPoints(propertiesResults.data)

                    // Remove Map Markers Bubble
                    for (item in listUIMapPoints){
                        // The flag is cleared in place on each marker, so the objects held in
                        // listUIMapPoints and those returned to the state both have it off.
                        item.isBubble = false
                    }

                    // Update Search Hint
                    _listingHeaderTitle.postValue(ApiResultUIModel(false, Event(Result.Success("${listUIMapPoints.size} Listings"))))

                    // The header counts the same list. For example, 5 markers give "5 Listings".
                    listUIMapPoints
                }
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
        }
    }
    // endregion Favt Property Listing

    // region Price Tracker Property Listing
    fun getPriceTackerPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager) {
        // This shares propertyListingJob with getFavtPropertyListing. While either listing is
        // loading, a call to the other is ignored too, not just a repeat of the same call, and its
        // state never gets a result for that request.
        if (propertyListingJob?.isActive != true) { // if the current background task isn't active
            propertyListingJob = launchGetPriceTackerPropertyListing(request, fragmentManager)
        }
    }

    private fun launchGetPriceTackerPropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager): Job {

        listPropertyListItems = mutableListOf()
        listPropertyGalleryItems = mutableListOf()

        return runAsyncWithProgress(_priceTackerPropertyListingState) {

            val result = when (val propertiesResults =
                callGetPriceTackerPropertyListing(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> {

                    // Properties list Items
                    listPropertyListItems = connectUtils.extractUIPropertiesListItems(propertiesResults.data)

                    // Properties gallery Items
                    listPropertyGalleryItems = connectUtils.extractUIPropertiesGalleryItems(propertiesResults.data, fragmentManager)


                    // Map Markers
                    listUIMapPoints = connectUtils.extractMapPoints(propertiesResults.data)

                    // Remove Map Markers Bubble
                    for (item in listUIMapPoints){
                        item.isBubble = false
                    }

                    // Update Search Hint
                    _listingHeaderTitle.postValue(ApiResultUIModel(false, Event(Result.Success("${listUIMapPoints.size} Price Trackers"))))

                    // The header uses a different label here. For example, 2 markers give "2 Price
                    // Trackers".
                    listUIMapPoints ?: mutableListOf()
                }
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
        }
    }
    // endregion Price Tracker Property Listing

    // region Saved Search Note Property Listing
    fun getSavedSearchNotePropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager) {
        if (savedSearchNotePropertyListingJob?.isActive != true) { // if the current background task isn't active
            savedSearchNotePropertyListingJob = launchGetSavedSearchNotePropertyListing(request, fragmentManager)
        }
    }

    private fun launchGetSavedSearchNotePropertyListing(request: GetPropertyListingRequest, fragmentManager: FragmentManager): Job {

        listPropertyListItems = mutableListOf()
        listPropertyGalleryItems = mutableListOf()

        return runAsyncWithProgress(_savedSearchNotePropertyListingState) {

            val result = when (val propertiesResults =
                callSavedSearchNotePropertyListing(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> {

                    // Properties list Items
                    listPropertyListItems = connectUtils.extractSavedSearchNoteUIPropertiesListItems(propertiesResults.data)

                    // Properties gallery Items
                    listPropertyGalleryItems = connectUtils.extractSavedSearchNoteUIPropertiesGalleryItems(propertiesResults.data, fragmentManager)

                    // Map Markers
                    val mapPoints = connectUtils.extractSavedSearchNoteMapPoints(propertiesResults.data)

                    // Update Search Hint
                    _listingHeaderTitle.postValue(ApiResultUIModel(false, Event(Result.Success("${mapPoints.size} Listings"))))

                    // Save Markers
                    listUIMapPoints = mapPoints

                    mapPoints
                }
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
        }
    }
    // endregion Saved Search Note Property Listing

    // region Save Search
    fun getSavedSearchCellDefinitions(request: SaveSearchCellsDefinitionsRequest){
        // While a request is running, calls with a different request are ignored.
        if (savedSearchJob?.isActive != true) { // if the current background task isn't active
            savedSearchJob = launchSavedSearchCellDefinitions(request)
        }
    }

    private fun launchSavedSearchCellDefinitions(request: SaveSearchCellsDefinitionsRequest) = runAsyncWithProgress(_saveSearchCellDefinitionsState) {

            val result: List<Item<GroupieViewHolder>> = when (val propertiesResults =
                cellGetSaveSearchCellDefinitions(request)
            ) {
                is Result.Success -> {
                    searchUtils.extractSavedSearchCellDefinitions(propertiesResults.data)
                }
                is Result.Error -> throw (propertiesResults.throwable)
            }

            result
    }

    fun saveSearch(request: SearchArgsRequest) {
        // While a save is running, another save request is dropped and its criteria are never
        // sent.
        if (saveSearchJob?.isActive != true) { // if the current background task isn't active
            saveSearchJob = launchSaveSearchJob(request)
        }
    }

    private fun launchSaveSearchJob(request: SearchArgsRequest) = runAsyncWithProgress(_saveSearchState) {

            // Assign Search Criteria
            request.searchCriteria = searchUseCase.searchCriteria

            // request.searchCriteria was overwritten just above with the criteria from the search
            // use case's last run. This changes the caller's request object, and what gets saved
            // depends on the most recent search, not on the request alone.
            val result = when (val propertiesResults =
                callSaveSearch(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }
    // endregion Save Search

    // region Price Tracker
    fun setPriceTacker(request: SetPriceTrackerRequest) {
        // While a request is running, a call with another request is ignored.
        if (setPriceTrackerJob?.isActive != true) { // if the current background task isn't active
            setPriceTrackerJob = launchSetPriceTackerJob(request)
        }
    }

    private fun launchSetPriceTackerJob(request: SetPriceTrackerRequest) = runAsyncWithProgress(_setPriceTrackerState) {

            val result = when (val propertiesResults =
                callSetPriceTracker(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }
    // endregion Price Tracker


    // region others
    fun downloadBitmap(imageUrl:String) {
        // While a download is running, a call with another URL is ignored and that image is never
        // fetched.
        if (downloadBitmapJob?.isActive != true) { // if the current background task isn't active
            downloadBitmapJob = launchDownloadBitmapJob(imageUrl)
        }
    }

    private fun launchDownloadBitmapJob(imageUrl:String) = runAsyncWithProgress(_downloadBitmapState) {

            val result = when (val propertiesResults =
                callGetImageFromUrl.invoke(imageUrl)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success -> propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }

    fun getSearchArgsRequest() : SearchArgsRequest? {
        // This returns whatever request the search use case last kept, and it may be null.
        return searchUseCase.searchRequest
    }

    fun deleteSavedSearch(request: DeleteSavedSearchRequest) {
        // While a delete is running, a call for another saved search is ignored.
        if (deleteSavedSearchJob?.isActive != true) { // if the current background task isn't active
            deleteSavedSearchJob = launchDeleteSavedSearchJob(request)
        }
    }

    private fun launchDeleteSavedSearchJob(request: DeleteSavedSearchRequest) = runAsyncWithProgress(_deleteSavedSearchState) {

            val result = when (val propertiesResults =
                callDeleteSavedSearch(request)
            ) { // asynchronously start the useCase and unbox the useCaseResult via pattern multi-matching
                is Result.Success ->  propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable) // if error, throw the associated throwable
            }

            result
    }

    /**
     * Unlike the other loaders, this is not guarded by a job, so every call starts its own insert.
     * The coroutine runs in viewModelScope and is cancelled when the view model is cleared.
     */
    fun insertKeyword(word: Keyword) = viewModelScope.launch {
        dbKeywordsRepo.insert(word)
    }

    /** Save Bitmap to File */
    fun saveBitmapToFile(bitmap: Bitmap){
        // While a save is running, a call with another bitmap is ignored and that bitmap is not
        // written.
        if (savedBitmapToFileJob?.isActive != true) { // if the current background task isn't active
            savedBitmapToFileJob = launchSaveBitmapToFileJob(bitmap)
        }
    }

    private fun launchSaveBitmapToFileJob(bitmap: Bitmap) = runAsyncWithProgress(_saveBitmapFileState) {

            val result = when (val propertiesResults =
                callSaveBitmapToFile(bitmap)
            ) {
                is Result.Success ->  propertiesResults.data
                is Result.Error -> throw (propertiesResults.throwable)
            }

            result
    }
    /**
     * Get Current Location
     * */
    fun getCurrentLocation(){
        // While a lookup is running, further calls are ignored. Observers get only that lookup's
        // location or error.
        if (currentLocationJob?.isActive != true) { // if the current background task isn't active
            currentLocationJob = launchCurrentLocationJob()
        }
    }

    private fun launchCurrentLocationJob() = runAsyncWithProgress(_currentLocationState) {

        val result = when (val propertiesResults =
            callGetCurrentLocation()
        ) {
            is Result.Success -> propertiesResults.data
            is Result.Error -> throw (propertiesResults.throwable)
        }

        result
    }
// endregion others
}
