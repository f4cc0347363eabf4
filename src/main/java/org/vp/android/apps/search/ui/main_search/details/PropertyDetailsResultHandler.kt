/*
 * Reacts to the property-details load state by toggling the fragment's progress bar and, once per
 * new result, either filling the details list or showing an error dialog with a retry action. On
 * success it also copies taxes and price into the mortgage calculator and subscribes once to the
 * add-favourite state, so that a later favourite result can offer an add-to-collections snackbar.
 * All state read or written here lives on the fragment and its view models.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.view.View
import androidx.core.content.ContextCompat
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.observeOnce
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem

//region handle result
internal fun handlePropertyDetailsResult(
    resultModel: ApiResultUIModel<List<UIPropertyDetailsBaseItem<*>>>,
    fragment: PropertyDetailsBottomSheetNoteFragment
) {
    if (resultModel.showProgress) {
        fragment.binding.fragmentProgressBar.progressBar.visibility = View.VISIBLE
    } else if (resultModel.showSuccess?.consumed == false) {
        fragment.binding.fragmentProgressBar.progressBar.visibility = View.GONE
        val result = resultModel.showSuccess?.consume()
        result?.let {
            when (it) {
                is Result.Success -> {
                    // The calculator inputs come from the view model's stored response, not from
                    // the item list in the result.
                    fragment.mortgageCalculator.propertyTaxesString = fragment.viewModel.propertyDetailsResponse?.TAXES
                    fragment.mortgageCalculator.purchasePriceString = fragment.viewModel.propertyDetailsResponse?.PRICE

                    // Null data becomes an empty list, so the list is populated with no items.
                    fragment.populatePropertyDetails(it.data ?: arrayListOf())
                    // The observer is registered inside the success branch, so each successful
                    // load adds one observer that is tied to the view lifecycle.
                    fragment.myAccountViewModel.addFavtState.observeOnce(
                        fragment.viewLifecycleOwner
                    ) { showAddFavtResult(fragment, it as ApiResultUIModel<FavtResponse>) }
                }
                is Result.Error -> {
                    // A null error message is shown as an empty string.
                    fragment.showErrorDialog(
                        it.throwable.errorMessage ?: "", retryClick = propertyDetailsRetry(fragment)
                    )
                }
            }
        }
    }
}
//endregion

private fun showAddFavtResult(
    fragment: PropertyDetailsBottomSheetNoteFragment,
    resultModel: ApiResultUIModel<FavtResponse>
) {

    resultModel.showSuccess?.let {
        // If there is no favourite request or no MLS code, an empty string is passed to consume.
        val cdMls = fragment.myAccountViewModel.callAddFavt.favtRequest?.cd_MLS ?: ""
        val result = it.consume(cdMls)

        var actionSubText = ""
        result?.let {
            when (it) {
                is Result.Success -> {

                    // The count is appended only when it is positive. For example, 3 gives "Add To
                    // Collections (3)", while 0 leaves the text followed by a trailing space.
                    if (it.data.collectionsCount > 0) {
                        actionSubText = "(" + it.data.collectionsCount + ")"
                    }

                    // The snackbar appears only when the app value is exactly "yes". Error results
                    // fall through with no action.
                    if (fragment.appDefaults.getAppValueAsString("HASCOLLECTIONS") == "yes") {
                        // If the dialog or its window is null, no snackbar is shown.
                        fragment.dialog?.window?.decorView?.let { view ->
                            fragment.showSnackBar(
                                view,
                                "Add To Collections $actionSubText",
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    R.color.colorAccent
                                ),
                                addToCollectionsAction(fragment)
                            )
                        }
                    }
                }
            }
        }
    }

}
