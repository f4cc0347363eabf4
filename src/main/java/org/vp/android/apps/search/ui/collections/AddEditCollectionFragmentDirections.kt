/*
 * Provides the navigation actions reachable from the add/edit collection screen as companion
 * functions. Each function calls the MyaccountDirections function of the same name and passes its
 * arguments unchanged, so every destination and its argument rules come from that shared set.
 */
package org.vp.android.apps.search.ui.collections

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountDirections
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

/**
 * The private constructor leaves only the companion functions to call, so no instances can be
 * made.
 */
class AddEditCollectionFragmentDirections private constructor() {
    companion object {
        /**
         * Functions without arguments declare NavDirections as their return type, and those that
         * take arguments leave it to be inferred from the MyaccountDirections call.
         */
        fun actionToMyAccountFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountFragment()

        fun actionToFavtListingFragment(): NavDirections =
            MyaccountDirections.actionToFavtListingFragment()

        fun actionToPriceTackerListingFragment(): NavDirections =
            MyaccountDirections.actionToPriceTackerListingFragment()

        fun toPropertyDetailsFragment(): NavDirections =
            MyaccountDirections.toPropertyDetailsFragment()

        fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
            MyaccountDirections.actionToSavedSearchNotificationsListingFragment()

        fun actionToMyAccountSavedSearchesFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountSavedSearchesFragment()

        fun actionToMyAccountSettingsFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountSettingsFragment()

        /**
         * daysBack defaults to 1, but because that default comes before a required parameter,
         * callers who skip it must name cdSearchId, e.g. actionToSearchUpdatesFragment(cdSearchId
         * = id) sends daysBack 1.
         */
        fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String) =
            MyaccountDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

        fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountSearchNotificationsFragment()

        fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountFavtNotificationsFragment()

        /**
         * token and mode are both nullable and are passed on as given, null included.
         */
        fun actionToChangePasswordFragment(token: String?, mode: String?) =
            MyaccountDirections.actionToChangePasswordFragment(token, mode)

        /**
         * listImages is passed on as an Array, not a List.
         */
        fun actionToImageGalleryScreen(listImages: Array<String>, title: String) =
            MyaccountDirections.actionToImageGalleryScreen(listImages, title)

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            MyaccountDirections.actionToMapDirectionsMapViewBottomSheetFragment()

        fun actionToMyAccountCollectionsFragment(): NavDirections =
            MyaccountDirections.actionToMyAccountCollectionsFragment()

        fun actionToCollectionCommentScreen(cdCollection: String) =
            MyaccountDirections.actionToCollectionCommentScreen(cdCollection)

        fun actionToInviteCollectionFragment(cdCollection: String) =
            MyaccountDirections.actionToInviteCollectionFragment(cdCollection)

        /**
         * Nullable like AddEditCollectionFragmentArgs.cdCollection, so the same screen can be
         * opened with or without an id.
         */
        fun actionToAddEditCollectionsFragment(cdCollection: String?) =
            MyaccountDirections.actionToAddEditCollectionsFragment(cdCollection)

        fun actionToViewCollectionTabFragment(): NavDirections =
            MyaccountDirections.actionToViewCollectionTabFragment()

        /**
         * Takes a whole CollectionCell object rather than an id, unlike the other collection
         * actions.
         */
        fun actionToCollectionSlideShowActivity(collectionCell: CollectionCell) =
            MyaccountDirections.actionToCollectionSlideShowActivity(collectionCell)

        /**
         * agent defaults to null, so the call with no arguments forwards null.
         */
        fun actionToLoginSignUpBottomSheetFragment(agent: Agent? = null) =
            MyaccountDirections.actionToLoginSignUpBottomSheetFragment(agent)
    }
}
