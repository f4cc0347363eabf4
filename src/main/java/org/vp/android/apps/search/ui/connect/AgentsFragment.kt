/*
 * Shows a searchable, pull-to-refresh list of agents from the activity-shared ConnectViewModel and
 * turns taps on each row into a profile view, a call or text chooser, or a favorite action. Loads
 * are started from onViewCreated, onResume, each search-text change and the refresh gesture, and
 * each one passes the view model's cdOffice. Results arrive through loadAgentsState, and each
 * success event is consumed only once: a success fills the ListGroup held by the adapter, and an
 * error may show a dialog. The favorite action needs a logged-in user; otherwise the agent is
 * handed to LoginSignUpViewModel and the login or sign-up sheet is opened.
 */
package org.vp.android.apps.search.ui.connect

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.google.android.material.textfield.TextInputEditText
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.HashMap
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AgentPromoHelper
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.observeOnce
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.connect.agents.UIAgentItem
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import androidx.navigation.fragment.findNavController

class AgentsFragment : BaseFragment() {
    /**
     * Both view models are shared at activity scope, so values set here, such as cd_Agent and
     * cdOffice, stay visible to other screens that use the same instances.
     */
    private val connectViewModel: ConnectViewModel by sharedViewModel()
    private val loginViewModel: LoginSignUpViewModel by sharedViewModel()
    private val leadBoosterUtils: LeadBoosterUtils by inject()

    /**
     * Stays null until setupRecyclerView runs in onViewCreated.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The only group in the adapter; each successful load replaces its contents through
     * submitList.
     */
    val group = ListGroup<UIAgentItem>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_agents, container, false)

    }

    /**
     * Runs after onViewCreated on first display, so the first show issues a second load. Later
     * resumes, for example returning from agent details, reload with the current office and search
     * text.
     */
    override fun onResume() {
        super.onResume()
        if(AppDefaults.getInstance().usesLeadBoosterTracking()) {
            // Posts an empty property map, and only when LeadBooster tracking is enabled.
            leadBoosterUtils.postProperty(HashMap(), "realestate.searchedAgents")
        }
        connectViewModel.loadAgents(LoadAgentsRequest(connectViewModel.cdOffice,
                requireView().findViewById<TextInputEditText>(R.id.txtSearch).text.toString()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaches the adapter and group before any load result can be submitted.
        setupRecyclerView()
        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_AGENTS)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // A refresh drops the office filter and the search text, so it reloads the unfiltered
            // list.
            connectViewModel.cdOffice = null
            // Clearing the text also fires the TextWatcher, so a refresh leads to two loadAgents
            // calls with the same empty filters.
            requireView().findViewById<TextInputEditText>(R.id.txtSearch).setText("")
            connectViewModel.loadAgents(LoadAgentsRequest(connectViewModel.cdOffice))
        }


        requireView().findViewById<TextInputEditText>(R.id.txtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every change with no delay, so typing "abc" issues three loads.
                connectViewModel.loadAgents(LoadAgentsRequest(connectViewModel.cdOffice, s.toString()))
            }
            override fun afterTextChanged(s: Editable?) {}
        })


        // Bound to viewLifecycleOwner, so updates are handled only while this fragment's view
        // exists.
        connectViewModel.loadAgentsState.reObserve(
                viewLifecycleOwner, object : Observer<ApiResultUIModel<List<UIAgentItem>>> {
            override fun onChanged(model: ApiResultUIModel<List<UIAgentItem>>) {
                // The progress branch is checked first. A model with showProgress set is never
                // examined for a success event.
                if(model.showProgress) {
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                } else if(model.showSuccess != null && !model.showSuccess.consumed) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE
                    model.showSuccess.consume()?.let { result ->
                        if(result is Result.Success) {
                            group.submitList(result.data)
                        } else if(result is Result.Error) {
                            result.throwable.let { error ->
                                if (error.errorCode != 0) {
                                    showErrorDialog(error.errorMessage ?: "")
                                }
                            }
                        }
                    }
                }
            }
        })
        // The first load uses no search text, only the current office filter.
        connectViewModel.loadAgents(LoadAgentsRequest(connectViewModel.cdOffice))
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        requireView().findViewById<RecyclerView>(R.id.cell_list).apply {
            this@apply.layoutManager = LinearLayoutManager(this@AgentsFragment.context, RecyclerView.VERTICAL, false)
            this@apply.adapter = this@AgentsFragment.adapter
        }

        requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text =
                "Loading Agents"

        // One listener serves every row, and the item's clickAction picks the branch. Items that
        // are not UIAgentItem are ignored.
        adapter?.setOnItemClickListener { item, view ->
            if(item is UIAgentItem) {
                if(item.clickAction == UIAgentItem.ClickAction.viewProfile) {
                    // Sets the selected agent code and clears agentDetailsCells in the shared view
                    // model before the detail screen opens.
                    connectViewModel.cd_Agent = item.agent.A_CD_AGENT
                    connectViewModel.agentDetailsCells = null
                    findNavController().navigate(R.id.action_to_agentDetailFragment)
                } else if(item.clickAction == UIAgentItem.ClickAction.call) {
                    MaterialDialog(requireContext()).show {
                        title(text = "Contact " + item.agent.A_FULLNAME)
                        listItems(items = mutableListOf("Call", "Text Message", "Cancel")) { dialog: MaterialDialog, i: Int, s: CharSequence ->
                            when(i) {
                                0 -> {
                                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_PHONE)
                                    // ACTION_DIAL only opens a dialer with the number filled in;
                                    // the user still places the call.
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:" + item.agent.A_PRIMARYPHONE)
                                    try {
                                        // If no activity can handle the intent, an error dialog is
                                        // shown instead of a crash.
                                        startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        showErrorDialog("No app available to place a call")
                                    }
                                }
                                1 -> {
                                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_TXT)
                                    // ACTION_SENDTO with an sms: URI targets messaging apps for
                                    // that number.
                                    val smsIntent = Intent(Intent.ACTION_SENDTO)
                                    smsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                                    smsIntent.data = Uri.parse("sms:" + item.agent.A_PRIMARYPHONE)
                                    try {
                                        startActivity(smsIntent)
                                    } catch (e: ActivityNotFoundException) {
                                        showErrorDialog("No app available to send a text message")
                                    }
                                }
                                2 -> dialog.dismiss()
                            }
                        }
                    }

                } else if(item.clickAction == UIAgentItem.ClickAction.favt) {
                    // Logged-out users are sent to login or sign-up with this agent attached
                    // instead of marking the favorite.
                    if (!loginViewModel.isLoggedIn) {
                        showLoginSignUpBottomSheet(item.agent)
                    } else {
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENTS_HEART)
                        showProgressDialog()
                        // A null agent code is passed as an empty string. The progress dialog
                        // shown above is hidden only when this observer first fires; then the
                        // bottom navigation and contact tabs are refreshed.
                        AgentPromoHelper.processAgentPromoURL(requireContext(), item.agent.A_CD_AGENT ?: "").observeOnce(
                                viewLifecycleOwner,
                                androidx.lifecycle.Observer {
                                    searchActivity?.showClientImageOnBottomNav()
                                    connectViewModel.resetContactPagerTabs()
                                    hideProgressDialog()
                                }
                        )
                    }
                }
            }
        }
    }

     /**
      * Resets both login and sign-up requests to fresh instances, copies A_CD_AGENT into cd_Agent,
      * and stores the agent in the shared login view model before asking the connect main fragment
      * to show the sheet. If searchActivity or the fragment is null, no sheet appears.
      */
     internal fun showLoginSignUpBottomSheet(agent: Agent) {
        LoginSignUpRequestHelper.setSignUpRequest(SignUpRequest())
        LoginSignUpRequestHelper.setLoginRequest(LoginRequest())
        agent.cd_Agent = agent.A_CD_AGENT
         loginViewModel.agent = agent
         searchActivity?.getConnectMainFragment()?.showLoginSignUpBottomSheet()
    }

}
