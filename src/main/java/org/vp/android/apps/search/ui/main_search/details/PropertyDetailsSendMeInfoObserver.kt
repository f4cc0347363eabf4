/*
 * Observes the send-me-info request state for the details fragment. It shows the activity's
 * progress dialog while loading, then handles each finished result once: it hides progress,
 * refreshes the contact items on success, or shows the error message. The consumed flag keeps a
 * re-delivered result from being handled twice.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.data.utils.Result

internal class PropertyDetailsSendMeInfoObserver(
    private val fragment: PropertyDetailsBottomSheetFragment
) : Observer<ApiResultUIModel<SendMeInfoResponse>> {

    override fun onChanged(model: ApiResultUIModel<SendMeInfoResponse>) {
        if (model.showProgress) {
            (fragment.activity as? BaseActivity)?.showProgressDialog()
        } else {
            // A LiveData value re-delivered to a new observer is skipped once consumed, so neither
            // the refresh nor the error dialog repeats.
            model.showSuccess?.let { result ->
                if (!result.consumed) {
                    val activity = fragment.activity as? BaseActivity
                    // Progress is hidden only when a fresh result arrives, not for an already
                    // consumed one.
                    activity?.hideProgressDialog()
                    val apiResult = result.consume()
                    when (apiResult) {
                        is Result.Success -> {
                            // updateContactItems runs on Dispatchers.IO inside the fragment's
                            // lifecycleScope, so the work is cancelled if the fragment is
                            // destroyed.
                            fragment.lifecycleScope.launch(Dispatchers.IO) {
                                fragment.updateContactItems(apiResult)
                            }
                        }
                        is Result.Error -> {
                            // A missing error message shows as an empty string.
                            fragment.showErrorDialog(apiResult.throwable.errorMessage.orEmpty())
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
