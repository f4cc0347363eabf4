/*
 * Lists offices in a RecyclerView, loads them through the shared ConnectViewModel, and lets each
 * row open an agent list, a call or text, or a map. onViewCreated builds the adapter, then
 * registers an observer on loadOfficesState, then asks the view model to load. The observer
 * toggles the progress view and either submits the result rows into the group the adapter shows or
 * opens an error dialog. Row clicks branch on the item's clickAction. Choosing agents stores the
 * office code in the view model and switches tabs, and onResume clears that code each time the
 * fragment resumes.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.connect.office.UIOfficeItem
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

class OfficeFragment : BaseFragment() {

    /**
     * Activity-scoped through sharedViewModel, so cdOffice and tab navigation are shared with the
     * fragments of the other tabs.
     */
    private val connectViewModel: ConnectViewModel by sharedViewModel()
    private val leadBoosterUtils: LeadBoosterUtils by inject()
    /**
     * Stays null until setupRecyclerView runs from onViewCreated.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The only group added to the adapter; rows from a successful load are submitted here, and the
     * adapter renders what it holds.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.fragment_pa_offices, container, false)
        return v
    }

    override fun onResume() {
        super.onResume()

        // Sends tracking only when app defaults enable it, posting an empty property map under the
        // searched-offices name.
        if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
            val hit = HashMap<String, Any>()
            leadBoosterUtils.postProperty(hit, "realestate.searchedOffices")
        }

        // Runs on every resume, so coming back here drops any office chosen earlier for the agents
        // tab.
        connectViewModel.cdOffice = null

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_OFFICES)

        // Bound to viewLifecycleOwner, so the observer follows the view's lifecycle rather than
        // the fragment's.
        connectViewModel.loadOfficesState.reObserve(viewLifecycleOwner, Observer { model ->
            model.apply {

                // During loading only the progress view changes; it is hidden again only when an
                // unconsumed result event arrives.
                if (showProgress) {
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                } else {
                    // The result is a one-shot event. Checking consumed and then calling consume()
                    // keeps a redelivered state from resubmitting the list or reopening the error
                    // dialog. An already consumed event leaves the progress view as it is.
                    showSuccess?.let { event ->
                        if (!event.consumed) {
                            requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE
                            // If consume() returns null, nothing is shown and no list is
                            // submitted.
                            event.consume()?.let { result ->
                                when (result) {
                                    is Result.Success -> {
                                        group.submitList(result.data)
                                    }
                                    is Result.Error -> {
                                        // display error to the user
                                        showErrorDialog(result.throwable.errorMessage ?: "")
                                    }
                                }
                            }
                        }
                    }
                }

            }
        })

        // Called after the observer is registered, and again each time the view is recreated.
        connectViewModel.loadOffices()


    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }

        val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)

        requireView().findViewById<RecyclerView>(R.id.cell_list).apply {
            setLayoutManager(layoutManager)
            setAdapter(this@OfficeFragment.adapter)
            addItemDecoration(DividerItemDecoration(getContext(), layoutManager.orientation))
        }
        // Sets the text of the message label inside the progress view, shown while offices load.
        requireView().findViewById<View>(R.id.fragment_progress_bar).findViewById<TextView>(R.id.message).text = "Loading Offices"

        // All row clicks arrive here; only UIOfficeItem rows react, and their clickAction says
        // which part of the row was tapped.
        adapter?.setOnItemClickListener { item, view ->
            when(item) {
                is UIOfficeItem -> {

                    when (item.clickAction) {
                        UIOfficeItem.ClickAction.viewAgents -> {
                            // The office code is stored before switching, so the tab at index 2
                            // can read it; onResume clears it when this tab comes back.
                            connectViewModel.cdOffice = item.office.o_CD_OFFICE
                            connectViewModel.navigateToTab(2)
                        }
                        UIOfficeItem.ClickAction.call -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_OFFICES_CALL)

                            MaterialDialog(requireContext()).show {
                                title(text = "Contact ${item.office.o_NM_OFFICE}")
                                // The index picks the action: 0 dials, 1 opens messaging, 2 only
                                // dismisses.
                                listItems(items = mutableListOf("Call","Text Message","Cancel")) { dialog, index, text ->
                                    when (index) {
                                        0 -> {
                                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_AGENT_PHONE)
                                            val intent = Intent(Intent.ACTION_DIAL)
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in and places no call itself.
                                            intent.setData(Uri.parse("tel:" + item.office.o_TELEPHONE1))
                                            // Throws ActivityNotFoundException when no installed
                                            // app handles the intent, which is turned into an
                                            // error dialog.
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
                                            // ACTION_SENDTO with an sms: URI is matched only by
                                            // apps that handle that scheme.
                                            intent.data = Uri.parse("sms:" + item.office.o_TELEPHONE1)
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
                        UIOfficeItem.ClickAction.directions -> {
                            fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_OFFICES_MAP)
                            // Builds a location query with a label; for lat 40.1, long -75.2 and
                            // address "1 Main St" it yields q=loc:40.1,-75.2 (1 Main St).
                            val uri = "http://maps.google.com/maps?q=loc:${item.office.o_RES_LAT},${item.office.o_RES_LONG} (${item.office.o_ADDRESS_01})"
                            val intent = Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri))
                            startActivity(intent)
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
