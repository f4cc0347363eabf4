/*
 * Lists the navigation actions reachable from the slide show screen. Each function returns the
 * NavDirections built by the MyaccountDirections method of the same name, with every argument
 * passed through unchanged. The private constructor blocks instances, so the companion functions
 * are the only entry points. Only two defaults are declared here: daysBack is 1 and agent is null.
 * Every other argument must be supplied by the caller.
 */
package org.vp.android.apps.search.ui.collections.slideshow

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountDirections
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

class CollectionSlideShowActivityDirections private constructor() {
  companion object {
    public fun actionToMyAccountFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountFragment()

    public fun actionToFavtListingFragment(): NavDirections =
        MyaccountDirections.actionToFavtListingFragment()

    public fun actionToPriceTackerListingFragment(): NavDirections =
        MyaccountDirections.actionToPriceTackerListingFragment()

    public fun toPropertyDetailsFragment(): NavDirections =
        MyaccountDirections.toPropertyDetailsFragment()

    public fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
        MyaccountDirections.actionToSavedSearchNotificationsListingFragment()

    public fun actionToMyAccountSavedSearchesFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountSavedSearchesFragment()

    public fun actionToMyAccountSettingsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountSettingsFragment()

    /**
     * daysBack defaults to 1, so a call that passes only cdSearchId becomes
     * actionToSearchUpdatesFragment(1, cdSearchId). Because the defaulted parameter comes first,
     * such a call must name cdSearchId.
     */
    public fun actionToSearchUpdatesFragment(
      daysBack: Int = 1,
      cdSearchId: String
    ): NavDirections = MyaccountDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountSearchNotificationsFragment()

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode accept null and are forwarded exactly as given.
     */
    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image array and the title are forwarded together, with no check on the array's length.
     */
    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections
        = MyaccountDirections.actionToImageGalleryScreen(listImages, title)

    public
        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    public fun actionToMyAccountCollectionsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountCollectionsFragment()

    public fun actionToCollectionCommentScreen(cdCollection: String): NavDirections =
        MyaccountDirections.actionToCollectionCommentScreen(cdCollection)

    public fun actionToInviteCollectionFragment(cdCollection: String): NavDirections =
        MyaccountDirections.actionToInviteCollectionFragment(cdCollection)

    /**
     * cdCollection is nullable here, unlike the comment and invite actions, which require a
     * non-null cdCollection.
     */
    public fun actionToAddEditCollectionsFragment(cdCollection: String?): NavDirections =
        MyaccountDirections.actionToAddEditCollectionsFragment(cdCollection)

    public fun actionToViewCollectionTabFragment(): NavDirections =
        MyaccountDirections.actionToViewCollectionTabFragment()

    /**
     * Takes the same CollectionCell type that CollectionSlideShowActivityArgs requires as its only
     * argument.
     */
    public fun actionToCollectionSlideShowActivity(collectionCell: CollectionCell): NavDirections =
        MyaccountDirections.actionToCollectionSlideShowActivity(collectionCell)

    /**
     * agent defaults to null, so a call with no argument forwards null to the delegate.
     */
    public fun actionToLoginSignUpBottomSheetFragment(agent: Agent? = null): NavDirections =
        MyaccountDirections.actionToLoginSignUpBottomSheetFragment(agent)
  }
}
