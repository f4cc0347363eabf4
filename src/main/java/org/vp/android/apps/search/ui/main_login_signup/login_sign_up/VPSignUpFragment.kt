/*
 * Shows a sign-up form as a RecyclerView of cells whose definitions come from the activity-scoped
 * LoginSignUpViewModel. Once the activity is created, it observes two view-model states. The first
 * is the cell load, which fills the list or shows an error and leaves. The second is the sign-up
 * call, which on success updates the bottom navigation and contact tabs before leaving. Item taps
 * either navigate (login/sign-up toggle, agent picker) or act on the cell's BA string to close the
 * screen or submit the shared sign-up request. Where the screen returns to depends on whether the
 * view model holds an agent.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.fragment_pa_account_login.*
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.login_sign_up.login_cells.GetLoginCellsRequest
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.dialog.BuildInfoDialog
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UILoginSignUpBaseItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPReadOnlyTextPickerItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPStatelessSegmentedControlItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

class VPSignUpFragment : BaseFragment() {
    val TAG: String = VPSignUpFragment::class.java.simpleName

    /**
     * Scoped to the activity, so the agent and loaded cells are shared with other fragments of
     * that activity and outlive this fragment; the unsynchronized lazy is built on first access.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<LoginSignUpViewModel>(
            owner = {
                ViewModelOwner.from(
                    requireActivity(),
                    requireActivity()
                )
            }
        )
    }

    /**
     * Used here only to reset the contact pager tabs after a successful sign-up.
     */
    private val connectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ConnectViewModel>(
            owner = {
                ViewModelOwner.from(
                    requireActivity(),
                    requireActivity()
                )
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_pa_account_login, container, false)

    }

    /**
     * setupRecyclerView runs first so cell_list has its adapter before either observer submits
     * cells.
     */
    override fun myOnActivityCreated() {

        super.myOnActivityCreated()


        setupRecyclerView()

        // The consumed check and consume() keep one sign-up result from being handled twice if the
        // same state reaches a new observer, which would otherwise pop the screen or show the
        // error again.
        viewModel.signUpState.reObserve(this, Observer {
            if (it.showProgress) {
                showProgressDialog()
            } else if (it.showSuccess != null && !it.showSuccess.consumed) {
                hideProgressDialog()
                it.showSuccess.consume()?.let {result ->
                    when (result) {

                        is Result.Success -> {

                            searchActivity?.showClientImageOnBottomNav()
                            connectViewModel.resetContactPagerTabs()
                            popToBack()
                        }
                        is Result.Error -> {

                            // Falls back to an empty message when the error carries none.
                            showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                    }
                }
            }
        })

        // Cells are fetched only when the view model holds no response yet; otherwise the list is
        // rebuilt straight from what it already has.
        if (viewModel.loginCellsResponse == null) {
            viewModel.getLoginCellsState.reObserve(this) {
                if (it.showProgress) {
                    fragment_progress_bar.visibility = View.VISIBLE
                } else {
                    fragment_progress_bar.visibility = View.GONE
                    it.showSuccess?.consume(TAG)?.let {result ->
                        when (result) {
                            is Result.Success -> {

                                group.submitList(viewModel.getSignUpCellItems())
                            }
                            is Result.Error -> {

                                // Without cells there is no form to show, so the lambda passed
                                // with the error dialog leaves the screen.
                                showErrorDialog(result.throwable.errorMessage ?: "") {
                                    popToBack()
                                }
                            }
                        }
                    }
                }
            }
            // The agent code is the first non-null of cd_Agent, DATA.cd_Agent and A_CD_AGENT; for
            // example an agent with only A_CD_AGENT set sends that value, and with no agent null
            // is sent.
            viewModel.getLoginSignUpCells(
                GetLoginCellsRequest(
                    viewModel.agent?.cd_Agent ?: viewModel.agent?.DATA?.cd_Agent
                    ?: viewModel.agent?.A_CD_AGENT, "no"
                )
            )
        } else {

            group.submitList(viewModel.getSignUpCellItems())
        }

        // The build-info icon is shown only when the shouldShowInfo resource flag is true.
        if (resources.getBoolean(R.bool.shouldShowInfo)) ivBuildInfo.visibility = View.VISIBLE
        else ivBuildInfo.visibility = View.GONE

        ivBuildInfo.setOnClickListener {
            BuildInfoDialog(requireContext()).show()
        }


    }

    /**
     * Set in setupRecyclerView; group is the single section holding all cell items and is replaced
     * as a whole by submitList.
     */
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    val group = ListGroup<UILoginSignUpBaseItem>()

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }
        cell_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        cell_list.adapter = adapter
        // One listener dispatches first by item type, then by the action the item recorded, so
        // only specific clicks react and any other item or action does nothing.
        adapter?.setOnItemClickListener { groupieItem, view ->

            when (groupieItem) {
                is UIVPStatelessSegmentedControlItem -> {
                    if (groupieItem.clickedAction == UIVPStatelessSegmentedControlItem.ClickedAction.ITEM_CHECKED) {
                        // The existing-account button leads to login; any other checked id leads
                        // to the sign-up fragment.
                        if (groupieItem.checkedItemId == R.id.btnExistingAccount)  findNavController().navigate(R.id.actionTo_accountLoginFragment)
                        else
                            findNavController().navigate(R.id.actionTo_accountSignUpFragment)

                    }
                }
                is UIVPReadOnlyTextPickerItem -> {
                    if (groupieItem.clickAction == UIVPReadOnlyTextPickerItem.ClickAction.clicked) {
                        findNavController().navigate(R.id.actionToPickAgentFragment)
                    }
                }
                is UIVPSingleButtonTableViewItem -> {
                    if (groupieItem.clickAction == UIVPSingleButtonTableViewItem.ClickAction.clicked) {

                        // The cell's BA string picks the action: "done:" closes the screen,
                        // "loginClicked:" logs an event and submits sign-up, and any other value
                        // or a null cell does nothing.
                        when (groupieItem.cell?.BA) {
                            "done:" -> {
                                popToBack()
                            }
                            "loginClicked:" -> {
                               // Firebase
                                fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LOGIN_SIGNUP)
                                // The shared request needs the current agent set right before it
                                // is sent, since the same request object is reused; an agent picked
                                // in PickAgentFragment is kept.
                                LoginSignUpRequestHelper.signUpRequest.agent = LoginSignUpRequestHelper.signUpRequest.agent ?: viewModel.agent
                                viewModel.signUp(LoginSignUpRequestHelper.signUpRequest)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * With no agent, returns to the search tabs; with an agent, backs out through the connect main
     * fragment. Either step silently does nothing if searchActivity or the target fragment is
     * null.
     */
    fun popToBack() {
        if (viewModel.agent == null)
            searchActivity?.getSearchMainFragment()?.popToTabsFragment()
        else
            searchActivity?.getConnectMainFragment()?.popToBack()

    }

}
