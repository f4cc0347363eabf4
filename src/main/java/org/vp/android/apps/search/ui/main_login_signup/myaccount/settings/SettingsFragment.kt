/*
 * Shows the signed-in user's settings as rows of a SettingsListGroup inside a RecyclerView and
 * keeps those rows in step with MyAccountViewModel. Once the view exists, the fragment builds the
 * list, registers one observer per view-model state and then requests the contact details. Each
 * observer shows progress while the state reports showProgress. It then takes the wrapped result
 * at most once and either replaces the rows, runs a follow-up action or shows an error dialog.
 * Saving, row clicks and address deletion are handed to separate listener and observer classes
 * that receive this fragment.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.contact.ContactDetailsRequest
import org.vp.android.apps.search.data.model.response.OKResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.SettingsListGroup
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel

class SettingsFragment : BaseFragment() {

    /**
     * Stays null until setupRecyclerView runs, and then holds group as its only section.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments of that
     * activity read and change the same states.
     */
    internal val myAccountViewModel: MyAccountViewModel by sharedViewModel()
    private val connectViewModel: ConnectViewModel by sharedViewModel()
    /**
     * Every successful result replaces the contents of this one group through submitList, and the
     * adapter reflects that change.
     */
    val group = SettingsListGroup()
    var deletedItemCell: CELLS? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)

    }

    /**
     * Every step below calls requireView, so this must run only after onCreateView has returned
     * the inflated layout.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        // The adapter is built before any observer is registered, so group is already shown when
        // the first list arrives.
        setupRecyclerView()
        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_SETTINGS)
        // Back navigation removes only this destination from the stack and returns to the previous
        // screen.
        setBackDelegate {
            findNavController().popBackStack()
        }
        with(myAccountViewModel) {
            // Binding to viewLifecycleOwner ties each observer to the fragment's view rather than
            // to the fragment, so callbacks follow the view's lifetime.
            this.contactDetailsState.reObserve(viewLifecycleOwner) { model ->
                if (model.showProgress) {
                    // This screen shows progress with an overlay from its own layout and a custom
                    // message, while the other states use the shared progress dialog.
                    val view = requireView().findViewById<View>(R.id.fragment_progress_bar)
                    val messageTextView: TextView = view.findViewById(R.id.message)
                    messageTextView.text = "Loading Contact Details"
                    requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                } else {
                    // The consumed check skips a result that was already handled, for example when
                    // the same state value reaches a new observer. Then consume() hands out the
                    // content.
                    model.showSuccess
                            ?.takeIf { !it.consumed }
                            ?.run {
                                requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE
                                when (val contents =
                                        this@run.consume()) {
                                    is Result.Success -> group.submitList(contents.data)
                                    is Result.Error -> showErrorDialog(contents.throwable.errorMessage ?: "")
                                    else -> {}
                                }
                            }

                }
            }
            // A successful add returns the full list of cells, so the rows are replaced rather
            // than appended.
            this.addAddressCellState.reObserve(viewLifecycleOwner) { model ->
                if (model.showProgress) {
                    showProgressDialog()
                } else {
                    model.showSuccess
                            ?.takeIf { !it.consumed }
                            ?.run {
                                hideProgressDialog()
                                when (val contents =
                                        this@run.consume()) {
                                    is Result.Success -> group.submitList(contents.data)
                                    is Result.Error -> showErrorDialog(contents.throwable.errorMessage ?: "")
                                    else -> {}
                                }
                            }
                }
            }

            this.addPhoneCellState.reObserve(viewLifecycleOwner) { model ->
                if (model.showProgress) {
                    showProgressDialog()
                } else {
                    model.showSuccess
                            ?.takeIf { !it.consumed }
                            ?.run {
                                hideProgressDialog()
                                when (val contents =
                                        this@run.consume()) {
                                    is Result.Success -> group.submitList(contents.data)
                                    is Result.Error -> showErrorDialog(contents.throwable.errorMessage ?: "")
                                    else -> {}
                                }
                            }
                }
            }
            // Logout does not touch the list. On success the activity switches to the search tab
            // and the shared ConnectViewModel resets its contact pager tabs.
            this.logoutState.reObserve(viewLifecycleOwner) { model ->
                if (model.showProgress) {
                    showProgressDialog()
                } else {
                    model.showSuccess
                            ?.takeIf { !it.consumed }
                            ?.run {
                                hideProgressDialog()
                                when (val contents =
                                        this@run.consume()) {
                                    is Result.Success -> {
                                        getSearchActivity()?.showClientImageOnBottomNav()
                                        getSearchActivity()?.goToSearchBottomTab()
                                        connectViewModel.resetContactPagerTabs()
                                    }
                                    is Result.Error -> showErrorDialog(contents.throwable.errorMessage ?: "")
                                    else -> {}
                                }
                            }
                }
            }

            this.saveContactState.reObserve(viewLifecycleOwner) { model ->
                if (model.showProgress) {
                    showProgressDialog()
                } else {
                    model.showSuccess
                            ?.takeIf { !it.consumed }
                            ?.run {
                                hideProgressDialog()
                                when (val contents =
                                        this@run.consume()) {
                                    is Result.Success -> {
                                        // After a save, the contact details are fetched again, so
                                        // the rows show the stored data. That result arrives
                                        // through the contactDetailsState observer above.
                                        myAccountViewModel.getContactDetails(
                                                ContactDetailsRequest(myAccountViewModel.loggedInUserData?.cd_Contact)
                                        )
                                        // Focus moves to a hidden view, so no edited field in the
                                        // list keeps focus after saving.
                                        requireView().findViewById<View>(R.id.focus_thief).requestFocus()
                                        showAutoDismissSuccessDialog("Changes Saved")
                                    }
                                    is Result.Error -> showErrorDialog(contents.throwable.errorMessage ?: "")
                                    else -> {}
                                }
                            }
                }
            }

            // Deletion results are handled by a separate observer object that receives this
            // fragment instead of a lambda.
            this.deleteAddressState.reObserve(viewLifecycleOwner, DeletedAddressObserver<OKResponse>(this@SettingsFragment))
        }
        // This is the first load of the screen. It is sent only after every observer is
        // registered, so its progress and its result are not missed. A null loggedInUserData gives
        // a request with a null contact id.
        myAccountViewModel.getContactDetails(ContactDetailsRequest(myAccountViewModel.loggedInUserData?.cd_Contact))
        // Pressing the right button starts a save through SaveContactClickListener, and its
        // outcome reaches the saveContactState observer.
        requireView().findViewById<Button>(R.id.btnRight).setOnClickListener(SaveContactClickListener(this))
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener { findNavController().popBackStack() }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.cell_list).apply {
            layoutManager = manager
            adapter = this@SettingsFragment.adapter
        }
        // The divider uses the layout manager's vertical orientation, so a line is drawn between
        // stacked rows.
        requireView().findViewById<RecyclerView>(R.id.cell_list).addItemDecoration(
                DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.cell_list).context, manager.orientation)
        )
        // Row clicks go to SetupRecyclerViewListener, which receives this fragment so that it can
        // act on the screen.
        adapter?.setOnItemClickListener(SetupRecyclerViewListener(this))
    }

}
