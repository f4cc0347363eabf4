/*
 * Shows the listing changes for one saved search, grouped into collapsible sections, and lets the
 * user open a listing or toggle it as a favourite. myOnActivityCreated sets up the list, registers
 * observers on three MyAccountViewModel states and then calls callMainApi with the navigation
 * arguments. Each successful load replaces the adapter, and an IO coroutine builds one
 * ExpandableGroup per update section, handing each group to the main thread to be recorded in
 * mapExpandableGroup and added to the adapter. A successful favourite change calls callMainApi
 * again, so the whole list is fetched and rebuilt.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.request.save_search.ChangesSinceDaysBackRequest
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back.ChangesSinceDaysBackResponse
import org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back.ListingUpdates
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates.items.UISearchUpdateListingTitleItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.model.UIProperty
import org.vp.android.apps.search.ui.main_search.tabs.list.UIPropertyListItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

class SearchUpdatesFragment : BaseFragment() {

    /**
     * Class simple name, passed as the tag to consume on the favourite add and remove events.
     */
    private val TAG = this::class.java.simpleName

    /**
     * Supplies cdSearchId and daysBack to callMainApi.
     */
    val args: SearchUpdatesFragmentArgs by navArgs()
    /**
     * Replaced by every setupRecyclerView call, so it always points at the adapter currently
     * attached to cell_list; callers use safe calls because it is nullable.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_search_updates, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        // Runs first because later steps need cell_list to have an adapter and a click listener
        // before results arrive.
        setupRecyclerView()

        setBackDelegate {
            findNavController().popBackStack()
        }


        // Either shows the progress overlay or handles a success event once; a non-progress state
        // with no unconsumed event changes nothing.
        reObserve(myAccountViewModel.changesSinceDaysBackState, viewLifecycleOwner) { it ->
            when {
                it.showProgress -> {


                    // The progress view is an included layout, so its message TextView is looked
                    // up inside it.
                    requireView().findViewById<View>(R.id.fragment_progress_bar)
                        .findViewById<TextView>(R.id.message).text = "Loading Changes"

                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                        View.VISIBLE

                }

                else -> it.showSuccess?.takeIf { event -> !event.consumed }?.let { event ->
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                        View.GONE

                    // consume hands out the payload; the takeIf check above already skips events
                    // marked consumed, so a re-delivered state does not rebuild the list.
                    event.consume()?.let { changesSinceDaysBackResponse ->
                        when (changesSinceDaysBackResponse) {
                            is Result.Success -> {
                                // A fresh adapter drops the sections of any earlier load, so a
                                // reload after a favourite change does not duplicate them;
                                // mapExpandableGroup is not cleared, but put replaces entries with
                                // the same title.
                                changesSinceDaysBackResponse.data.let { response: ChangesSinceDaysBackResponse ->


                                    setupRecyclerView()

                                    // One expandable group per update section, built off the main thread
                                    buildJob?.cancel()
                                    // The previous build is cancelled first so two loads cannot
                                    // both add groups to the new adapter.
                                    buildJob = lifecycleScope.launch(Dispatchers.IO) {

                                        val listListingUpdates = response.listingUpdates

                                        // A null or empty section list shows the response title,
                                        // or a fallback text, and leaving the screen when OK is
                                        // pressed.
                                        if (listListingUpdates.isNullOrEmpty()) {
                                            withContext(Dispatchers.Main) {
                                                showErrorDialog(
                                                    message = response.title ?: "There are no changes",
                                                    onOkClick = {
                                                        findNavController().popBackStack()
                                                    }
                                                )


                                            }
                                        } else {
                                            listListingUpdates.forEach { listingUpdates: ListingUpdates ->

                                                val title = listingUpdates.title ?: ""
                                                // Null listings count as 0, giving a header that
                                                // shows 0 and a group with no children.
                                                val listSize = (listingUpdates.listings?.size ?: 0)

                                                val item = UISearchUpdateListingTitleItem(
                                                    title = title,
                                                    count = listSize

                                                )

                                                val mExpandableGroup =
                                                    ExpandableGroup(item).apply {
                                                        // Every section starts expanded; the header click in
                                                        // setupRecyclerView toggles it afterwards.
                                                        isExpanded = true
                                                    }


                                                // Each PropertyListingCell is converted to a
                                                // UIProperty and added as a child row under the
                                                // section header.
                                                listingUpdates.listings?.forEach { it: PropertyListingCell ->
                                                    val uiProperty = UIProperty.convert(it)


                                                    mExpandableGroup.add(
                                                        UIPropertyListItem(
                                                            property = uiProperty
                                                        )
                                                    )

                                                }


                                                // The map and adapter are touched only on the main
                                                // thread, one section at a time, so sections appear
                                                // as each finishes building.
                                                withContext(Dispatchers.Main) {
                                                    mapExpandableGroup.put(title, mExpandableGroup)
                                                    adapter?.add(mExpandableGroup)
                                                    adapter?.notifyDataSetChanged()
                                                }


                                            }
                                        }


                                    }

                                }
                            }
                            is Result.Error -> {
                                // A failed load shows the error message, or an empty message when
                                // none is given.
                                showErrorDialog(message = changesSinceDaysBackResponse.throwable.errorMessage ?: "")
                            }
                        }
                    }

                }
            }


        }

        reObserve(myAccountViewModel.addFavtState, viewLifecycleOwner) { apiResultUIModel ->
            when {
                // While the add request is in progress only a snackbar is shown; no overlay is
                // used.
                apiResultUIModel.showProgress -> {
                    val message = "Added to Collections"
                    val bgColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                    showSnackBar(message, bgColor)


                }

                else -> {
                    hideProgressDialog()
                    apiResultUIModel.showSuccess?.consume(TAG)
                        ?.let { favtResponse: Result<FavtResponse> ->
                            when (favtResponse) {
                                is Result.Success -> {
                                    // Re-fetches the changes so the rebuilt rows carry the
                                    // favourite flag as the server now reports it.
                                    callMainApi()
                                    // The confirmation appears only when the tapped property was
                                    // stored before the request and has a mapTitle.
                                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { houseNo ->
                                        val message =
                                            "$houseNo has been added to your favorites "
                                        showAutoDismissSuccessDialog(message = message)
                                    }


                                }
                                is Result.Error -> {
                                    showErrorDialog(message = favtResponse.throwable.errorMessage ?: "")
                                }
                            }
                        }
                }
            }
        }
        // Mirrors the add observer for removals, with its own snackbar text and confirmation.
        reObserve(myAccountViewModel.removeFavtState, viewLifecycleOwner) { apiResultUIModel ->
            when {
                apiResultUIModel.showProgress -> {
                    val message = "Removing from Collections"
                    val bgColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                    showSnackBar(message, bgColor)
                }

                else -> {
                    apiResultUIModel.showSuccess?.consume(TAG)
                        ?.let { favtResponse: Result<FavtResponse> ->
                            when (favtResponse) {
                                is Result.Success -> {
                                    callMainApi()
                                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { houseNo ->
                                        val message =
                                            "$houseNo has been removed from your favorites "
                                        showAutoDismissSuccessDialog(message = message)
                                    }

                                }
                                is Result.Error -> {
                                    showErrorDialog(message = favtResponse.throwable.errorMessage ?: "")
                                }
                            }
                        }
                }
            }
        }

        // Initial request; its result arrives through changesSinceDaysBackState.
        callMainApi()


        // The close button leaves the screen the same way the back delegate does.
        requireView().findViewById<ImageView>(R.id.close_button)
            .setOnClickListener {
                findNavController().popBackStack()
            }
    }

    /**
     * Section title to its group, used by the header click to find the group to toggle; if two
     * sections share a title, the later one replaces the earlier, so only that one toggles.
     */
    var mapExpandableGroup: MutableMap<String, ExpandableGroup> = mutableMapOf()

    /**
     * Holds the running section-building coroutine so a new load can cancel it.
     */
    private var buildJob: Job? = null


    private val myAccountViewModel: MyAccountViewModel by sharedViewModel()
    private val searchViewModel: RSearchViewModel by sharedViewModel()

    /**
     * daysBack is sent as a string; for example, daysBack 7 is sent as "7".
     */
    private fun callMainApi() {
        (ChangesSinceDaysBackRequest(
            cd_SearchID = args.cdSearchId,
            daysBack = args.daysBack.toString()
        )).apply {
            myAccountViewModel.getChangesSinceDaysBack(this)
        }
    }

    /**
     * Sets ISFAVORITE to favt on the first item in the active search tab's list whose HEADER and
     * cd_MLS both match selectedFavtProperty, then writes a mutable copy of the list back to
     * RSearchViewModel. Any tab other than list or gallery leaves both lists unchanged. A null
     * list is treated as empty, so an empty list is stored back.
     */
    private fun showFavt(favt: String) {

        when (searchActivity?.selectedTabId) {
            R.id.btnList -> {
                val listPropertyListItems =
                    searchViewModel.listPropertyListItems ?: listOf()

                val mutableListPropertyListItems =
                    listPropertyListItems.toMutableList()

                val findLast = mutableListPropertyListItems.find {
                    it.property?.listing?.HEADER == myAccountViewModel.selectedFavtProperty?.listing?.HEADER
                            && it.property?.listing?.cd_MLS == myAccountViewModel.selectedFavtProperty?.listing?.cd_MLS
                }

                // With no match, findLast is null and these safe calls do nothing, but the list is
                // still written back.
                findLast?.property?.listing?.ISFAVORITE = favt
                findLast?.notifyChanged()
                adapter?.notifyDataSetChanged()
                searchViewModel.listPropertyListItems = mutableListPropertyListItems


            }
            R.id.btnGallery -> {


                val listPropertyGalleryItems =
                    searchViewModel.listPropertyGalleryItems ?: listOf()

                val mutableListPropertyGalleryItems =
                    listPropertyGalleryItems.toMutableList()

                val find = mutableListPropertyGalleryItems.find { it ->
                    it.property?.listing?.HEADER == myAccountViewModel.selectedFavtProperty?.listing?.HEADER
                            && it.property?.listing?.cd_MLS == myAccountViewModel.selectedFavtProperty?.listing?.cd_MLS
                }

                find?.property?.listing?.ISFAVORITE = favt
                find?.notifyChanged()
                adapter?.notifyDataSetChanged()
                searchViewModel.listPropertyGalleryItems = mutableListPropertyGalleryItems

            }
        }

    }

    /**
     * Safe to call again after the first load: it installs a new adapter and click listener each
     * time, but adds the divider only once.
     */
    fun setupRecyclerView() {
        // Navigation to the details screen goes through CommonUtils.throttleFirst on
        // lifecycleScope, and the click listener calls it with Unit.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }


        adapter = GroupAdapter<GroupieViewHolder>()
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val cell_list: RecyclerView = requireView().findViewById<RecyclerView>(R.id.cell_list)
        cell_list.layoutManager = layoutManager
        cell_list.adapter = adapter

        val dividerItemDecoration =
            DividerItemDecoration(cell_list.context, layoutManager.orientation)

        // A divider is added only when the list has none yet, since setupRecyclerView runs on
        // each successful load.
        if (cell_list.itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.cell_list)
                .addItemDecoration(dividerItemDecoration)
        }


        // Rows are told apart by item type; property rows then branch on the action recorded on
        // the item.
        adapter?.setOnItemClickListener { item, view ->


            when (item) {
                is UIPropertyListItem -> {
                    when (item.action) {
                        UIPropertyListItem.UIAction.clicked -> {
                            // The selection is stored before handlePropertyClick triggers
                            // navigation.
                            searchViewModel.selectedProperty = UISelectPropertyIdData(
                                CD_MLS = item.property?.listing?.CD_MLS,
                                listing = item.property?.listing,
                                ISFAVORITE = item.property?.listing?.ISFAVORITE
                            )
                            handlePropertyClick(Unit)
                        }
                        // A swipe has no effect on this screen.
                        UIPropertyListItem.UIAction.swiped -> {
                        }
                        UIPropertyListItem.UIAction.addToFavt -> {
                            // A logged-out user gets the login sheet and no request is sent.
                            if (searchViewModel.isLoggedIn) {
                                // The flag is compared in lowercase with "yes", using
                                // Locale.ENGLISH so the result does not depend on the device
                                // locale. "YES" or "Yes" leads to removal; any other value,
                                // including null, leads to adding.
                                if (item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes") {
                                    // Stored before the request so the removeFavtState observer
                                    // can name the property in its confirmation.
                                    myAccountViewModel.selectedFavtProperty =
                                        item.property
                                    myAccountViewModel.removeFavt(
                                        request =
                                        FavtRequest(item.property?.listing?.cd_MLS)
                                    )

                                } else {
                                    // Stored for the addFavtState observer's confirmation in the
                                    // same way.
                                    myAccountViewModel.selectedFavtProperty =
                                        item.property
                                    myAccountViewModel.addFavt(
                                        request =
                                        FavtRequest(item.property?.listing?.cd_MLS)
                                    )
                                }
                            }else{
                                searchActivity?.showLoginBottomSheet()
                            }
                        }
                        else -> {}
                    }

                }
                is UISearchUpdateListingTitleItem -> {
                    // A header whose title is not in the map does nothing; otherwise its group
                    // flips between expanded and collapsed.
                    mapExpandableGroup[item.title]?.let {
                        it.isExpanded = !it.isExpanded
                    }

                    // Refreshes the group's rows after the flip.
                    mapExpandableGroup[item.title]?.notifyChanged()

                }
            }


        }

    }

}
