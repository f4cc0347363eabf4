/*
 * Builds the navigation directions used to move between screens of the search graph. Most
 * factories wrap a fixed action id in ActionOnlyNavDirections, which carries no arguments. The
 * change-password and image-gallery actions instead return private data classes that build a
 * Bundle of their parameters each time arguments is read. A navigation controller consumes each
 * result through its actionId and arguments.
 */
package org.vp.android.apps.search

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion factories as the only way to use this type.
 */
class SearchDirections private constructor() {
    companion object {
        fun toPropertySearchFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_propertySearchFragment)

        fun toPropertyDetailsFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_PropertyDetailsFragment)

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_mapDirectionsMapViewBottomSheetFragment)

        fun toPropertySearchFiltersFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.to_propertySearchFiltersFragment)

        fun toKeywordsFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_keywordsFragment)

        fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections = ActionToChangePasswordFragment(token, mode)

        fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toLoginSignUpBottomSheetFragment)

        fun actionToSavedSearchCellDefinitionsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toSavedSearchCellDefinitionsFragment)

        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections = ActionToImageGalleryScreen(listImages, title)
    }

    /**
     * putString also stores null, so the bundle always holds both the "token" and "mode" keys,
     * even when a caller passes null.
     */
    private data class ActionToChangePasswordFragment(val token: String?, val mode: String?) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("token", this.token)
            result.putString("mode", this.mode)
            return result
        }

        override val actionId: Int get() = R.id.action_toChangePasswordFragment
    }

    /**
     * The arguments getter builds a new Bundle on every read, with the images under "listImages"
     * and the title under "title".
     */
    private data class ActionToImageGalleryScreen(val listImages: Array<String>, val title: String) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putStringArray("listImages", this.listImages)
            result.putString("title", this.title)
            return result
        }

        override val actionId: Int get() = R.id.action_toImageGalleryScreen
    }
}
