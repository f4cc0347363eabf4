/*
 * Shows the signed-in user's favourite properties as either a list or a gallery inside a parent
 * FavtListingTabFragment. The items come from the activity-shared RSearchViewModel and are pushed
 * into one ListGroup, which sits inside a Groupie adapter on the RecyclerView. Tapping an item
 * either stores the selection and opens the details screen, or toggles its favourite state through
 * MyAccountViewModel. When a removal finishes, the parent's map tab reloads the data.
 * setupRecyclerView must run after the view exists, because it and the populate methods all call
 * requireView.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.tabs.gallery.UIPropertyGalleryItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIPropertyListItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

class RVPFavtListFragment : BaseFragment() {
    /**
     * Passed to consume when reading the removal result, so this fragment claims that result under
     * its own name.
     */
    val TAG: String = RVPFavtListFragment::class.java.simpleName

    /**
     * sharedViewModel scopes both view models to the host activity, so the parent tab fragment and
     * this fragment read the same item lists and selection.
     */
    val viewModel by sharedViewModel<RSearchViewModel>()
    val myAccountViewModel by sharedViewModel<MyAccountViewModel>()

    /**
     * Stays null until setupRecyclerView builds it, so later calls reach it through ?.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The adapter's only section; submitList replaces its rows with either the list items or the
     * gallery items.
     */
    val group = ListGroup<UIBasePropertyItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_list_vp_r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Runs once the view exists, which setupRecyclerView and the observers below need.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setupRecyclerView()
        // Back finishes the whole host activity instead of popping this fragment.
        setBackDelegate { activity?.finish() }

        myAccountViewModel.removeFavtFromMyAccountState.reObserve(viewLifecycleOwner, Observer { uiModel ->
            if (uiModel.showProgress) {
                // A progress emission only shows the snackbar; the outcome is handled by a later
                // emission where showProgress is false.
                showSnackBar("Removing from Collections", ContextCompat.getColor(requireContext(), R.color.colorAccent))
            } else {
                // If consume returns null, the block is skipped, so nothing is shown twice for the
                // same result.
                uiModel.showSuccess?.consume(TAG)?.let { result ->
                    when(result) {
                        is Result.Success -> {
                            // The string argument is ignored; the reload goes through the parent's
                            // map fragment.
                            showFavt("")
                            // The click handler set selectedFavtProperty before sending the
                            // removal, which lets the dialog name the address; with no property or
                            // no mapTitle, no dialog appears.
                            myAccountViewModel.selectedFavtProperty?.let {
                                it.mapTitle?.let { address ->
                                    showAutoDismissSuccessDialog("$address has been removed from your favorites ")
                                }
                            }
                        }
                        is Result.Error -> {
                            // A null errorMessage falls back to an empty dialog message.
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        })

        // Show the items matching the tab selected in the parent fragment
        viewModel.listingHeaderTitle.reObserve(viewLifecycleOwner, Observer { uiModel ->
            if (uiModel.showSuccess != null) {
                (parentFragment as? FavtListingTabFragment)?.let { fragment ->
                    when(fragment.selectedTabId) {
                        // With no FavtListingTabFragment parent, or a tab id other than these two,
                        // the group keeps its current rows.
                        R.id.btnList -> {
                            group.submitList(viewModel.listPropertyListItems)
                        }
                        R.id.btnGallery -> {
                            group.submitList(viewModel.listPropertyGalleryItems)
                        }
                    }
                }
            }
        })
    }

    // Reloads the favourites through the map tab of the parent fragment
    fun showFavt(favt: String) {
        (parentFragment as? FavtListingTabFragment)?.let { fragment ->
            fragment.getMapFragment()?.callApi()
        }
    }

    fun populateListWhenResumed() {
        // launchWhenResumed holds the call until this fragment is resumed, so the parent can call
        // it while this fragment is hidden without touching a missing view.
        lifecycleScope.launchWhenResumed {
            populateList()
        }
    }

    fun populateGalleryWhenResumed() {
        lifecycleScope.launchWhenResumed {
            populateGallery()
        }
    }

    private fun populateList() {
        // A null list and an empty list are treated alike: the group is cleared so stale rows
        // vanish, and the tvNoItems placeholder is shown.
        if (viewModel.listPropertyListItems.isNullOrEmpty()) {
            group.submitList(mutableListOf())
            requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.VISIBLE
        } else {
            group.submitList(viewModel.listPropertyListItems ?: mutableListOf())
            requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.GONE
        }
    }

    private fun populateGallery() {
        if (viewModel.listPropertyGalleryItems.isNullOrEmpty()) {
            group.submitList(mutableListOf())
            requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.VISIBLE
        } else {
            group.submitList(viewModel.listPropertyGalleryItems ?: mutableListOf())
            requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        // Both click branches call this wrapper instead of navigating directly; it is built with
        // CommonUtils.throttleFirst on lifecycleScope.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }

        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // qualified name picks the fragment's field.
            adapter = this@RVPFavtListFragment.adapter
            addItemDecoration(DividerItemDecoration(context, linearLayoutManager.getOrientation()))
        }

        // One listener serves every row; the item's action field tells which part of the row was
        // tapped.
        adapter?.setOnItemClickListener { item, view ->
            when(item) {
                is UIPropertyListItem -> {
                    when(item.action) {
                        UIPropertyListItem.UIAction.clicked -> {
                            // The selection is stored in the shared view model before navigating,
                            // so the details screen can read it from there.
                            viewModel.selectedProperty = UISelectPropertyIdData(item.property?.listing?.CD_MLS, item.property?.listing?.ISFAVORITE, item.property?.listing)
                            handlePropertyClick(Unit)
                        }
                        UIPropertyListItem.UIAction.addToFavt -> {
                            if(viewModel.isLoggedIn) {
                                // The comparison ignores case: "Yes" or "YES" sends a removal, and
                                // any other value, including null, sends an add.
                                if(item.property?.listing?.ISFAVORITE?.lowercase() == "yes"){
                                    // Stored before the request so the removal observer can show
                                    // this property's address.
                                    myAccountViewModel.selectedFavtProperty = item.property
                                    myAccountViewModel.removeFavtFromMyAccount(FavtRequest(item.property.listing?.cd_MLS))
                                } else {
                                    myAccountViewModel.selectedFavtProperty = item.property
                                    myAccountViewModel.addFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                }
                            } else {
                                // A signed-out user gets the login sheet, and no property is
                                // stored.
                                searchActivity?.showLoginBottomSheet()
                            }
                        }
                        UIPropertyListItem.UIAction.swiped -> {

                        }
                        else -> {}
                    }
                }
                is UIPropertyGalleryItem -> {
                    // Mirrors the list branch for gallery rows; here ISFAVORITE is lowercased with
                    // Locale.ENGLISH.
                    when(item.clickedAction) {
                        UIPropertyGalleryItem.ClickedAction.clicked -> {
                            viewModel.selectedProperty = UISelectPropertyIdData(item.property?.listing?.CD_MLS, item.property?.listing?.ISFAVORITE, item.property?.listing)
                            handlePropertyClick(Unit)
                        }
                        UIPropertyGalleryItem.ClickedAction.addToFavt -> {
                            if(viewModel.isLoggedIn){
                                if(item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes"){
                                    myAccountViewModel.selectedFavtProperty = item.property
                                    myAccountViewModel.removeFavtFromMyAccount(FavtRequest(item.property.listing?.cd_MLS))
                                } else {
                                    myAccountViewModel.selectedFavtProperty = item.property
                                    myAccountViewModel.addFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                }
                            } else {
                                searchActivity?.showLoginBottomSheet()
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        // Reveals the RecyclerView once rows are inserted; this observer never hides it again when
        // rows are removed.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            }
        })
    }

}
