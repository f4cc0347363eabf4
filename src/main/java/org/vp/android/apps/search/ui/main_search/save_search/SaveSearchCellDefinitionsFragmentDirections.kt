/*
 * Exposes the navigation actions open to the saved-search cell definitions screen, each function
 * passing its arguments unchanged to the SearchDirections function of the same name and returning
 * that NavDirections.
 */
package org.vp.android.apps.search.ui.main_search.save_search

import androidx.navigation.NavDirections
import org.vp.android.apps.search.SearchDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class SaveSearchCellDefinitionsFragmentDirections private constructor() {
  companion object {
    fun toPropertySearchFragment(): NavDirections = SearchDirections.toPropertySearchFragment()

    fun toPropertyDetailsFragment(): NavDirections = SearchDirections.toPropertyDetailsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    fun toPropertySearchFiltersFragment(): NavDirections =
        SearchDirections.toPropertySearchFiltersFragment()

    fun toKeywordsFragment(): NavDirections = SearchDirections.toKeywordsFragment()

    /**
     * Both token and mode may be null and are forwarded exactly as given.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        SearchDirections.actionToChangePasswordFragment(token, mode)

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        SearchDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
        SearchDirections.actionToSavedSearchCellDefinitionsFragment()

    /**
     * The image array and title go straight into the gallery action's arguments.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        SearchDirections.actionToImageGalleryScreen(listImages, title)
  }
}
