/*
 * Carries an optional Agent as navigation arguments for the login and sign-up bottom sheet, stored
 * in a Bundle under the key "agent". toBundle writes it and fromBundle reads it back, so a round
 * trip returns an equal args object.
 */
package org.vp.android.apps.search.ui.main_login_signup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

data class LoginSignUpMainBottomSheetFragmentArgs(
    val agent: Agent? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so an Agent implementing both interfaces is stored as
        // Parcelable; if it implements neither, no key is written and fromBundle later yields
        // null.
        if (Parcelable::class.java.isAssignableFrom(Agent::class.java)) {
            result.putParcelable("agent", this.agent as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Agent::class.java)) {
            result.putSerializable("agent", this.agent as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginSignUpMainBottomSheetFragmentArgs {
            // The class loader is set before reading so a parcelled Agent can be rebuilt.
            bundle.setClassLoader(LoginSignUpMainBottomSheetFragmentArgs::class.java.classLoader)
            val __agent : Agent?
            if (bundle.containsKey("agent")) {
                if (Parcelable::class.java.isAssignableFrom(Agent::class.java) ||
                    Serializable::class.java.isAssignableFrom(Agent::class.java)
                ) {
                    __agent = bundle.get("agent") as Agent?
                } else {
                    // Only reached when the key exists but Agent implements neither interface.
                    throw UnsupportedOperationException(Agent::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key means the default null.
                __agent = null
            }
            return LoginSignUpMainBottomSheetFragmentArgs(__agent)
        }
    }
}
