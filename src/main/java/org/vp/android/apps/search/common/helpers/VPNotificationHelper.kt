/*
 * Handles push notifications by their type code: "ls" for saved-search results and "ld" for
 * listing details. handlePush picks a navigation callback by type, handleMarkViewedAction tells
 * the server the notification was viewed, and registerNotificationChannels creates one Android
 * channel per type, using those same codes as channel IDs. The two private handlers prompt the
 * user when the app is active. They use DataManager's notification-prompt flag so that only one
 * prompt is open at a time: the flag is set after a dialog is shown and cleared when a button is
 * pressed.
 */
package org.vp.android.apps.search.common.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.services.UIPushNotificationData
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.ui.base.BaseActivity

object VPNotificationHelper {
    private val _TAG = VPNotificationHelper::class.java.name

    const val kVPPushTypeKey: String = "t"
    /**
     * These type values are also used as the notification channel IDs, so renaming them changes
     * which channel a type belongs to.
     */
    const val kVPPushTypeListingSearchResult: String = "ls"
    const val kVPPushTypeListingDetail: String = "ld"

    const val NOTIFICATION_SHADE_TAP: String = "notificationShadeTap"
    const val IS_APPLICATION_ACTIVE: String = "isApplicationActive"
    const val kVPFavoriteIDKey: String = "fid"
    const val kVPPushLookupIDKey: String = "i"
    const val kVPNotificationId = "VP_NOTIFICATION_ID"

    @JvmStatic
    fun setSearchNotificationViewed(ctx: Context?, fid: String) {
        VPLog.d(_TAG, "--- Start setSearchNotificationViewed ---")
        val apiClient = VPPublicApiClient.getInstance()
        apiClient.get(
            ctx, "account/setSearchNotificationViewed?cd_SearchNotificationID=$fid",
            object : VPCallback {
                override fun onPostExecute(apiResponse: Any?) {
                    // do nothing
                }
            })
    }

    @JvmStatic
    fun setFavoriteNotificationViewed(ctx: Context?, fid: String) {
        VPLog.d(_TAG, "--- Start setFavoriteNotificationViewed ---")
        val apiClient = VPPublicApiClient.getInstance()
        apiClient.get(
            ctx, "account/setFavoriteNotificationViewed?cd_FavoriteNotificationID=$fid",
            object : VPCallback {
                override fun onPostExecute(apiResponse: Any?) {
                    // do nothing
                }
            })
    }


    /**
     * Only the type is read. Any other value, including null, calls neither callback.
     */
    fun handlePush(
        context: Context,
        notificationData: UIPushNotificationData,
        onSearchNavigate: () -> Unit,
        onFavtNavigate: () -> Unit
    ) {
        VPLog.d(_TAG, "--- Start handlePush ---")
        val pushType = notificationData.t
        VPLog.d(_TAG, "pushType: $pushType")
        if (pushType == kVPPushTypeListingSearchResult) {
            onSearchNavigate()
        } else if (pushType == kVPPushTypeListingDetail) {
            onFavtNavigate()
        }
    }

    /**
     * Search pushes send their i field and listing-detail pushes send their fid field. A missing
     * ID becomes an empty string, so the request is still sent.
     */
    fun handleMarkViewedAction(ctx: Context?, notificationData: UIPushNotificationData) {
        val pushType = notificationData.t
        VPLog.d(_TAG, "pushType: $pushType")
        if (pushType == kVPPushTypeListingSearchResult) {
            setSearchNotificationViewed(ctx, notificationData.i?:"")
        } else if (pushType == kVPPushTypeListingDetail) {
            setFavoriteNotificationViewed(ctx, notificationData.fid?:"")
        }
    }

    /**
     * When the app is active, this asks the user first, and drops the push if a prompt is already
     * showing. When the app is inactive, it navigates at once without storing the search ID in
     * DataManager.
     */
    private fun handleSearchPush(
        context: Context,
        search: String,
        isApplicationActive: Boolean,
        onNavigate: () -> Unit
    ) {
        VPLog.d(_TAG, "--- Start handleSearchPush ---")
        VPLog.d(_TAG, "cdSearchID: " + search)

        if (isApplicationActive) {
            val dataManager = DataManager.getInstance()
            val isVisible = dataManager.isNotificationPromptVisible()
            if (!isVisible) {
                VPLog.d(_TAG, "application is active, prompting user for action")

                DialogHelper.showAlert(
                    context,
                    null,
                    "New Saved Search Matches",
                    "View Search Now",
                    null,
                    "Cancel",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            VPLog.d(_TAG, "user wants to see search")
                            // Stored in DataManager before onNavigate runs.
                            DataManager.getInstance().setSearchNotificationID(search)

                            onNavigate()
                        }

                        // Cleared for whichever button invoked the listener, so a later push can
                        // prompt again.
                        val dataManager = DataManager.getInstance()
                        dataManager.setNotificationPromptVisible(false)
                    }
                )
                // Set after showAlert returns. A push that arrives while the dialog is open takes
                // the else branch and is only logged.
                dataManager.setNotificationPromptVisible(true)
            } else {
                VPLog.d(_TAG, "Notification alert already showing, but we got another alert")
            }
        } else {
            VPLog.d(_TAG, "application is not active, pushing listing detail")
            onNavigate()
        }
    }

    /**
     * Uses the same prompt guard as handleSearchPush, but opens RSearchActivity with an L_CD_MLS
     * extra and marks the favorite notification viewed before navigating. The given activity is
     * finished whether the user accepts or declines.
     */
    private fun handleListingDetailPush(
        a: BaseActivity,
        cd_MLS: String,
        cd_FavoriteNotificationID: String,
        isApplicationActive: Boolean
    ) {
        VPLog.d(_TAG, "--- Start handleListingDetailPush ---")
        VPLog.d(_TAG, "cd_MLS: $cd_MLS")

        if (isApplicationActive) {
            val dataManager = DataManager.getInstance()
            val isVisible = dataManager.isNotificationPromptVisible()
            if (!isVisible) {
                VPLog.d(_TAG, "application is active, prompting user for action")

                DialogHelper.showAlert(
                    a,
                    null,
                    "One of your favorites has received an update notification",
                    "View Favorite Now",
                    null,
                    "Cancel",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            VPLog.d(_TAG, "user wants to see favorite detail")
                            setFavoriteNotificationViewed(a, cd_FavoriteNotificationID)

                            val intent = Intent(a, RSearchActivity::class.java)
                            intent.putExtra("L_CD_MLS", cd_MLS)
                            a.startActivity(intent)
                            a.finish()
                        } else {
                            // Declining also finishes the activity, without opening the listing.
                            a.finish()
                        }

                        val dataManager = DataManager.getInstance()
                        dataManager.setNotificationPromptVisible(false)
                    }
                )
                dataManager.setNotificationPromptVisible(true)
            } else {
                VPLog.d(_TAG, "Notification alert already showing, but we got another alert")
            }
        } else {
            VPLog.d(_TAG, "application is not active, pushing listing detail")
            setFavoriteNotificationViewed(a, cd_FavoriteNotificationID)

            val intent = Intent(a, RSearchActivity::class.java)
            intent.putExtra("L_CD_MLS", cd_MLS)
            a.startActivity(intent)

            val dataManager = DataManager.getInstance()
            // Cleared here as well, since this path shows no dialog whose listener would clear it.
            dataManager.setNotificationPromptVisible(false)

            a.finish()
        }
    }

    /**
     * Does nothing below Android O (API 26), where notification channels do not exist. Re-creating
     * an existing channel ID only updates its name and description, so repeated calls keep the
     * user's channel settings.
     */
    fun registerNotificationChannels(ctx: Context) {
        //create notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels: MutableList<NotificationChannel> = ArrayList()
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val newFavoriteChannel = NotificationChannel(
                kVPPushTypeListingDetail,
                "Favorites", NotificationManager.IMPORTANCE_DEFAULT
            )
            newFavoriteChannel.description = "Favorites Updates"
            newFavoriteChannel.enableLights(true)
            newFavoriteChannel.enableVibration(true)
            // The first value is the delay before vibrating, then on and off durations alternate
            // in milliseconds: wait 100 ms, vibrate 200 ms, pause 300 ms, and so on, 2,800 ms in
            // total.
            newFavoriteChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            channels.add(newFavoriteChannel)

            val newListingNotificationChannel = NotificationChannel(
                kVPPushTypeListingSearchResult,
                "Saved Searches", NotificationManager.IMPORTANCE_DEFAULT
            )
            newListingNotificationChannel.description = "New Saved Search Matches"
            newListingNotificationChannel.enableLights(true)
            newListingNotificationChannel.enableVibration(true)
            // This is a separate copy of the favorites pattern, so changing one does not change
            // the other.
            newListingNotificationChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            channels.add(newListingNotificationChannel)

            // Both channels are registered in a single call.
            notificationManager.createNotificationChannels(channels)
        }
    }
}
