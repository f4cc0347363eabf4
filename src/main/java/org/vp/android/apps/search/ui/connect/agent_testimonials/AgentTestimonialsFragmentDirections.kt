/*
 * Gives the agent testimonials screen its navigation directions, each a one-line delegate to the
 * equally named factory in ConnectDirections. The class has a private constructor, so the
 * companion functions are its only entry points, and the destinations and arguments are the same
 * ones the Connect graph defines for its other screens.
 */
package org.vp.android.apps.search.ui.connect.agent_testimonials

import androidx.navigation.NavDirections

import org.vp.android.apps.search.ConnectDirections

class AgentTestimonialsFragmentDirections private constructor() {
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
     * Takes the gallery's image array and title and hands both straight to ConnectDirections
     * without changing them.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        ConnectDirections.actionToImageGalleryScreen(listImages, title)
  }
}
