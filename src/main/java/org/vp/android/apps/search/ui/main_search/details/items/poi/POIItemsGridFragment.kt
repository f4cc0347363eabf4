/*
 * Shows one page of POI entries as a grid that scrolls sideways. newInstance puts the items into
 * the arguments bundle as parcelables and sets the click callback directly on the field.
 * onViewCreated reads the list back and wraps each entry in a UIPOISingleItem bound to the view
 * lifecycle and the activity-scoped view model. It then submits the items to a ListGroup inside a
 * Groupie adapter and forwards row clicks to the callback.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.fragment_poi_grid.*
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class POIItemsGridFragment : BaseFragment() {

    companion object {
        const val ARG_ITEM = "arg_item"

        fun newInstance(
            listItems: List<UIPOIItemData>,
            onItemClick: (UIPOIItemData) -> Unit
        ): POIItemsGridFragment {
            val fragment = POIItemsGridFragment()
            // The callback is held only in this field, not in the arguments, so a fragment the
            // system recreates has it null, and the safe call then ignores clicks.
            fragment.onItemClick = onItemClick
            val args = Bundle()
            args.putParcelableArrayList(ARG_ITEM,ArrayList(listItems))
            fragment.arguments = args
            return fragment
        }
    }
    // Shared with the hosting activity
    private val viewModel : RSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RSearchViewModel>(
            owner = { ViewModelOwner.from(requireActivity() , requireActivity()) },
        )
    }
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    var poiItemsGroup: ListGroup<UIPOISingleItem> = ListGroup()

    var onItemClick: ((UIPOIItemData) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_poi_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listItems : ArrayList<UIPOIItemData>? = arguments?.getParcelableArrayList<UIPOIItemData>(ARG_ITEM)
        // A missing argument falls back to an empty list, which leaves the grid empty.
        setupRecyclerView((listItems?: arrayListOf()) as List<UIPOIItemData>)
    }

    private fun setupRecyclerView(listItemsData: List<UIPOIItemData>) {
        adapter = GroupAdapter()
        adapter?.add(poiItemsGroup)
        val list = mutableListOf<UIPOISingleItem>()
        for (item in listItemsData) {
            list.add(UIPOISingleItem(item, this.viewLifecycleOwner,this.viewModel))
        }
        poiItemsGroup.submitList(list)
        // With span count 2 and horizontal orientation, the grid has two rows and scrolls
        // sideways.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        adapter?.setOnItemClickListener { item, _ ->
            if (item is UIPOISingleItem) {
                onItemClick?.invoke(item.data)
            }
        }
    }
}
