/*
 * Hosts a search navigation graph inside a child NavHostFragment and offers entry points that
 * navigate within it. onViewCreated builds the host and sets isAlreadyInitialized, so the first
 * startFirstFragment run keeps that host. Later runs rebuild the host unless the current
 * destination is the tabs screen. Every navigation helper goes through finalHost's controller and
 * does nothing while finalHost is null. Resuming and opening the login sheet reset the login and
 * sign-up request objects held in LoginSignUpRequestHelper. Resuming and popping to tabs also
 * clear the login view model's agent.
 */
package org.vp.android.apps.search.ui.main_search.bottom_nav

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
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.ChangePasswordBottomSheetFragmentDirections
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class SearchMainFragment : BaseFragment() {

    private val TAG = SearchMainFragment::class.java.simpleName

    /**
     * True from onViewCreated until the first resumed startFirstFragment run. While it is true,
     * that run leaves the freshly built host in place.
     */
    var isAlreadyInitialized = true
    private val loginViewModel: LoginSignUpViewModel by sharedViewModel()
    private val searchViewModel: RSearchViewModel by sharedViewModel()
    var finalHost: NavHostFragment? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_search_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAlreadyInitialized = true
        setupFragmentHost()
    }

    /**
     * Puts a new host into nav_host_fragment in place of the current one, which also drops that
     * host's back stack. Making the host primary lets system back presses go to its stack.
     */
    fun setupFragmentHost() {

        finalHost =
            NavHostFragment.create(R.navigation.search)
        finalHost?.let {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.nav_host_fragment,
                    it
                )
                .setPrimaryNavigationFragment(it)
                .commit()
        }

    }

    fun startFirstFragment() {
        // The block waits until the fragment is resumed, so a call made earlier runs later. The
        // flag is cleared whether or not a rebuild happened.
        lifecycleScope.launchWhenResumed {
            // Rebuild the host unless the tabs screen is already shown or the host was just created
            if (finalHost?.navController?.currentDestination?.id != R.id.tabsFragment) {
                if (!isAlreadyInitialized){
                    setupFragmentHost()
                }
            }
            isAlreadyInitialized = false
        }
    }

    override fun onResume() {
        super.onResume()
        loginViewModel.agent = null
        LoginSignUpRequestHelper.signUpRequest = SignUpRequest()
        LoginSignUpRequestHelper.loginRequest = LoginRequest()
    }

    fun showLoginSignUpBottomSheet() {
        LoginSignUpRequestHelper.signUpRequest = SignUpRequest()
        LoginSignUpRequestHelper.loginRequest = LoginRequest()
        finalHost?.navController?.navigate(R.id.action_toLoginSignUpBottomSheetFragment)
    }

    fun showPasswordResetFragment(token: String, mode: String) {
        // Navigation is held until the fragment is resumed. The token and mode pass through as
        // navigation arguments.
        lifecycleScope.launchWhenResumed {
            val action =
                ChangePasswordBottomSheetFragmentDirections.actionToChangePasswordFragment(token, mode)
            finalHost?.navController?.navigate(action)
        }
    }

    fun popToTabsFragment() {
        loginViewModel.agent = null
        // Because inclusive is false, the tabs destination stays on the stack. If it is not on the
        // stack at all, nothing is popped.
        finalHost?.navController?.popBackStack(R.id.tabsFragment, false)
    }

    fun openPropertyDetails(cd_MLS: String) {
        // The selected id is stored in the shared view model before navigating, so it is already
        // set when the details destination opens.
        searchViewModel.selectedProperty = UISelectPropertyIdData(cd_MLS)
        finalHost?.navController?.navigate(R.id.to_PropertyDetailsFragment)
    }

}
