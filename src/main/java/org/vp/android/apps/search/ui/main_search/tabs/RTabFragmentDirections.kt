/*
 * Gives the R tab fragment the same navigation actions as the other search screens, delegating
 * each call to the SearchDirections function of the same name.
 */
package org.vp.android.apps.search.ui.main_search.tabs

import androidx.navigation.NavDirections
import org.vp.android.apps.search.SearchDirections

/**
 * Only the companion object is meant to be used, as the constructor is private.
 */
class RTabFragmentDirections private constructor() {
  companion object {
    fun toPropertySearchFragment(): NavDirections = SearchDirections.toPropertySearchFragment()

    fun toPropertyDetailsFragment(): NavDirections = SearchDirections.toPropertyDetailsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    fun toPropertySearchFiltersFragment(): NavDirections =
        SearchDirections.toPropertySearchFiltersFragment()

    fun toKeywordsFragment(): NavDirections = SearchDirections.toKeywordsFragment()

    /**
     * Both arguments are nullable and are passed on untouched.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        SearchDirections.actionToChangePasswordFragment(token, mode)

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        SearchDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
        SearchDirections.actionToSavedSearchCellDefinitionsFragment()

    /**
     * The image array and title are handed to the gallery action unchanged.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        SearchDirections.actionToImageGalleryScreen(listImages, title)
  }
}
