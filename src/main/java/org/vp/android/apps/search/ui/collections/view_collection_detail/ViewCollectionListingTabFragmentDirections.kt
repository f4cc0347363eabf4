/*
 * Builds navigation actions for the collection listing tab by forwarding each call unchanged to
 * the matching MyaccountDirections function, so this screen shares those destinations and argument
 * lists. Nothing here navigates or stores state; each function only returns a NavDirections for
 * the caller to use.
 */
package org.vp.android.apps.search.ui.collections.view_collection_detail

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountDirections
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

/**
 * The private constructor leaves the companion functions as the only entry points; no instance can
 * be created from outside.
 */
class ViewCollectionListingTabFragmentDirections private constructor() {
  companion object {
    /**
     * Argument-free actions like this one return whatever MyaccountDirections builds, with no
     * extra setup.
     */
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
     * Because daysBack comes before the required cdSearchId, a call that relies on the default of
     * 1 must pass cdSearchId by name; both values are forwarded in the same order.
     */
    public fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String):
        NavDirections = MyaccountDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountSearchNotificationsFragment()

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode may be null and are passed on as given, with no check here.
     */
    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image array and title go through in the same order; the array itself is handed over, not
     * rebuilt.
     */
    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections
        = MyaccountDirections.actionToImageGalleryScreen(listImages, title)

    public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountDirections.actionToMapDirectionsMapViewBottomSheetFragment()

    public fun actionToMyAccountCollectionsFragment(): NavDirections =
        MyaccountDirections.actionToMyAccountCollectionsFragment()

    public fun actionToCollectionCommentScreen(cdCollection: String): NavDirections =
        MyaccountDirections.actionToCollectionCommentScreen(cdCollection)

    public fun actionToInviteCollectionFragment(cdCollection: String): NavDirections =
        MyaccountDirections.actionToInviteCollectionFragment(cdCollection)

    /**
     * A null cdCollection is allowed and forwarded unchanged.
     */
    public fun actionToAddEditCollectionsFragment(cdCollection: String?): NavDirections =
        MyaccountDirections.actionToAddEditCollectionsFragment(cdCollection)

    public fun actionToViewCollectionTabFragment(): NavDirections =
        MyaccountDirections.actionToViewCollectionTabFragment()

    /**
     * The whole CollectionCell object is forwarded as the single argument.
     */
    public fun actionToCollectionSlideShowActivity(collectionCell: CollectionCell): NavDirections =
        MyaccountDirections.actionToCollectionSlideShowActivity(collectionCell)

    /**
     * With no argument, agent defaults to null and that null is forwarded.
     */
    public fun actionToLoginSignUpBottomSheetFragment(agent: Agent? = null): NavDirections =
        MyaccountDirections.actionToLoginSignUpBottomSheetFragment(agent)
  }
}
