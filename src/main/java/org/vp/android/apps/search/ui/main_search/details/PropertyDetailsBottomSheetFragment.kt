/*
 * Shows one property listing's details in a bottom sheet that opens half-expanded, with the detail
 * cells listed in a RecyclerView through a Groupie adapter holding a single ListGroup.
 * onViewCreated resets the send-info form and the POI map, wires the list and the share button,
 * and subscribes to the details, send-info, favorite and price-tracker states before it requests
 * the details. Each later favorite, unfavorite or price-tracker success requests the details again
 * so the list refreshes. The fragment is itself the click callback passed into that request:
 * invoke routes each ClickedAction to a gallery, favorite, directions, map, lead-form or link
 * action, or stores typed form values in sendMeInfoRequest.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.BaseViewModel
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.bottomsheet.BaseBottomSheetFragment
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.image_gallery.ImageGalleryActivityDirections
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils
import java.util.Locale

/**
 * Implementing (ClickedAction) -> Unit lets callPropertyDetailsApi pass this fragment as the click
 * handler for the cells built from the response.
 */
class PropertyDetailsBottomSheetFragment : BaseBottomSheetFragment(),
    (ClickedAction) -> Unit {

    /**
     * Passed to consume(TAG) in the favorite observers, so these one-shot results are consumed
     * under this fragment's name.
     */
    val TAG: String = PropertyDetailsBottomSheetFragment::class.java.simpleName

    /**
     * Koin's sharedViewModel scopes these to the host activity, so the selected property, the last
     * details response and the request states are shared with the screens that opened this sheet.
     */
    internal val viewModel by sharedViewModel<RSearchViewModel>()
    internal val connectViewModel by sharedViewModel<ConnectViewModel>()
    private val myAccountViewModel by sharedViewModel<MyAccountViewModel>()
    private val leadBoosterUtils: LeadBoosterUtils by inject()
    private val propertyDetailsUtils: PropertyDetailsUtils by inject()

    /**
     * Stays null until setupRecyclerView runs in onViewCreated, which is why each use goes through
     * a safe call.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The adapter shows this group, and the contact button searches its differ.currentList for the
     * cell to scroll to.
     */
    val group = ListGroup<UIPropertyDetailsBaseItem>()
    /**
     * Filled field by field by the RequestInfo branches of invoke while the user edits the form,
     * and replaced with an empty request each time the view is created.
     */
    var sendMeInfoRequest = SendMeInfoRequest()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The listener runs each time the dialog is shown, so full height and the half-expanded
        // state are applied on every show, not only when the dialog is created.
        dialog.setOnShowListener {
            val dialog = it as BottomSheetDialog
            setupFullHeight(dialog)
            dialog.behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_property_detail_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears any values typed while an earlier view of this fragment existed.
        sendMeInfoRequest = SendMeInfoRequest()

        fbTrackEventWithItem(
            Globals._FB_EVENT_SCREEN_LOAD,
            Globals._FB_SCREEN_LISTING
        )

        // Both clears the existing map and swaps in a fresh empty LinkedHashMap, so no POI cells
        // from a previous listing carry over.
        viewModel.mapPOIDetailsCells.clear()
        viewModel.mapPOIDetailsCells = linkedMapOf()

        setupRecyclerView()

        requireView().findViewById<ImageButton>(R.id.shareButton)
            .setOnClickListener(
                ShareButtonClickListener(this)
            )

        // reObserve attaches each observer to viewLifecycleOwner, so updates stop once this view
        // is destroyed.
        viewModel.getPropertyDetailsState.reObserve(viewLifecycleOwner,
            ResultObserver(this)
        )

        connectViewModel.sendMeInfoState.reObserve(viewLifecycleOwner,
            PropertyDetailsSendMeInfoObserver(this)
        )

        myAccountViewModel.addFavtState.reObserve(viewLifecycleOwner) {
            // The progress dialog belongs to the host activity, and the cast makes it a no-op when
            // the host is not a BaseActivity.
            if (it.showProgress) {
                (activity as? BaseActivity)?.showProgressDialog()
            } else {
                (activity as? BaseActivity)?.hideProgressDialog()
                // The result is handled only when consume yields a value, and a success reloads
                // the details so the favorite state shown is refreshed.
                it.showSuccess?.consume(TAG)?.let {
                    if (it is Result.Success) {
                        callPropertyDetailsApi()
                    } else if (it is Result.Error) {
                        showErrorDialog(it.throwable.errorMessage ?: "")
                    }
                }
            }
        }

        myAccountViewModel.removeFavtState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                (activity as? BaseActivity)?.showProgressDialog()
            } else {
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

        // Unlike the favorite observers, this uses the fragment's own progress dialog and hides it
        // only for an event not yet consumed, so an already consumed event leaves the dialog state
        // unchanged.
        viewModel.setPriceTrackerState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                showProgressDialog()
            } else {
                it.showSuccess?.let { event ->
                    if (!event.consumed) {
                        hideProgressDialog()
                        event.consume()?.let { result ->
                            if (result is Result.Success) {
                                callPropertyDetailsApi()
                            } else if (result is Result.Error) {
                                showErrorDialog(result.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }
        }

        callPropertyDetailsApi()
    }

    /**
     * Any of the three request values may be null when no property is selected or no user is
     * logged in, and they are passed on as they are.
     */
    private fun callPropertyDetailsApi() {
        val request = VPDetailRequest(
            viewModel.selectedProperty?.CD_MLS,
            viewModel.clientAgent,
            viewModel.getLoggedInUserData()?.cd_Contact
        )
        // Only the exact string "YES" counts as a favorite, so "yes", "NO" or null all give false.
        request.isFavt = viewModel.selectedProperty?.ISFAVORITE == "YES"

        viewModel.getPropertyDetails(childFragmentManager, viewLifecycleOwner, request, this)

        viewModel.selectedProperty?.listing?.let {
            fbCustomTrackListingView(it)
        }
    }

    /**
     * The group is added to the adapter once here; later content changes go through the group, not
     * the adapter.
     */
    private fun setupRecyclerView() {
        adapter = GroupAdapter()
        adapter?.add(group)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.setOnItemClickListener(PropertyDetailsItemClickListener(this))
    }

    /**
     * Reads everything from viewModel.propertyDetailsResponse, so it shows empty text and hides
     * the photo while that response is null.
     */
    internal fun populateView() {
        requireView().findViewById<TextView>(R.id.contactLabel).text =
            viewModel.propertyDetailsResponse?.CONTACT

        // Logged-in users are taken to the contact cell, others to the web lead form
        requireView().findViewById<RelativeLayout>(R.id.contactContainer).setOnClickListener {

            if (viewModel.isLoggedIn) {

                // The first cell whose N is "VPLeftImageLabelTableViewCell" is the target; if none
                // exists the click does nothing.
                val leftImageLabelTableViewCell =
                    group.differ.currentList.firstOrNull { it.baseItemData?.cell?.N == "VPLeftImageLabelTableViewCell" }

                leftImageLabelTableViewCell?.let {
                    // The scroll goes to 20 rows past the cell's position, so a cell at position 5
                    // scrolls toward position 25.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .smoothScrollToPosition(group.getPosition(it) + 20)
                }
            } else {
                // Both N and the BA action must match, so a single-button cell with any other
                // action is skipped.
                val vpSingleButtonTableViewCell =
                    group.differ.currentList.firstOrNull {
                        it.baseItemData?.cell?.N == "VPSingleButtonTableViewCell" && it.baseItemData?.cell?.BA == "submitWebleadForm:"
                    }

                vpSingleButtonTableViewCell?.let {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .smoothScrollToPosition(group.getPosition(it) + 20)
                }
            }
        }

        // A null HEADER_PHOTO hides the agent image; otherwise Glide loads it into the image view
        // cropped to a circle.
        if (viewModel.propertyDetailsResponse?.HEADER_PHOTO != null) {
            requireView().findViewById<ImageView>(R.id.ivAgentPhoto)?.visibility =
                View.VISIBLE
            Glide.with(requireContext())
                .load(viewModel.propertyDetailsResponse?.HEADER_PHOTO)
                .circleCrop()
                .into(requireView().findViewById(R.id.ivAgentPhoto))
        } else {
            requireView().findViewById<ImageView>(R.id.ivAgentPhoto)?.visibility =
                View.GONE
        }

        requireView().findViewById<ImageButton>(R.id.closeButton)
            .setOnClickListener {
                dismiss()
            }
    }

    /**
     * Resets the shared login and sign-up requests to empty objects before the sheet opens, so it
     * starts with no earlier input.
     */
    private fun showLoginSignUpBottomSheet() {
        LoginSignUpRequestHelper.signUpRequest = SignUpRequest()
        LoginSignUpRequestHelper.loginRequest = LoginRequest()

        searchActivity?.getSearchMainFragment()?.showLoginSignUpBottomSheet()
    }

    /**
     * Some actions are compared with == and others matched by type with is; an action that matches
     * no branch does nothing.
     */
    override fun invoke(clickedAction: ClickedAction) {

        if (clickedAction == ClickedAction.ivCollectionsClicked) {
            // The cast throws a ClassCastException if baseItemData is a non-null value of another
            // type; a null passes through and navigation is skipped.
            viewModel.clickedGalleryItemData =
                clickedAction.baseItemData as PropertyDetailsUtils.CellItemData.Gallery?
            val images = viewModel.clickedGalleryItemData?.listImages?.toTypedArray()
            if (images != null) {
                val action =
                    ImageGalleryActivityDirections.actionToImageGalleryScreen(
                        images,
                        viewModel.propertyDetailsResponse?.HEADER ?: ""
                    )
                findNavController().navigate(action)
            }
        } else if (clickedAction == ClickedAction.imageLabelItemClicked) {

            // Users who are not logged in get the login or sign-up sheet instead of a favorite
            // change.
            if (viewModel.isLoggedIn) {
                fbTrackEventWithItem(
                    Globals._FB_EVENT_SELECT_CONTENT,
                    Globals._FB_ITEM_LISTING_DETAIL_FAVORITE
                )

                // Toggle the favorite state of the listing
                if (clickedAction.baseItemData?.cell?.IS_FAVORITE?.lowercase(Locale.ENGLISH) == "no") {
                    // The IS_FAVORITE value is lower-cased, so "NO" and "no" both add the
                    // favorite, and any other value, null included, removes it.
                    myAccountViewModel.addFavt(FavtRequest(viewModel.propertyDetailsResponse?.cd_MLS))
                } else {
                    myAccountViewModel.removeFavt(FavtRequest(viewModel.propertyDetailsResponse?.cd_MLS))
                }
            } else {
                showLoginSignUpBottomSheet()
            }
        } else if (clickedAction is ClickedAction.DrivingDirectionsClicked) {
            val item = clickedAction.itemData
            if (item is PropertyDetailsUtils.CellItemData.DrivingDirectionsData) {
                if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                    // With no response or no LEADBOOSTER_DATA, an empty map is still posted with
                    // the event name.
                    val map: Map<String, Any?> =
                        viewModel.propertyDetailsResponse?.LEADBOOSTER_DATA?.toLeadBoosterMap()
                            ?: linkedMapOf()
                    leadBoosterUtils.postProperty(
                        map,
                        "realestate.viewedDrivingDirections"
                    )
                }
                // A geo URI centred at 0,0 with a query, so latitude 40.1, longitude -75.2 and
                // name Home give "geo:0,0?q=40.1,-75.2 (Home)", which the map app resolves from
                // the query.
                val gmmIntentUri = Uri.parse(
                    "geo:0,0?q=${item.markerLat},${item.markerLng} (${item.locationName})"
                )
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        gmmIntentUri
                    )
                )
            }

        } else if (clickedAction is ClickedAction.mapClicked) {
            // The clicked data is stored in the shared view model before navigating, so the map
            // directions sheet can read it.
            viewModel.mapDirectionsMapViewClickedItemData = clickedAction.itemData
            findNavController().navigate(R.id.action_to_mapDirectionsMapViewBottomSheetFragment)
        } else if (clickedAction == ClickedAction.requestInfoButtonItemClicked) {

            // The cell's BA action chooses the behaviour, and any other value is ignored.
            when (clickedAction.baseItemData?.cell?.BA) {

                "submitWebleadForm:" -> {

                    fbTrackEventWithItem(
                        Globals._FB_EVENT_SELECT_CONTENT,
                        Globals._FB_ITEM_LISTING_DETAIL_SENDINFO
                    )

                    // Runs on an IO-dispatched coroutine in the fragment's lifecycleScope, so it
                    // is cancelled when the fragment is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        sendMeInfo()
                    }
                }

                "launchWebLink:" -> {
                    clickedAction.baseItemData?.cell?.WL?.let {
                        CommonUtils.openUrlIntent(it, requireContext())
                    }
                }

                "launchListingMedia:" -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(
                        Uri.parse(clickedAction.baseItemData?.cell?.L.toString()),
                        "video/mp4"
                    )
                    startActivity(intent)
                }
            }

        } else if (clickedAction is ClickedAction.RequestInfoCheckboxItemChecked) {
            val isChecked = clickedAction.isChecked

            // A checked box gives IS_SHOWING "YES" with WL_ACTION "3", an unchecked one "NO" with
            // "2".
            sendMeInfoRequest.IS_SHOWING = if (isChecked) "YES" else "NO"
            sendMeInfoRequest.WL_ACTION = if (isChecked) "3" else "2"
        } else if (clickedAction is ClickedAction.RequestInfoTextChanged) {
            sendMeInfoRequest.CI_DS_NOTES = clickedAction.text
        } else if (clickedAction is ClickedAction.RequestInfoFirstNameChanged) {
            sendMeInfoRequest.CC_FIRSTNAME = clickedAction.text
        } else if (clickedAction is ClickedAction.RequestInfoLastNameChanged) {
            sendMeInfoRequest.CC_LASTNAME = clickedAction.text
        } else if (clickedAction is ClickedAction.RequestInfoEmailAddressChanged) {
            sendMeInfoRequest.CE_EMAIL = clickedAction.text
        }
    }

    /**
     * Holds the fragment so its click can log the share event on the fragment and then hand the
     * same view to ImageClickListener.
     */
    private class ShareButtonClickListener(
        private val parentFragment: PropertyDetailsBottomSheetFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            parentFragment.fbTrackEventWithItem(
                Globals._FB_EVENT_SELECT_CONTENT,
                Globals._FB_ITEM_LISTING_DETAIL_SHARE
            )
            // The listing's link goes to a plain share chooser.
            ImageClickListener(parentFragment).onClick(v)
        }

    }

}
