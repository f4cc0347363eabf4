/*
 * Exercises the app's push service under Robolectric against the shared backend replacement. Each
 * test starts the app from its launcher and logs the seed user in, then hands a RemoteMessage to
 * the messaging service and reads what the shadow NotificationManager holds. Taps are simulated by
 * sending the posted PendingIntents and reading the next started activity from the application's
 * shadow. Backend effects arrive asynchronously, so they are polled with waitFor against the
 * server's records. The order matters: logIn needs the Koin context that startApp's application
 * creates, and reset settles the main looper before stopping Koin.
 */
package org.vp.android.apps.search.common.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import kotlinx.android.synthetic.main.activity_search_r.*
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.Prefs
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.domain.login_sign_up.LoginUseCase
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.startApp
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.waitFor

/** A push message, its tap and "Mark Viewed" action, and a new push token. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    companion object {
        /**
         * Reading the property starts the backend before the first test's app asks it for
         * anything; nothing in this class stops it, so later tests reuse the same instance.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
        /**
         * The same address is used to log in and to look up the backend's per-user records (views,
         * tokens).
         */
        const val EMAIL = "demo@example.com"
    }

    /** Each test's application starts Koin again; the signed-in client lives in a process-wide singleton. */
    @After fun reset() {
        // Work the screens still have queued runs now, while this test's Koin context exists;
        // stopKoin lets the next test's application start Koin again. Clearing the client id makes
        // the next test start signed out.
        settle()
        stopKoin()
        DataManager.getInstance().setClientId(null)
    }

    /**
     * A getter, so each access returns the current test's application and not one kept from an
     * earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow lists every notification posted so far; each test expects its single push to be
     * the only one.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Logs the seed user in through the app's login use case (what the login sheet runs). */
    private fun logIn() = runBlocking {
        // GlobalContext.get() only works after startApp has started Koin. The use case is a
        // suspend invoke, so runBlocking waits for the backend's answer.
        val result = GlobalContext.get().get<LoginUseCase>()(LoginRequest("demo1234", EMAIL))
        // Failing here points at the login rather than at a missing notification later on.
        check(result is Result.Success) { "login failed: $result" }
    }

    /** The host's part: hands the message to the app's push service, which posts it. */
    private fun receivePush(vararg data: Pair<String, String>) {
        // create() runs the service's onCreate, as the system would before delivering a message.
        val service = Robolectric.buildService(VPFirebaseMessagingService::class.java).create().get()
        // The message carries only data, which the service reads for its type ("t"), ids, title
        // and text. In the first test, the "t" value "ld" ends up as the channel id.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(data.toMap()).build())
    }

    /** The host's part: sends the notification's intent and returns the activity it starts. */
    private fun tap(intent: android.app.PendingIntent): Intent? {
        // nextStartedActivity pops one intent per call. Draining the activities already started
        // (the launcher hop in startApp, for one) means the value read after send() is the tap's
        // own.
        while (shadowOf(app).nextStartedActivity != null) continue
        intent.send()
        // A condition that is already true makes waitFor idle the main looper once, so the sent
        // intent is delivered before the read below.
        waitFor { true }
        // Null when the intent starts no activity, as the Mark Viewed action shows below.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tappingAFavouriteUpdateOpensTheAccountPage() {
        startApp()
        logIn()
        receivePush("t" to "ld", "i" to "7", "fid" to "55", "title" to "Price change", "message" to "A favourite changed")

        // single() fails when the service posts nothing, or more than one notification for one
        // push.
        val posted = notifications.allNotifications.single()
        assertEquals("ld", posted.channelId)
        assertEquals("Price change", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        // Android 12 and later block an activity started by a tapped notification's receiver.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent)
        // The !! fails the test if tapping started no activity.
        val started = tap(posted.contentIntent)!!
        assertEquals(RSearchActivity::class.java.name, started.component!!.className)

        // The activity is built from the very intent the tap started, so it sees the extras that
        // choose its opening page; index 2 of its pager is the page the test name calls the
        // account page.
        val search = Robolectric.buildActivity(RSearchActivity::class.java, started).setup().get()
        assertEquals(2, search.viewPager.currentItem)
    }

    @Test
    fun markViewedTellsTheBackendAndRemovesTheNotification() {
        startApp()
        logIn()
        receivePush("t" to "ls", "i" to "42", "title" to "New matches", "message" to "3 new listings")

        val posted = notifications.allNotifications.single()
        // The action list must hold exactly this one action.
        assertEquals("Mark Viewed", posted.actions.single().title)
        // The action does its work without starting an activity, so tap returns null.
        assertEquals(null, tap(posted.actions.single().actionIntent))
        // For this push ("ls", id 42) the backend records the view under "S42", the "S" plus the
        // "i" value. The request leaves the app in the background, hence the polling.
        waitFor { TestBackend.server.viewedBy(EMAIL).containsKey("S42") }
        // Checked after the backend has the view, so the removal has had the same time to happen.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun markViewedOnAFavouriteUpdateSendsTheFavouriteNotificationsId() {
        startApp()
        logIn()
        receivePush("t" to "ld", "i" to "7", "fid" to "55", "title" to "Price change", "message" to "A favourite changed")

        // For a favourite update the key is "F" plus "fid" (55 gives "F55"), not the "i" value 7.
        tap(notifications.allNotifications.single().actions.single().actionIntent)
        waitFor { TestBackend.server.viewedBy(EMAIL).containsKey("F55") }
    }

    @Test
    fun aNewTokenIsRegisteredWithTheBackendAndTheGlobalTopic() {
        startApp()
        logIn()
        val service = Robolectric.buildService(VPFirebaseMessagingService::class.java).create().get()
        service.onNewToken("new-token")
        // The token is stored in Prefs before onNewToken returns; its registration with the
        // backend is only queued.
        assertEquals("new-token", Prefs(app).firebaseToken)

        // The host runs the queued work on the registration service.
        val registration = Robolectric.buildService(FirebaseRegistrationJobIntentService::class.java).create().get()
        // onHandleWork is not public, so reflection calls it directly with the token in the extra
        // the service reads, instead of going through the job scheduler.
        FirebaseRegistrationJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(registration, Intent().putExtra(FirebaseRegistrationJobIntentService.EXTRA_TOKEN, "new-token"))

        // Registration needs the logged-in user, since the backend files the token under that
        // user's address.
        waitFor { "new-token" in TestBackend.server.tokensOf(EMAIL) }
        // The same work subscribes the client to the "global" topic.
        assertTrue("global" in FirebaseMessaging.getInstance().subscribedTopics)
    }
}
