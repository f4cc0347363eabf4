/*
 * Gives the favourite-listing tab screen its navigation actions by forwarding each call to the
 * matching factory in MyaccountXmlDirections. Callers therefore get exactly the NavDirections
 * those shared actions build. The private constructor and companion object make this a holder of
 * static-style functions that is never instantiated.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting

import androidx.navigation.NavDirections

import org.vp.android.apps.search.MyaccountXmlDirections

class FavtListingTabFragmentDirections private constructor() {
    companion object {
        fun actionToMyAccountFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountFragment()
        fun actionToFavtListingFragment(): NavDirections = MyaccountXmlDirections.actionToFavtListingFragment()
        fun actionToPriceTackerListingFragment(): NavDirections = MyaccountXmlDirections.actionToPriceTackerListingFragment()
        fun toPropertyDetailsFragment(): NavDirections = MyaccountXmlDirections.toPropertyDetailsFragment()
        fun actionToSavedSearchNotificationsListingFragment(): NavDirections = MyaccountXmlDirections.actionToSavedSearchNotificationsListingFragment()
        fun actionToMyAccountSavedSearchesFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountSavedSearchesFragment()
        fun actionToMyAccountSettingsFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountSettingsFragment()
        /**
         * daysBack defaults to 1 but cdSearchId does not. actionToSearchUpdatesFragment(cdSearchId
         * = "x") passes 1 and "x" through.
         */
        fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections = MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)
        fun actionToMyAccountSearchNotificationsFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()
        fun actionToMyAccountFavtNotificationsFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()
        /**
         * Both arguments are nullable and are passed on unchanged, including null.
         */
        fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections = MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)
        /**
         * The image array and title are passed straight through to the gallery action.
         */
        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections = MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)
        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections = MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
    }
}
