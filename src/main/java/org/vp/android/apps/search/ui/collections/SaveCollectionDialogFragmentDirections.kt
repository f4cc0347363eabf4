/*
 * Exposes the navigation actions reachable from the save-collection dialog, each forwarding its
 * arguments to the matching factory on MyaccountDirections and returning the NavDirections it
 * builds. A NavDirections value carries an action id and its argument bundle. No state is kept
 * here, and any parameter defaults are filled in before the call is forwarded, so the shared
 * factory always receives explicit values.
 */
package org.vp.android.apps.search.ui.collections

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountDirections
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

/**
 * The private constructor leaves the companion as the only entry point; no instance of the class
 * itself is ever created.
 */
class SaveCollectionDialogFragmentDirections private constructor() {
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
     * daysBack defaults to 1, so actionToSearchUpdatesFragment(cdSearchId = "abc") forwards (1,
     * "abc"). Because the defaulted parameter comes first, a caller that omits it must name
     * cdSearchId.
     */
    public fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String):
        NavDirections = MyaccountDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountSearchNotificationsFragment()

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode are nullable and are forwarded unchanged, null included.
     */
    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image array is handed on by reference, not copied here, together with the gallery title.
     */
    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountDirections.actionToImageGalleryScreen(listImages, title)

    public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    public fun actionToMyAccountCollectionsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountCollectionsFragment()

    public fun actionToCollectionCommentScreen(cdCollection: String): NavDirections =
        MyaccountDirections.actionToCollectionCommentScreen(cdCollection)

    public fun actionToInviteCollectionFragment(cdCollection: String): NavDirections =
        MyaccountDirections.actionToInviteCollectionFragment(cdCollection)

    /**
     * The collection id may be null and is forwarded unchanged.
     */
    public fun actionToAddEditCollectionsFragment(cdCollection: String?): NavDirections =
        MyaccountDirections.actionToAddEditCollectionsFragment(cdCollection)

    public fun actionToViewCollectionTabFragment(): NavDirections =
        MyaccountDirections.actionToViewCollectionTabFragment()

    /**
     * CollectionCell travels as a navigation argument, so it has to be a type the argument bundle
     * can hold.
     */
    public fun actionToCollectionSlideShowActivity(collectionCell: CollectionCell): NavDirections =
        MyaccountDirections.actionToCollectionSlideShowActivity(collectionCell)

    /**
     * With no agent given, null is forwarded, so actionToLoginSignUpBottomSheetFragment() and
     * actionToLoginSignUpBottomSheetFragment(null) build the same directions.
     */
    public fun actionToLoginSignUpBottomSheetFragment(agent: Agent? = null): NavDirections =
        MyaccountDirections.actionToLoginSignUpBottomSheetFragment(agent)
  }
}
