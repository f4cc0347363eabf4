/*
 * Builds a Retrofit client for the HERE discover search host and exposes a HereRestApi
 * implementation from it. One OkHttp client with 60-second timeouts and body-level logging carries
 * every request, and a default Moshi instance parses responses.
 */
package org.vp.android.apps.search.data.api

import com.squareup.moshi.Moshi

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.vp.android.apps.search.common.helpers.AppDefaults

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class HereApiFactory(private val appDefaults: AppDefaults) {

    val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    private val okHttpClient = OkHttpClient().newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

    var moshi: Moshi = Moshi.Builder().build()

    /**
     * Created during construction, so moshi and okHttpClient must stay declared above this line,
     * or retrofit() would read them before they are set.
     */
    val api: HereRestApi = retrofit().create(HereRestApi::class.java)

    fun retrofit(): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://discover.search.hereapi.com/")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
    }
}
