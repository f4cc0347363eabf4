/*
 * Collects navigation actions for account screens such as listings, saved searches, notifications,
 * settings, property details and map directions. Argument-free routes use ActionOnlyNavDirections;
 * the search-updates, change-password and image-gallery routes return private NavDirections data
 * classes whose arguments getter builds a new Bundle from their fields on each read.
 */
package org.vp.android.apps.search

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MyaccountXmlDirections private constructor() {
    companion object {
        fun actionToMyAccountFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toMyAccountFragment)

        fun actionToFavtListingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toFavtListingFragment)

        fun actionToPriceTackerListingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toPriceTackerListingFragment)

        fun toPropertyDetailsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.to_PropertyDetailsFragment)

        fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toSavedSearchNotificationsListingFragment)

        fun actionToMyAccountSavedSearchesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_myAccountSavedSearchesFragment)

        fun actionToMyAccountSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_myAccountSettingsFragment)

        /**
         * daysBack defaults to 1, so actionToSearchUpdatesFragment(cdSearchId = id) gives a Bundle
         * with daysBack 1; because the defaulted Int comes first, cdSearchId must be passed by
         * name when daysBack is left out.
         */
        fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
            ActionToSearchUpdatesFragment(daysBack = daysBack, cdSearchId = cdSearchId)

        fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_myAccountSearchNotificationsFragment)

        fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionTo_myAccountFavtNotificationsFragment)

        /**
         * Both token and mode may be null and are passed unchanged into the arguments Bundle.
         */
        fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
            ActionToChangePasswordFragment(token = token, mode = mode)

        fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
            ActionToImageGalleryScreen(listImages = listImages, title = title)

        fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_mapDirectionsMapViewBottomSheetFragment)
    }
    private data class ActionToSearchUpdatesFragment(
        val daysBack: Int = 1,
        val cdSearchId: String,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionToSearchUpdatesFragment

        /**
         * Reading arguments writes daysBack as an Int under "daysBack" and the search id under
         * "cdSearchId"; when the default is used, the destination receives daysBack = 1.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("daysBack", daysBack)
            }.also {
                it.putString("cdSearchId", cdSearchId)
            }
    }

    private data class ActionToChangePasswordFragment(
        val token: String?,
        val mode: String?,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_toChangePasswordFragment

        /**
         * A null token or mode still gets its key in the Bundle, because putString accepts a null
         * value.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("token", token)
            }.also {
                it.putString("mode", mode)
            }
    }


    /**
     * It has the same shape and keys as the gallery action in ConnectDirections, so the gallery
     * screen reads identical arguments from either route.
     */
    private data class ActionToImageGalleryScreen(
        val listImages: Array<String>,
        val title: String,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_toImageGalleryScreen

        /**
         * A new Bundle is returned on each read, holding the array under "listImages" and the
         * title under "title".
         */
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putStringArray("listImages", this@ActionToImageGalleryScreen.listImages)
                }.also {
                    it.putString("title",title)
                }
            }
    }
}
