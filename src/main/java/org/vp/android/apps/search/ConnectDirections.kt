/*
 * Produces NavDirections for agent, property, login bottom sheet, testimonials, map and gallery
 * destinations. Most factories wrap a bare action id in ActionOnlyNavDirections; only the gallery
 * action returns a private data class that carries its image list and title.
 */
package org.vp.android.apps.search

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ConnectDirections private constructor() {
    companion object {
        fun actionToAgentDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_agentDetailFragment)

        fun actionToAgentListingTabFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_agentListingTabFragment)

        fun toPropertyDetailsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.to_PropertyDetailsFragment)

        fun actionToAgentAboutMeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_agentAboutMeFragment)

        fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toLoginSignUpBottomSheetFragment)

        fun actionToAgentTestimonialsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toAgentTestimonialsFragment)

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_mapDirectionsMapViewBottomSheetFragment)

        /**
         * This is the only factory here that carries arguments; both are non-null and are handed
         * to the data class as they are.
         */
        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
            ActionToImageGalleryScreen(listImages = listImages, title = title)
    }

    /**
     * Holds the gallery arguments until NavController reads actionId and arguments during
     * navigate.
     */
    private data class ActionToImageGalleryScreen(
        val listImages: Array<String>,
        val title: String,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_toImageGalleryScreen

        /**
         * Builds a fresh Bundle on every read, with the array under "listImages" and the title
         * under "title"; the receiving destination must read these same key strings.
         */
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putStringArray("listImages", this@ActionToImageGalleryScreen.listImages)
                }.also {
                    it.putString("title", title)
                }
            }
    }
}
