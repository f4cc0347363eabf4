/*
 * Lists the logged-in user's favourite-property notifications and opens a property's details when
 * a row is tapped. Once the view exists, myOnActivityCreated builds the list and subscribes to
 * MyAccountViewModel's favtNotificationsState. It then asks that view model to load notifications
 * for the user's contact code, and results flow back through the observer into the ListGroup the
 * adapter displays. Both view models are shared with the hosting activity, which is how the chosen
 * property is carried to the details screen.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favt_notifications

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
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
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

class FavtNotificationsFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity rather than this fragment, so its state outlives this screen
     * and is shared with other fragments of the same activity.
     */
    private val myAccountViewModel: MyAccountViewModel by sharedViewModel()

    /**
     * Also activity-scoped; its selectedProperty is set here before navigating, because the
     * navigation call carries no arguments.
     */
    private val searchViewModel: RSearchViewModel by sharedViewModel()

    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * This single group is added to the adapter once, and each new result replaces its contents
     * through submitList instead of rebuilding the adapter.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_pa_search_notifications,
            container,
            false
        )
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setupRecyclerView()
        // The consumed flag means each success or error is handled once, so an event already shown
        // is not shown again if the observer receives the same state later. The progress dialog is
        // hidden only when an unconsumed event arrives.
        myAccountViewModel.favtNotificationsState.reObserve(viewLifecycleOwner) { result ->
            if (result.showProgress) {
                showProgressDialog()
            } else {
                if (result.showSuccess?.consumed == false) {
                    hideProgressDialog()
                    result.showSuccess?.consume()?.let {
                        when {
                            it is Result.Success -> {
                                // The header counts the returned items, so a list of 3 gives "3
                                // Favourite Notifications".
                                requireView().findViewById<TextView>(R.id.header).text =
                                    "${it.data.size} Favourite Notifications"
                                group.submitList(it.data)
                            }
                            it is Result.Error -> {
                                showErrorDialog(it.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }
        }
        // If no user data is present, the request is sent with a null contact code.
        val loggedInUserData = myAccountViewModel.loggedInUserData
        // This is called after the observer is attached, so the state this load produces reaches
        // the handler above.
        myAccountViewModel.getFavtNotifications(
            AppNotificationRequest(loggedInUserData?.cd_Contact)
        )

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }
        // The system back action and the close button do the same thing: pop this screen.
        setBackDelegate { findNavController().popBackStack() }
    }

    private fun setupRecyclerView() {
        // Throttled with the default interval so repeated taps open the details screen only once
        val handlePropertyClick = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            findNavController().navigate(R.id.to_PropertyDetailsFragment)
        }
        adapter = GroupAdapter()
        adapter?.add(group)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.cell_list).addItemDecoration(
            DividerItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.cell_list).context,
                layoutManager.orientation
            )
        )
        // Taps on rows whose action is delete, or on items of other types, do nothing here.
        adapter?.setOnItemClickListener { item, _ ->
            if (item is UIFavtNotificationItem) {
                if (item.clickedAction != UIFavtNotificationItem.ClickedAction.delete) {
                    searchViewModel.selectedProperty =
                        UISelectPropertyIdData(item.appNote.cd_MLS, "yes")
                    handlePropertyClick(Unit)
                }
            }
        }
    }
}
