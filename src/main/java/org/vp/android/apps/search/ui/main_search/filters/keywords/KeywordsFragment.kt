/*
 * Lets the user choose a text-search keyword for the shared search filters, either by typing one
 * or by tapping an entry in a list. The list merges keywords fetched through the view model with
 * locally stored history words. The choice is written to viewModel.filters under
 * "SPHINX_TEXT_SEARCH", and the fragment then pops itself off the back stack. myOnActivityCreated
 * sets up the recycler view, registers both observers and only then requests keywords, so results
 * always land on a list that is already attached.
 */
package org.vp.android.apps.search.ui.main_search.filters.keywords

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_keywords.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.db.keyword.Keyword
import org.vp.android.apps.search.data.model.request.keywords.GetKeywordsRequest
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class KeywordsFragment : BaseFragment() {

    /**
     * sharedViewModel scopes the view model to the hosting activity, so filters written here
     * outlive this fragment after popBackStack.
     */
    val viewModel by sharedViewModel<RSearchViewModel>()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The single section added to the adapter; each refresh replaces its contents through
     * submitList instead of rebuilding the adapter.
     */
    var group = ListGroup<UIKeywordItem>()

    /**
     * A mutableMapOf map keeps insertion order, so a replaced key stays in its first position. For
     * example, server "a","b" followed by history "b","c" gives a, b, c, with b now the history
     * item.
     */
    var mapKeywords = mutableMapOf<String, UIKeywordItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_keywords, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = "Keyword(s)"
        btnLeft.text = "Cancel"
        btnRight.text = "Done"
        // Prefills the field with the keyword already in the filters, so reopening the screen
        // shows the current choice.
        if (viewModel.filters["SPHINX_TEXT_SEARCH"] != null) {
            txtSearch.setText(viewModel.filters["SPHINX_TEXT_SEARCH"]?.value)
        } else {
            txtSearch.setText("")
        }
        // Clearing the field also drops the filter at once, so the removal stands even if the user
        // then taps Cancel.
        layoutSearch.setEndIconOnClickListener {
            txtSearch.setText("")
            viewModel.filters.remove("SPHINX_TEXT_SEARCH")
        }
        btnLeft.setOnClickListener {
            hideKeyboard {
                findNavController().popBackStack()
            }
        }
        btnRight.setOnClickListener {
            hideKeyboard {
                // An empty field leaves the filters as they are; only non-empty text is stored as
                // the filter and saved to history with the current time.
                if (txtSearch.text?.isNotEmpty() == true) {
                    val query = txtSearch.text.toString()
                    viewModel.filters["SPHINX_TEXT_SEARCH"] = FilterOption(query, query)
                    viewModel.insertKeyword(Keyword(query, System.currentTimeMillis()))
                }
                findNavController().popBackStack()
            }
        }
        setBackDelegate {
            findNavController().popBackStack()
        }
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        // The bottom navigation is hidden while this screen is shown.
        searchActivity?.bottomNavView?.visibility = View.GONE
        setupRecyclerView()
        viewModel.keywordsState.reObserve(
            viewLifecycleOwner,
            Observer { model ->
                if (model.showProgress) {
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                    // The result is used only when consume, called with this class's simple name,
                    // returns non-null; otherwise nothing is added to the list.
                    model.showSuccess?.consume(
                        KeywordsFragment::class.java.simpleName
                    )?.let {
                        when (it) {
                            is Result.Success -> {
                                // Server keywords and local history both write into mapKeywords
                                // keyed by text, so the same word appears only once and the later
                                // arrival replaces the earlier item. Both run on the main thread, so
                                // neither list is taken while the other is still filling the map.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    it.data.forEach { item ->
                                        mapKeywords.put(item.keyword, item)
                                    }
                                    val list = mapToList()
                                    withContext(Dispatchers.Main) {
                                        group.submitList(list)
                                    }
                                }
                            }
                            is Result.Error -> { }
                        }
                    }
                }
            }
        )
        // Stored history words become items carrying only their text, under the same key space as
        // server keywords.
        viewModel.getAllWords().reObserve(viewLifecycleOwner, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                it.forEach { item ->
                    mapKeywords.put(item.text, UIKeywordItem(item.text))
                }
                val listItems = mapToList()
                withContext(Dispatchers.Main) {
                    group.submitList(listItems)
                }
            }
        })
        // Issued last so both observers are registered before any state arrives.
        viewModel.getKeywordsList(GetKeywordsRequest("SPHINX_TEXT_SEARCH"))
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>()
        adapter?.add(group)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Tapping a row sets the filter and closes the screen, but unlike Done it does not call
        // insertKeyword.
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(item: Item<GroupieViewHolder>, view: View) {
                when (item) {
                    is UIKeywordItem -> {
                        viewModel.filters["SPHINX_TEXT_SEARCH"] = FilterOption(item.keyword, item.keyword)
                        findNavController().popBackStack()
                    }
                }
            }
        })
    }

    fun mapToList(): List<UIKeywordItem> {
        val list = mutableListOf<UIKeywordItem>()
        // Values are copied in the map's key order, which gives the first-appearance order
        // described on mapKeywords.
        mapKeywords.keys.forEach { list.add(mapKeywords[it] ?: UIKeywordItem("")) }
        return list
    }
}
