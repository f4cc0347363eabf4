/*
 * Gives the login and sign-up sheet its navigation actions by forwarding each call to
 * SearchDirections. Callers in this package get NavDirections without referring to that class. The
 * private constructor leaves the companion functions as the only way in.
 */
package org.vp.android.apps.search.ui.main_login_signup

import androidx.navigation.NavDirections
import org.vp.android.apps.search.SearchDirections

class LoginSignUpMainBottomSheetFragmentDirections private constructor() {
  companion object {
    fun toPropertySearchFragment(): NavDirections =
        SearchDirections.toPropertySearchFragment()

    fun toPropertyDetailsFragment(): NavDirections =
        SearchDirections.toPropertyDetailsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    fun toPropertySearchFiltersFragment(): NavDirections =
        SearchDirections.toPropertySearchFiltersFragment()

    fun toKeywordsFragment(): NavDirections = SearchDirections.toKeywordsFragment()

    /**
     * Both arguments are passed through by name, unchanged.
     */
    fun actionToChangePasswordFragment(token: String, mode: String): NavDirections =
        SearchDirections.actionToChangePasswordFragment(token = token, mode = mode)

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        SearchDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
        SearchDirections.actionToSavedSearchCellDefinitionsFragment()

    /**
     * The array and title are passed through as given.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        SearchDirections.actionToImageGalleryScreen(listImages = listImages, title = title)
  }
}
