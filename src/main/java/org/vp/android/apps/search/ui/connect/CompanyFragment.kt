/*
 * Shows a company contact screen as a list of cells loaded through the ConnectViewModel, and sends
 * a "send me info" request built from what the user types into those cells. onViewCreated sets up
 * the list, observes two view model states and then starts the first load. Adapter click callbacks
 * copy edited values into sendMeInfoRequest, and the button cell submits it. A successful submit
 * shows a dialog whose OK reloads the cells, and each reload starts a new empty request. The
 * poly-column cell offers a call or a text message to the company's first telephone number.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.connect.LoadCompanyCellsRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.connect.company.UIVPAdjustableTextViewItem
import org.vp.android.apps.search.ui.connect.company.UIVPPolyColumnConnectItem
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPTwoValueEditTableViewItem

class CompanyFragment : BaseFragment() {

    private val TAG = CompanyFragment::class.java.simpleName

    /**
     * Scoped to the hosting activity, so fragments of that activity share this instance, including
     * companyResponse and cdOffice. The lazy delegate does no locking.
     */
    private val connectViewModel: ConnectViewModel by lazy(LazyThreadSafetyMode.NONE){getViewModel<ConnectViewModel>(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })  }
    /**
     * Added once to the adapter in setupRecyclerView, so later submitList calls on this group are
     * what change the RecyclerView's contents.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Collects the form fields as the user edits cells. loadCompanyCells replaces it with an empty
     * request, so edits made before a reload are dropped.
     */
    var sendMeInfoRequest = SendMeInfoRequest()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_pa_company, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Clears the shared view model's cdOffice every time this fragment resumes, including on
        // return from the dialer or messaging app.
        connectViewModel.cdOffice = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observers are registered, because the group has to be attached to
        // the adapter before any loaded list is submitted into it.
        setupRecyclerView()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD,Globals._FB_SCREEN_COMPANY)

        // While a send is in progress a blocking progress dialog is shown. Otherwise only a
        // showSuccess event not yet consumed is handled, so a state delivered again to a new view
        // does not repeat the dialog.
        connectViewModel.sendMeInfoViaCompanyState.reObserve(viewLifecycleOwner, Observer {
            if (it.showProgress) {
                showProgressDialog()
            } else {
                val showSuccess = it.showSuccess
                if (showSuccess != null && !showSuccess.consumed) {
                    hideProgressDialog()
                    showSuccess.consume(TAG)?.let {
                        when (it) {
                            is Result.Success -> {
                                MaterialDialog(requireContext()).show{
                                    title(text = "Thank You!")
                                    // Shows the BT text of the first cell in the response, falling
                                    // back to a fixed message when the response has no cells or
                                    // that text is null.
                                    message(text = it.data.CELLS?.firstOrNull()?.BT ?: "Thank you, we will be in contact soon")
                                    positiveButton(text = "OK") {
                                        // Reloading also resets sendMeInfoRequest, so the form
                                        // starts empty after a successful send.
                                        loadCompanyCells()
                                    }
                                }
                            }

                            is Result.Error -> {
                                // Falls back to an empty message when the error carries no text.
                                showErrorDialog(message = it.throwable.errorMessage ?: "")
                            }
                        }
                    }
                }
            }
        })

        // The cell load uses the inline progress bar in the layout rather than the blocking dialog
        // used for sending.
        connectViewModel.loadCompanyCellsState.reObserve(viewLifecycleOwner, Observer {

            if (it.showProgress) {
                requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE

            } else {
                val showSuccess = it.showSuccess
                if (showSuccess != null && !showSuccess.consumed) {
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE

                    showSuccess.consume()
                        ?.let {
                            when (it) {
                                is Result.Success -> {
                                    // Replaces the whole list with the loaded items. On an error
                                    // the previous items stay in place.
                                    group.submitList(it.data)

                                    // Prefill the notes from the company's adjustable text cell
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        // Takes V1 from the first company cell whose N is
                                        // "VPAdjustableTextViewCell" as the default notes. If no
                                        // such cell exists, or companyResponse is null, the notes
                                        // become null.
                                        sendMeInfoRequest.CI_DS_NOTES =
                                            connectViewModel.companyResponse?.COMPANY?.CELLS?.firstOrNull {
                                                it?.N == "VPAdjustableTextViewCell"
                                            }?.V1

                                        // Every successful load sets this action code, so any
                                        // request sent after a load carries "4".
                                        sendMeInfoRequest.WL_ACTION = "4"
                                    }
                                }

                                is Result.Error -> {
                                    showErrorDialog(message = it.throwable.errorMessage ?: "")
                                }
                            }
                        }
                }
            }
        })


        // Starts the first load once the observers are in place to receive its state.
        loadCompanyCells()

    }

    /**
     * Requests the cells for the logged-in user's contact id, which is null when no user data is
     * available. The request is then reset, which drops any fields typed before the call.
     */
    fun loadCompanyCells() {

        connectViewModel.loadCompanyCells(LoadCompanyCellsRequest(cd_CONTACT = connectViewModel.getLoggedInUserData()?.cd_Contact))

        sendMeInfoRequest = SendMeInfoRequest()
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter

        // The progress bar layout contains a message TextView, which is given this screen's
        // loading text.
        requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading Company"

        // Items report the latest user action in their own clickedAction or clickAction field, and
        // this listener copies the matching value into sendMeInfoRequest. Each branch casts
        // clickedAction again because the when only checked its type.
        adapter?.setOnItemClickListener { item: Item<GroupieViewHolder>, view: View ->

            when (item) {
                is UIVPTwoValueEditTableViewItem -> {
                    when (item.clickedAction) {
                        is UIVPTwoValueEditTableViewItem.ClickedAction.firstNameChanged -> {
                            sendMeInfoRequest.CC_FIRSTNAME = (item.clickedAction as UIVPTwoValueEditTableViewItem.ClickedAction.firstNameChanged).text
                        }

                        is UIVPTwoValueEditTableViewItem.ClickedAction.lastNameChanged -> {
                            sendMeInfoRequest.CC_LASTNAME  = (item.clickedAction as UIVPTwoValueEditTableViewItem.ClickedAction.lastNameChanged).text
                        }
                        else -> {}
                    }
                }
                is UIVPSingleValueEditTableViewItem -> {
                    when (item.clickedAction) {
                        is UIVPSingleValueEditTableViewItem.ClickedAction.textChanged -> {
                            (item.cell?.KEYS?.CPHONE_PHONENUM)?.let {
                                sendMeInfoRequest.CPHONE_PHONENUM = (item.clickedAction as UIVPSingleValueEditTableViewItem.ClickedAction.textChanged).text
                            } ?: (item.cell?.KEYS?.CE_EMAIL)?.let {
                                sendMeInfoRequest.CE_EMAIL = (item.clickedAction as UIVPSingleValueEditTableViewItem.ClickedAction.textChanged).text
                            }
                        }
                        else -> {}
                    }
                }

                is UIVPAdjustableTextViewItem -> {
                    when (item.clickedAction) {
                        is UIVPAdjustableTextViewItem.ClickedAction.textChanged -> {
                            // A user edit overwrites the notes that were prefilled from the loaded
                            // cell.
                            sendMeInfoRequest.CI_DS_NOTES = (item.clickedAction as UIVPAdjustableTextViewItem.ClickedAction.textChanged).text
                        }
                        else -> {}
                    }
                }
                is UIVPSingleButtonTableViewItem -> {

                    // This item type exposes clickAction rather than clickedAction, and only the
                    // clicked value submits.
                    if (item.clickAction == UIVPSingleButtonTableViewItem.ClickAction.clicked) {
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_COMPANY_SEND)

                        // Sends whatever has been collected so far. Fields the user never edited
                        // keep the values they had when the request was created or prefilled.
                        connectViewModel.sendMeInfoViaCompany(
                            sendMeInfoRequest)
                    }
                }
                is UIVPPolyColumnConnectItem -> {
                    if (item.clickedAction == UIVPPolyColumnConnectItem.ClickedAction.clicked) {
                        MaterialDialog(requireContext()).show{
                            title(text = "Contact Us")
                            // The index of the list entry selects the branch: 0 dials, 1 opens a
                            // text message, 2 cancels.
                            listItems(items = mutableListOf("Call", "Text Message", "Cancel")) { dialog, index, text ->
                                when (index) {
                                    0 -> {
                                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT,Globals._FB_ITEM_AGENT_PHONE)
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in. The catch shows an error when no app handles the
                                        // intent.
                                        try {
                                            startActivity(Intent(Intent.ACTION_DIAL).also {
                                                it.data = Uri.parse("tel:" + connectViewModel.companyResponse?.COMPANY?.DATA?.C_TELEPHONE1)
                                            })
                                        } catch (e: ActivityNotFoundException) {
                                            showErrorDialog(message = "No dialer app found")
                                        }
                                    }
                                    1 -> {
                                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT,Globals._FB_ITEM_AGENT_TXT)

                                        // ACTION_SENDTO with an sms: URI targets messaging apps. A
                                        // missing handler is reported in the same way as for the
                                        // dialer.
                                        Intent(Intent.ACTION_SENDTO).also {
                                            it.addCategory(Intent.CATEGORY_DEFAULT)
                                            it.data = Uri.parse("sms:" + connectViewModel.companyResponse?.COMPANY?.DATA?.C_TELEPHONE1)
                                            try {
                                                startActivity(it)
                                            } catch (e: ActivityNotFoundException) {
                                                showErrorDialog(message = "No messaging app found")
                                            }
                                        }
                                    }

                                    2 -> {
                                        // The Cancel entry closes the dialog explicitly without
                                        // tracking an event.
                                        dialog.dismiss()
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

}
