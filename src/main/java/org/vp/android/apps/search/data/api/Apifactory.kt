/*
 * Builds the main API service. An OkHttp client with 60-second timeouts runs every request first
 * through an interceptor that adds site, build, device, app version, notification token and stored
 * user headers, then through a Stetho network interceptor. Moshi converts the JSON bodies. Header
 * values are read from resources, Prefs and DataManager on each request, while the base URL is
 * read only once, when api is created during construction.
 */
package org.vp.android.apps.search.data.api

import android.content.Context
import android.os.Build
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.Prefs
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class Apifactory(private val context: Context, prefs: Prefs) {

    val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val authInterceptor = object : Interceptor {

        /** overriding the intercept function of Interceptor class */
        override fun intercept(chain: Interceptor.Chain): Response {
            var url = chain.request().url.newBuilder().build()

            // The notification token is sent only once DataManager holds a client id; otherwise
            // the header carries an empty string.
            val firebaseToken = if (DataManager.getInstance().clientId != null) {
                prefs.firebaseToken
            } else {
                null
            }

            // addHeader appends rather than replaces, so a name already set on the incoming
            // request is sent twice. The platform header joins the tablet flag, manufacturer,
            // model and SDK level, giving for example "[0]_[maker]_[model]_[33]".
            val requestBuilder = chain.request().newBuilder()
                .url(url)
                .addHeader("x-api-site", context.resources.getString(R.string._SITE))
                .addHeader("x-api-build", context.resources.getString(R.string._BUILD_VERSION))
                .addHeader(
                    "x-app-platform",
                    "[${if (context.resources.getBoolean(R.bool.is_tablet)) "1" else "0"}]_[${Build.MANUFACTURER}]_[${Build.MODEL}]_[${Build.VERSION.SDK_INT}]"
                )
                .addHeader("x-platform-type", "android")
                .addHeader(
                    "x-app-version",
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                )
                .addHeader(
                    "x-app-notificationtoken",
                    firebaseToken ?: ""
                )
                .addHeader("Accept-Language", "en;q=1")
                .addHeader("Accept", "application/json")
                .addHeader("x-app-secret", prefs.userData?.hashedPass ?: "")
                .addHeader("x-app-userid", prefs.userData?.cd_Contact ?: "")
                .addHeader("User-Agent", System.getProperty("http.agent") ?: "")

            // Each userData read here decodes the stored JSON again, once per header that uses it.
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * The auth interceptor is an application interceptor, so it runs before the Stetho network
     * interceptor and Stetho sees the added headers.
     */
    private val vpClient: OkHttpClient = OkHttpClient()
        .newBuilder()
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(authInterceptor)
        .addNetworkInterceptor(StethoInterceptor())
        .build()

    var moshi = Moshi.Builder().build()

    /**
     * Each call builds a new Retrofit instance that shares the same client and moshi.
     */
    fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .client(vpClient)
            .baseUrl(context.resources.getString(R.string.VPAgentAPIBaseTestURLString))
            .addConverterFactory((MoshiConverterFactory.create(moshi)))
            .build()
    }

    /**
     * Properties initialize in declaration order, so this must stay below vpClient and moshi,
     * which retrofit() reads.
     */
    val api: RVPApi = retrofit().create(RVPApi::class.java)
}
