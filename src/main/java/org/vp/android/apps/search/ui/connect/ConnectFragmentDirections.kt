/*
 * Exposes the navigation actions for the connect screen by forwarding each call to the matching
 * ConnectDirections factory, so callers here use one name for these destinations.
 */
package org.vp.android.apps.search.ui.connect

import androidx.navigation.NavDirections
import org.vp.android.apps.search.ConnectDirections

/**
 * The private constructor leaves the companion functions as the only way to use this type.
 */
class ConnectFragmentDirections private constructor() {
    companion object {
        fun actionToAgentDetailFragment(): NavDirections = ConnectDirections.actionToAgentDetailFragment()

        fun actionToAgentListingTabFragment(): NavDirections = ConnectDirections.actionToAgentListingTabFragment()

        fun toPropertyDetailsFragment(): NavDirections = ConnectDirections.toPropertyDetailsFragment()

        fun actionToAgentAboutMeFragment(): NavDirections = ConnectDirections.actionToAgentAboutMeFragment()

        fun actionToLoginSignUpBottomSheetFragment(): NavDirections = ConnectDirections.actionToLoginSignUpBottomSheetFragment()

        fun actionToAgentTestimonialsFragment(): NavDirections = ConnectDirections.actionToAgentTestimonialsFragment()

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections = ConnectDirections.actionToMapDirectionsMapViewBottomSheetFragment()

        /**
         * This is the only action with arguments: the image list and title are passed straight to
         * the gallery destination.
         */
        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections = ConnectDirections.actionToImageGalleryScreen(listImages, title)

    }
}
