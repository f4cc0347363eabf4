/*
 * Bottom-sheet form for naming and saving the current search. On start it asks the shared view
 * model for the form's cell definitions. Two observers react to the view model's states: the
 * definitions state fills the list, and the save state closes the sheet on success. Row clicks
 * write the name and notification choices back into the view model. The save button merges those
 * choices into the current search arguments before calling saveSearch.
 */
package org.vp.android.apps.search.ui.main_search.save_search

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.fragment_vp_saved_search.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.request.save_search.SaveSearchCellsDefinitionsRequest
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.base.bottomsheet.BaseBottomSheetFragment
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class SaveSearchCellDefinitionsFragment : BaseBottomSheetFragment() {

    private val searchViewModel by sharedViewModel<RSearchViewModel>()

    /**
     * Holds the form rows; each successful definitions result replaces its whole contents through
     * submitList.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()
    /**
     * Stays null until setupRecyclerView runs; that method is its only assignment.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vp_saved_search, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_SAVESEARCH)

        // The list and adapter are attached before the request at the end of this method, so the
        // definitions result has a list to fill.
        setupRecyclerView()

        searchViewModel.saveSearchCellDefinitionsState
            .reObserve(viewLifecycleOwner) {
                // The progress dialog shows while loading. An event is handled only when it has
                // not been consumed yet, so a repeated state delivery does not refill the list or
                // show the error again.
                if (it.showProgress) {
                    showProgressDialog()
                } else {
                    val showSuccess = it.showSuccess
                    if (showSuccess != null && !showSuccess.consumed) {
                        hideProgressDialog()
                        showSuccess.consume()?.let { result ->
                            when (result) {
                                is Result.Success -> group.submitList(result.data)
                                is Result.Error -> showErrorDialog(result.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }

        searchViewModel.saveSearchState
            .reObserve(viewLifecycleOwner) {
                if (it.showProgress) {
                    showProgressDialog()
                } else {
                    val showSuccess = it.showSuccess
                    if (showSuccess != null && !showSuccess.consumed) {
                        hideProgressDialog()
                        showSuccess.consume()?.let { result ->
                            when (result) {
                                is Result.Success -> {
                                    // The sheet is popped only after the auto-dismissing success
                                    // dialog finishes, so the confirmation shows first.
                                    showAutoDismissSuccessDialog("Search saved to your account") {
                                        findNavController().popBackStack()
                                    }
                                }
                                is Result.Error -> showErrorDialog(result.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }

        requireView().cancel_button.setOnClickListener {
            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_SAVESEARCH_CANCEL)
            findNavController().popBackStack()
        }

        val sr = searchViewModel.searchResponse
        // An existing saved search sends its own ID so that search's definitions are loaded; a new
        // search sends a null ID.
        val cdSearchId = if(searchViewModel.savedSearchData?.isExistingSearch == true) {
            searchViewModel.savedSearchData?.savedSearchCell?.cd_SearchID
        } else {
            null
        }
        // maxResults is sent as the string "250". results carries the current search response's
        // count, which is null if there is no response yet.
        searchViewModel.getSavedSearchCellDefinitions(
            SaveSearchCellsDefinitionsRequest(
            cd_SearchID = cdSearchId,
            maxResults = 250.toString(),
            results = sr?.count,
            suggestedName = searchViewModel.searchSuggestionName
        )
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The ratio is set before super builds the dialog. STATE_HALF_EXPANDED below then opens
        // the sheet at this ratio.
        halfExpandedRatio = 0.98f
        return super.onCreateDialog(savedInstanceState).apply {
            // These steps run in the show listener, so the sheet's views already exist when they
            // are sized and their state is set.
            setOnShowListener { di ->
                val d = di as BottomSheetDialog
                setupFullHeight(d)
                val behavior: BottomSheetBehavior<FrameLayout> = d.behavior
                behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        requireView().cell_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().cell_list.adapter = adapter
        // Edit and toggle rows only store their last action in the view model. Only the
        // single-button row starts a save, using whatever values were stored before it was tapped.
        adapter?.setOnItemClickListener { item, view ->
            if(item is UIVPCMSingleValueEditItem) {
                if(item.clickedAction is UIVPCMSingleValueEditItem.ClickedAction.textChanged) {
                    searchViewModel.searchSuggestionName = (item.clickedAction as UIVPCMSingleValueEditItem.ClickedAction.textChanged).text
                }
            } else if(item is UIVPToggleItem) {
                if(item.clickedAction is UIVPToggleItem.ClickAction.toggled){
                    // A toggle row sets a flag only when its cell's CN matches one of these two
                    // keys; toggles with any other CN are ignored.
                    when(item.cell.CN){
                        "MS_FG_USERNOTIFICATION" -> {
                            this.searchViewModel.isSendSearchNotifications = (item.clickedAction as UIVPToggleItem.ClickAction.toggled).isChecked
                        }
                        "MS_FG_EMAIL" -> {
                            this.searchViewModel.isEmailSearchMatches = (item.clickedAction as UIVPToggleItem.ClickAction.toggled).isChecked
                        }
                    }
                }
            } else if(item is UIVPSingleButtonTableViewItem){
                fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_SAVESEARCH_SAVE)
                // This is a mutable copy of the current search arguments, so the save flags below
                // are not written into the map the view model holds.
                val searchArgs = searchViewModel.getSearchArgsRequest()?.searchArgs?.toMutableMap()

                searchArgs?.let {
                    // Each flag becomes "YES" or "NO", and a null name becomes an empty string. If
                    // no search arguments exist, none of these keys is added and a null map is
                    // sent.
                    it["MS_FG_EMAIL"] = if(this.searchViewModel.isEmailSearchMatches) { "YES" } else { "NO" }
                    it["MS_FG_USERNOTIFICATION"] = if(this.searchViewModel.isSendSearchNotifications) { "YES" } else { "NO"}
                    it["MS_NM_SEARCH"] = this.searchViewModel.searchSuggestionName ?: ""
                }

                // The stored saved-search data and the response's LEADBOOSTER_SEARCH_DATA go with
                // the arguments. The saveSearchState observer above handles the result.
                this.searchViewModel.saveSearch(
                    SearchArgsRequest(
                        searchArgs = searchArgs,
                        savedSearchData = this.searchViewModel.savedSearchData,
                        LEADBOOSTER_SEARCH_DATA = this.searchViewModel.searchResponse?.LEADBOOSTER_SEARCH_DATA
                    )
                )
            }
        }
    }
}
