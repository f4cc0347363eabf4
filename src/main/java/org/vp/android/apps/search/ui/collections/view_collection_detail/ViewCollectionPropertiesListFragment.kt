/*
 * Shows a saved collection's properties in a vertical RecyclerView whose Groupie adapter holds a
 * single ListGroup of property items. Rows come from the activity-scoped RSearchViewModel as a
 * (tag, items) pair: populateList submits list items for the collections screen, and a
 * listingHeaderTitle observer submits gallery items when the parent tab shows the gallery. A tap
 * on a row stores the selected property and opens the details screen. A favourite toggle sends an
 * add or remove request through MyAccountViewModel, and the removal-state observer then refreshes
 * the parent's map and confirms. The binding must be inflated in onCreateView before
 * myOnActivityCreated builds the list and registers the observers.
 */
package org.vp.android.apps.search.ui.collections.view_collection_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.databinding.FragmentListVpRBinding
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.tabs.gallery.UIPropertyGalleryItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIPropertyListItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

/**
 * Hilt injects into this fragment through the generated Hilt_ base class it extends.
 */
@AndroidEntryPoint
class ViewCollectionPropertiesListFragment : Hilt_ViewCollectionPropertiesListFragment() {

    /**
     * Passed to consume in the removal observer to identify this fragment as the consumer of the
     * result event.
     */
    val TAG = this::class.java.simpleName
    lateinit var binding: FragmentListVpRBinding
    /**
     * Both view models are scoped to the activity, so list data and the selected property are
     * shared with the parent tab fragment and the details screen.
     */
    val viewModel: RSearchViewModel by activityViewModels()
    val myAccountViewModel: MyAccountViewModel by activityViewModels()

    /**
     * Every submitList call replaces this one group's contents; it is added to the adapter once,
     * in setupRecyclerView.
     */
    val group: ListGroup<UIBasePropertyItem<*>> = ListGroup<UIBasePropertyItem<*>>()
    var adapter: GroupAdapter<GroupieViewHolder>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentListVpRBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun myOnActivityCreated(savedInstanceState: Bundle?) {
        super.myOnActivityCreated(savedInstanceState)
        // Must run before the observers below, since it builds the adapter and reads the binding
        // they rely on.
        setupRecyclerView()

        setBackDelegate { }

        // Observation is tied to the view lifecycle, so it stops when the view is destroyed while
        // the fragment may survive.
        reObserve(myAccountViewModel.removeFavtFromMyAccountState, viewLifecycleOwner) {
            if (it.showProgress) {
                showSnackBar(
                    "Removing from Collections",
                    ContextCompat.getColor(requireContext(), R.color.colorAccent)
                )
            } else {
                // Nothing runs when showSuccess is null or consume returns null for this TAG.
                it.showSuccess?.consume(TAG)?.let {
                    when (it) {
                        is Result.Success -> {
                            showFavt("")
                            // The title comes from the property stored by setSelectedFavtProperty
                            // in the click handler; if it is null, no dialog is shown.
                            myAccountViewModel.getSelectedFavtProperty()?.mapTitle?.let {
                                showAutoDismissSuccessDialog("$it has been removed from your favorites ")
                            }
                        }
                        is Result.Error -> {
                            // A null error message is shown as an empty string.
                            showErrorDialog(it.throwable.errorMessage ?: "")
                        }
                    }

                }
            }
        }
        reObserve(viewModel.listingHeaderTitle, viewLifecycleOwner) {
            if (it.showSuccess != null) {
                // If the parent is not a ViewCollectionListingTabFragment, selectedTabId is null,
                // which matches neither button, so nothing is submitted.
                val selectedTabId = (getParentFragment() as? ViewCollectionListingTabFragment)
                    ?.selectedTabId
                val btnList = R.id.btnList
                if (selectedTabId != btnList) {
                    val btnGallery = R.id.btnGallery
                    if (selectedTabId == btnGallery) {
                        // Gallery items are used only when the pair was tagged with this
                        // fragment's tag; a pair tagged for any other screen is ignored.
                        if (viewModel.listPropertyGalleryItems.value.first == tag) {
                            group.submitList(viewModel.listPropertyGalleryItems.value.second)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the parent tab's map fragment to call its API again, so a removed favourite also leaves
     * the map; the argument is not read.
     */
    fun showFavt(favt: String) {
        val fragment = getParentFragment() as? ViewCollectionListingTabFragment
        fragment
            ?.mapFragment?.callApi()
    }

    fun populateListWhenResumed() {
        // The block waits until the lifecycle reaches RESUMED, so the binding and adapter exist
        // when the list is filled.
        lifecycleScope.launchWhenResumed {
            populateList()
        }
    }

    private fun populateList() {
        // Example: if the tag equals TAG_COLLECTIONS_PROPERTY_LISTINGS_SCREEN and there are 3
        // items, all 3 are shown and the empty label is hidden. If the tag differs or the list is
        // empty, the group is cleared and tvNoItems is shown.
        if (viewModel.listPropertyListItems.value.first == RSearchViewModel.TAG_COLLECTIONS_PROPERTY_LISTINGS_SCREEN
            && viewModel.listPropertyListItems.value.second.isNotEmpty()
        ) {
            group.submitList(viewModel.listPropertyListItems.value.second)
            binding.tvNoItems.visibility = View.GONE
        } else {
            group.submitList(mutableListOf())
            binding.tvNoItems.visibility = View.VISIBLE
        }
    }

    fun populateGalleryWhenResumed() {
        lifecycleScope.launchWhenResumed {
            populateGallery()
        }
    }

    private fun setupRecyclerView() {
        // Both the list and gallery tap branches call this one wrapper, so any limiting that
        // CommonUtils.throttleFirst applies covers them together.
        val throttledPropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            viewModel.setPagerVisible(false)
            // The pager is hidden and earlier details state is cleared before navigating, so the
            // details screen starts from a cleared state.
            viewModel.propertyStateManager.clearPropertyDetailsState()
            navigate(
                R.id.to_PropertyDetailsFragment,
                findNavController()
            )

        }
        adapter = GroupAdapter<GroupieViewHolder>()
            .apply {
                add(group)
            }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter


        // add divider to items
        val itemDecoration = DividerItemDecoration(
            binding.recyclerView.context,
            layoutManager.orientation
        )
        binding.recyclerView.addItemDecoration(itemDecoration)

        // Each item records which action triggered the click, so this listener branches on the
        // item's type and then on its action.
        adapter?.setOnItemClickListener { item, view ->
            if (item is UIPropertyListItem) {
                when (item.action) {
                    UIPropertyListItem.UIAction.clicked -> {
                        viewModel.setSelectedProperty(
                            UISelectPropertyIdData(
                                item.property?.listing?.CD_MLS,
                                item.property?.listing?.ISFAVORITE,
                                item.property?.listing
                            )
                        )
                        // The selection is set before navigation so the details screen can read it
                        // from the shared view model.
                        throttledPropertyClick.invoke(Unit)
                    }
                    // Swipes are deliberately ignored here.
                    UIPropertyListItem.UIAction.swiped -> {
                    }
                    UIPropertyListItem.UIAction.addToFavt -> {
                        if (viewModel.isLoggedIn()) {
                            // The check ignores case: "Yes" or "YES" sends a removal. Any other
                            // value, including null, sends an add.
                            if (item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes") {
                                // Stored before the request so the removal observer can show the
                                // property's title on success.
                                myAccountViewModel.setSelectedFavtProperty(item.property)
                                myAccountViewModel.removeFavtFromMyAccount(
                                    FavtRequest(
                                        item.property?.listing?.cd_MLS
                                    )
                                )
                            } else {
                                myAccountViewModel.setSelectedFavtProperty(item.property)
                                myAccountViewModel.addFavt(
                                    FavtRequest(
                                        item.property?.listing?.cd_MLS
                                    )
                                )
                            }
                        } else {
                            // When the user is not logged in, no request is sent; the
                            // login/sign-up sheet opens instead.
                            searchActivity?.showLoginSignUpBottomSheet()
                        }
                    }
                }
            } else if (item is UIPropertyGalleryItem) {
                // Mirrors the list-item branch for gallery items; a null clickedAction does
                // nothing.
                when (item.clickedAction) {
                    UIPropertyGalleryItem.ClickedAction.clicked -> {
                        viewModel.setSelectedProperty(
                            UISelectPropertyIdData(
                                item.property?.listing?.CD_MLS,
                                item.property?.listing?.ISFAVORITE,
                                item.property?.listing
                            )
                        )
                        throttledPropertyClick.invoke(Unit)
                    }
                    UIPropertyGalleryItem.ClickedAction.addToFavt -> {
                        if(viewModel.isLoggedIn()) {
                            if (item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes") {
                                myAccountViewModel.setSelectedFavtProperty(item.property)
                                myAccountViewModel.removeFavtFromMyAccount(
                                    FavtRequest(
                                        item.property?.listing?.cd_MLS
                                    )
                                )
                            } else {
                                myAccountViewModel.setSelectedFavtProperty(item.property)
                                myAccountViewModel.addFavt(
                                    FavtRequest(
                                        item.property?.listing?.cd_MLS
                                    )
                                )
                            }
                        }else {
                            searchActivity?.showLoginSignUpBottomSheet()
                        }
                    }
                    null -> {}
                }
            }
        }

        // The list is made visible once items are inserted; nothing in this observer hides it
        // again.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                binding.recyclerView.visibility = View.VISIBLE
            }
        })
    }

    private fun populateGallery() {

    }

    override fun invalidate() {
    }
}
