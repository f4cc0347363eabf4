/*
 * Supplies argument-free navigation actions toward the login, sign-up and agent-picking
 * destinations, each wrapping one action id.
 */
package org.vp.android.apps.search

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor means callers use only the companion factories, never an instance.
 */
class AccountDirections private constructor() {
    companion object {
        fun actionToAccountLoginFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_accountLoginFragment)

        fun actionToAccountSignUpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_accountSignUpFragment)

        fun actionToPickAgentFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionToPickAgentFragment)
    }
}
