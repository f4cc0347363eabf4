/*
 * Shows search results as a list or gallery of property rows in one RecyclerView and lets the user
 * open a property or toggle it as a favourite. The rows live in the activity-shared
 * RSearchViewModel; populateList or populateGallery copies one of its two lists into a single
 * ListGroup inside a Groupie adapter. Row taps either store the selected property and navigate to
 * the details screen, or record the property in the shared MyAccountViewModel and send an add or
 * remove favourite request. The add and remove state observers then call showFavt, which finds the
 * same row again by listing fields and flips its favourite flag in place.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list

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
import com.xwray.groupie.Item
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.tabs.gallery.UIPropertyGalleryItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils
import timber.log.Timber
import java.util.Locale

class RVPListFragment : BaseFragment() {
    /**
     * Used as the Timber tag and passed to consume when reading favourite results.
     */
    val TAG = RVPListFragment::class.java.simpleName

    val viewModel: RSearchViewModel by sharedViewModel()
    val myAccountViewModel: MyAccountViewModel by sharedViewModel()

    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The only group in the adapter; submitList on it replaces every row shown, whichever tab
     * supplied them.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored and this fragment's own layout is inflated without attaching
        // it to the container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_list_vp_r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * setupRecyclerView runs first because it looks up views through requireView, and the
     * favourite observers below rely on the adapter rows it builds.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        setupRecyclerView()

        setBackDelegate { activity?.finish() }

        // Bound to viewLifecycleOwner so the observer follows the view's lifetime rather than the
        // fragment's.
        myAccountViewModel.addFavtState.reObserve(viewLifecycleOwner, Observer<ApiResultUIModel<FavtResponse>> { apiResult ->
            if (apiResult.showProgress) {
                // While the request is in flight a snackbar is shown instead of a progress dialog.
                showSnackBar("Added to Collections", ContextCompat.getColor(requireContext(), R.color.colorAccent))
            } else {
                hideProgressDialog()
                // A result is handled only when showSuccess is non-null and consume returns a
                // value; otherwise nothing changes.
                apiResult.showSuccess?.consume(TAG)?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            // "yes" is the value the click handler later treats as already
                            // favourite, so the next tap on this row sends a remove.
                            showFavt("yes")

                            // selectedFavtProperty was set by the click handler just before the
                            // request; if it or its mapTitle is null, no dialog appears.
                            val title = myAccountViewModel.selectedFavtProperty?.mapTitle
                            title?.let {
                                showAutoDismissSuccessDialog("${title} has been added to your favorites ")
                            }
                        }
                        is Result.Error -> {
                            // A missing error message still shows the dialog, with an empty
                            // string.
                            showErrorDialog(it.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        })

        // Mirrors the add observer, but success clears the flag to an empty string, which the
        // click handler reads as not favourite.
        myAccountViewModel.removeFavtState.reObserve(viewLifecycleOwner, Observer<ApiResultUIModel<FavtResponse>> { apiResult ->
            if (apiResult.showProgress) {
                showSnackBar("Removing from Collections", ContextCompat.getColor(requireContext(), R.color.colorAccent))
            } else {
                apiResult.showSuccess?.consume(TAG)?.let { it ->
                    when (it) {
                        is Result.Success -> {
                            showFavt("")

                            val title = myAccountViewModel.selectedFavtProperty?.mapTitle
                            title?.let {
                                showAutoDismissSuccessDialog("${title} has been removed from your favorites ")
                            }
                        }
                        is Result.Error -> {
                            showErrorDialog(it.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        })
    }


    // Updates the favourite flag of the selected property in the list of the current tab.
    fun showFavt(favt: String) {
        // The search activity's selected tab picks which stored list is edited; a null activity or
        // any other tab id leaves both lists untouched.
        when (getSearchActivity()?.selectedTabId) {
            R.id.btnList -> {
                // A copy of the list is built, but its items are the same instances, so changing
                // the found item also changes the row the adapter shows.
                val properties: MutableList<UIBasePropertyItem> =
                    viewModel.listPropertyListItems?.toMutableList() ?: ArrayList()

                // Both HEADER and cd_MLS must equal those of selectedFavtProperty; the first
                // matching item wins.
                val selectedFavt: UIBasePropertyItem? = properties.find {
                    (it.property?.listing?.HEADER == myAccountViewModel.selectedFavtProperty?.listing?.HEADER) &&
                            (it.property?.listing?.cd_MLS == myAccountViewModel.selectedFavtProperty?.listing?.cd_MLS)
                }
                // If no row matches, no flag is set, yet the copied list is still written back
                // below.
                selectedFavt?.property?.listing?.ISFAVORITE = favt
                // Tells Groupie to rebind just this row so the favourite icon refreshes without
                // resubmitting the list.
                selectedFavt?.notifyChanged()

                viewModel.listPropertyListItems = properties
            }
            R.id.btnGallery -> {
                val properties: MutableList<UIBasePropertyItem> =
                    viewModel.listPropertyGalleryItems?.toMutableList() ?: ArrayList()

                val selectedFavt: UIBasePropertyItem? = properties.find {
                    (it.property?.listing?.HEADER == myAccountViewModel.selectedFavtProperty?.listing?.HEADER) &&
                            (it.property?.listing?.cd_MLS == myAccountViewModel.selectedFavtProperty?.listing?.cd_MLS)
                }
                selectedFavt?.property?.listing?.ISFAVORITE = favt
                selectedFavt?.notifyChanged()
                viewModel.listPropertyGalleryItems = properties
            }
        }
    }

    fun populateList() {
        // The block waits until the fragment is resumed, so calls made earlier take effect later,
        // not immediately.
        lifecycleScope.launchWhenResumed {
            // A list with at least one item is shown and the empty label hidden; null or empty
            // submits an empty list and shows tvNoItems.
            if (viewModel.listPropertyListItems.isNullOrEmpty().not()) {
                Timber.tag(TAG).v("listPropertyListItems: %s", viewModel.listPropertyListItems?.size)
                group.submitList(viewModel.listPropertyListItems ?: ArrayList())
                requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.GONE
            } else {
                group.submitList(ArrayList())
                requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same flow as populateList but reads the gallery items into the same group, replacing any
     * list rows.
     */
    fun populateGallery() {
        lifecycleScope.launchWhenResumed {
            if (viewModel.listPropertyGalleryItems.isNullOrEmpty().not()) {
                Timber.tag(TAG).v("listPropertyGalleryItems: %s", viewModel.listPropertyGalleryItems?.size)
                group.submitList(viewModel.listPropertyGalleryItems ?: ArrayList())
                requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.GONE
            } else {
                group.submitList(ArrayList())
                requireView().findViewById<TextView>(R.id.tvNoItems).visibility = View.VISIBLE
            }
        }
    }

    private fun setupRecyclerView() {
        // Navigation to the details screen passes through CommonUtils.throttleFirst on
        // lifecycleScope, so repeated row taps share one handler.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }

        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The divider follows the layout manager's vertical orientation.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.recyclerView).context, linearLayoutManager.orientation)
        )

        // Clicks are split by row type and then by the action the row recorded; other actions and
        // row types are ignored.
        adapter?.setOnItemClickListener { item, _ ->
            when (item) {
                is UIPropertyListItem -> {
                    when (item.action) {
                        UIPropertyListItem.UIAction.clicked -> {
                            // The listing, its CD_MLS and its ISFAVORITE value are stored in the
                            // shared view model before navigating.
                            viewModel.selectedProperty = UISelectPropertyIdData(
                                item.property?.listing?.CD_MLS,
                                item.property?.listing?.ISFAVORITE,
                                item.property?.listing)
                            handlePropertyClick(Unit)
                        }
                        UIPropertyListItem.UIAction.addToFavt -> {
                            // Logged-out users get the login bottom sheet and no request is sent.
                            if (viewModel.isLoggedIn) {
                                // The flag is lowercased with Locale.ENGLISH, so "YES" or "Yes"
                                // also mean favourite; null or any other value leads to an add.
                                when(item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH)) {
                                    "yes" -> {
                                        // Stored before the request because the observers and
                                        // showFavt read it to find the row and build the dialog
                                        // text.
                                        myAccountViewModel.selectedFavtProperty = item.property
                                        myAccountViewModel.removeFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                    }
                                    else -> {
                                        myAccountViewModel.selectedFavtProperty = item.property
                                        myAccountViewModel.addFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                    }
                                }
                            } else {
                                getSearchActivity()?.showLoginBottomSheet()
                            }
                        }
                        else -> {}
                    }
                }
                is UIPropertyGalleryItem -> {
                    // Gallery rows follow exactly the same open and favourite rules as list rows.
                    when (item.clickedAction) {
                        UIPropertyGalleryItem.ClickedAction.clicked -> {
                            viewModel.selectedProperty = UISelectPropertyIdData(
                                item.property?.listing?.CD_MLS,
                                item.property?.listing?.ISFAVORITE,
                                item.property?.listing)
                            handlePropertyClick(Unit)
                        }
                        UIPropertyGalleryItem.ClickedAction.addToFavt -> {
                            if (viewModel.isLoggedIn) {
                                when(item.property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH)) {
                                    "yes" -> {
                                        myAccountViewModel.selectedFavtProperty = item.property
                                        myAccountViewModel.removeFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                    }
                                    else -> {
                                        myAccountViewModel.selectedFavtProperty = item.property
                                        myAccountViewModel.addFavt(FavtRequest(item.property?.listing?.cd_MLS))
                                    }
                                }
                            } else {
                                getSearchActivity()?.showLoginBottomSheet()
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        // Any inserted range makes the RecyclerView visible; nothing here hides it again when the
        // list is emptied.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            }
        })
    }
}
