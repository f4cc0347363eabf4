/*
 * Shows an agent's About Me content as a vertical list of Groupie items, loaded through a
 * ConnectViewModel that is shared with the host activity. myOnActivityCreated builds the list
 * first, then starts observing the view model's state, then requests the data. Loaded items go
 * into one ListGroup that the adapter already holds, so the list refreshes without a new adapter.
 * While a load runs, a progress overlay is shown. A failed load opens an error dialog unless its
 * code is 0. The back gesture and the close button both pop the navigation back stack.
 */
package org.vp.android.apps.search.ui.connect.agent_about_me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

class AgentAboutMeFragment : BaseFragment() {
    /**
     * Null until setupRecyclerView creates it. It then holds only the single group below.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Scoped to the activity, so this fragment gets the same instance as other screens of that
     * activity and reads cd_Agent from it. NONE skips synchronization because the value is only
     * read from fragment callbacks on the main thread.
     */
    private val connectViewModel: ConnectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            owner = { ViewModelOwner.from(requireActivity(), requireActivity()) },
            parameters = null,
            qualifier = null
        )
    }

    /**
     * The list's only section. submitList swaps its items inside the existing adapter.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored. The layout is inflated unattached because the fragment
        // manager adds it to the container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_agent_about_me, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        // Uses requireView, so it needs the view from onCreateView. It must run before the
        // observer, so that results land in a group already shown by the RecyclerView.
        setupRecyclerView()

        setBackDelegate { findNavController().popBackStack() }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }

        // showProgress wins over any result. A result arrives as a one-shot event, and the
        // consumed check stops a delivery that was already handled from being applied again when
        // the state is sent again to the observer.
        connectViewModel.agentAboutMeCellsState.reObserve(viewLifecycleOwner) { model ->
            if (model.showProgress)
                requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                    View.VISIBLE
            else model.showSuccess?.let { event ->
                if (!event.consumed) {
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility =
                        View.GONE
                    // If consume returns null, the progress bar stays hidden and nothing else
                    // changes.
                    event.consume()?.also { result ->
                        when (result) {
                            is Result.Success -> group.submitList(result.data)
                            is Result.Error -> {
                                // An error code of 0 is not reported to the user
                                if (result.throwable.errorCode != 0) {
                                    // A null message shows a dialog with empty text.
                                    showErrorDialog(result.throwable.errorMessage ?: "")
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sent after the observer is attached, so both the progress state and the result reach it.
        connectViewModel.getAgentAboutMeCells(
            GetAgentAboutMeRequest(connectViewModel.cd_Agent)
        )
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@AgentAboutMeFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@AgentAboutMeFragment.adapter
        }

        // The progress overlay contains its own message view, so the loading text is set once
        // here.
        requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).also {
            it.text = "Loading About Me"
        }
    }
}
