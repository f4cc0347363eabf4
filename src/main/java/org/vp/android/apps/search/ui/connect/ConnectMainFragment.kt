/*
 * Hosts the connect flow in a child NavHostFragment built from the connect navigation graph, and
 * shares its login and connect view models with the activity. myOnActivityCreated builds the host
 * and marks it fresh. startFirstFragment then waits for the resumed state and rebuilds the host
 * only after that first pass, when the graph has moved off the connect screen. The other two
 * methods act through the same host's navController: one opens the login/sign-up sheet, the other
 * pops back.
 */
package org.vp.android.apps.search.ui.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

class ConnectMainFragment : BaseFragment() {
    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_connect_main, container, false)
    }

    var finalHost: NavHostFragment? = null
    private val TAG = ConnectMainFragment::class.java.simpleName
    private val loginViewModel: LoginSignUpViewModel by sharedViewModel()
    private val connectViewModel: ConnectViewModel by sharedViewModel()

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        // Setting this flag makes the next startFirstFragment call skip its rebuild, so the host
        // created just below is not replaced straight away.
        isAlreadyInitialized = true
        setupFragmentHost()
    }

    fun setupFragmentHost() {
        finalHost = NavHostFragment.create(R.navigation.connect)
        finalHost?.let {
            // Making the host the primary navigation fragment lets the child graph receive back
            // presses before the activity does.
            childFragmentManager.beginTransaction()
                .replace(R.id.connectNavHostFragment, it)
                .setPrimaryNavigationFragment(it)
                .commit()
        }
    }

    var isAlreadyInitialized: Boolean = true

    // Rebuilds the nav host once resumed, unless it was just set up or already shows the connect screen
    fun startFirstFragment() {
        lifecycleScope.launchWhenResumed {
            if (finalHost?.navController?.currentDestination?.id != R.id.connectFragment && !isAlreadyInitialized
            ) {
                setupFragmentHost()
            }
            // The flag is cleared on every call, so only the first call after setup skips the
            // rebuild and later calls may rebuild.
            isAlreadyInitialized = false
        }
    }

    fun showLoginSignUpBottomSheet() {
        // Both request holders get new empty objects before the sheet opens, so it does not start
        // with data from an earlier attempt.
        LoginSignUpRequestHelper.setSignUpRequest(
            SignUpRequest()
        )
        LoginSignUpRequestHelper.setLoginRequest(
            LoginRequest()
        )
        finalHost?.navController?.navigate(R.id.action_toLoginSignUpBottomSheetFragment)
    }

    fun popToBack() {
        // The agent is cleared before popping, so the previous screen shows no selected agent.
        loginViewModel.agent = null
        finalHost?.navController?.popBackStack()
    }
}
