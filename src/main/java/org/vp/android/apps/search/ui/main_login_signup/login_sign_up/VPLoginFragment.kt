/*
 * Shows the login screen as a list of server-defined cells in a RecyclerView and turns taps on
 * those cells into login, password reset, navigation or leaving the screen. A Groupie adapter
 * wraps one ListGroup, and three view-model states drive it: the cell list, the login result and
 * the reset-password result. The cell list is fetched only when the shared LoginSignUpViewModel
 * holds no response yet, and is rebuilt from that response otherwise. Login and reset send
 * whatever LoginSignUpRequestHelper.loginRequest holds at tap time. After a successful login, a
 * cancel tap or a failed cell load, popToBack picks its destination by whether an agent is set.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.login_sign_up.login_cells.GetLoginCellsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.reset_password.ResetPasswordRequest
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.dialog.BuildInfoDialog
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UILoginSignUpBaseItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPStatelessSegmentedControlItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

class VPLoginFragment : BaseFragment() {
    val TAG: String = VPLoginFragment::class.java.simpleName
    /**
     * Koin's sharedViewModel scopes this to the host activity, so loginCellsResponse, agent and
     * checkedItemId outlive this fragment and are seen by the other login and sign-up screens.
     */
    internal val viewModel by sharedViewModel<LoginSignUpViewModel>()
    private val connectViewModel by sharedViewModel<ConnectViewModel>()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    /**
     * The group is the only section added to the adapter, and each submitList call replaces all of
     * its items.
     */
    val group = ListGroup<UILoginSignUpBaseItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_pa_account_login, container, false)
        return rootView
    }

    /**
     * Runs after the view exists, since every step uses requireView. The RecyclerView is set up
     * first so the group is attached before any cells are submitted.
     */
    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        setupRecyclerView()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_LOGIN)

        viewModel.loginState.reObserve(this, Observer {
            // Progress takes priority. The success branch runs only for a result whose consumed
            // flag is false, so a result already handled is not shown again when the state is
            // delivered anew.
            when {
                it.showProgress -> {
                    showProgressDialog()
                }
                it.showSuccess != null && !it.showSuccess?.consumed!! -> {
                    hideProgressDialog()
                    it.showSuccess?.consume()?.let { loginResource ->
                        when (loginResource) {
                            is Result.Success -> {
                                // A missing first name falls back to an empty string, giving
                                // "Logged in as ".
                                showAutoDismissSuccessDialog("Logged in as ${loginResource.data?.CC_FIRSTNAME ?: ""}")
                                // The screen is left before the bottom-nav image and the contact
                                // pager tabs are refreshed for the newly logged-in client.
                                popToBack()
                                searchActivity?.showClientImageOnBottomNav()
                                connectViewModel.resetContactPagerTabs()
                            }
                            is Result.Error -> showErrorDialog(loginResource.throwable.errorMessage
                                    ?: "")
                        }
                    }
                }
            }
        })

        viewModel.resetPasswordState.reObserve(this, Observer {
            when {
                it.showProgress -> {
                    showProgressDialog()
                }
                it.showSuccess != null && !it.showSuccess?.consumed!! -> {
                    hideProgressDialog()
                    it.showSuccess?.consume()?.let { loginResource ->
                        when (loginResource) {
                            is Result.Success -> {
                                // The server's msg text is shown as is, and a missing msg shows an
                                // empty dialog text.
                                showAutoDismissSuccessDialog(loginResource.data?.msg ?: "")
                            }
                            is Result.Error -> showErrorDialog(loginResource.throwable.errorMessage
                                    ?: "")
                        }
                    }
                }
            }
        })

        // A cached response skips the observer and the request; the else branch rebuilds the items
        // from the cache with no progress bar.
        if (viewModel.loginCellsResponse == null) {
            viewModel.getLoginCellsState.reObserve(this, Observer { resource ->
                when {
                    resource.showProgress -> {
                        // Only the inline progress bar is used here, not the progress dialog used
                        // for login and reset.
                        requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.VISIBLE
                    }
                    else -> {
                        requireView().findViewById<View>(R.id.fragment_progress_bar).visibility = View.GONE
                        resource.showSuccess?.consume(TAG)?.let {
                            // A success submits the items the view model builds from the response;
                            // on error, the lambda passed to showErrorDialog calls popToBack so
                            // the user is not left on an empty list.
                            when (it) {
                                is Result.Success -> {
                                    group.submitList(viewModel.getLoginCellItems())
                                }
                                is Result.Error -> showErrorDialog(it.throwable.errorMessage
                                        ?: "") { popToBack() }
                            }
                        }
                    }
                }
            })

            // The agent id may come from any of the agent's id fields, in this order.
            viewModel.getLoginSignUpCells(GetLoginCellsRequest(
                    viewModel.agent?.cd_Agent ?: viewModel.agent?.DATA?.cd_Agent ?: viewModel.agent?.A_CD_AGENT, "no"))
        } else {
            group.submitList(viewModel.getLoginCellItems())
        }

        // The boolean resource only sets visibility; the click listener is attached either way,
        // but a GONE icon cannot be tapped.
        if (resources.getBoolean(R.bool.shouldShowInfo)) {
            requireView().findViewById<ImageView>(R.id.ivBuildInfo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivBuildInfo).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.ivBuildInfo).setOnClickListener {
            BuildInfoDialog(requireContext()).show()
        }
    }

    private fun setupRecyclerView() {
        adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(group)
        }

        requireView().findViewById<RecyclerView>(R.id.cell_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.cell_list).adapter = adapter

        // Clicks are dispatched by item type, and any other item type is ignored.
        adapter?.setOnItemClickListener({ item, _ ->
            when (item) {
                is UIVPStatelessSegmentedControlItem -> {
                    // Only the ITEM_CHECKED action acts. The chosen id is stored in the shared
                    // view model, and btnExistingAccount leads to the account login screen while
                    // any other id leads to sign-up.
                    if (item.clickedAction == UIVPStatelessSegmentedControlItem.ClickedAction.ITEM_CHECKED) {
                        viewModel.checkedItemId = item.checkedItemId
                        fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LOGIN_TOGGLE)
                        if (item.checkedItemId == R.id.btnExistingAccount) {
                            findNavController().navigate(R.id.actionTo_accountLoginFragment)
                        } else {
                            findNavController().navigate(R.id.actionTo_accountSignUpFragment)
                        }
                    }
                }

                is UIVPSingleButtonTableViewItem -> {
                    if (item.clickAction == UIVPSingleButtonTableViewItem.ClickAction.clicked) {
                        // BA holds the cell's action name. Two names both start a reset, and an
                        // unmatched or null value does nothing.
                        when (item.cell?.BA) {
                            "launchResetPassword:",
                            "passwordReminderClicked:" -> {
                                fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LOGIN_PASSWORD)
                                // The reset uses the e-mail currently held in the shared login
                                // request, which may be whatever has been entered so far.
                                viewModel.resetPassword(ResetPasswordRequest(LoginSignUpRequestHelper.loginRequest.CE_EMAIL))
                            }

                            "loginClicked:" -> {
                                fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LOGIN_SIGNIN)
                                // The agent is copied onto the shared request just before sending,
                                // so the request carries the view model's current agent even if it
                                // changed since the request was filled.
                                LoginSignUpRequestHelper.loginRequest.agent = viewModel.agent
                                viewModel.login(LoginSignUpRequestHelper.loginRequest)
                            }

                            "done:" -> {
                                fbTrackEventWithItem(Globals._FB_EVENT_SELECT_CONTENT, Globals._FB_ITEM_LOGIN_CANCEL)
                                popToBack()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * With no agent the user returns to the search tabs, otherwise the connect section pops back.
     * Nothing happens if the activity or that main fragment is absent.
     */
    fun popToBack() {
        if (viewModel.agent == null) {
            searchActivity?.getSearchMainFragment()?.popToTabsFragment()
        } else {
            searchActivity?.getConnectMainFragment()?.popToBack()
        }
    }
}
