/*
 * Shows the signed-in user's account menu as a vertical list and turns taps on its cells into
 * navigation to other screens. Each resume asks the shared LoginSignUpViewModel for the cells,
 * keyed by the logged-in user's cd_Contact. The answer comes back through myAccountCellsState,
 * which is observed only after setupRecyclerView has attached the adapter and its ListGroup. While
 * a request is in progress a loading overlay is shown. A success event is applied once, replacing
 * the list, and an error event opens an error dialog. A boolean resource decides whether the build
 * info icon is visible.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.login_sign_up.myaccount.GetMyAccountCellsRequest
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.dialog.BuildInfoDialog
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

class VPMyAccountFragment : BaseFragment() {

    /**
     * Scoped to the host activity rather than this fragment, so other login and sign-up screens
     * see the same state and logged-in user.
     */
    private val viewModel: LoginSignUpViewModel by sharedViewModel()
    /**
     * Null until setupRecyclerView assigns it, which is why its listener is set through a safe
     * call.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The adapter's only group; submitList swaps its rows in place.
     */
    val group = ListGroup<UIMyAccountCellItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_account, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Null when no user data is stored; the request is still built and sent with a null
        // contact.
        val cd_Contact = viewModel.getLoggedInUserData()?.cd_Contact

        val request = GetMyAccountCellsRequest(cd_Contact)
        // Runs on every resume, so coming back from a sub-screen reloads the cells.
        viewModel.getAccountCells(request = request)
    }
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setupRecyclerView()
        // Observation starts after setupRecyclerView, so the group is already attached to the
        // adapter when the first state arrives.
        viewModel.myAccountCellsState.reObserve(this, object: Observer<ApiResultUIModel<List<UIMyAccountCellItem>>> {
            override fun onChanged(model: ApiResultUIModel<List<UIMyAccountCellItem>>) {

                if (model.showProgress) {
                    requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading My Account"
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                } else {
                    // Success is a one-shot event: if it is absent or already consumed, the method
                    // returns early and the overlay is left as it is. This keeps a redelivered
                    // state from being applied twice.
                    if (model.showSuccess == null || model.showSuccess?.consumed == true) return
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE
                    // consume() returns the result and marks the event used; any other result
                    // type, or null, falls to the empty branch.
                    when (val data = model.showSuccess?.consume()) {
                        is org.vp.android.apps.search.data.utils.Result.Success -> {
                            group.submitList(data.data)
                        }
                        is org.vp.android.apps.search.data.utils.Result.Error -> {
                            // A missing message becomes an empty string. Closing the dialog asks
                            // the host activity, if present, to select the account tab.
                            showErrorDialog(data.throwable.errorMessage ?: "", data.throwable.errorTitle) {
                                searchActivity?.onAccountTabSelected()
                            }
                        }
                        else -> {}
                    }

                }

            }
        })

        // The resource only sets visibility; the click listener below is attached either way.
        if (resources.getBoolean(R.bool.shouldShowInfo)) {
            requireView().findViewById<ImageView>(R.id.ivBuildInfo).visibility = View.VISIBLE
        } else{
            requireView().findViewById<ImageView>(R.id.ivBuildInfo).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.ivBuildInfo).setOnClickListener {
            BuildInfoDialog(requireContext())
                .apply {
                    this.show()
                }
        }

    }

    private fun setupRecyclerView() {
        // The adapter holds just the one ListGroup, so every row it renders comes from group.
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }

        adapter = groupAdapter

        val linearLayoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter = adapter
        // The divider uses the layout manager's orientation, so a line is drawn between vertically
        // stacked rows.
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).addItemDecoration(
            androidx.recyclerview.widget.DividerItemDecoration(requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).context, (linearLayoutManager).orientation)
        )
        adapter?.setOnItemClickListener { item, view ->

            when (item) {
                is UIMyAccountCellItem -> {
                    // Matching is on the exact string, including the trailing colon; any value not
                    // listed falls through without navigating.
                    when (item.cell.va) {
                        "notificationsClicked:" -> {
                            findNavController().navigate(R.id.actionTo_myAccountSearchNotificationsFragment)
                        }
                        "priceTrackersClicked:" -> {
                            findNavController().navigate(R.id.action_toPriceTackerListingFragment)
                        }
                        "favoritesClicked:" -> {
                            findNavController().navigate(R.id.action_toFavtListingFragment)
                        }
                        "searchesClicked:" -> {
                            findNavController().navigate(R.id.actionTo_myAccountSavedSearchesFragment)
                        }
                        "collectionsClicked:" -> {
                        }
                        "favoriteNotificationsClicked:" -> {
                            findNavController().navigate(R.id.actionTo_myAccountFavtNotificationsFragment)
                        }
                        "settingsClicked:" -> {
                            findNavController().navigate(R.id.actionTo_myAccountSettingsFragment)
                        }
                    }
                }
            }

        }
    }
}
