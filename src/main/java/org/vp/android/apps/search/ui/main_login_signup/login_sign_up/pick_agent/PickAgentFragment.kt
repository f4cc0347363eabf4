/*
 * Shows a searchable list of active agents during sign-up: tapping one stores it on the shared
 * sign-up request and returns to the sign-up screen. `onViewCreated` wires the RecyclerView and
 * `group`, then `myOnActivityCreated` fills `group`. It either loads agents through the
 * activity-shared `ConnectViewModel` or reuses its cached `listActiveAgentItems`. Search text
 * filters that cached list on a background coroutine and submits the result on the main thread.
 * The clear icon restores the full list.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.items.UIAgentSingleLineItem
import java.util.Locale

class PickAgentFragment : BaseFragment() {

    /**
     * `sharedViewModel` scopes this to the activity, so a loaded `listActiveAgentItems` stays
     * cached when the fragment is left and reopened.
     */
    val connectViewModel: ConnectViewModel by sharedViewModel()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    private val leadBoosterUtils: LeadBoosterUtils by inject()
    /**
     * Rows come only from this group; both the full agent list and filtered subsets are submitted
     * to it.
     */
    var group = ListGroup<UIAgentSingleLineItem>()
    /**
     * Holds the latest filter coroutine, cancelled before a new one starts so an older filter
     * cannot submit its list after a newer one.
     */
    private var filterJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_pick_agent, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        val nextBtn = view.findViewById<Button>(R.id.btnRight)
        nextBtn.setOnClickListener {
            // Leaves without choosing an agent; `false` keeps `VPSignUpFragment` itself on the
            // back stack.
            findNavController().popBackStack(R.id.VPSignUpFragment, false)
        }
    }

    override fun onResume() {
        super.onResume()

        //Lead Booster
        if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
            leadBoosterUtils.postProperty(HashMap(), "realestate.searchedAgents")
        }

        // Registered on every resume so back navigation also returns to the sign-up screen rather
        // than the previous destination.
        setBackDelegate {
            findNavController().popBackStack(R.id.VPSignUpFragment, false)
        }

    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        // A null cache means agents were never loaded, so a load is started and observed;
        // otherwise the cached list is shown with no request.
        if (connectViewModel.listActiveAgentItems == null) {
            connectViewModel.loadActiveAgentsState.reObserve(this,
                Observer { model ->
                    if (model.showProgress) {
                        showProgressDialog()
                    } else {
                        val showSuccess = model.showSuccess
                        // A success is handled only once, so a repeated delivery of the same state
                        // does not hide the dialog or resubmit the list again.
                        if (showSuccess != null && !showSuccess.consumed) {
                            hideProgressDialog()

                            // Errors and other results submit nothing, leaving the list as it was.
                            when (val result = showSuccess.consume()) {
                                is Result.Success -> group.submitList(result.data)
                                is Result.Error -> {
                                }
                                else -> {}
                            }
                        }
                    }

                }
            )
            connectViewModel.loadActiveAgents(LoadAgentsRequest())
        } else {
            group.submitList(connectViewModel.listActiveAgentItems)
        }

        requireView().findViewById<TextInputEditText>(R.id.txtSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                before: Int,
                count: Int
            ) {
                filterJob?.cancel()
                filterJob = lifecycleScope.launch(Dispatchers.IO) {

                    // Case-insensitive substring match on `A_FULLNAME`. Agents with a null name
                    // never match. An empty query matches every named agent, since `contains("")`
                    // is true. A null cache yields a null list.
                    val listItems = connectViewModel.listActiveAgentItems?.filter {
                        it.agent.A_FULLNAME?.lowercase(Locale.getDefault())
                            ?.contains(charSequence.toString().lowercase(Locale.getDefault())) ?: false
                    }

                    // `submitList` touches the UI, so it must run on the main thread after the
                    // IO-thread filtering.
                    withContext(Dispatchers.Main) {
                        group.submitList(listItems)
                    }

                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })


        requireView().findViewById<TextInputLayout>(R.id.layoutSearch)
            .setEndIconOnClickListener {
                requireView().findViewById<TextInputEditText>(R.id.txtSearch).setText("")
                // `setText("")` fires `onTextChanged`, which launches an empty-query filter.
                // Cancelling it here keeps the full list, including unnamed agents, as the final
                // result.
                filterJob?.cancel()
                group.submitList(connectViewModel.listActiveAgentItems)
            }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>()
        // Adding the group once here lets later `submitList` calls change the rows without
        // touching the adapter again.
        adapter?.add(group)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@PickAgentFragment.adapter
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }

        // Only `UIAgentSingleLineItem` clicks select an agent; other item types are ignored.
        adapter?.setOnItemClickListener { item, view ->

            if (item is UIAgentSingleLineItem) {
                fbTrackEventWithItem(
                    Globals._FB_EVENT_SELECT_AGENT,
                    item.agent.A_FULLNAME ?: ""
                )
                // The choice is handed back by writing it to the shared `signUpRequest` rather
                // than as a navigation result.
                LoginSignUpRequestHelper.signUpRequest.agent = item.agent

                findNavController().popBackStack(R.id.VPSignUpFragment, false)
            }

        }

    }

}
