/*
 * Builds the GoogleMapsRestApi service on an OkHttp client with 60-second timeouts, full body
 * logging and a Stetho network interceptor, with Moshi converting the JSON.
 */
package org.vp.android.apps.search.data.api

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.vp.android.apps.search.common.helpers.AppDefaults
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class GoogleMapsApiFactory {

    // Add logging to the Http Client
    val logging = HttpLoggingInterceptor()
        .setLevel(HttpLoggingInterceptor.Level.BODY)


    private val okHttpClient = OkHttpClient()
        .newBuilder()
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(logging)
        .addNetworkInterceptor(StethoInterceptor())
        .build()

    var moshi = Moshi.Builder().build()

    /**
     * Reads the base URL from the AppDefaults singleton, so that value must be a valid URL before
     * this factory is constructed.
     */
    fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(AppDefaults.getInstance().vpAgentAPIBaseURLString)
            .addConverterFactory((MoshiConverterFactory.create(moshi)))
            .build()
    }

    /**
     * Created at construction, so it must stay below okHttpClient and moshi.
     */
    val api: GoogleMapsRestApi = retrofit().create(GoogleMapsRestApi::class.java)

}
