/*
 * Supplies navigation directions for the agent listing tab screen by forwarding each call to the
 * matching factory on ConnectDirections, so every destination reached from here uses the shared
 * Connect graph's actions. The private constructor means callers use only the companion functions,
 * and the NavDirections returned here are exactly what ConnectDirections produces.
 */
package org.vp.android.apps.search.ui.connect.agent_listing

import androidx.navigation.NavDirections

import org.vp.android.apps.search.ConnectDirections

class AgentListingTabFragmentDirections private constructor() {
  companion object {
    fun actionToAgentDetailFragment(): NavDirections =
        ConnectDirections.actionToAgentDetailFragment()

    fun actionToAgentListingTabFragment(): NavDirections =
        ConnectDirections.actionToAgentListingTabFragment()

    fun toPropertyDetailsFragment(): NavDirections =
        ConnectDirections.toPropertyDetailsFragment()

    fun actionToAgentAboutMeFragment(): NavDirections =
        ConnectDirections.actionToAgentAboutMeFragment()

    fun actionToLoginSignUpBottomSheetFragment(): NavDirections =
        ConnectDirections.actionToLoginSignUpBottomSheetFragment()

    fun actionToAgentTestimonialsFragment(): NavDirections =
        ConnectDirections.actionToAgentTestimonialsFragment()

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        ConnectDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    /**
     * The only direction with arguments: the image array and the title are passed through
     * unchanged to ConnectDirections.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        ConnectDirections.actionToImageGalleryScreen(listImages, title)
  }
}
