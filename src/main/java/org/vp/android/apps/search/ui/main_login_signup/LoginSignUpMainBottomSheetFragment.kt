/*
 * Shows the login and sign-up screen as a bottom sheet that shares its view model with the host
 * activity through Koin. The view is inflated in onCreateView, and the sheet's height and starting
 * state are set in onCreateDialog once the dialog is shown.
 */
package org.vp.android.apps.search.ui.main_login_signup

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.bottomsheet.BaseBottomSheetFragment
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

class LoginSignUpMainBottomSheetFragment : BaseBottomSheetFragment() {
    companion object {
        var TAG: String = LoginSignUpMainBottomSheetFragment::class.java.simpleName
    }

    /**
     * Koin's sharedViewModel scopes this instance to the activity, so other fragments read and
     * write the same state.
     */
    val viewModel: LoginSignUpViewModel by sharedViewModel<LoginSignUpViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The shared view model outlives this fragment, so this is cleared on each view creation
        // to keep an earlier showing's value from carrying over.
        viewModel.loginCellsResponse = null
        return inflater.inflate(R.layout.fragment_login_sign_up_main, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assigned before super.onCreateDialog runs, so the value is in place when the base dialog
        // is built.
        halfExpandedRatio = 0.98f
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs only after the dialog is shown, when its views exist, so height setup
        // and state change are done here rather than right after creation.
        dialog.setOnShowListener { di: DialogInterface ->
            val dialog = di as BottomSheetDialog
            setupFullHeight(dialog)
            val behavior = dialog.behavior
            // Set after setupFullHeight, so the sheet opens half expanded.
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        return dialog
    }
}
