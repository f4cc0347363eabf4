/*
 * Gives this screen its own set of navigation actions by forwarding each call to SearchDirections
 * with the same arguments. Callers here need not reference the shared directions class directly.
 * The class holds no state, and only its companion functions are usable.
 */
package org.vp.android.apps.search.ui.main_search.property_search

import androidx.navigation.NavDirections
import org.vp.android.apps.search.SearchDirections

/**
 * With a private constructor the class is never instantiated; only its companion is used.
 */
class PropertySearchFragmentDirections private constructor() {
    companion object {
        fun toPropertySearchFragment(): NavDirections =
            SearchDirections.toPropertySearchFragment()

        fun toPropertyDetailsFragment(): NavDirections =
            SearchDirections.toPropertyDetailsFragment()

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            SearchDirections.actionToMapDirectionsMapViewBottomSheetFragment()

        fun toPropertySearchFiltersFragment(): NavDirections =
            SearchDirections.toPropertySearchFiltersFragment()

        fun toKeywordsFragment(): NavDirections =
            SearchDirections.toKeywordsFragment()

        /**
         * token and mode are nullable and passed through as they are; no checks happen here.
         */
        fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
            SearchDirections.actionToChangePasswordFragment(token, mode)

        fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
            SearchDirections.actionToLoginSignUpBottomSheetFragment()

        fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
            SearchDirections.actionToSavedSearchCellDefinitionsFragment()

        /**
         * The image array and title are handed over unchanged.
         */
        fun actionToImageGalleryScreen(
            listImages: Array<String>,
            title: String
        ): NavDirections =
            SearchDirections.actionToImageGalleryScreen(
                listImages,
                title
            )
    }
}
