/*
 * Builds Google Static Maps image URLs for a coordinate and downloads an image into a Bitmap. A
 * URL from getImageUrlForLocation can be passed straight to getBitmap; the two share only the API
 * key given at construction.
 */
package org.vp.android.apps.search.data.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

class MapUtils(private val apiKey: String) {

    private val TAG: String = MapUtils::class.java.simpleName

    fun getImageUrlForLocation(lat: Double, lng: Double, isSatellite: Boolean = false): String {
        val images: String

        if (isSatellite) {
            // Satellite uses t=k with maptype=satellite, the road map uses t=m; both are zoom 16
            // at 800x300, so lat 1.5, lng 2.0 gives center=1.5,2.0.
            images = "http://maps.google.com/maps/api/staticmap?center=$lat,$lng&t=k&zoom=16&size=800x300&sensor=false&key=$apiKey&maptype=satellite"
        } else {
            images = "http://maps.google.com/maps/api/staticmap?center=$lat,$lng&t=m&zoom=16&size=800x300&sensor=false&key=$apiKey"
        }

        return images
    }

    fun getBitmap(url: String): Bitmap? {
        Timber.tag(TAG).v("url : %s", url)

        val request = Request.Builder().url(url).build()

        val client = OkHttpClient().newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()

        // execute() blocks the calling thread, so this must run off the Android main thread;
        // network failures surface as IOException to the caller.
        val response = client.newCall(request).execute()
        response.use {
            val inputStream: InputStream? = response.body?.byteStream()

            inputStream?.let {
                // Returning inside use still closes the response; decodeStream gives null when the
                // bytes are not a decodable image.
                return BitmapFactory.decodeStream(inputStream)
            }
        }

        return null
    }
}
