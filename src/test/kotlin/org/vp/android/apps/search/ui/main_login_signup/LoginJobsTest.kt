/*
 * Robolectric tests that drive the login, sign-up, password reset, password change and log-out
 * flows through the app's own screens against TestBackend. They also hold shared top-level
 * helpers. Some helpers find the fragment on screen and lay out a RecyclerView so its rows exist
 * as views. Others type into a field by its hint, tap a button by its title, or read the texts of
 * shown dialogs. Each test starts the app, acts through these helpers, and polls with waitFor. It
 * then checks Prefs, KeystoreUserPass or the backend, which backendPost reaches directly. The
 * backend must exist before the first start, and each test's Koin and DataManager state is torn
 * down after it.
 */
package org.vp.android.apps.search.ui.main_login_signup

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.startApp
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.waitFor
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.VPLoginFragment
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.VPSignUpFragment
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.PickAgentFragment
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.items.UIAgentSingleLineItem
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.data.Prefs
import androidx.viewpager2.widget.ViewPager2
import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.vp.android.apps.search.ui.main_login_signup.myaccount.VPMyAccountFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.ChangePasswordBottomSheetFragment
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.SettingsFragment
import java.net.HttpURLConnection
import android.content.Context
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.FirebaseMessaging
import org.vp.android.apps.search.common.services.FirebaseRegistrationJobIntentService
import java.net.URL
import java.net.URLEncoder
import org.vp.android.apps.search.ui.main_search.RSearchActivity

/** Log in, sign up, passwords and log out, from the Account button of the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    companion object {
        /** Before the application starts, which asks the backend for its settings. */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }

    /** Each test's application starts Koin again; the session ids live in a process-wide singleton. */
    @After
    fun reset() {
        // settle() comes before stopKoin so that work the test left queued still runs while Koin
        // is started.
        settle()
        stopKoin()
        // DataManager.getInstance() outlives each test's application, so without clearing these
        // three values one test's logged-in client would carry into the next.
        DataManager.getInstance().setClientId(null)
        DataManager.getInstance().setClientAgent(null)
        DataManager.getInstance().setClientAgentImage(null)
    }

    @Test
    fun loginStoresTheSessionAndTheNextStartLogsInSilently() {
        val search = startApp()
        search.logIn("demo@example.com", "demo1234")
        // The success dialog is the signal that the login round trip has finished; only after it
        // are the stored session values checked.
        waitFor { search.dialogTexts().any { it.startsWith("Logged in as ") } }
        assertEquals("101", Prefs(search).userData?.cd_Contact)
        assertEquals("101", KeystoreUserPass.getInstance().load(search)?.get("cd_Contact"))

        // The next start validates the stored session, and Account opens the account page.
        val next = restartApp()
        next.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.account
        // Page 2 of the pager is the account page; reaching it directly, rather than the login
        // sheet, shows the stored session was accepted.
        assertEquals(2, next.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(next.viewModel.isLoggedIn)
    }

    @Test
    fun signUpWithAPickedAgent() {
        val search = startApp()
        val login = search.openLoginSheet()
        // The first row of the login sheet holds the new-account button.
        login.rows().first().findViewById<MaterialButton>(R.id.btnNewAccount).performClick()
        waitFor { (search.shown<VPSignUpFragment>()?.adapter?.itemCount ?: 0) > 0 }
        val signUp = search.shown<VPSignUpFragment>()!!
        signUp.type("First Name*", "Sam")
        signUp.type("Last Name*", "Signup")
        signUp.type("Email*", "sam@example.com")
        signUp.type("Password*", "sam12345")
        // txtSelectAgent is searched among every view under every row; single fails if it is
        // missing or appears twice.
        signUp.rows().flatMap { it.all() }.single { it.id == R.id.txtSelectAgent }.performClick()
        waitFor { (search.shown<PickAgentFragment>()?.adapter?.itemCount ?: 0) > 0 }
        val pick = search.shown<PickAgentFragment>()!!
        // The first agent offered is kept so that its name and its A_CD_AGENT can be checked after
        // the pick.
        val agent = (pick.adapter!!.getItem(0) as UIAgentSingleLineItem).agent
        val agentName = agent.A_FULLNAME!!
        pick.requireView().findViewById<RecyclerView>(R.id.recyclerView).laidOutRows().first().performClick()
        // The sign-up form showing the agent's name means the picker has closed and handed back
        // its choice.
        waitFor { search.shown<VPSignUpFragment>()?.rows()?.flatMap { it.all() }?.filterIsInstance<TextView>()?.any { it.text.toString() == agentName } == true }
        search.shown<VPSignUpFragment>()!!.press("Sign Up")
        waitFor { Prefs(search).userData?.email == "sam@example.com" }
        // The backend must record the picked agent's A_CD_AGENT against the new account.
        assertEquals(agent.A_CD_AGENT, TestBackend.server.agentOf("sam@example.com"))
    }

    @Test
    fun forgottenPasswordShowsTheBackendsMessage() {
        val search = startApp()
        val login = search.openLoginSheet()
        login.type("Email*", "demo@example.com")
        login.press("Forgot your password?")
        search.waitForDialog("We sent a link to reset your password to demo@example.com.")
        // A reset token existing at the backend shows the request reached it, not only that the
        // dialog appeared.
        assertTrue(TestBackend.server.resetTokenFor("demo@example.com") != null)
    }

    @Test
    fun theEmailedResetLinkChangesThePasswordWithItsToken() {
        newUser("rita@example.com", "old12345")
        // Posting straight to the backend plays the user asking for the reset e-mail outside the
        // app.
        backendPost("account/resendPassword", "CE_EMAIL" to "rita@example.com")
        val token = TestBackend.server.resetTokenFor("rita@example.com")
        startApp()
        // The deep link carries the token and MODE=reset, as the e-mailed link would.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("firstweber://reset?CMPRT_CD_TOKEN=$token&MODE=reset"))
        // A second RSearchActivity is built with the link intent after the normal start, so it
        // opens the change-password sheet from the link.
        val search = Robolectric.buildActivity(RSearchActivity::class.java, link).setup().get()
        search.changePassword("new12345")
        search.waitForDialog("Password Changed Successfully")
        // The new password is checked at the backend, not through the app.
        assertTrue(canLogIn("rita@example.com", "new12345"))
    }

    @Test
    fun changePasswordFromSettings() {
        newUser("carl@example.com", "old12345")
        val search = startApp()
        search.logIn("carl@example.com", "old12345")
        search.openSettings().press("Change Password")
        search.changePassword("new12345")
        search.waitForDialog("Password Changed Successfully")
        assertTrue(canLogIn("carl@example.com", "new12345"))
    }

    @Test
    fun logOutFromSettingsRemovesTheTokenAndTheSession() {
        newUser("lou@example.com", "lou12345")
        val search = startApp()
        search.logIn("lou@example.com", "lou12345")
        val settings = search.openSettings()
        // The token has to be registered by hand here, otherwise there would be no token for
        // log-out to remove.
        runQueuedPushRegistration(search)
        assertTrue(TestBackend.server.tokensOf("lou@example.com").isNotEmpty())
        settings.press("Log Out")
        // Logged out, the app goes back to the search page.
        waitFor { search.findViewById<ViewPager2>(R.id.viewPager).currentItem == 1 }
        assertEquals(null, Prefs(search).userData)
        assertTrue(TestBackend.server.tokensOf("lou@example.com").isEmpty())
        // Besides the Prefs session, the hashed password must be gone from the keystore.
        assertEquals(null, KeystoreUserPass.getInstance().load(search)?.get("hashedPass"))
    }

    @Test
    fun mismatchedPasswordsAreRefusedBeforeSending() {
        newUser("mia@example.com", "mia12345")
        val search = startApp()
        search.logIn("mia@example.com", "mia12345")
        search.openSettings().press("Change Password")
        waitFor { (search.shown<ChangePasswordBottomSheetFragment>()?.adapter?.itemCount ?: 0) > 0 }
        val sheet = search.shown<ChangePasswordBottomSheetFragment>()!!
        sheet.type("New Password*", "new12345")
        sheet.type("Confirm Password*", "other123")
        sheet.press("Change Password")
        // The mismatch is caught on the device: the old password still working afterwards shows
        // nothing changed at the backend.
        search.waitForDialog("Password and confirm password do not match")
        assertTrue(canLogIn("mia@example.com", "mia12345"))
    }

    @Test
    fun aSessionLostElsewhereIsClearedAtTheNextStart() {
        newUser("lena@example.com", "lena1234")
        startApp().logIn("lena@example.com", "lena1234")
        // The session must be fully stored in the keystore before the password changes, or the
        // next start would have nothing stale to check.
        waitFor { KeystoreUserPass.getInstance().load(RuntimeEnvironment.getApplication())?.get("hashedPass") != null }
        // The password is reset from another device, so the stored session no longer holds.
        backendPost("account/resendPassword", "CE_EMAIL" to "lena@example.com")
        // Resetting through the token changes the password, which makes the stored hashed password
        // stale.
        backendPost("account/updatePasswordWithToken", "CMPRT_CD_TOKEN" to TestBackend.server.resetTokenFor("lena@example.com")!!,
            "CC_PASSWORD" to "lena9999", "CC_PASSWORD2" to "lena9999")
        val next = restartApp()
        assertEquals(null, Prefs(next).userData)
        // openLoginSheet fails on its !! if the Account tab does not show the login sheet, so this
        // line is the check that the user is logged out.
        next.openLoginSheet()
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        val search = startApp()
        val login = search.openLoginSheet()
        login.type("Email*", "demo@example.com")
        login.type("Password*", "wrong")
        login.press("Log In")
        search.waitForDialog("The email or password you entered is incorrect.")
    }
}

/** Opens the login sheet and logs in with [email] and [password]. */
fun RSearchActivity.logIn(email: String, password: String) {
    val login = openLoginSheet()
    login.type("Email*", email)
    login.type("Password*", password)
    login.press("Log In")
}

/** Starts the app again, as a user does after closing it. */
fun restartApp(): RSearchActivity {
    val app = RuntimeEnvironment.getApplication()
    // Each read of nextStartedActivity removes one queued intent, so the loop empties the queue; a
    // leftover intent from the earlier start would otherwise be taken for the new one.
    while (shadowOf(app).nextStartedActivity != null) Unit
    return startApp()
}

/** Calls the backend directly (what happens outside the app: another device, the e-mail). */
fun backendPost(path: String, vararg params: Pair<String, String>): JSONObject {
    val c = URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.outputStream.use { out -> out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
    return JSONObject(c.inputStream.use { String(it.readBytes()) })
}

fun newUser(email: String, password: String) {
    // Creates a backend account with fixed first and last names; the reply is ignored.
    backendPost("account/createNewAccount", "CC_FIRSTNAME" to "Test", "CC_LASTNAME" to "User", "CE_EMAIL" to email, "CC_PASSWORD" to password)
}

fun canLogIn(email: String, password: String): Boolean =
    backendPost("account/authenticateExistingAccount", "CE_EMAIL" to email, "CC_PASSWORD" to password).optString("status") == "success"

/** Taps Account (logged in), then the Settings row, and waits for the settings cells. */
fun RSearchActivity.openSettings(): SettingsFragment {
    // Account shows the login sheet until the login finishes, so the tab is only switched once
    // logged in and the sheet is gone.
    waitFor { viewModel.isLoggedIn && shown<VPLoginFragment>() == null }
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.account
    waitFor { (shown<VPMyAccountFragment>()?.adapter?.itemCount ?: 0) > 0 }
    val account = shown<VPMyAccountFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    // Exactly one row may contain a TextView reading "Settings"; none or several fail the single.
    account.laidOutRows().single { row -> row.all().any { it is TextView && it.text.toString() == "Settings" } }.performClick()
    waitFor { (shown<SettingsFragment>()?.adapter?.itemCount ?: 0) > 0 }
    return shown<SettingsFragment>()!!
}

/** Fills the change-password sheet with [password] twice and sends it. */
fun RSearchActivity.changePassword(password: String) {
    waitFor { (shown<ChangePasswordBottomSheetFragment>()?.adapter?.itemCount ?: 0) > 0 }
    val sheet = shown<ChangePasswordBottomSheetFragment>()!!
    sheet.type("New Password*", password)
    sheet.type("Confirm Password*", password)
    sheet.press("Change Password")
}

/** Runs the push-token registration that the login queued (a device's job scheduler runs it; Robolectric's does not). */
fun runQueuedPushRegistration(context: Context) {
    val service = Robolectric.buildService(FirebaseRegistrationJobIntentService::class.java).create().get()
    // The token handed to the service is the one FirebaseMessaging reports, as the queued work
    // would carry.
    val work = Intent().putExtra(FirebaseRegistrationJobIntentService.EXTRA_TOKEN, FirebaseMessaging.getInstance().token.result)
    // onHandleWork is protected, so it is reached by reflection; invoking the JobIntentService
    // declaration dispatches to the service's own override.
    JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work)
    // With no logged-in user the email falls back to "", and the wait then depends on the backend
    // holding tokens for that key.
    waitFor { TestBackend.server.tokensOf(Prefs(context).userData?.email ?: "").isNotEmpty() }
}

/** Every fragment under [fm], depth first. */
fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/**
 * Fragments whose view is null are skipped; of the rest, the last in depth-first order is
 * returned, or null if none match.
 */
inline fun <reified T : Fragment> RSearchActivity.shown(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }

/** Taps Account in the bottom bar while logged out and waits for the login sheet's cells. */
fun RSearchActivity.openLoginSheet(): VPLoginFragment {
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.account
    waitFor { (shown<VPLoginFragment>()?.adapter?.itemCount ?: 0) > 0 }
    return shown<VPLoginFragment>()!!
}

/** Lays the list out and returns its rows. */
fun Fragment.rows(): List<View> = requireView().findViewById<RecyclerView>(R.id.cell_list).laidOutRows()

/**
 * Robolectric does not lay views out by itself, so the list is measured and laid out at a fixed
 * 1080 by 20,000 size first; only rows that fit in that height get child views.
 */
fun RecyclerView.laidOutRows(): List<View> = run {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20_000)
    (0 until childCount).map { getChildAt(it) }
}

/**
 * Returns the view first, then every descendant depth first; a non-group view yields only itself.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** Types into the edit row whose hint is [hint]. */
fun Fragment.type(hint: String, text: String) {
    // The field is matched among all views of all rows by its exact hint; single fails on none or
    // duplicates.
    val field = rows().flatMap { it.all() }.filterIsInstance<TextInputLayout>().single { it.hint == hint }
    field.editText!!.setText(text)
}

/** Taps the button row titled [title]. */
fun Fragment.press(title: String) {
    // The button is matched by its exact text; single fails if no button or more than one has that
    // title.
    rows().flatMap { it.all() }.filterIsInstance<MaterialButton>().single { it.text.toString() == title }.performClick()
}

/** The texts of the dialogs shown so far. */
fun RSearchActivity.dialogTexts(): List<String> =
    ShadowDialog.getShownDialogs().flatMap { d: Dialog -> d.window?.decorView?.all().orEmpty() }.filterIsInstance<TextView>().map { it.text.toString() }

/** Waits until a dialog shows [text]; on a timeout, tells what the dialogs showed. */
fun RSearchActivity.waitForDialog(text: String) {
    // The catch relies on waitFor reporting a timeout as IllegalStateException. It rethrows it as
    // an AssertionError listing every dialog text, so a failure shows what did appear.
    try {
        waitFor { dialogTexts().contains(text) }
    } catch (e: IllegalStateException) {
        throw AssertionError("no dialog with \"$text\"; dialogs showed ${dialogTexts()}")
    }
}
