/*
 * Navigation actions available from the About Me screen. Each one forwards to the matching
 * ConnectDirections call, so the targets and arguments come from actions defined once for the
 * wider Connect graph. The class cannot be created and is only used through its companion
 * functions. Only the image gallery action takes arguments.
 */
package org.vp.android.apps.search.ui.connect.agent_about_me

import androidx.navigation.NavDirections
import org.vp.android.apps.search.ConnectDirections

public class AgentAboutMeFragmentDirections private constructor() {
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
     * Passes the image array and title through unchanged.
     */
    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections
        = ConnectDirections.actionToImageGalleryScreen(listImages, title)
  }
}
