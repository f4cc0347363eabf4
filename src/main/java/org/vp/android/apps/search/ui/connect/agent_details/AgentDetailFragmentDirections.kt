/*
 * Gives the agent detail screen its navigation actions by forwarding every call to the
 * ConnectDirections function of the same name and returning its NavDirections unchanged.
 */
package org.vp.android.apps.search.ui.connect.agent_details

import androidx.navigation.NavDirections
import org.vp.android.apps.search.ConnectDirections

/**
 * The private constructor leaves the companion functions as the only way to use this type.
 */
class AgentDetailFragmentDirections private constructor() {
    public companion object {
        public fun actionToAgentDetailFragment(): NavDirections =
            ConnectDirections.actionToAgentDetailFragment()

        public fun actionToAgentListingTabFragment(): NavDirections =
            ConnectDirections.actionToAgentListingTabFragment()

        public fun toPropertyDetailsFragment(): NavDirections =
            ConnectDirections.toPropertyDetailsFragment()

        public fun actionToAgentAboutMeFragment(): NavDirections =
            ConnectDirections.actionToAgentAboutMeFragment()

        public fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
            ConnectDirections.actionToLoginSignUpBottomSheetFragment()

        public fun actionToAgentTestimonialsFragment(): NavDirections =
            ConnectDirections.actionToAgentTestimonialsFragment()

        public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            ConnectDirections.actionToMapDirectionsMapViewBottomSheetFragment()

        /**
         * The image list and the title are passed straight through, in the order given.
         */
        public fun actionToImageGalleryScreen(listImages: Array<String>, title: String):
                NavDirections = ConnectDirections.actionToImageGalleryScreen(listImages, title)
    }
}
