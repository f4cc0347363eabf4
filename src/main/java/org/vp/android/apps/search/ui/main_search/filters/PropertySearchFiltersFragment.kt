/*
 * Shows the property search filter criteria as a vertical list, loads them through the shared view
 * model, and lets the user pick, type or clear a value for each criterion. The load observer shows
 * a progress overlay while loading and submits a successful result into one ListGroup, which the
 * GroupAdapter displays. Each edit updates two things together: the item's displayed
 * currentFilterValue and the view model's filters map. Reset copies defaultFilters back into both.
 * The right button drops the saved search data and returns to the tabs screen.
 */
package org.vp.android.apps.search.ui.main_search.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.filters.items.FilterCriteriaItem
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class PropertySearchFiltersFragment : BaseFragment() {

    /**
     * Shared through Koin's sharedViewModel, so changes to filters are still there on the screen
     * this fragment pops back to.
     */
    val viewModel: RSearchViewModel by sharedViewModel()

    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * One group instance for the fragment's whole life; the load observer and resetFilters both
     * submit into it, and the adapter shows whatever it holds.
     */
    var group = ListGroup<FilterCriteriaItem>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_property_search_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        setBackDelegate {
            findNavController().popBackStack()
        }
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_FILTER)

        // Only an unconsumed success event is handled, and consume marks it, so a re-delivered
        // state does not submit the list again; an Error result just hides the progress bar.
        viewModel.getFiltersCriteria.reObserve(this, Observer {
            if (it.showProgress) {
                requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading Filters"
                requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
            } else if (it.showSuccess?.consumed == false) {
                it.showSuccess?.consume()?.let { result ->
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE

                    when (result) {
                        is Result.Success -> {
                            group.submitList(result.data)
                        }

                        is Result.Error -> {
                        }
                    }
                }
            }
        })

        // Sent after the observer is registered, so the progress and result emissions reach it.
        viewModel.getFiltersCriteria(GetFiltersCriteriaQueryRequest("MapSearch"))

        requireView().findViewById<Button>(R.id.btnRight).setOnClickListener {
            viewModel.savedSearchData = null
            // With inclusive false, tabsFragment itself stays on the back stack and becomes the
            // visible screen.
            findNavController().popBackStack(R.id.tabsFragment, false)
        }

        requireView().findViewById<Button>(R.id.btnLeft).setOnClickListener {
            // toMutableMap builds a new map, so later puts and removes on filters leave the
            // defaultFilters map itself unchanged.
            viewModel.filters = viewModel.defaultFilters.toMutableMap()
            resetFilters()
        }
    }

    fun resetFilters() {
        // A new list holding the same item objects; the items are changed in place below.
        val lst = group.differ.currentList.toMutableList()

        lifecycleScope.launch(Dispatchers.IO) {
            // Restore each item's value from the default filters, then refresh the list on the main thread
            lst.forEach { filterCriteriaItem ->
                val key = viewModel.defaultFilters.keys.firstOrNull { it == filterCriteriaItem.data.key }
                // firstOrNull gives back the item's own key when defaults contain it, otherwise
                // null, which yields a null value. For example, an item keyed "price" with no
                // default entry has its displayed value cleared.
                filterCriteriaItem.data.currentFilterValue = viewModel.defaultFilters[key]?.value
            }

            withContext(Dispatchers.Main) {
                group.submitList(lst)
                // The submitted list holds the same objects the group already has, so a diff may
                // find nothing changed; the full notify makes the adapter redraw the new values.
                adapter?.notifyDataSetChanged()
            }
        }
    }


    private fun setupRecyclerView() {
        adapter = GroupAdapter()
        adapter?.add(group)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter?.setOnItemClickListener { item, _ ->
            when (item) {
                is FilterCriteriaItem ->
                    {

                        // Built in the same order as listOptions, so the index the dialog returns
                        // for a row is that option's index in listOptions.
                        val options = ArrayList<String>()
                        item.data.listOptions?.forEach { option: FilterOption ->
                            options.add("${option.value}")
                        }

                        // Items with options open a picker. Otherwise type decides, and any other
                        // type does nothing on click.
                        if (options.isNotEmpty()) {

                            MaterialDialog(requireContext()).show {
                                this.listItems(items = options) { materialDialog, index, text ->
                                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, "${Globals._FB_SCREEN_FILTER}_${text}")


                                    item.data.listOptions?.let { list ->
                                        val option = list[index]
                                        // An item without key is stored under the empty-string
                                        // key.
                                        viewModel.filters[item.data.key ?: ""] = option
                                        // The map entry and the displayed value are set together
                                        // so the row matches the filter that will be applied.
                                        item.data.currentFilterValue = "${option.value}"
                                        item.notifyChanged()
                                    }

                                    materialDialog.dismiss()
                                }
                                // Clear removes the entry entirely, so the criterion is absent
                                // from filters rather than stored as empty.
                                this.negativeButton(text = "Clear", click = {
                                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_FILTER_CLEAR)
                                    viewModel.filters.remove(item.data.key ?: "")

                                    item.data.currentFilterValue = null
                                    item.notifyChanged()
                                })
                            }
                        } else {

                            when (item.data.type) {
                                "KEYWORDTEXT" -> {
                                    // Keyword criteria are edited on their own screen, not in a
                                    // dialog.
                                    findNavController().navigate(R.id.to_keywordsFragment)
                                }
                                "TEXT" -> {
                                    MaterialDialog(requireContext()).show {
                                        input(hint = item.data.text)
                                        // The typed text fills both fields of the stored
                                        // FilterOption and becomes the displayed value; an empty
                                        // entry is still stored.
                                        positiveButton(text = "Ok", click = {
                                            viewModel.filters[item.data.key ?: ""] = FilterOption(
                                                this@show.getInputField().text.toString(),
                                                this@show.getInputField().text.toString()
                                            )
                                            item.data.currentFilterValue = this@show.getInputField().text.toString()
                                            item.notifyChanged()
                                            this.dismiss()
                                        })
                                        // Cancel leaves both filters and the item untouched.
                                        negativeButton(text = "Cancel", click = { it.dismiss() })
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }
}
