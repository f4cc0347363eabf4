/*
 * Presents a bottom sheet where the user types a new password twice and submits it. The fragment
 * first builds a RecyclerView with a Groupie adapter that holds one ListGroup. It then observes
 * two view-model states: one delivers the cells that fill that group, and the other reports the
 * result of the change request. Text edits in the cells are copied into the shared view model. The
 * button cell compares the two entries before it sends a ChangePasswordRequest built with the
 * navigation arguments.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.login_sign_up.change_password.ChangePasswordRequest
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.bottomsheet.BaseBottomSheetFragment
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel

class ChangePasswordBottomSheetFragment : BaseBottomSheetFragment() {

    val args: ChangePasswordBottomSheetFragmentArgs by navArgs()

    /**
     * Koin's sharedViewModel scopes this to the host activity, so password, confirmPassword and
     * loggedInUserData are the same instance other fragments of that activity see.
     */
    val viewModel: MyAccountViewModel by sharedViewModel()
    /**
     * The only section added to the adapter; submitList on it replaces the displayed cells
     * wholesale.
     */
    val group = ListGroup<Item<GroupieViewHolder>>()
    /**
     * Stays null until setupRecyclerView assigns it.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null

    companion object {
        var TAG: String = ChangePasswordBottomSheetFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vp_change_password, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        setupRecyclerView()

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }

        // The loaded cells or error are acted on only while the event is unconsumed, so a state
        // delivered again after re-observation does not resubmit the list or repeat the error
        // dialog.
        viewModel.passwordChangeCellsState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                requireView().findViewById<View>(R.id.fragment_progress_bar).apply {
                    findViewById<TextView>(R.id.message).text = "Loading Change Password View"
                    visibility = View.VISIBLE
                }
            } else if (it.showSuccess?.consumed == false) {
                requireView().findViewById<View>(R.id.fragment_progress_bar).apply {
                    visibility = View.GONE
                }
                it.showSuccess?.consume()?.also {
                    when (it) {
                        is Result.Success -> {
                            group.submitList(it.data)
                        }
                        is Result.Error -> {
                            // Falls back to an empty message when the error carries none.
                            showErrorDialog(it.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        }

        // Drives a modal progress dialog rather than the inline overlay used for loading cells.
        viewModel.changePasswordState.reObserve(viewLifecycleOwner) {
            if (it.showProgress) {
                showProgressDialog()
            } else if (it.showSuccess?.consumed == false) {
                hideProgressDialog()
                it.showSuccess?.consume()?.also {
                    when (it) {
                        is Result.Success -> {
                            // A non-empty server message is preferred; otherwise a fixed text is
                            // shown, and either way the sheet pops itself once the dialog
                            // auto-dismisses.
                            if(!it.data?.message.isNullOrEmpty())
                                showAutoDismissSuccessDialog(it.data?.message ?: "") {
                                    findNavController().popBackStack()
                                }
                            else
                                showAutoDismissSuccessDialog("Password Changed Successfully") {
                                    findNavController().popBackStack()
                                }
                        }
                        is Result.Error -> {
                            showErrorDialog(it.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        }

        // Requested only after both observers are registered, so the progress state of this load
        // is seen.
        viewModel.getPasswordChangeCells()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assigned before the superclass builds the dialog; the show listener below then opens the
        // sheet in STATE_HALF_EXPANDED.
        halfExpandedRatio = .98f
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                val d = di as BottomSheetDialog
                setupFullHeight(d)
                val bottomSheet = d.behavior
                bottomSheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter
        // One listener handles both text changes from edit cells and taps on button cells.
        adapter?.setOnItemClickListener(OnItemClickListener { item, view ->
            when (item) {
                is UIVPSingleValueEditTableViewItem -> {
                    when (item.clickedAction) {
                        is UIVPSingleValueEditTableViewItem.ClickedAction.textChanged -> {
                            val action = item.clickedAction as UIVPSingleValueEditTableViewItem.ClickedAction.textChanged
                            // The first non-null key wins, so a cell carrying both CC_PASSWORD and
                            // CC_PASSWORD2 only updates password.
                            when {
                                item.cell?.KEYS?.CC_PASSWORD != null -> {
                                    viewModel.password= action.text
                                }
                                item.cell?.KEYS?.CC_PASSWORD2 != null -> {
                                    viewModel.confirmPassword = action.text
                                }
                            }
                        }
                        else -> {}
                    }
                }
                is UIVPSingleButtonTableViewItem -> {
                    // The cell's BA string selects the action; only "changePassword:" is handled
                    // and other buttons do nothing.
                    when (item.cell?.BA) {
                        "changePassword:" -> {

                            // For example, "abc1" and "abc1" build and send the request, while
                            // "abc1" and "abc2" show the mismatch error and send nothing.
                            if (viewModel.password == viewModel.confirmPassword) {
                                val changePasswordRequest: ChangePasswordRequest

                                // The contact id comes from the logged-in user and may be null;
                                // the token and mode are passed straight through from the
                                // navigation arguments.
                                changePasswordRequest = ChangePasswordRequest(
                                        viewModel.password, viewModel.confirmPassword, viewModel.loggedInUserData?.cd_Contact, args.token,
                                        args.mode)

                                viewModel.changePassword(changePasswordRequest
                                )
                            } else {
                                showErrorDialog("Password and confirm password do not match")
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })

    }

}
