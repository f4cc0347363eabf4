/*
 * Shows one agent's details as a list of server-built cells and turns taps on those cells into
 * calls, texts, web links, contact entries, share sheets or moves to other agent screens.
 * myOnActivityCreated first wires the recycler, then observes the load and send-info states, then
 * either reuses cells already cached in ConnectViewModel or requests them, and finally sets the
 * heart icon from how clientAgent compares with cd_Agent. Results arrive as one-shot events
 * consumed under TAG, so a state delivered again does not resubmit the list or reopen a dialog.
 * Login and sign-up are reached through a bottom sheet on the connect main fragment, after the
 * shared request holders are reset.
 */
package org.vp.android.apps.search.ui.connect.agent_details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AgentPromoHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.observeOnce
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.connect.company.UIVPPolyColumnConnectItem
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

class AgentDetailFragment : BaseFragment() {

    /**
     * Built in setupRecyclerView with group as its only content, so it stays null until that has
     * run.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    private val TAG = AgentDetailFragment::class.java.simpleName
    /**
     * The view models come from sharedViewModel, so they are shared with other fragments of the
     * same activity; cd_Agent, clientAgent and the cached cells are read from there rather than
     * from arguments.
     */
    val connectViewModel: ConnectViewModel by sharedViewModel()
    private val loginViewModel: LoginSignUpViewModel by sharedViewModel()
    val searchViewModel: RSearchViewModel by sharedViewModel()
    /**
     * The single section shown in the list; each submitList replaces the whole set of cells.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing container without attaching gives the root its layout params while the fragment
        // machinery adds it to the parent.
        return inflater.inflate(R.layout.fragment_pa_agent_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every step uses requireView, so this must run only once the view exists; observers are
     * registered before any load starts so the first result is not missed.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_AGENT)

        setupRecyclerView()

        // Back and the close button both just pop this screen.
        setBackDelegate {
            findNavController().popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener { findNavController().popBackStack() }

        // The create-account button is shown only to logged-out users; its click listener is set
        // in both cases but can only be tapped while visible.
        if (connectViewModel.isLoggedIn) {
            requireView().findViewById<TextView>(R.id.createAccountButton).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.createAccountButton).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.createAccountButton).setOnClickListener {
            showLoginSignUpBottomSheet()
        }

        // The progress bar is shown while showProgress is true; it is hidden only when an
        // unconsumed event arrives, so a state with no progress and an already consumed event
        // leaves the bar as it was.
        connectViewModel.loadAgentDetailsState.reObserve(viewLifecycleOwner) {

            if (it.showProgress) {
                requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
            } else {
                it.showSuccess?.takeIf { ev -> !ev.consumed }?.let { success ->
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE

                    // consume marks the event used, so a later delivery fails the takeIf check
                    // above; Result kinds other than Success and Error are ignored.
                    when (val result = success.consume(TAG)) {
                        is Result.Success -> {
                            group.submitList(result.data)
                        }
                        is Result.Error -> {
                            // A missing error message falls back to an empty string.
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                        else -> {}
                    }
                }
            }

        }

        // Sending info uses the activity's progress dialog instead of the in-layout bar; the safe
        // cast means nothing is shown or hidden if the activity is not a BaseActivity.
        connectViewModel.sendMeInfoState.reObserve(viewLifecycleOwner) {

            if (it.showProgress) {
                (activity as? BaseActivity)?.showProgressDialog()
            } else {
                it.showSuccess?.takeIf { ev -> !ev.consumed }?.let { success ->
                    (activity as? BaseActivity)?.hideProgressDialog()

                    when (val result = success.consume(TAG)) {
                        is Result.Success -> {
                            MaterialDialog(requireContext()).show {
                                title(text = "Thank You!")
                                // The message is the BT of the first response cell, falling back
                                // to the fixed text when CELLS is null or empty or that BT is
                                // null.
                                message(text = result.data.CELLS?.firstOrNull()?.BT ?: "Thank you, we will be in contact soon")
                                positiveButton(text = "OK") {
                                    // Tapping OK reloads the details, so the list is rebuilt from
                                    // the server after the info was sent.
                                    loadAgentDetails()
                                }
                            }
                        }
                        is Result.Error -> {
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                        else -> {}
                    }
                }
            }

        }



        // Cells kept in the view model are reused when returning to this screen, so only the first
        // visit triggers a network load.
        connectViewModel.agentDetailsCells?.let {

            group.submitList(it)
            
        } ?: run {
            loadAgentDetails()
        }


        // Three cases: clientAgent equal to cd_Agent shows the green selected heart with no tap
        // action set here; a different non-null clientAgent hides the heart; a null clientAgent
        // shows the plain heart that can be tapped. If both values are null, the first case
        // applies.
        if (connectViewModel.clientAgent == connectViewModel.cd_Agent) {
            requireView().findViewById<ImageView>(R.id.heartIcon).setColorFilter(Color.GREEN)
            requireView().findViewById<ImageView>(R.id.heartIcon).setImageResource(R.drawable.favorite_icon_sel)
            requireView().findViewById<ImageView>(R.id.heartIcon).visibility = View.VISIBLE
        } else {
            if (connectViewModel.clientAgent != null) {
                requireView().findViewById<ImageView>(R.id.heartIcon).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.heartIcon).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.heartIcon).setImageResource(R.drawable.favorite_icon)
                requireView().findViewById<ImageView>(R.id.heartIcon).setOnClickListener {

                    fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENTS_HEART)

                    // Logged-out users get the login or sign-up sheet instead of the promo
                    // request.
                    if (connectViewModel.isLoggedIn) {
                        showProgressDialog()
                        // A null cd_Agent is sent as an empty string; observeOnce means the
                        // callback runs for one emission only, and the progress dialog stays up
                        // until that emission arrives.
                        AgentPromoHelper.processAgentPromoURL(requireContext(), connectViewModel.cd_Agent ?: "").observeOnce(viewLifecycleOwner) {
                            searchActivity?.showClientImageOnBottomNav()
                            
                            // After the promo call, the bottom-nav client image is shown and the
                            // contact pager tabs are reset before the dialog is hidden.
                            connectViewModel.resetContactPagerTabs()
                            hideProgressDialog()
                        }
                    } else {
                        showLoginSignUpBottomSheet()
                    }
                }
            }
        }


    }

    /**
     * Builds the request from the view model's cd_Agent, the logged-in user's cd_Contact (null
     * when nobody is logged in) and the clientAgent held by DataManager, not the view model's
     * clientAgent; the reply reaches the screen through the loadAgentDetailsState observer.
     */
    fun loadAgentDetails() {
        connectViewModel.run {
            loadAgentDetails(
                AgentDetailRequest(
                    cd_Agent = cd_Agent,
                    cd_Contact = loggedInUserData?.cd_Contact,
                    clientAgent = DataManager.getInstance().clientAgent
                )
            )
        }
    }

    private fun setupRecyclerView() {

        // The adapter only ever holds group, so list updates go through group.submitList and not
        // through the adapter.
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }

        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter
        // The divider uses the layout manager's vertical orientation, so a line is drawn between
        // rows.
        val dividerItemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.cell_list).context, layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.cell_list).addItemDecoration(dividerItemDecoration)

        // customize progress
        requireView().findViewById<View>(R.id.fragment_progress_bar).apply {
            // Sets the caption of the shared progress layout for this screen.
            findViewById<TextView>(R.id.message).text = "Loading Agent Details"
        }

        // Clicks are routed first by item type and then, for cell-based items, by the cell's VA
        // string; VA values not matched below do nothing.
        adapter?.setOnItemClickListener { item, view ->
            when (item) {
                is UIVPPolyColumnConnectItem -> {
                    when (item.itemData.cell?.VA) {
                        "myListings:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_ACTIVE_LISTINGS)
                            // Active and sold listings use the same navigation action; only
                            // isSoldListings differs (null for active, true for sold).
                            searchViewModel.isSoldListings = null
                            findNavController().navigate(R.id.action_to_agentListingTabFragment)
                        }
                        "mySoldListings:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_SOLD_LISTINGS)
                            searchViewModel.isSoldListings = true
                            findNavController().navigate(R.id.action_to_agentListingTabFragment)
                        }
                        "myAboutMe:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_ABOUT)
                            findNavController().navigate(R.id.action_to_agentAboutMeFragment)
                        }
                        "myTestimonials:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_TESTIMONIALS)
                            findNavController().navigate(R.id.action_toAgentTestimonialsFragment)
                        }

                    }

                }
                is UIVPSingleButtonTableViewItem -> {
                    // For this item the click is only logged; no other action is taken here.
                    if (item.clickAction == UIVPSingleButtonTableViewItem.ClickAction.clicked) {
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_SEND)
                    }
                }
                is UIAgentDetailHeaderItem -> {

                    // Adds the agent to the device contacts using name, phone and email from the
                    // loaded response, with empty strings for missing fields; nothing happens if
                    // the response, AGENT or DATA is null.
                    if (item.clickAction == UIAgentDetailHeaderItem.ClickAction.clicked) {
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_ADDTOCONTACTS)

                        connectViewModel.run {
                            agentDetailsResponse?.AGENT?.DATA?.run {
                                CommonUtils.addAsContact(
                                    requireContext(),
                                    A_FULLNAME ?: "",
                                    A_PRIMARYPHONE ?: "",
                                    A_EMAIL ?: ""
                                )
                            }
                        }

                    }
                }

                is UIAgentDetailContactItem -> {
                    when (item.cell.VA) {
                        "callOrText:" -> {
                            MaterialDialog(requireContext()).show {
                                title(text = "Contact ${connectViewModel.agentDetailsResponse?.AGENT?.DATA?.A_FULLNAME}")
                                // Index 0 opens the dialer, 1 opens a text message and 2 just
                                // dismisses the dialog.
                                listItems(items = listOf("Call", "Text Message", "Cancel")) { dialog, index, text ->
                                    when (index) {
                                        0 -> {
                                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_PHONE)
                                            val intent: Intent = Intent(Intent.ACTION_DIAL)
                                            // ACTION_DIAL only fills the dialer with the number
                                            // from the cell's V; the user still places the call.
                                            intent.setData(Uri.parse("tel:${item.cell.V}"))
                                            try {
                                                startActivity(intent)
                                            } catch (e: ActivityNotFoundException) {
                                                showErrorDialog("No Application found to make a call")
                                            }
                                        }
                                        1 -> {
                                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_TXT)
                                            val intent = Intent(Intent.ACTION_SENDTO)
                                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                                            // ACTION_SENDTO with an sms: URI opens a messaging app
                                            // addressed to the same number.
                                            intent.data = Uri.parse("sms:${item.cell.V}")
                                            try {
                                                startActivity(intent)
                                            } catch (e: ActivityNotFoundException) {
                                                showErrorDialog("No Application found to send a text message")
                                            }
                                        }
                                        2 -> dialog.dismiss()
                                    }
                                }
                            }
                        }
                        "shareAgentPromoLink:" -> {
                            // Shares the cell's V text, or an empty string if it is null; the
                            // trailing lambda shows the given error dialog.
                            CommonUtils.openShareIntent(requireContext(), "Share Agent", item.cell.V ?: "") {
                                showErrorDialog("No Application found to send email")
                            }
                        }
                        "visitWebsite:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_WEBSITE)

                            val url = item.cell.V ?: ""

                            val browserIntent =
                                Intent(Intent.ACTION_VIEW, Uri.parse("https://$url"))
                            if (url.startsWith("http") || url.startsWith("https")) browserIntent.setData(
                                Uri.parse(url)
                            )
                            startActivity(browserIntent)
                        }
                        "emailProc:" -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_EMAIL)
                            // Opens an email to the address in V with an empty second argument;
                            // the lambda shows the given error dialog.
                            CommonUtils.openEmailIntent(requireContext(), item.cell.V ?: "", "") {
                                showErrorDialog("No Application found to send email")
                            }
                        }
                    }

                }

                is UIAgentDetailSocialItem -> {
                    // Chooses the profile URL for the tapped network from the loaded response and
                    // logs that network; any other click action gives null.
                    val socialUrl: String? = when {
                        item.clickAction == UIAgentDetailSocialItem.ClickAction.facebook -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_FACEBOOK)
                            connectViewModel.agentDetailsResponse?.AGENT?.DATA?.A_FACEBOOKURL
                        }
                        item.clickAction == UIAgentDetailSocialItem.ClickAction.twitter -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_TWITTER)
                            connectViewModel.agentDetailsResponse?.AGENT?.DATA?.A_TWITTERURL
                        }
                        item.clickAction == UIAgentDetailSocialItem.ClickAction.linkedin -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_LINKEDIN)
                            connectViewModel.agentDetailsResponse?.AGENT?.DATA?.A_LINKEDINURL
                        }
                        item.clickAction == UIAgentDetailSocialItem.ClickAction.pintrest -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_PINTEREST)
                            connectViewModel.agentDetailsResponse?.AGENT?.DATA?.A_PINTERESTURL
                        }
                        else -> null
                    }

                    // A null URL, whether missing from the response or from an unmatched action,
                    // opens nothing; otherwise the same https prefix rule as for the website
                    // applies.
                    socialUrl?.let {
                        val url = it
                        val browserIntent =
                            Intent(Intent.ACTION_VIEW, Uri.parse("https://$url"))
                        if (url.startsWith("http") || url.startsWith("https")) browserIntent.setData(
                            Uri.parse(url)
                        )
                        startActivity(browserIntent)
                    }

                }
            }
        }

    }

    /**
     * Replaces both shared request holders with fresh objects so the sheet starts empty, and hands
     * the loaded AGENT to loginViewModel; if searchActivity or its connect main fragment is null,
     * nothing is shown.
     */
    fun showLoginSignUpBottomSheet() {
        LoginSignUpRequestHelper.signUpRequest = SignUpRequest()
        LoginSignUpRequestHelper.loginRequest = LoginRequest()
        loginViewModel.agent = connectViewModel.agentDetailsResponse?.AGENT

        searchActivity?.getConnectMainFragment()?.showLoginSignUpBottomSheet()
    }

}
