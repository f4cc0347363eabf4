/*
 * Shows the logged-in user's active search notifications in a list, and sends a tap on one either
 * to property details or to a saved-search listing screen. Once the view exists,
 * myOnActivityCreated builds the RecyclerView around the shared group. It then observes the
 * notifications state of the activity-scoped account view model and requests the notifications for
 * the user's contact code. A success result fills the header count and the group, and an error
 * raises a dialog. A tapped item writes its selection into one of the two activity-scoped view
 * models before navigating.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.app_notifications.AppNotificationRequest
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

class SearchNotificationsFragment : BaseFragment() {
    /**
     * Both view models are resolved with the activity as owner, so this fragment shares their
     * instances with other fragments of the same activity. NONE drops the lazy locking, which
     * relies on access only from the main thread.
     */
    private val myAccountViewModel: MyAccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })
    }
    private val searchViewModel: RSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })
    }
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * This single group is added to the adapter once, in setupRecyclerView. Later results replace
     * its contents through submitList rather than rebuilding the adapter.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_pa_search_notifications, container, false)
    }

    /**
     * The list is built and the observer attached before getActiveNotifications is called, so the
     * response finds an adapter and a listener in place.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setupRecyclerView()
        myAccountViewModel.activeNotificationsState.reObserve(viewLifecycleOwner) { state ->
            when {
                state.showProgress -> showProgressDialog()
                // Only an unconsumed success event is handled. A null or already consumed event is
                // skipped, so the same result is not applied twice when the state is delivered
                // again.
                state.showSuccess?.consumed == false -> {
                    hideProgressDialog()
                    state.showSuccess.consume()?.let { result ->
                        when (result) {
                            is Result.Success -> {
                                // The header shows the result size, e.g. four notifications give
                                // "4 Search Notifications".
                                requireView().findViewById<TextView>(R.id.header).text =
                                    "${result.data.size} Search Notifications"
                                group.submitList(result.data)
                            }

                            is Result.Error -> {
                                showErrorDialog(result.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }
        }
        val user = myAccountViewModel.loggedInUserData
        // If no user is logged in, the request carries a null contact code.
        myAccountViewModel.getActiveNotifications(AppNotificationRequest(user?.cd_Contact))
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }
        // System back does the same as the close button.
        setBackDelegate {
            findNavController().popBackStack()
        }
    }

    private fun setupRecyclerView() {
        // Navigation to property details is wrapped by CommonUtils.throttleFirst on
        // lifecycleScope. The wrapper is built once here and invoked with Unit from the click
        // listener.
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }
        val mAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        adapter = mAdapter
        val linearLayoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.cell_list).context,
            linearLayoutManager.orientation
        )
        requireView().findViewById<RecyclerView>(R.id.cell_list).addItemDecoration(dividerItemDecoration)
        adapter?.setOnItemClickListener { item, _ ->
            if (item is UISearchNotificationItem) {
                // A missing total count is treated as a single listing
                if ((item.appNote.MSSN_TOTALCOUNT?.toInt() ?: 1) == 1) {
                    // Only a count of exactly 1 opens property details for the single MLS code,
                    // with the second field set to "No". Any other count, such as 0 or 3, goes to
                    // the listing screen instead.
                    searchViewModel.selectedProperty = UISelectPropertyIdData(
                        (item.appNote.MSSN_SINGLE_CD_MLS.toString()),
                        "No"
                    )
                    handlePropertyClick.invoke(Unit)
                } else {
                    // The whole notification is stored on the activity-scoped view model before
                    // navigating away.
                    myAccountViewModel.selectedAppNotification = item.appNote
                    findNavController().navigate(R.id.action_toSavedSearchNotificationsListingFragment)
                }
            }
        }
    }
}
