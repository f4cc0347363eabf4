/*
 * Gives the property search filters screen its navigation actions by forwarding each call to the
 * function of the same name on SearchDirections. No function changes the result, so destinations
 * and arguments follow that object.
 */
package org.vp.android.apps.search.ui.main_search.filters

import androidx.navigation.NavDirections

import org.vp.android.apps.search.SearchDirections

/**
 * The private constructor leaves only the companion functions usable.
 */
class PropertySearchFiltersFragmentDirections private constructor() {
  companion object {
    fun toPropertySearchFragment(): NavDirections =
        SearchDirections.toPropertySearchFragment()

    fun toPropertyDetailsFragment(): NavDirections = SearchDirections.toPropertyDetailsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    fun toPropertySearchFiltersFragment(): NavDirections =
        SearchDirections.toPropertySearchFiltersFragment()

    fun toKeywordsFragment(): NavDirections = SearchDirections.toKeywordsFragment()

    /**
     * A null token or mode is passed through unchanged.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        SearchDirections.actionToChangePasswordFragment(token, mode)

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        SearchDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
        SearchDirections.actionToSavedSearchCellDefinitionsFragment()

    /**
     * The image array and title are forwarded as the gallery's arguments.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String):
        NavDirections = SearchDirections.actionToImageGalleryScreen(listImages, title)
  }
}
