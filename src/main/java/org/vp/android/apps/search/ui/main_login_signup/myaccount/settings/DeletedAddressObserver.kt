/*
 * Reacts to each state of an address-deletion call for SettingsFragment, showing a progress dialog
 * while the call runs and handling the outcome once it arrives. On success it asks the view model
 * to drop the deleted cell from its data and resubmits the returned list to the fragment's group.
 * On error it shows an error dialog.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import androidx.lifecycle.Observer

import org.vp.android.apps.search.data.model.response.OKResponse
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.observeOnce

class DeletedAddressObserver<T>(private val fragment: SettingsFragment) : Observer<ApiResultUIModel<OKResponse>> {

    override fun onChanged(data: ApiResultUIModel<OKResponse>) {
        val inProgress = data.showProgress
        if (inProgress) {
            fragment.showProgressDialog()
        } else {
            data.showSuccess?.let { event ->
                if (!event.consumed) {
                    fragment.hideProgressDialog()
                    val result = event.consume()
                    when (result) {
                        is Result.Success -> {
                            // deletedItemCell must be set before the request; if it is null, only
                            // the dialog is hidden.
                            fragment.deletedItemCell?.let {
                                val mLiveData = fragment.myAccountViewModel.removeAddressFromResponse(it)
                                // The follow-up result is observed against the fragment's view
                                // lifecycle owner rather than the fragment itself.
                                mLiveData.observeOnce(fragment.viewLifecycleOwner, { result ->
                                    when (result) {
                                        is Result.Success -> {
                                            fragment.group.submitList(result.data)
                                        }
                                        is Result.Error -> {

                                        }
                                    }
                                })
                            }
                        }
                        is Result.Error -> {
                            // When the error carries no message, an empty string is passed
                            // instead.
                            fragment.showErrorDialog(result.throwable.errorMessage ?: "")
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
