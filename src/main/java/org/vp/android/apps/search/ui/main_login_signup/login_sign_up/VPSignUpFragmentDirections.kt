/*
 * Exposes the sign-up screen's navigation actions by forwarding each call to the matching action
 * in AccountDirections, so both screens share one set of destinations.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up

import androidx.navigation.NavDirections
import org.vp.android.apps.search.AccountDirections

class VPSignUpFragmentDirections private constructor() {
  companion object {
    fun actionToAccountLoginFragment(): NavDirections =
        AccountDirections.actionToAccountLoginFragment()

    fun actionToAccountSignUpFragment(): NavDirections =
        AccountDirections.actionToAccountSignUpFragment()

    fun actionToPickAgentFragment(): NavDirections = AccountDirections.actionToPickAgentFragment()
  }
}
