package org.vp.android.apps.search.common.helpers

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.data.Prefs

/**
 * The HTTP client of the older screens and the start-up bootstrap. A path ("search/search") is
 * joined onto the API base URL of [AppDefaults]; a full URL is used as it is. POST sends the
 * arguments as a form, GET as the query. Each call sends the identity headers the Retrofit client
 * sends and runs in the background; the callback gets, on the main thread, a HashMap with
 * IS_SUCCESSFUL (an HTTP 2xx answer), RESPONSE_CODE (0 when no answer came) and RESPONSE_JSON (the
 * body as a JSONObject, or null).
 */
class VPPublicApiClient private constructor() {

    private var sdkVersion = 0
    private var versionName = ""
    private var buildVersion = ""
    private var site = ""

    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Calls in flight by "METHOD path", so a screen can drop the ones it no longer wants. */
    private val requestMap = HashMap<String, MutableList<Call>>()

    fun init(sdkVersion: Int, versionName: String?, buildVersion: String?, site: String?) {
        this.sdkVersion = sdkVersion
        this.versionName = versionName ?: ""
        this.buildVersion = buildVersion ?: ""
        this.site = site ?: ""
    }

    fun get(ctx: Context?, url: String, callback: VPCallback) {
        execute(ctx, "GET", url, null, null, callback)
    }

    /** [progressView] is shown while the call runs; [progressMessage] is set on it when it is a TextView. */
    fun <T> post(
        ctx: Context?, url: String, args: Map<String, T>?, progressView: View?, progressMessage: String?,
        callback: VPCallback
    ) {
        mainHandler.post {
            progressView?.visibility = View.VISIBLE
            if (progressMessage != null) (progressView as? android.widget.TextView)?.text = progressMessage
        }
        execute(ctx, "POST", url, args, progressView, callback)
    }

    /** Cancels the calls in flight to [path] with [method]; their callbacks are not called. */
    fun cancelAllHttpOperations(method: String, path: String) {
        synchronized(requestMap) { requestMap.remove(requestKey(method, path)) }?.forEach { it.cancel() }
    }

    fun clearRequestMap() {
        synchronized(requestMap) { requestMap.clear() }
    }

    private fun execute(
        ctx: Context?, method: String, url: String, args: Map<String, *>?, progressView: View?, callback: VPCallback
    ) {
        val request = try {
            buildRequest(ctx, method, url, args)
        } catch (e: IllegalArgumentException) {
            VPLog.e(_TAG, "Bad URL $url: $e")
            deliver(progressView, callback, result(0, null))
            return
        }
        val call = client.newCall(request)
        val key = requestKey(method, url)
        synchronized(requestMap) { requestMap.getOrPut(key) { mutableListOf() }.add(call) }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (finished(key, call)) {
                    VPLog.w(_TAG, "$method $url failed: $e")
                    deliver(progressView, callback, result(0, null))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                if (finished(key, call)) {
                    val json = body?.let { runCatching { JSONObject(it) }.getOrNull() }
                    deliver(progressView, callback, result(response.code, json))
                }
            }
        })
    }

    private fun buildRequest(ctx: Context?, method: String, url: String, args: Map<String, *>?): Request {
        val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url
        else StringHelper.strSafe(AppDefaults.getInstance().vpAgentAPIBaseURLString) + url.removePrefix("/")
        val builder = Request.Builder()
        if (method == "GET") {
            val httpUrl = fullUrl.toHttpUrl().newBuilder()
            args?.forEach { (name, value) -> httpUrl.addQueryParameter(name, StringHelper.strSafe(value)) }
            builder.url(httpUrl.build()).get()
        } else {
            val form = FormBody.Builder()
            args?.forEach { (name, value) -> form.add(name, StringHelper.strSafe(value)) }
            builder.url(fullUrl).post(form.build())
        }
        identityHeaders(ctx).forEach { (name, value) -> builder.header(name, value) }
        return builder.build()
    }

    /** The headers of the Retrofit client: site, build, platform, version, push token and the stored account. */
    private fun identityHeaders(ctx: Context?): Map<String, String> {
        val context = ctx?.applicationContext
        val tablet = context?.resources?.getBoolean(R.bool.is_tablet) == true
        val account = context?.let { KeystoreUserPass.getInstance().load(it) }
        val token = if (DataManager.getInstance().clientId != null && context != null) Prefs(context).firebaseToken else null
        return mapOf(
            "x-api-site" to site.ifEmpty { StringHelper.strSafe(AppDefaults.getInstance().site) },
            "x-api-build" to buildVersion,
            "x-app-platform" to "[${if (tablet) "1" else "0"}]_[${Build.MANUFACTURER}]_[${Build.MODEL}]_[$sdkVersion]",
            "x-platform-type" to "android",
            "x-app-version" to versionName,
            "x-app-notificationtoken" to (token ?: ""),
            "Accept-Language" to "en;q=1",
            "Accept" to "application/json",
            "x-app-secret" to (account?.get("hashedPass") ?: ""),
            "x-app-userid" to (account?.get("cd_Contact") ?: ""),
            "User-Agent" to (System.getProperty("http.agent") ?: "")
        )
    }

    /** Takes the call off the in-flight list; false when it was cancelled meanwhile. */
    private fun finished(key: String, call: Call): Boolean {
        synchronized(requestMap) {
            requestMap[key]?.let { calls ->
                calls.remove(call)
                if (calls.isEmpty()) requestMap.remove(key)
            }
        }
        return !call.isCanceled()
    }

    private fun result(code: Int, json: JSONObject?): HashMap<String, Any?> = hashMapOf(
        IS_SUCCESSFUL to (code in 200..299),
        RESPONSE_CODE to code,
        RESPONSE_JSON to json
    )

    private fun deliver(progressView: View?, callback: VPCallback, result: HashMap<String, Any?>) {
        mainHandler.post {
            progressView?.visibility = View.GONE
            callback.onPostExecute(result)
        }
    }

    private fun requestKey(method: String, url: String) = "$method ${url.substringBefore('?')}"

    companion object {
        private val _TAG = VPPublicApiClient::class.java.name

        const val IS_SUCCESSFUL = "IS_SUCCESSFUL"
        const val RESPONSE_CODE = "RESPONSE_CODE"
        const val RESPONSE_JSON = "RESPONSE_JSON"

        private val instance = VPPublicApiClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
