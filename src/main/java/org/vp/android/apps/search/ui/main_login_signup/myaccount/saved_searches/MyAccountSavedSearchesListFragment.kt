/*
 * Shows the logged-in user's saved searches as a list and turns each row action into a search run,
 * a share, a delete or an updates view. Setup builds the RecyclerView around one ListGroup,
 * registers observers on two activity-shared view models, and only then requests the cells, so the
 * first result lands in an attached list. A loaded result fills the group and the header, and a
 * successful delete triggers a fresh load. Choices that open the search tab first store a
 * SavedSearchData on searchViewModel.savedSearchData, then switch tabs through searchActivity.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_searches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.fragment_pasaved_search.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.StringHelper.isStringValid
import org.vp.android.apps.search.data.model.request.save_search.DeleteSavedSearchRequest
import org.vp.android.apps.search.data.model.request.save_search.GetSavedSearchCellsRequest
import org.vp.android.apps.search.domain.search.SavedSearchData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates.SearchUpdatesFragmentDirections
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class MyAccountSavedSearchesListFragment : BaseFragment() {
    /**
     * Koin's sharedViewModel scopes this to the host activity, so loggedInUserData and
     * savedSearchCellsState are the same instance other fragments in that activity see.
     */
    private val myAccountViewModel by sharedViewModel<MyAccountViewModel>()
    /**
     * Also activity-scoped; savedSearchData written here outlives this fragment, which is how the
     * chosen search is handed to the search tab.
     */
    private val searchViewModel by sharedViewModel<RSearchViewModel>()

    /**
     * Stays null until setupRecyclerView runs, hence the safe calls on it.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The adapter's only section; submitList replaces its rows wholesale on each successful load.
     */
    val group = ListGroup<com.xwray.groupie.Item<GroupieViewHolder>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base implementation's return value is ignored; this fragment always inflates its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_pasaved_search, container, false)
    }

    /**
     * setupRecyclerView must run before the observers and the load call, because
     * requireView().cell_list and the group must be in place when the first result is submitted.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        setupRecyclerView()

        setBackDelegate {
            findNavController().popBackStack()
        }

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_SAVEDSEARCHES)

        // A null showSuccess, or one already consumed, does nothing here, so a result that was
        // handled once is not submitted or shown again.
        myAccountViewModel.savedSearchCellsState.reObserve(viewLifecycleOwner) { model ->
            if (model.showProgress) {
                requireView().fragment_progress_bar.findViewById<TextView>(R.id.message).text = "Loading Saved Searches"
                requireView().fragment_progress_bar.visibility = View.VISIBLE
            } else if (model.showSuccess?.consumed == false) {
                requireView().fragment_progress_bar.visibility = View.GONE

                // consume() marks the event handled and yields its Result; both branches are
                // reached only once per event.
                model.showSuccess?.consume()?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            // The count comes from the list just received, e.g. three cells give
                            // "3 Searches".
                            requireView().header.text = "${result.data.size} Searches"
                            group.submitList(result.data)
                        }

                        is Result.Error -> {
                            // A missing errorMessage becomes an empty string, so the dialog still
                            // opens.
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        }

        // Deletion blocks the screen with a modal progress dialog instead of the inline bar used
        // for loading.
        searchViewModel.deleteSavedSearchState.reObserve(viewLifecycleOwner) { model ->
            if (model.showProgress) {
                showProgressDialog()

            } else if (model.showSuccess?.consumed == false) {
                hideProgressDialog()

                model.showSuccess?.consume()?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            // Rather than removing the row locally, the whole list is reloaded,
                            // which also refreshes the header count.
                            callSavedSearchCellsApi()
                        }

                        is Result.Error -> {
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        }

        requireView().close_button.setOnClickListener {
            findNavController().popBackStack()
        }

        callSavedSearchCellsApi()
    }

    /**
     * cd_Contact is read fresh on each call; if loggedInUserData is null the request carries a
     * null contact.
     */
    private fun callSavedSearchCellsApi() {
        myAccountViewModel.also {
            val request = GetSavedSearchCellsRequest(it.loggedInUserData?.cd_Contact)

            // The view lifecycle owner is passed along with the request; results arrive through
            // savedSearchCellsState, not a return value.
            it.getSavedSearchesCells(request, viewLifecycleOwner)
        }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter()
        adapter?.add(group)

        // Single-column vertical list, not reversed, with a divider matching that orientation.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val recyclerView = requireView().cell_list
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            layoutManager.orientation
        )
        recyclerView.addItemDecoration(dividerItemDecoration)

        // The same listener serves the row and its buttons; the item records which one was
        // pressed, and items of other types are ignored.
        adapter?.setOnItemClickListener { item, view ->
            when (item) {
                is UIVPSavedSearchesItem -> {
                    // Branches are tested top to bottom, so a set button action wins over
                    // mainAction and only the first match runs.
                    when {
                        item.clickedButtonAction == UIVPSavedSearchesItem.ButtonAction.onRunClick -> {
                            fbTrackEventWithItem(
                                Globals._FB_EVENT_SELECT_CONTENT,
                                Globals._FB_ITEM_SAVEDSEARCHES_SEARCH
                            )

                            // go to search bottom tab
                            searchViewModel.savedSearchData = SavedSearchData(
                                    savedSearchCell = item.cell,
                                    isExistingSearch = true
                                )
                            // searchActivity may be null, in which case the data is stored but no
                            // tab switch happens.
                            searchActivity?.goToSearchBottomTab()
                        }
                        item.clickedButtonAction == UIVPSavedSearchesItem.ButtonAction.onShareClick -> {
                            val cell = item.cell
                            // Built by plain concatenation; with enc_site "abc", enc_cd_SearchID
                            // "xyz" and an invalid testVSProductionDisplay the text starts
                            // "/pa6/?s=abc&sid=xyz&t=&u=" followed by the url_scheme string and
                            // "&pa=" plus clientAgent.
                            val shareText = "/pa6/?s=" + cell.enc_site +
                                    "&sid=" + cell.enc_cd_SearchID +
                                    "&t=" + (if (isStringValid(AppDefaults.getInstance()
                                    .testVSProductionDisplay))
                                "Y" else "") +
                                    "&u=" + resources.getString(R.string.url_scheme) +
                                    "&pa=" + DataManager
                                .getInstance().clientAgent
                            // The configured AD_SHARE_ROOT_DOMAIN is used only when it passes
                            // isStringValid; otherwise the fixed root below is prepended.
                            val prependToUrl =
                                if (isStringValid(AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN"))) AppDefaults.getInstance()
                                    .getAppValueAsString("AD_SHARE_ROOT_DOMAIN") else "https://apps.share.example"
                            val shareSubject =
                                "Shared property search via the " + resources.getString(R.string.app_name) + " App"
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                prependToUrl + shareText
                            )
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                            sendIntent.type = "text/plain"

                            // Wrapping in a chooser always shows the app picker, even if the user
                            // has a default for text/plain.
                            val shareIntent = Intent.createChooser(sendIntent, "Share via...")
                            startActivity(shareIntent)
                        }
                        item.clickedButtonAction == UIVPSavedSearchesItem.ButtonAction.onDeleteClick -> {
                            fbTrackEventWithItem(
                                Globals._FB_EVENT_SELECT_CONTENT,
                                Globals._FB_ITEM_SAVEDSEARCHES_DELETE
                            )
                            // The result is not handled here; it comes back through
                            // deleteSavedSearchState observed above.
                            searchViewModel.deleteSavedSearch(
                                DeleteSavedSearchRequest(
                                    cell = item.cell
                                )
                            )
                        }
                        // Reached only when no button action matched, meaning the row body itself
                        // was tapped.
                        item.mainAction == UIVPSavedSearchesItem.MainAction.clicked -> {
                            fbTrackEventWithItem(
                                Globals._FB_EVENT_SELECT_CONTENT,
                                Globals._FB_ITEM_SAVEDSEARCHES_SEARCH
                            )

                            // Tracked with the same event item as a run, before the options dialog
                            // opens.
                            onItemClick(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each index in the when block matches the position of its label in listItems, so reordering
     * or inserting labels requires renumbering the branches to match.
     */
    fun onItemClick(item: UIVPSavedSearchesItem) {
        MaterialDialog(requireContext()).show {
            listItems(items = listOf("Run Search", "Share Search", "Open Houses", "24 Hour Changes", "7 Day Changes", "30 Day Changes", "Edit", "Cancel")) { dialog, index, text ->
                when (index) {
                    // Identical to the row's run button: the cell is stored as an existing search
                    // and the search tab is opened.
                    0 -> {
                        // go to search bottom tab
                        searchViewModel.savedSearchData = SavedSearchData(
                                savedSearchCell = item.cell,
                                isExistingSearch = true
                            )

                        searchActivity?.goToSearchBottomTab()
                    }
                    // Same link and subject as the row's share button; the two copies must be
                    // changed together to keep shared links consistent.
                    1 -> {
                        val cell = item.cell
                        val shareText = "/pa6/?s=" + cell.enc_site +
                                "&sid=" + cell.enc_cd_SearchID +
                                "&t=" + (
                                if (isStringValid(AppDefaults.getInstance().testVSProductionDisplay)) "Y" else ""
                                ) + "&u=" + resources.getString(R.string.url_scheme) +
                                "&pa=" + DataManager.getInstance().clientAgent
                        val prependToUrl = (if (isStringValid(AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN")))
                            AppDefaults.getInstance().getAppValueAsString("AD_SHARE_ROOT_DOMAIN") else "https://apps.share.example")
                        val shareSubject = "Shared property search via the " + resources.getString(R.string.app_name) + " App"
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            prependToUrl + shareText
                        )
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                        sendIntent.type = "text/plain"

                        val shareIntent = Intent.createChooser(sendIntent, "Share via...")
                        startActivity(shareIntent)
                    }
                    2 -> {
                        // second argument "Y" limits the search to open houses
                        searchViewModel.savedSearchData = SavedSearchData(
                                item.cell,
                                "Y",
                                isExistingSearch = true
                            )

                        // go to search bottom tab
                        searchActivity?.goToSearchBottomTab()
                    }
                    // Indexes 3, 4 and 5 differ only in the day count, 1, 7 or 30, which is passed
                    // both in savedSearchData and as the navigation argument.
                    3 -> {
                        searchViewModel.savedSearchData = SavedSearchData(
                                savedSearchCell = item.cell,
                                selectedDaysBack = 1,
                                isExistingSearch = true
                            )

                        val action = SearchUpdatesFragmentDirections
                            .actionToSearchUpdatesFragment(
                                1,
                                item.cell.cd_SearchID ?: ""
                            )

                        // Unlike the run and edit choices, these stay in this navigation graph
                        // instead of switching bottom tabs.
                        findNavController().navigate(action)
                    }
                    4 -> {
                        searchViewModel.savedSearchData = SavedSearchData(
                                savedSearchCell = item.cell,
                                selectedDaysBack = 7,
                                isExistingSearch = true
                            )

                        val action = SearchUpdatesFragmentDirections
                            .actionToSearchUpdatesFragment(
                                7,
                                item.cell.cd_SearchID ?: ""
                            )

                        findNavController().navigate(action)
                    }
                    5 -> {
                        searchViewModel.savedSearchData = SavedSearchData(
                                savedSearchCell = item.cell,
                                selectedDaysBack = 30,
                                isExistingSearch = true
                            )

                        val action = SearchUpdatesFragmentDirections
                            .actionToSearchUpdatesFragment(
                                30,
                                item.cell.cd_SearchID ?: ""
                            )

                        findNavController().navigate(action)
                    }
                    // isEdit tells the search tab to open the cell for editing instead of
                    // running it.
                    6 -> {
                        searchViewModel.savedSearchData = SavedSearchData(
                                savedSearchCell = item.cell,
                                isEdit = true,
                                isExistingSearch = true
                            )

                        // go to search bottom tab
                        searchActivity?.goToSearchBottomTab()
                    }
                    // Cancel only closes the dialog and leaves savedSearchData unchanged.
                    7 -> {
                        dismiss()
                    }
                }
            }
        }
    }
}
