/*
 * Reacts to each state of the details request: it shows the host activity's progress dialog while
 * loading, and on a new result either fills the sheet or shows an error that closes it. Results
 * arrive wrapped in a consumable, so each one is handled once. On success it updates the
 * fragment's pending send-me-info request in the background, submits the items to the adapter
 * group and then asks the fragment to populate its views.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem

class ResultObserver(
    private val fragment: PropertyDetailsBottomSheetFragment
) : Observer<ApiResultUIModel<List<UIPropertyDetailsBaseItem>>> {
    override fun onChanged(model: ApiResultUIModel<List<UIPropertyDetailsBaseItem>>) {
        if (model.showProgress) {
            (fragment.activity as? BaseActivity)?.showProgressDialog()
        } else {
            // A missing or already consumed value does nothing here, so a re-delivered state
            // neither hides the dialog nor re-renders.
            model.showSuccess?.takeIf { !it.consumed }?.let { consumable ->

                (fragment.activity as? BaseActivity)?.hideProgressDialog()

                consumable.consume()?.let { result ->
                    when (result) {
                        is Result.Success -> {

                            // Save off the NOTES and reset other stuff.
                            fragment.lifecycleScope.launch(Dispatchers.IO) {
                                // Takes v1 of the first item whose cell name matches this one, or
                                // null if no item matches. Runs on IO alongside submitList below,
                                // so these fields may not be set yet when populateView runs.
                                fragment.sendMeInfoRequest.CI_DS_NOTES =
                                    result.data?.firstOrNull { item ->
                                        item.baseItemData?.cell?.n == "VPSingeValueTextViewEditTableViewCell"
                                    }?.let { item ->
                                        item.baseItemData?.cell?.v1
                                    }
                                fragment.sendMeInfoRequest.WL_ACTION = "2"
                                fragment.sendMeInfoRequest.IS_SHOWING = "NO"
                            }

                            fragment.group.submitList(result.data)
                            fragment.populateView()
                        }
                        is Result.Error -> {
                            // Uses an empty message when errorMessage is null; dismissing pops the
                            // back stack to leave the details screen.
                            fragment.showErrorDialog(result.throwable.errorMessage ?: "") {
                                fragment.findNavController().popBackStack()
                            }
                        }
                    }
                }
            }
        }
    }
}
