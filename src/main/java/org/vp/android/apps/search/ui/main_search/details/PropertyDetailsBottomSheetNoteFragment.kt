/*
 * Shows a property listing's details in a bottom-sheet dialog as a Groupie list and handles every
 * tap made inside it. The fragment is itself a (ClickedAction) -> Unit, and list items report
 * their clicks to invoke. One when block there covers navigation, favorites, lead-form edits,
 * point-of-interest menus and the mortgage-calculator dialogs. Lead-form input builds up in the
 * shared sendMeInfoRequest until a submit. Mortgage edits are written into mortgageCalculator and
 * then the adapter is refreshed. binding and mortgageCalculator are set in onCreateView and
 * onViewCreated, and myOnActivityCreated reads both when it wires the observers and loads the
 * details.
 */
package org.vp.android.apps.search.ui.main_search.details

import adil.dev.lib.materialnumberpicker.model.IntervalModel
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AgentPromoHelper
import org.vp.android.apps.search.data.api.ServerData
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.helpers.BaseDataManager
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.databinding.FragmentPropertyDetailBottomSheetBinding
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculator
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.collections.comments.CollectionCommentsActivityDirections
import org.vp.android.apps.search.ui.collections.invite.InviteToCollectionBottomSheetFragmentDirections
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPLeftImageLabelTableViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPPolyColumnItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoButtonItem
import org.vp.android.apps.search.ui.main_search.image_gallery.ImageGalleryActivityDirections
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

/**
 * Because the fragment implements the click callback type itself, it can pass itself as
 * requestInfoClickListener and to propertyDetailsUtils. All three view models come from
 * activityViewModels, so their state is shared with other screens hosted by the same activity.
 */
@AndroidEntryPoint
class PropertyDetailsBottomSheetNoteFragment : Hilt_PropertyDetailsBottomSheetNoteFragment(),
    (ClickedAction) -> Unit {

    /**
     * Assigned in onCreateView. Any access before then throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var binding: FragmentPropertyDetailBottomSheetBinding
    val viewModel: RSearchViewModel by activityViewModels()
    val connectViewModel: ConnectViewModel by activityViewModels()
    internal val myAccountViewModel: MyAccountViewModel by activityViewModels()
    /**
     * Holds the rendered list items. Its differ.currentList is read to find contact cells and
     * input cells after a lead is submitted or restored.
     */
    val group = ListGroup<UIPropertyDetailsBaseItem<*>>()
    /**
     * Created in setupRecyclerView. Every refresh goes through adapter?.notifyDataSetChanged, so a
     * refresh requested before setup does nothing.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Collects lead-form input from the text-changed and checkbox actions. onViewCreated replaces
     * it, callPropertyDetailsApi resets it before each details request, and
     * populatePropertyWebLeadDataFromSavedState swaps in the saved request when one exists.
     */
    var sendMeInfoRequest = SendMeInfoRequest()
    @Inject lateinit var dataManager: BaseDataManager
    @Inject lateinit var serverData: ServerData
    /**
     * Built in onViewCreated from the context. The mortgage dialogs and
     * callPropertyDetailsApiIfNeeded read it, so they must run after onViewCreated.
     */
    lateinit var mortgageCalculator: MortgageCalculator
    @Inject lateinit var leadBoosterUtils: LeadBoosterUtils
    @Inject lateinit var propertyDetailsUtils: PropertyDetailsUtils
    @Inject lateinit var appDefaults: AppDefaults
    @Inject lateinit var agentPromoHelper: AgentPromoHelper

    /**
     * Passed to consume(TAG) when the favorite add and remove results are taken.
     */
    val TAG: String = PropertyDetailsBottomSheetNoteFragment::class.java.simpleName

    var rateInitial = "1"

    /**
     * Some branches match singleton actions by equality and read clickedAction.baseItemData.
     * Others match data subclasses with is and read their own fields. Actions that match no branch
     * are ignored.
     */
    override fun invoke(clickedAction: ClickedAction) {
        when (clickedAction) {
            ClickedAction.ivCollectionsClicked -> {
                // The gallery data is stored on the shared view model before navigating.
                // Navigation happens only when listImages is non-null, and a missing HEADER
                // becomes an empty title.
                viewModel.clickedGalleryItemData = clickedAction.baseItemData as PropertyDetailsUtils.CellItemData.Gallery
                viewModel.clickedGalleryItemData?.let {
                    it.listImages?.let { listImages ->
                        val imageGallery = listImages.toTypedArray()
                        val header = viewModel.propertyDetailsResponse?.HEADER ?: ""
                        val action =
                            ImageGalleryActivityDirections.actionToImageGalleryScreen(imageGallery, header)
                        findNavController().navigate(action)
                    }
                }
            }
            ClickedAction.imageLabelItemClicked -> {
                if (viewModel.isLoggedIn()) {
                    // The toggle direction depends on IS_FAVORITE compared in lower case. Only an
                    // exact "no" adds: "NO" becomes "no" and adds, while "Yes" or a missing value
                    // removes. The addFavtState and removeFavtState observers then refetch the
                    // details so the icon matches the server.
                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LISTING_DETAIL_FAVORITE)
                    val cell = clickedAction.baseItemData?.cell
                    val isFavorite = cell?.IS_FAVORITE?.lowercase(Locale.ENGLISH)
                    if (isFavorite == "no") {
                        myAccountViewModel.addFavt(FavtRequest(viewModel.propertyDetailsResponse?.cd_MLS))
                    } else {
                        myAccountViewModel.removeFavt(FavtRequest(viewModel.propertyDetailsResponse?.cd_MLS))
                    }
                } else {
                    // A logged-out user gets the login sheet and no favorite request is sent.
                    showLoginSignUpBottomSheet()
                }
            }
            is ClickedAction.collectionCommentsClick -> {
                val cell = clickedAction.cell
                // A null cd_Collection is passed as an empty string instead of stopping the
                // navigation.
                val action = CollectionCommentsActivityDirections.actionToCollectionCommentScreen(
                    cell.cd_Collection ?: ""
                )
                findNavController().navigate(action)
            }

            is ClickedAction.collectionInviteClick -> {
                val cell = clickedAction.cell
                val action = InviteToCollectionBottomSheetFragmentDirections.actionToInviteCollectionFragment(
                    cell.cd_Collection ?: ""
                )
                findNavController().navigate(action)
            }
            is ClickedAction.DrivingDirectionsClicked -> {
                val data = clickedAction.itemData
                if (data is PropertyDetailsUtils.CellItemData.DrivingDirectionsData) {
                    // Lead tracking is posted only when the app defaults enable it. Missing
                    // LEADBOOSTER_DATA sends an empty map with the same event name.
                    if (appDefaults.usesLeadBoosterTracking()) {
                        leadBoosterUtils.postProperty(
                            viewModel.propertyDetailsResponse?.LEADBOOSTER_DATA?.toLeadBoosterMap() ?: linkedMapOf(),
                            "realestate.viewedDrivingDirections"
                        )
                    }
                    // Builds a geo URI centered at 0,0 that queries the marker and labels it with
                    // the location name. For example, markerLat 40.1, markerLng -74.2 and
                    // locationName "Home" give "geo:0,0?q=40.1,-74.2 (Home)".
                    val uriString = "geo:0,0?q=${data.markerLat},${data.markerLng} (" + data.locationName + ")"
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(uriString),
                    )
                    startActivity(i)
                }
            }

            is ClickedAction.mapClicked -> {
                // The item data is stored on the view model first, so the map bottom sheet can
                // read it after navigation.
                viewModel.mapDirectionsMapViewClickedItemData = clickedAction.itemData
                navigate(
                    R.id.action_to_mapDirectionsMapViewBottomSheetFragment,
                    findNavController()
                )
            }
            ClickedAction.requestInfoButtonItemClicked -> {
                val cell = clickedAction.baseItemData?.cell
                val ba = cell?.BA
                // The cell's BA string picks the action. A null BA or any value other than these
                // three does nothing.
                when (ba) {
                    "submitWebleadForm:" -> {
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LISTING_DETAIL_SENDINFO)
                        // The submit runs on the IO dispatcher. Its outcome comes back through the
                        // sendMeInfoState observer, not through this call.
                        lifecycleScope.launch(MyDispatchers.IO) {
                            submitWebLeadForm(clickedAction)
                        }
                    }
                    "launchWebLink:" -> {
                        clickedAction.baseItemData?.cell?.WL?.let {
                            CommonUtils.openUrlIntent(it, requireContext())
                        }
                    }
                    "launchListingMedia:" -> {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(clickedAction.baseItemData?.cell?.L.toString())
                        startActivity(i)
                    }
                }
            }
            is ClickedAction.RequestInfoCheckboxItemChecked -> {
                // Both fields change together: checked gives "YES" and "3", unchecked gives "NO"
                // and "2". Unchecked matches the defaults set in populatePropertyDetails.
                sendMeInfoRequest.IS_SHOWING = if (clickedAction.isChecked) "YES" else "NO"
                sendMeInfoRequest.WL_ACTION = if (clickedAction.isChecked) "3" else "2"
            }
            is ClickedAction.RequestInfoTextChanged -> {
                // Each text-change action overwrites one field on every keystroke, so the request
                // always holds the latest typed values.
                sendMeInfoRequest.CI_DS_NOTES = clickedAction.text
            }
            is ClickedAction.RequestInfoFirstNameChanged -> {
                sendMeInfoRequest.CC_FIRSTNAME = clickedAction.text
            }
            is ClickedAction.RequestInfoLastNameChanged -> {
                sendMeInfoRequest.CC_LASTNAME = clickedAction.text
            }
            is ClickedAction.RequestInfoEmailAddressChanged -> {
                sendMeInfoRequest.CE_EMAIL = clickedAction.text
            }
            is ClickedAction.RequestInfoPhoneNumberChanged -> {
                sendMeInfoRequest.CPHONE_PHONENUM = clickedAction.text
            }
            is ClickedAction.poiDetailItemClick -> {
                val itemCategory = clickedAction.item
                // The menu always starts with Directions. Website and Call are dropped only when
                // their text contains "null"; a missing url or phone still adds the entry. The
                // index passed to poiDetailItemSelected is the position in this list, so when
                // Website is dropped, Call is index 1.
                val list = arrayListOf("Directions")
                val url = itemCategory.data.url
                if (url == null || !url.contains("null")) {
                    list.add("Website")
                }
                val phone = itemCategory.data.phone
                if (phone == null || !phone.contains("null")) {
                    list.add("Call")
                }
                val dialog = MaterialDialog(requireContext())
                dialog.title(text = "${itemCategory.data.AMT} Menu")
                dialog.listItems(
                    items = list,
                    selection = { _, index, _ ->
                        poiDetailItemSelected(itemCategory, index, dialog)
                    }
                )
                dialog.cancelable(true)
                // The menu can be closed with back or with Cancel, but not by touching outside it.
                dialog.cancelOnTouchOutside(false)
                dialog.negativeButton(text = "Cancel") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            is ClickedAction.onPurchasePriceClick -> {
                // Because waitForPositiveButton is true, the callback runs only when OK is
                // pressed. The typed digits are parsed to a Double, formatted by priceFormatter
                // and stored, and the whole list is then redrawn. For example, "350000" becomes
                // 350000.0 before formatting.
                val dialog = MaterialDialog(requireContext())
                dialog.title(text = "Purchase Price")
                dialog.message(text = mortgageCalculator.purchasePriceString())
                dialog.input(
                    hint = "Price",
                    inputType = InputType.TYPE_CLASS_NUMBER,
                    waitForPositiveButton = true,
                    callback = { _, text ->
                        val toDouble = text.toString().toDouble()
                        val priceFormatter = mortgageCalculator.priceFormatter(toDouble)
                        mortgageCalculator.setPurchasePriceString(priceFormatter)
                        adapter?.notifyDataSetChanged()
                    }
                )
                dialog.positiveButton(text = "OK") {
                    dialog.dismiss()
                }
                dialog.negativeButton(text = "Cancel") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            is ClickedAction.onDownPaymentClick -> {
                val dialog = MaterialDialog(requireContext())
                dialog.title(text = "Choose An Entry Format")
                // Index 0 opens the percent dialog and index 1 the dollar dialog. Each closes this
                // chooser after opening the next dialog; any other index just closes it.
                dialog.listItems(
                    items = mutableListOf("Percent (%)", "Dollar Value ($)"),
                    selection = { _, index, _ ->
                        when (index) {
                            0 -> { // Percent
                                showPercentDialog()
                                dialog.dismiss()
                            }
                            1 -> { // Dollar value
                                showDollarValueDialog()
                                dialog.dismiss()
                            }
                            else -> {
                                dialog.dismiss()
                            }
                        }
                    }
                )
                dialog.negativeButton(text = "Cancel") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            is ClickedAction.onMortgageTermClick -> {
                showTermDialog()
            }
            is ClickedAction.onMortgageRateClick -> {
                showRateDialog()
            }
            is ClickedAction.onInsuranceClick -> {
                // Uses the same parse, format and store flow as the purchase price, writing the
                // yearly insurance value into the calculator.
                val dialog = MaterialDialog(requireContext())
                dialog.title(text = "Insurance")
                dialog.message(text = mortgageCalculator.insuranceString())
                dialog.input(
                    hint = "Yearly Insurance",
                    inputType = InputType.TYPE_CLASS_NUMBER,
                    waitForPositiveButton = true,
                    callback = { _, text ->
                        val toDouble = text.toString().toDouble()
                        val priceFormatter = mortgageCalculator.priceFormatter(toDouble)
                        mortgageCalculator.setInsuranceString(priceFormatter)
                        adapter?.notifyDataSetChanged()
                    }
                )
                dialog.positiveButton(text = "OK") {
                    dialog.dismiss()
                }
                dialog.negativeButton(text = "Cancel") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            is ClickedAction.onTaxesClick -> {
                // Uses the same flow again, storing the yearly property taxes.
                val dialog = MaterialDialog(requireContext())
                dialog.title(text = "Taxes")
                dialog.message(text = mortgageCalculator.propertyTaxesString())
                dialog.input(
                    hint = "Yearly Taxes",
                    inputType = InputType.TYPE_CLASS_NUMBER,
                    waitForPositiveButton = true,
                    callback = { _, text ->
                        val toDouble = text.toString().toDouble()
                        val priceFormatter = mortgageCalculator.priceFormatter(toDouble)
                        mortgageCalculator.setPropertyTaxesString(priceFormatter)
                        adapter?.notifyDataSetChanged()
                    }
                )
                dialog.positiveButton(text = "OK") {
                    dialog.dismiss()
                }
                dialog.negativeButton(text = "Cancel") {
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * The show listener runs once the dialog is on screen, so its views exist. The cast requires
     * the base class to create a BottomSheetDialog. Full height is applied before the
     * half-expanded state is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            setupFullHeight(bottomSheetDialog)
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentPropertyDetailBottomSheetBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A new request and calculator are created each time the view is created, so values from
        // an earlier view are not carried into the new one.
        sendMeInfoRequest = SendMeInfoRequest()
        mortgageCalculator = MortgageCalculator(requireContext())

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_LISTING)
        // Any existing POI map is emptied in place, and then a new empty map is set as the value.
        viewModel.mapPOIDetailsCells.value?.clear()
        viewModel.mapPOIDetailsCells.value = linkedMapOf()
        setupRecyclerView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun myOnActivityCreated(savedInstanceState: Bundle?) {
        super.myOnActivityCreated(savedInstanceState)

        // IMAGES is read at click time, and sharing runs on the main dispatcher.
        binding.shareButton.setOnClickListener {
            val list = viewModel.propertyDetailsResponse?.IMAGES
            lifecycleScope.launch(MyDispatchers.main) {
                shareImages(list)
            }
        }

        // While in progress, the observer shows the activity's progress dialog. Otherwise it hides
        // it and takes the success event once, checking consumed first so a re-delivered state
        // does not repeat the work. Success rebuilds the contact section; error is passed to
        // handleSendMeInfoError.
        connectViewModel.sendMeInfoState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                (activity as? BaseActivity)?.showProgressDialog()
            } else {
                (activity as? BaseActivity)?.hideProgressDialog()
                it.showSuccess?.let {
                    if (!it.consumed) {
                        val result = it.consume()
                        result?.let {
                            when (result) {
                                is Result.Success<*> -> {
                                    lifecycleScope.launch(MyDispatchers.IO) {
                                        // Launched on IO, but populateAfterSubmittingLead switches
                                        // to the main dispatcher itself before touching the list.
                                        populateAfterSubmittingLead(result as Result.Success<SendMeInfoResponse>)
                                    }
                                }
                                is Result.Error -> {
                                    lifecycleScope.launch(MyDispatchers.main) {
                                        handleSendMeInfoError(result)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // On success, the details are refetched so the favorite flag shown comes from the server.
        // On error, the error message is shown, or an empty string when there is none.
        myAccountViewModel.addFavtState.reObserve(viewLifecycleOwner) {
            if (it.showProgress)
                (activity as? BaseActivity)?.showProgressDialog()
            else {
                (activity as? BaseActivity)?.hideProgressDialog()
                it.showSuccess?.consume(TAG)?.let {
                    if (it is Result.Success) {
                        callPropertyDetailsApi()
                    } else if (it is Result.Error) {
                        showErrorDialog(it.throwable.errorMessage ?: "")
                    }
                }
            }
        }

        // Mirrors the add observer for removal, with the same refetch on success and the same
        // error dialog.
        myAccountViewModel.removeFavtState.reObserve(viewLifecycleOwner) {
            if (it.showProgress)
                (activity as? BaseActivity)?.showProgressDialog()
            else {
                (activity as? BaseActivity)?.hideProgressDialog()
                it.showSuccess?.consume(TAG)?.let {
                    if (it is Result.Success) {
                        callPropertyDetailsApi()
                    } else if (it is Result.Error) {
                        showErrorDialog(it.throwable.errorMessage ?: "")
                    }
                }
            }
        }

        // Uses the fragment's own progress helpers, not the activity's. The dialog is hidden only
        // when an unconsumed result arrives. Success refetches the details so the new price-watch
        // state is shown.
        viewModel.setPriceTrackerState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                showProgressDialog()
            } else {
                it.showSuccess?.let {
                    if (!it.consumed) {
                        hideProgressDialog()
                        val result = it.consume()
                        result?.let {
                            if (result is Result.Success<*>) {
                                callPropertyDetailsApi()
                            } else if (result is Result.Error) {
                                val error = result.throwable
                                showErrorDialog(error.errorMessage ?: "")
                            }
                        }
                    }
                }
            }
        }

        // Runs last, after every observer is attached, so results of the details load have a
        // listener.
        callPropertyDetailsApiIfNeeded()
    }

    /**
     * Runs only when the loaded response has a TABLE. It edits a copy of the current list and
     * submits it. The filter does not depend on i, so the loop either skips every pass or does the
     * replacement on its first pass and then breaks.
     */
    internal suspend fun populateAfterSubmittingLead(result: Result.Success<SendMeInfoResponse>) {
        withContext(MyDispatchers.main) {
            if (viewModel.propertyDetailsResponse?.TABLE != null) {
                val tempList = group.differ.currentList.toMutableList()

                for (i in 0 until tempList.size) {
                    // Check if any contact cell carries the first name, last name, email, message,
                    // showing, phone or return-cell keys
                    val shouldIterate = !(tempList.filter {
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.CC_FIRSTNAME != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.CC_LASTNAME != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.CE_EMAIL != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.CI_DS_NOTES != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.IS_SHOWING != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.CPHONE_PHONENUM != null) ||
                        (it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.KEYS?.RETURNCELL != null)
                    }.toMutableList().isEmpty())

                    if (!shouldIterate) {
                        continue
                    }

                    // Replace the last 'Contact Agent' header with the request-info button
                    tempList.removeAll { it is UIVPRequestInfoButtonItem }

                    // Needs at least one CONTACT item with N equal to VPOneColumnTableViewCell,
                    // because last throws NoSuchElementException when none matches.
                    val requestInfoItem = tempList.last {
                        it.baseItemData?.cell?.ID == "CONTACT" &&
                            it.baseItemData?.cell?.N == "VPOneColumnTableViewCell"
                    }

                    // The index is taken before removal so the new button lands in the header's
                    // old slot. For example, a header at index 7 is removed and the button is
                    // inserted at 7, while later items keep their order.
                    val firstInsertedItemIndex = tempList.indexOf(requestInfoItem)
                    tempList.remove(requestInfoItem)

                    // Only the first cell of the response is used. If there is none, the header is
                    // still removed and nothing replaces it. A missing CH gives a cell height of
                    // 0.0.
                    val cell = result.data.CELLS?.firstOrNull()
                    cell?.let {
                        val itemData = PropertyDetailsUtils.BaseCellItemData()
                        itemData.cell = cell
                        val cellHeight = it.CH?.toDouble() ?: 0.0
                        itemData.cellHeight = cellHeight

                        tempList.add(firstInsertedItemIndex,
                            UIVPRequestInfoButtonItem(
                                itemData,
                                requestInfoClickListener = this@PropertyDetailsBottomSheetNoteFragment
                            )
                        )
                    }
                    break
                }
                // Submitting the edited copy lets the differ work out which rows changed.
                withContext(MyDispatchers.main) {
                    submitUpdatedList(tempList)
                }
            }
        }
    }

    /**
     * Prefers a response already held by the state manager. It stores that response on the view
     * model, seeds the calculator's taxes and price, builds the items on IO and displays them on
     * main. When the state manager holds no response, it requests the details from the network.
     */
    private fun callPropertyDetailsApiIfNeeded() {
        val needsToGetDetails = viewModel.propertyStateManager.propertyDetailsResponse
        if (needsToGetDetails != null) {
            viewModel.propertyDetailsResponse = needsToGetDetails
            mortgageCalculator.setPropertyTaxesString(needsToGetDetails.TAXES)
            mortgageCalculator.setPurchasePriceString(needsToGetDetails.PRICE)
            lifecycleScope.launch(MyDispatchers.IO) {
                val list = propertyDetailsUtils.extractPropertyDetailsItems(
                    needsToGetDetails,
                    childFragmentManager,
                    viewLifecycleOwner,
                    viewModel,
                    this@PropertyDetailsBottomSheetNoteFragment,
                    viewModel.collectionsInteractor,
                    requireContext(),
                    viewModel.leadBoosterUtils,
                    mortgageCalculator
                )
                withContext(MyDispatchers.main) {
                    displayPropertyDetails(list)
                }
            }
        } else {
            callPropertyDetailsApi()
        }
    }

    /**
     * Does nothing when no lead request was saved. Otherwise the saved request becomes the live
     * one, and each field is written into the first input cell of the matching type whose KEYS
     * entry is non-empty. The notes cell type differs and takes its value in v1, not V.
     */
    internal suspend fun populatePropertyWebLeadDataFromSavedState() {
        val savedLeadRequest = viewModel.propertyStateManager.sendMeInfoRequest
        if (savedLeadRequest != null) {
            sendMeInfoRequest = savedLeadRequest
            // Restore the saved lead data into the matching input cells
            group.differ.currentList.firstOrNull { it.cell?.N == "VPSingleValueEditTableViewCell" &&
                it.cell?.KEYS?.CC_FIRSTNAME.isNullOrEmpty().not()
            }?.cell?.V = savedLeadRequest.CC_FIRSTNAME

            group.differ.currentList.firstOrNull { it.cell?.N == "VPSingleValueEditTableViewCell" &&
                it.cell?.KEYS?.CC_LASTNAME.isNullOrEmpty().not()
            }?.cell?.V = savedLeadRequest.CC_LASTNAME

            group.differ.currentList.firstOrNull { it.cell?.N == "VPSingleValueEditTableViewCell" &&
                it.cell?.KEYS?.CE_EMAIL.isNullOrEmpty().not()
            }?.cell?.V = savedLeadRequest.CE_EMAIL

            group.differ.currentList.firstOrNull { it.cell?.N == "VPSingleValueEditTableViewCell" &&
                it.cell?.KEYS?.CPHONE_PHONENUM.isNullOrEmpty().not()
            }?.cell?.V = savedLeadRequest.CPHONE_PHONENUM

            group.differ.currentList.firstOrNull { it.cell?.N == "VPSingeValueTextViewEditTableViewCell" &&
                it.cell?.KEYS?.CI_DS_NOTES.isNullOrEmpty().not()
            }?.cell?.v1 = savedLeadRequest.CI_DS_NOTES

            // The values were written directly into the cells, so a full refresh is needed to
            // redraw them.
            withContext(MyDispatchers.main) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Attaches the details-state observer first, then starts the request. The request waits for
     * the RESUMED state via launchWhenResumed, so it is not sent while the fragment is paused.
     */
    private fun callPropertyDetailsApi() {
        viewLifecycleOwner.let { lVLO ->
            viewModel.getPropertyDetailsState.let { lDetailsState ->
                lDetailsState.reObserve(lVLO) {
                    lifecycleScope.launch(MyDispatchers.main) {
                        handlePropertyDetailsState(it)
                    }
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            this@PropertyDetailsBottomSheetNoteFragment.also { fragment ->
                sendMeInfoRequest = SendMeInfoRequest() // resets data
                val cdMls = viewModel.selectedProperty?.CD_MLS
                val cdClient = viewModel.loggedInUserData?.cd_Contact
                val clientAgent = viewModel.clientAgent
                val detailRequest = VPDetailRequest(
                    cdMls, clientAgent, cdClient
                )
                // favt is true only for a logged-in user whose selected property has ISFAVORITE
                // exactly "YES".
                detailRequest.favt = if (viewModel.isLoggedIn()) viewModel.selectedProperty?.ISFAVORITE == "YES" else false
                fragment.viewModel.getPropertyDetails(
                    fragment.childFragmentManager, fragment.viewLifecycleOwner,
                    detailRequest, fragment, fragment.mortgageCalculator
                )
                // Track the listing view
                viewModel.selectedProperty?.listing?.let { it1 ->
                    fbCustomTrackListingView(it1)
                }
            }
        }
    }

    /**
     * Creates the adapter with one group and a vertical list layout, then routes row taps by item
     * type.
     */
    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>()
        adapter?.add(group)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { item, _ ->
            when (item) {
                is UIVPPolyColumnItem -> {
                    val cell = item.itemData.cell
                    when (cell?.A) {
                        "setPriceTracker:" -> {
                            // The input callback is empty and allowEmpty is false. The typed price
                            // is handled by priceTrackerOk when Add is pressed, and its result
                            // arrives through setPriceTrackerState.
                            if (viewModel.isLoggedIn()) {
                                val dialog = MaterialDialog(requireContext())
                                dialog.title(text = "Price Watch")
                                dialog.message(text = "Set your targer price:")
                                dialog.input(
                                    hint = "Price",
                                    inputType = InputType.TYPE_CLASS_NUMBER,
                                    allowEmpty = false,
                                    callback = { _, _ -> }
                                )
                                dialog.positiveButton(text = "Add") { lDialog ->
                                    priceTrackerOk(lDialog)
                                }
                                dialog.negativeButton(text = "Cancel") {
                                    dialog.dismiss()
                                }
                                dialog.show()
                            } else
                                searchActivity?.showLoginSignUpBottomSheet()
                        }
                        "didRequestAddToCalendar:" -> {
                            // Missing calendar fields are passed as empty strings.
                            CommonUtils.openAddToCalendarIntent(
                                requireContext(),
                                item.itemData.cell?.START ?: "",
                                item.itemData.cell?.FINISH ?: "",
                                item.itemData.cell?.TITLE ?: "",
                                item.itemData.cell?.NOTES ?: "",
                                item.itemData.cell?.LOCATION ?: "",
                                addToCalendarCallback(this@PropertyDetailsBottomSheetNoteFragment)
                            )
                        }
                    }
                }
                is UIVPLeftImageLabelTableViewItem -> {
                    // The !! requires every left-image item to have a cell. The menu opens only
                    // when A is set and AM has entries. Cancel is appended after the AM labels, so
                    // its index equals AM's size. For example, two entries give [a, b, Cancel],
                    // and index 2 is Cancel.
                    val cell = item.itemData.cell!!
                    if (cell.A != null && true == cell.AM?.isNotEmpty()) {
                        val am = mutableListOf<String>()
                        cell.AM?.forEach {
                            am.add(it.AL)
                        }
                        am.add("Cancel")
                        val dialog = MaterialDialog(requireContext())
                        dialog.title(text = cell.AMT ?: "")
                        dialog.listItems(
                            items = am,
                            selection = { _, index, _ ->
                                leftImageItemSelected(
                                    cell, this@PropertyDetailsBottomSheetNoteFragment, index
                                )
                            }
                        )
                        dialog.show()
                    }
                }
                else -> {
                    /* Do nothing */
                }
            }
        }

        // Every insertion into the adapter restores saved lead data, so newly inserted input cells
        // show the values typed earlier.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                lifecycleScope.launch(MyDispatchers.main) {
                    populatePropertyWebLeadDataFromSavedState()
                }
            }
        })
    }

    /**
     * Copies the notes from the first notes cell and resets WL_ACTION to "2" and IS_SHOWING to
     * "NO", the unchecked state, before the items are displayed on main.
     */
    internal fun populatePropertyDetails(listItems: List<UIPropertyDetailsBaseItem<*>>) {
        lifecycleScope.launch(MyDispatchers.IO) {
            val contactNotes = listItems.firstOrNull {
                it.baseItemData?.cell?.N == "VPSingeValueTextViewEditTableViewCell"
            }?.baseItemData?.cell?.v1
            sendMeInfoRequest.CI_DS_NOTES = contactNotes
            sendMeInfoRequest.WL_ACTION = "2"
            sendMeInfoRequest.IS_SHOWING = "NO"
            withContext(MyDispatchers.main) {
                populateWithListItems(listItems)
            }
        }
    }

    internal fun populateHeader() {
        binding.apply {
            contactLabel.text = viewModel.propertyDetailsResponse?.CONTACT
            // Whether the user is logged in is checked when the tap happens, not when the header
            // is built.
            contactContainer.setOnClickListener {
                if (viewModel.isLoggedIn()) {
                    lifecycleScope.launch {
                        populateHeaderLoggedIn(this@apply)
                    }
                } else {
                    lifecycleScope.launch {
                        populateHeaderLoggedOut(this@apply)
                    }
                }
            }
            // The agent photo is shown, circle-cropped, only when HEADER_PHOTO is non-null;
            // otherwise the view is removed from the layout.
            if (viewModel.propertyDetailsResponse?.HEADER_PHOTO != null) {
                ivAgentPhoto.visibility = View.VISIBLE
                Glide.with(requireContext())
                    .load(viewModel.propertyDetailsResponse?.HEADER_PHOTO)
                    .circleCrop()
                    .into(ivAgentPhoto)
            } else {
                ivAgentPhoto.visibility = View.GONE
            }
            closeButton.setOnClickListener {
                dismissAllowingStateLoss()
                // The inclusive pop also removes tabsFragment, so the navigate that follows opens
                // a fresh instance.
                findNavController().popBackStack(R.id.tabsFragment, true)
                findNavController().navigate(R.id.tabsFragment)
            }
        }

    }

    private fun showLoginSignUpBottomSheet() {
        searchActivity?.showLoginSignUpBottomSheet()
    }

    /**
     * The value is prefilled and decimals are allowed. The typed text is stored unchanged, with or
     * without a "%".
     */
    fun showPercentDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.title(text = "Down Payment Percent")
        dialog.message(text = mortgageCalculator.downPaymentPercentString())
        dialog.input(
            prefill = mortgageCalculator.downPaymentPercentString(),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            waitForPositiveButton = true,
            callback = { _, text ->
                if (text.toString().contains("%")) {
                    mortgageCalculator.setDownPaymentPercentageString(text.toString())
                } else {
                    mortgageCalculator.setDownPaymentPercentageString(text.toString())
                }
                adapter?.notifyDataSetChanged()
            }
        )
        dialog.positiveButton(text = "OK") {
            dialog.dismiss()
        }
        dialog.negativeButton(text = "Cancel") {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Text containing "$" is stored as typed. A plain number is parsed and formatted, so "50000"
     * becomes 50000.0 and then passes through priceFormatter.
     */
    fun showDollarValueDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.title(text = "Down Payment Amount")
        dialog.message(text = mortgageCalculator.downPaymentString())
        dialog.input(
            prefill = mortgageCalculator.downPaymentString(),
            inputType = InputType.TYPE_CLASS_NUMBER,
            waitForPositiveButton = true,
            callback = { _, text ->
                if (text.toString().contains("$")) {
                    mortgageCalculator.setDownPaymentString(text.toString())
                } else {
                    // Format the plain number as a price
                    val toDouble = text.toString().toDouble()
                    mortgageCalculator.setDownPaymentString(mortgageCalculator.priceFormatter(toDouble))
                }
                adapter?.notifyDataSetChanged()
            }
        )
        dialog.positiveButton(text = "OK") {
            dialog.dismiss()
        }
        dialog.negativeButton(text = "Cancel") {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Offers seven fixed term values; only the first IntervalModel has its flag set to true. The
     * picked value is stored as a string, followed by a full list refresh.
     */
    fun showTermDialog() {
        val intervalModels = ArrayList<IntervalModel>()
        intervalModels.add(IntervalModel(5, true))
        intervalModels.add(IntervalModel(7, false))
        intervalModels.add(IntervalModel(10, false))
        intervalModels.add(IntervalModel(12, false))
        intervalModels.add(IntervalModel(15, false))
        intervalModels.add(IntervalModel(20, false))
        intervalModels.add(IntervalModel(30, false))

        val numberPicker = NumberPickerDialog(requireContext(), intervalModels) {
            val termValue = it
            mortgageCalculator.setTermString(termValue.toString())

            adapter?.notifyDataSetChanged()
        }
        numberPicker.show()
    }

    /**
     * Text containing "%" is stored as typed. A plain number is stored only when it is at most
     * 2253.0, so "6.5" is kept and "3000" closes the dialog and shows the error. The list is
     * refreshed in every case.
     */
    fun showRateDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.title(text = "Rate")
        dialog.message(text = mortgageCalculator.rateString())
        dialog.input(
            prefill = mortgageCalculator.rateString(),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            waitForPositiveButton = true,
            callback = { _, text ->
                if (text.toString().contains("%")) {
                    mortgageCalculator.setRateString(text.toString())
                } else if (text.toString().toDouble() <= 2253.0) {
                    mortgageCalculator.setRateString(text.toString())
                } else {
                    dialog.dismiss()
                    searchActivity?.showErrorDialog(
                        "Please enter a valid value between 0 to 2253", "Error",
                        rateLimitReachedAction(this)
                    )
                }
                adapter?.notifyDataSetChanged()
            }
        )
        dialog.positiveButton(text = "OK") {
            dialog.dismiss()
        }
        dialog.negativeButton(text = "Cancel") {
            dialog.dismiss()
        }
        dialog.show()
    }
}
