/*
 * Navigation shortcuts for the keywords screen. Each function only forwards to the
 * SearchDirections factory of the same name and passes its arguments through unchanged, so
 * destinations and argument handling are defined in one place. The private constructor means the
 * companion object is the only way to use this class. Callers hand the returned NavDirections to a
 * NavController.
 */
package org.vp.android.apps.search.ui.main_search.filters.keywords

import androidx.navigation.NavDirections
import org.vp.android.apps.search.SearchDirections

class KeywordsFragmentDirections private constructor() {
  companion object {
    fun toPropertySearchFragment(): NavDirections = SearchDirections.toPropertySearchFragment()

    fun toPropertyDetailsFragment(): NavDirections = SearchDirections.toPropertyDetailsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    fun toPropertySearchFiltersFragment(): NavDirections = SearchDirections.toPropertySearchFiltersFragment()

    fun toKeywordsFragment(): NavDirections = SearchDirections.toKeywordsFragment()

    /**
     * Both token and mode may be null and are passed on as given.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        SearchDirections.actionToChangePasswordFragment(token, mode)

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        SearchDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
        SearchDirections.actionToSavedSearchCellDefinitionsFragment()

    /**
     * The image array and title are forwarded in the same order.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        SearchDirections.actionToImageGalleryScreen(listImages, title)
  }
}
