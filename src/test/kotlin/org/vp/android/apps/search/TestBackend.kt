package org.vp.android.apps.search

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.vp.android.apps.search.common.activities.DefaultActivity
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.stubs.backend.BackendServer
import java.io.File
import java.time.Duration

/** The backend replacement, on the port that the app's base-URL string resource names. */
object TestBackend {
    private val port by lazy {
        val strings = File("src/main/res/values/strings.xml").readText()
        Regex("VPAgentAPIBaseURLString\">http://127.0.0.1:(\\d+)/").find(strings)!!.groupValues[1].toInt()
    }
    private var running: BackendServer? = null

    /** The backend, started (again, from its data) when it is not running. */
    val server: BackendServer get() = running ?: BackendServer.start(port).also { running = it }

    /** Stops the backend, so the app finds nothing answering at its address. */
    fun stop() {
        running?.stop()
        running = null
    }
}

/** Runs the main looper until [done] holds, while the app's background work (network, IO) goes on. */
fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Runs the main looper until it has had nothing to do for a while, so that work the test's screens still have in
 * flight (the search a map move starts, say) lands in this test and not in the next one's main looper.
 */
fun settle() {
    val looper = shadowOf(Looper.getMainLooper())
    var quiet = 0
    val end = System.currentTimeMillis() + 10_000
    while (quiet < 5 && System.currentTimeMillis() < end) {
        quiet = if (looper.isIdle) quiet + 1 else 0
        looper.idleFor(Duration.ofMillis(50))
        Thread.sleep(30)
    }
}

/** Starts the app as a user does, from the manifest's launcher, and returns the map search it opens. */
fun startApp(): RSearchActivity {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.buildActivity(DefaultActivity::class.java).setup()
    waitFor { shadowOf(app).peekNextStartedActivity() != null }
    val intent = shadowOf(app).nextStartedActivity
    check(intent.component!!.className == RSearchActivity::class.java.name)
    return Robolectric.buildActivity(RSearchActivity::class.java, intent).setup().get()
}
