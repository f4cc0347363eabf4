/*
 * Navigation directions for the property details bottom sheet. Each function returns the
 * NavDirections made by the function of the same name on MyaccountXmlDirections and passes its
 * arguments through unchanged. This screen therefore offers the shared account, listing, password,
 * gallery and map actions without defining any of its own.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountXmlDirections

/**
 * The private constructor means no instance can be created, so callers only use the companion
 * functions.
 */
class PropertyDetailsBottomSheetFragmentDirections private constructor() {

    companion object {

        fun actionToMyAccountFragment(): NavDirections =
            MyaccountXmlDirections.actionToMyAccountFragment()

        fun actionToFavtListingFragment(): NavDirections =
            MyaccountXmlDirections.actionToFavtListingFragment()

        fun actionToPriceTackerListingFragment(): NavDirections =
            MyaccountXmlDirections.actionToPriceTackerListingFragment()

        fun toPropertyDetailsFragment(): NavDirections =
            MyaccountXmlDirections.toPropertyDetailsFragment()

        fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
            MyaccountXmlDirections.actionToSavedSearchNotificationsListingFragment()

        fun actionToMyAccountSavedSearchesFragment(): NavDirections =
            MyaccountXmlDirections.actionToMyAccountSavedSearchesFragment()

        fun actionToMyAccountSettingsFragment(): NavDirections =
            MyaccountXmlDirections.actionToMyAccountSettingsFragment()

        /**
         * daysBack has a default but comes before cdSearchId, which has none, so a caller relying
         * on the default must pass cdSearchId by name.
         */
        fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
            MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

        fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
            MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

        fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
            MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

        /**
         * A null token or mode is forwarded as is; no check is made here.
         */
        fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
            MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
            MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
    }
}
