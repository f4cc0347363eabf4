/*
 * Shows the details of the user's own agent as a list of Groupie items, lets the user fill in and
 * send a contact form, and turns taps on the agent's rows into calls, texts, web pages, shares,
 * emails, new contacts or navigation to other screens. onViewCreated runs before onResume, so the
 * adapter and the send-result observer are in place before onResume observes the load state and
 * asks ConnectViewModel to load the agent. A loaded list is pushed into the shared group, which
 * the adapter already holds. Text typed into form rows reaches sendMeInfoRequest through item
 * clicks, and the button row sends that same object, whose fields persist across reloads.
 */
package org.vp.android.apps.search.ui.connect

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.Globals._FB_EVENT_SELECT_CONTENT
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_ABOUT
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_ACTIVE_LISTINGS
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_ADDTOCONTACTS
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_EMAIL
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_FACEBOOK
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_LINKEDIN
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_PHONE
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_PINTEREST
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_SEND
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_SOLD_LISTINGS
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_TESTIMONIALS
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_TWITTER
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_TXT
import org.vp.android.apps.search.common.helpers.Globals._FB_ITEM_AGENT_WEBSITE
import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailContactItem
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailHeaderItem
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailSocialItem
import org.vp.android.apps.search.ui.connect.company.UIVPAdjustableTextViewItem
import org.vp.android.apps.search.ui.connect.company.UIVPPolyColumnConnectItem
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPTwoValueEditTableViewItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

/**
 * Gets both view models with Koin's sharedViewModel, so they are scoped to the host activity and
 * shared with other fragments that read values such as cd_Agent, clientAgent and isSoldListings.
 */
class MyAgentFragment : BaseFragment() {

    private val TAG = MyAgentFragment::class.java.simpleName
    /**
     * Supplies clientAgent for choosing WL_ACTION and carries isSoldListings to the listing tab
     * screen.
     */
    private val searchViewModel: RSearchViewModel by sharedViewModel()
    private val connectViewModel: ConnectViewModel by sharedViewModel()
    /**
     * Null until setupRecyclerView assigns it; the click listener and the RecyclerView both use
     * this one instance.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Added to the adapter once, so each submitList on it replaces the rows shown without
     * rebuilding the adapter.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()
    /**
     * One request for the whole fragment life: form edits write into it field by field, and it is
     * sent as is when the button row is tapped, so values typed before a reload are still in it
     * afterwards.
     */
    val sendMeInfoRequest = SendMeInfoRequest()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_agent, container, false)
    }


    /**
     * Runs on every return to this screen, so agent details are fetched again each time, not only
     * on first display.
     */
    override fun onResume() {
        super.onResume()

        // Cleared on each resume, before the agent load starts.
        connectViewModel.cdOffice = null

        // Shows the view's own progress bar while loading; when neither progress nor an unconsumed
        // success is present, the state is ignored.
        connectViewModel.loadMyAgentState.reObserve(viewLifecycleOwner, Observer
        { state ->
                    when {
                        state.showProgress -> {
                            requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                        }
                        // LiveData hands its latest value to a newly attached observer, so only an
                        // unconsumed result is handled; this keeps an old result from being
                        // applied again when the observer is attached on a later resume.
                        state.showSuccess != null && state.showSuccess.consumed.not() -> {

                            requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE

                            // consume() takes the result out of the wrapper and marks it consumed,
                            // so the check above fails the next time the same state arrives.
                            when (val data = state.showSuccess?.consume()) {

                                is Result.Success -> {
                                    // The group is already in the adapter, so this alone updates
                                    // the list on screen.
                                    group.submitList(data.data)
                                    // WL_ACTION is "1" when searchViewModel has no clientAgent
                                    // (null or empty) and "0" otherwise; it is set on every
                                    // successful load.
                                    if(searchViewModel.clientAgent.isNullOrEmpty())
                                    {
                                        sendMeInfoRequest.WL_ACTION = "1"
                                    }
                                    else{
                                        sendMeInfoRequest.WL_ACTION = "0"
                                    }

                                }
                                is Result.Error -> {
                                    // A null error message becomes an empty string, so the dialog
                                    // is still shown.
                                    showErrorDialog(data.throwable.errorMessage ?: "")
                                }
                                else -> {}
                            }

                        }
                    }

                }
        )
        // The contact id is null when getLoggedInUserData returns null, and the request is still
        // sent with it.
        connectViewModel.loadMyAgent(
            AgentDetailRequest(
                connectViewModel.clientAgent,
                connectViewModel.getLoggedInUserData()?.cd_Contact
            )
        )

    }

    /**
     * Sets up the list and the send-result observer here so both exist before onResume delivers
     * data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run after the view exists because it looks up views through requireView.
        setupRecyclerView()
        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD,Globals._FB_SCREEN_AGENT)
        // Send results use the shared progress dialog, not the inline progress bar that the agent
        // load uses.
        connectViewModel.sendMeInfoViaMyAgentState.reObserve(viewLifecycleOwner, Observer
        { state ->
                    when {
                        state.showProgress -> {
                            showProgressDialog()

                        }
                        // Same consume-once rule as the load observer, so the thank-you dialog is
                        // not shown twice for one send.
                        state.showSuccess != null && state.showSuccess.consumed.not() -> {
                            hideProgressDialog()

                            when (val data = state.showSuccess?.consume()) {

                                is Result.Success -> {
                                    // The message is the BT text of the first cell in the
                                    // response; when CELLS is null or empty or that text is null,
                                    // the fixed thank-you sentence is used.
                                    MaterialDialog(requireContext())
                                        .title(text="Thank You!")
                                        .message(text= data.data.CELLS?.firstOrNull()?.BT ?: "Thank you, we will be in contact soon")
                                        .positiveButton(text = "OK") {
                                            // Tapping OK reloads the agent details through the
                                            // load observer set in onResume, which refreshes the
                                            // list after a send.
                                            connectViewModel.loadMyAgent(
                                                AgentDetailRequest(
                                                    connectViewModel.clientAgent,
                                                    connectViewModel.getLoggedInUserData()?.cd_Contact
                                                )
                                            )
                                        }
                                        .show()
                                }
                                is Result.Error -> {
                                    showErrorDialog(data.throwable.errorMessage ?: "")
                                }
                                else -> {}
                            }

                        }
                    }

                }
        )

    }
    /**
     * Wires the adapter, the one click listener that handles every row type, and the RecyclerView,
     * then sets the text of the loading indicator.
     */
    private fun setupRecyclerView() {
        // The adapter holds the single group, so later submitList calls on group drive what it
        // shows.
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)

        }
            // Each branch tests the item's type first and then its action or cell value; a type or
            // value with no matching branch does nothing.
            adapter?.setOnItemClickListener { item, view ->
                when(item) {
                    is UIVPTwoValueEditTableViewItem -> {
                        // The edit item reports text changes as click actions, so typed names
                        // reach the request only through this listener; explicit casts read the
                        // text out of the action.
                        when(item.clickedAction) {
                            is UIVPTwoValueEditTableViewItem.ClickedAction.firstNameChanged -> {
                                sendMeInfoRequest.CC_FIRSTNAME = (item.clickedAction as UIVPTwoValueEditTableViewItem.ClickedAction.firstNameChanged).text
                            }
                            is UIVPTwoValueEditTableViewItem.ClickedAction.lastNameChanged -> {
                                sendMeInfoRequest.CC_LASTNAME = (item.clickedAction as UIVPTwoValueEditTableViewItem.ClickedAction.lastNameChanged).text
                            }
                            else -> {}
                        }
                    }
                    is UIVPSingleValueEditTableViewItem -> {
                        // One item type serves both phone and email; the cell's KEYS decide which
                        // request field gets the text.
                        when (item.clickedAction) {
                            is UIVPSingleValueEditTableViewItem.ClickedAction.textChanged -> {
                                when {
                                    // Phone is checked first, so a cell with both keys fills only
                                    // CPHONE_PHONENUM, and a cell with neither key changes
                                    // nothing.
                                    item.cell?.KEYS?.CPHONE_PHONENUM != null -> {
                                        sendMeInfoRequest.CPHONE_PHONENUM = (item.clickedAction as UIVPSingleValueEditTableViewItem.ClickedAction.textChanged).text
                                    }
                                    item.cell?.KEYS?.CE_EMAIL != null -> {
                                        sendMeInfoRequest.CE_EMAIL = (item.clickedAction as UIVPSingleValueEditTableViewItem.ClickedAction.textChanged).text
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    is UIVPAdjustableTextViewItem -> {
                        // Free text from the adjustable text row becomes the request's notes.
                        when(item.clickedAction) {
                            is UIVPAdjustableTextViewItem.ClickedAction.textChanged -> {
                                sendMeInfoRequest.CI_DS_NOTES = (item.clickedAction as UIVPAdjustableTextViewItem.ClickedAction.textChanged).text
                            }
                            else -> {}
                        }
                    }
                    is UIVPSingleButtonTableViewItem -> {
                        // Sends whatever the form rows have written into sendMeInfoRequest so far,
                        // plus the WL_ACTION set on the last load.
                        this.fbTrackEventWithItem(
                            _FB_EVENT_SELECT_CONTENT,
                            _FB_ITEM_AGENT_SEND
                        )
                        // The result comes back through sendMeInfoViaMyAgentState, observed in
                        // onViewCreated.
                        connectViewModel.sendMeInfoViaMyAgent(sendMeInfoRequest)
                    }

                    is UIVPPolyColumnConnectItem -> {
                        // Rows are told apart by their VA string, trailing colon included; a VA
                        // that matches none of the four cases does nothing.
                        when(item.itemData.cell?.VA) {
                            "myTestimonials:" -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_TESTIMONIALS
                                )
                                // cd_Agent is set before navigating so the destination screen can
                                // read the agent from the shared view model.
                                connectViewModel.cd_Agent = connectViewModel.clientAgent
                                findNavController().navigate(R.id.action_toAgentTestimonialsFragment);
                            }
                            "myListings:" -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_ACTIVE_LISTINGS
                                )
                                connectViewModel.cd_Agent = connectViewModel.clientAgent
                                // Active and sold listings open the same destination;
                                // isSoldListings is null for active listings and true for sold
                                // ones.
                                searchViewModel.isSoldListings = null
                                findNavController().navigate(R.id.action_to_agentListingTabFragment);
                            }
                            "mySoldListings:" -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_SOLD_LISTINGS
                                )
                                connectViewModel.cd_Agent = connectViewModel.clientAgent
                                // Sold listings: same destination as above, with the flag set to
                                // true.
                                searchViewModel.isSoldListings = true
                                findNavController().navigate(R.id.action_to_agentListingTabFragment);
                            }
                            "myAboutMe:" -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_ABOUT
                                )
                                connectViewModel.cd_Agent = connectViewModel.clientAgent
                                findNavController().navigate(R.id.action_to_agentAboutMeFragment)
                            }
                        }
                    }

                    is UIAgentDetailContactItem -> {
                        // The cell's V holds the value the action uses: a phone number, a web
                        // address, a share text or an email address.
                        when(item.cell.VA) {
                            "callOrText:" -> {
                                // The title reads the agent name from the last loaded details;
                                // when that name is null, string concatenation puts the word null
                                // into the title.
                                MaterialDialog(requireContext())
                                    .title(
                                        text = "Contact " + connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.A_FULLNAME
                                    )
                                    .listItems( items = mutableListOf("Call","Text Message", "Cancel"), selection = { dialog, index, text ->
                                        when (index) {

                                            // Index 0 is Call: ACTION_DIAL opens the dialer with
                                            // the number filled in but does not place the call, so
                                            // no call permission is needed.
                                            0 -> {
                                                this.fbTrackEventWithItem(
                                                    _FB_EVENT_SELECT_CONTENT,
                                                    _FB_ITEM_AGENT_PHONE
                                                )
                                                // Builds a tel: URI from the cell's V;
                                                // ActivityNotFoundException from startActivity is
                                                // turned into an error dialog.
                                                val intent = Intent(Intent.ACTION_DIAL)
                                                intent.data = Uri.parse("tel:" + item.cell.V)
                                                try {
                                                    startActivity(intent)
                                                } catch (e: ActivityNotFoundException) {
                                                    showErrorDialog("No Application found to make a call")
                                                }
                                            }
                                            // Index 1 is Text Message, built from an sms: URI.
                                            1 -> {
                                                this.fbTrackEventWithItem(
                                                    _FB_EVENT_SELECT_CONTENT,
                                                    _FB_ITEM_AGENT_TXT
                                                )
                                                // ACTION_SENDTO with an sms: URI is handed only to
                                                // apps that take messages for that scheme; when none
                                                // is installed, the catch shows an error.
                                                val smsIntent = Intent(Intent.ACTION_SENDTO)
                                                smsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                                                smsIntent.data = Uri.parse("sms:"+item.cell.V)
                                                try {
                                                    startActivity(smsIntent)
                                                } catch (e: ActivityNotFoundException) {
                                                    showErrorDialog("No Application found to send a text message")
                                                }
                                            }
                                            // Index 2 is Cancel, which only closes the dialog.
                                            2 -> {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show()
                            }
                            "visitWebsite:" -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_WEBSITE
                                )
                                val url = item.cell.V ?: ""
                                val formattedUrl =
                                    if (url.startsWith("http") || url.startsWith("https")) url else "https://$url"
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(formattedUrl)
                                startActivity(intent)
                            }
                            "shareAgentPromoLink:" -> {
                                // The last argument is run when sharing cannot start, and shows an
                                // error dialog.
                                CommonUtils.openShareIntent(requireContext(),"Share Agent",item.cell.V ?: "", {
                                    showErrorDialog("No Application found to send email")
                                })
                            }
                            "emailProc:" -> {
                                this.fbTrackEventWithItem(
                                        _FB_EVENT_SELECT_CONTENT,
                                _FB_ITEM_AGENT_EMAIL)
                                // Passes the agent's address from V and an empty string as the
                                // second argument; the callback shows an error when no app can
                                // take the email.
                                CommonUtils.openEmailIntent(requireContext(),item.cell.V ?: "","", {
                                    showErrorDialog("No Application found to send email")
                                })
                            }
                        }
                    }

                    is UIAgentDetailSocialItem -> {
                        // Stays null when the action matches none of the four networks or the
                        // agent has no URL for it, and then no browser is opened.
                        var url:String? = null
                        when(item.clickAction) {
                            UIAgentDetailSocialItem.ClickAction.facebook -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_FACEBOOK
                                )
                                url = connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.A_FACEBOOKURL
                            }
                            UIAgentDetailSocialItem.ClickAction.twitter -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_TWITTER
                                )
                                url = connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.A_TWITTERURL
                            }
                            UIAgentDetailSocialItem.ClickAction.linkedin -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_LINKEDIN
                                )
                                url = connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.A_LINKEDINURL
                            }
                            UIAgentDetailSocialItem.ClickAction.pintrest -> {
                                this.fbTrackEventWithItem(
                                    _FB_EVENT_SELECT_CONTENT,
                                    _FB_ITEM_AGENT_PINTEREST
                                )
                                url = connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.A_PINTERESTURL
                            }
                            else -> {

                            }
                        }
                        if (url != null) {
                            val formattedUrl =
                                if (url.startsWith("http") || url.startsWith("https")) url else "https://$url"
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(formattedUrl)
                            startActivity(intent)
                        }
                    }
                    is UIAgentDetailHeaderItem -> {
                        // Only the clicked action adds the agent to contacts; any other header
                        // action is ignored.
                        when(item.clickAction) {
                            UIAgentDetailHeaderItem.ClickAction.clicked -> {
                                this.fbTrackEventWithItem(_FB_EVENT_SELECT_CONTENT,
                                        _FB_ITEM_AGENT_ADDTOCONTACTS
                                )
                                // Does nothing until agent details have loaded; a null name, phone
                                // or email is passed as an empty string.
                                connectViewModel.myAgentDetailsResponse?.AGENT?.DATA?.let {
                                    CommonUtils.addAsContact(requireContext(), it.A_FULLNAME ?: "", it.A_PRIMARYPHONE ?: "", it.A_EMAIL ?: "")
                                }


                            }
                            else -> {}
                        }
                    }




                }
            }

        // A vertical LinearLayoutManager lays the rows out as a single column.
        requireView().findViewById<RecyclerView>(org.vp.android.apps.search.R.id.cell_list).apply {
            layoutManager = LinearLayoutManager(this@MyAgentFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(org.vp.android.apps.search.R.id.cell_list)
            .apply {
                this.adapter = this@MyAgentFragment.adapter
            }
        // Sets the message shown inside the inline progress bar that onResume makes visible during
        // loading.
        requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading Agent Details"
    }

}
