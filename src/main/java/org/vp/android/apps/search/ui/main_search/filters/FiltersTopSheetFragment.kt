/*
 * Shows filter criteria in a top sheet backed by the activity's RSearchViewModel. When the view is
 * created, it attaches a Groupie adapter holding one ListGroup. It then observes
 * getFiltersCriteria and requests the criteria for "MapSearch", placing a successful result into
 * that group. Tapping a criterion opens a dialog listing the values of its options. The group must
 * be attached before results arrive, so setup comes before the observer and the request.
 */
package org.vp.android.apps.search.ui.main_search.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.negativeButton
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_property_search_filters.view.*

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.top_sheet.TopSheetDialogFragment
import org.vp.android.apps.search.ui.main_search.filters.items.FilterCriteriaItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class FiltersTopSheetFragment : TopSheetDialogFragment() {

    // Shared with the hosting activity
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE does no locking, so the first access must happen on one
        // thread; here that is the main thread in onViewCreated.
        getViewModel<RSearchViewModel>(owner = { ViewModelOwner.from(this.requireActivity(), this.requireActivity()) })
    }

    /**
     * Stays null until setupRecyclerView runs, which is why the calls on it use safe access.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null

    /**
     * The only section in the adapter; submitList replaces the shown criteria with each successful
     * result.
     */
    var group = ListGroup<FilterCriteriaItem>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated filter layout is what gets returned, not the result of the super call.
        val view = inflater.inflate(R.layout.fragment_property_search_filters, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must follow view creation because setupRecyclerView calls requireView.
        setupRecyclerView()

        // A result is used only when progress has finished and the success event is not yet marked
        // consumed, so a given success is submitted once.
        viewModel.getFiltersCriteria.reObserve(this, Observer { model ->
            if (!model.showProgress) {
                val showSuccess = model.showSuccess
                if (showSuccess != null && !showSuccess.consumed) {
                    when (val result = showSuccess.consume()) {
                        is Result.Success -> group.submitList(result.data)
                        is Result.Error -> {
                        }
                    }
                }
            }
        })

        // The request is made after the observer is registered, so its outcome reaches the handler
        // above.
        viewModel.getFiltersCriteria(GetFiltersCriteriaQueryRequest("MapSearch"))



    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>()


        adapter?.add(group)
        requireView().recyclerView.adapter = adapter

        requireView().recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)


        adapter?.setOnItemClickListener { item, view ->
            when (item) {

                is FilterCriteriaItem -> {


                    // Each option's value is turned into a string for the dialog.
                    var options = mutableListOf<String>()


                    // When listOptions is null, nothing is added and no dialog opens.
                    val listOptions = item.data.listOptions?.map {filterOption -> filterOption}

                    listOptions?.forEach {
                        options.add(it.value.toString())
                    }

                    // A dialog opens only when the criterion has at least one option.
                    if(options.isNotEmpty()){

                        MaterialDialog(requireContext()).apply {

                            listItems(items = options)

                            negativeButton(text ="Clear") { }

                            this.show()

                        }
                    }

                }
            }

        }

    }


}
