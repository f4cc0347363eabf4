/*
 * Collects stateless helpers for UI code: a snackbar pinned to the top, a Koin restart, launching
 * other apps through implicit intents, a click throttle, date parsing and saving a bitmap as a
 * cached JPEG. The email, calendar and share helpers first ask the package manager whether any
 * activity resolves the intent, and run the supplied callback instead of starting anything when
 * none does. The dial, contact and URL helpers start their activity directly. The object keeps no
 * state; throttleFirst keeps its job inside the lambda it returns.
 */
package org.vp.android.apps.search.ui.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.di.connectModule
import org.vp.android.apps.search.di.contactModule
import org.vp.android.apps.search.di.loginModule
import org.vp.android.apps.search.di.searchModule

object CommonUtils {

    fun showSnackBar(rootView: View, message : String) {
        val snackbar = Snackbar
            .make(rootView, message, Snackbar.LENGTH_LONG)

        // Changing top position of snackBar
        val sbView = snackbar.view
        // Only FrameLayout.LayoutParams are moved to the top; any other layout params keep the
        // snackbar's default position.
        val params =
            sbView.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            params.gravity = Gravity.TOP
            // Reassigning layoutParams makes the view apply the changed gravity.
            sbView.layoutParams = params
        }
        snackbar.show()
    }

    /**
     * Starts Koin; a Koin still running is stopped first, because starting Koin a second time throws.
     */
    fun restartKoin(applicationContext: Context) {
        stopKoin()
        // Start Koin
        startKoin {
            androidContext(applicationContext)
            modules(listOf(searchModule, loginModule, connectModule, contactModule))
        }
    }


    /**
     * ACTION_SENDTO with a bare "mailto:" URI lets only email apps resolve. The recipient goes in
     * EXTRA_EMAIL as a one-element array because that extra takes a String array.
     */
    fun openEmailIntent(context: Context, email: String, subject: String, onNoApplicationAvailable: () -> Unit) {
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        sendIntent.data = Uri.parse("mailto:")
        sendIntent.putExtra(Intent.EXTRA_EMAIL, listOf(email).toTypedArray())
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        // When no activity resolves the intent, nothing is started and only the callback runs.
        val activities: List<ResolveInfo> = context.packageManager.queryIntentActivities(sendIntent, 0)
        if (activities.isNotEmpty()) {
            context.startActivity(sendIntent)
        } else {
            onNoApplicationAvailable.invoke()
        }
    }

    /**
     * The start and end strings must match the "MM/dd/yyyy h:mm a" pattern of convertStringToDate.
     * Text that fails to parse becomes the current time, so the event then begins or ends now.
     */
    fun openAddToCalendarIntent(
        context: Context, start: String, end: String, title: String,
        notes: String, location: String, onNoApplicationAvailable: () -> Unit
    ) {
        val beginTime = convertStringToDate(start)?.time
        val endTime = convertStringToDate(end)?.time
        val calIntent = Intent(Intent.ACTION_EDIT)
        // This is the MIME type of a single calendar event, so ACTION_EDIT resolves to apps that
        // can edit calendar events.
        calIntent.type = "vnd.android.cursor.item/event"
        calIntent.putExtra("title", title)
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        calIntent.putExtra("eventLocation", location)
        calIntent.putExtra("allDay", false)
        calIntent.putExtra("description", notes)
        val listOfCalendars = calIntent.let {
            context.packageManager.queryIntentActivities(it, 0)
        }
        if (listOfCalendars.isNotEmpty()) {
            context.startActivity(calIntent)
        } else {
            onNoApplicationAvailable.invoke()
        }
    }


    fun openPhoneIntent(context: Context, phone:String) {
        val sendIntent = Intent(Intent.ACTION_DIAL)
        // The number goes into the tel: URI unchanged. ACTION_DIAL only fills in the dialer; the
        // user still places the call.
        sendIntent.data = Uri.parse("tel:$phone")
        context.startActivity(sendIntent)
    }

    fun openShareIntent(context: Context, subject:String, text:String, onNowApplicationAvailable: () -> Unit){
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }

        val packageManager = context.packageManager

        val listOfTextSharingApps = packageManager.queryIntentActivities(sendIntent, 0)

        if (listOfTextSharingApps.isNotEmpty()) {
            // The chooser lists every matching app and uses the subject as its title.
            context.startActivity(Intent.createChooser(sendIntent, subject))
        } else {
            onNowApplicationAvailable.invoke()
        }
    }

    fun addAsContact(context: Context, name:String, mobile:String, email:String) {
        // ACTION_INSERT with the contacts content type opens a new-contact editor filled with the
        // three extras; the user saves it.
        val i = Intent(Intent.ACTION_INSERT)
        i.type = ContactsContract.Contacts.CONTENT_TYPE

        i.putExtra(ContactsContract.Intents.Insert.NAME, name)
        i.putExtra(ContactsContract.Intents.Insert.PHONE, mobile)
        i.putExtra(ContactsContract.Intents.Insert.EMAIL, email)

        context.startActivity(i)
    }

    fun openUrlIntent(url:String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The scheme of the URL decides which app opens it.
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    /**
     * Returns a wrapper that passes a call on only when no earlier run is still active. A run
     * lasts as long as destinationFunction plus skipMs; calls made in that window are dropped, not
     * queued. Example with skipMs 1000 and a fast destination: calls at 0, 300 and 1200 ms give
     * runs at 0 and 1200.
     */
    fun <T> throttleFirst(skipMs: Long = 1000L, coroutineScope: CoroutineScope, destinationFunction: (T) -> Unit): (T) -> Unit {
        // Each call to throttleFirst captures its own job, so separate wrappers throttle
        // independently.
        var throttleJob: Job? = null
        return { param: T ->
            if (throttleJob?.isCompleted != false) {
                throttleJob = coroutineScope.launch {
                    destinationFunction(param)
                    delay(skipMs)
                }
            }
        }
    }

    fun convertStringToDate(givenDateString: String): Date? {
        // No Locale is given, so the default locale parses the AM/PM marker; h is the 1–12 hour.
        val sdf = SimpleDateFormat("MM/dd/yyyy h:mm a")
        return try {
            sdf.parse(givenDateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            // On a parse failure the method returns the current time instead of null.
            Date()
        }

    }

    /**
     * Takes the first resolving activity whose lowercased package name starts with the given
     * prefix and pins the caller's intent to that package, so the intent is changed. If none
     * matches, it returns false and leaves the intent as it was.
     */
    fun facebookAppFound(context: Context, intent: Intent): Boolean {
        val pm = context.packageManager
        val activityList = pm.queryIntentActivities(intent, 0)
        var found = false
        for (app in activityList) {
            if (app.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith("com.facebook.katana")) {
                intent.setPackage(app.activityInfo.packageName)
                found = true
                break
            }
        }
        return found

    }

    fun getUriForBitmap(context: Context, bitmap: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            // The file name is the current time in milliseconds, stored in the app's cache
            // directory.
            val file = File(
                context.cacheDir,
                System.currentTimeMillis().toString() + ".jpg"
            )
            val out = FileOutputStream(file)
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.close()
            uri = Uri.fromFile(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return uri
    }

}
