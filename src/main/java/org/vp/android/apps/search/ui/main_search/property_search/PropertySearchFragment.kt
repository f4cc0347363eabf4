/*
 * Shows a keyword search screen. Each edit of the search field sends the text to the shared view
 * model. This fragment observes the view model's search state to toggle the progress bar and, on
 * success, fill the list. Results go into one list group held by a Groupie adapter. Tapping a row
 * stores that row on the view model and pops back to the tabs screen.
 */
package org.vp.android.apps.search.ui.main_search.property_search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.fragment_property_search.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.property_search.items.UIVPSearchListItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class PropertySearchFragment : BaseFragment() {

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the hosting activity and is the
     * same instance other fragments sharing it see.
     */
    val viewModel: RSearchViewModel by sharedViewModel()
    /**
     * Created with the fragment rather than in setupRecyclerView, so results submitted by the
     * observer land in it even before the adapter is built; the adapter only displays it.
     */
    var group: ListGroup<UIVPSearchListItem> = ListGroup()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Last text typed, kept only for the analytics event sent when results arrive; it is null
     * until the first edit and is then sent as an empty string.
     */
    var searchText:String?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is discarded; this screen always uses its own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_property_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the host activity's bottom navigation while searching; nothing in this fragment
        // shows it again.
        searchActivity?.bottomNavView?.visibility = View.GONE
        viewModel.searchByKeywordState.reObserve(
            viewLifecycleOwner,
            Observer<ApiResultUIModel<List<UIVPSearchListItem>>> { resultModel ->

                if (resultModel.showProgress) {
                    requireView().progressBar.visibility = View.VISIBLE
                } else {
                    requireView().progressBar.visibility = View.GONE
                    // The success payload is read through consume, keyed by this class's simple
                    // name; nothing is handled when it yields null.
                    resultModel.showSuccess?.consume(PropertySearchFragment::class.java.simpleName)
                        ?.let { res ->
                            when (res) {
                                is Result.Success -> {
                                    // Logs the text as it stands when the result arrives, which
                                    // can differ from the query that produced the result if the
                                    // user kept typing.
                                    fbTrackEventWithItem(
                                        Globals._FB_EVENT_MAP_SEARCH_SEARCHTEXT,
                                        searchText?:""
                                    )
                                    // Replaces the group's rows with the new results.
                                    group.submitList(res.data)
                                }

                                is Result.Error -> {
                                }
                            }
                        }
                }
            })

        requireView().txtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every character change, so each keystroke starts a new search with the full
            // current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchText=s.toString()
                viewModel.placesSearch(s.toString())
            }
        })
        requireView().btnCancel.setOnClickListener {
            // The back navigation is passed as the callback of hideKeyboard, so it happens after
            // the keyboard has been asked to hide.
            hideKeyboard { findNavController().popBackStack() }
        }
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Brings up the keyboard on the search field each time the screen resumes, including on
        // return from the background.
        showKeyboard(requireView().txtSearch) {}
    }


    private fun setupRecyclerView() {
        adapter = GroupAdapter()
        adapter?.add(group)
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().recyclerView.layoutManager = mLayoutManager
        requireView().recyclerView.adapter = adapter
        val dividerItemDecoration =
            DividerItemDecoration(
                requireView().recyclerView.context,
                mLayoutManager.orientation
            )
        requireView().recyclerView.addItemDecoration(dividerItemDecoration)
        // Only UIVPSearchListItem rows react to taps; other item types are ignored.
        adapter?.setOnItemClickListener { item, view ->
            when (item) {
                is UIVPSearchListItem -> {
                    viewModel.navigatedSearchedItem = item
                    // Passing false keeps tabsFragment on the stack, so everything above it, this
                    // screen included, is removed and the tabs screen is shown.
                    findNavController().popBackStack(R.id.tabsFragment,false)
                }
            }
        }
    }
}
