package org.vp.android.apps.search.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import okhttp3.ResponseBody

import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

import retrofit2.Call

/**
 * Runs the call synchronously on the calling thread, so it must not be called from the main
 * thread.
 */
internal fun downloadImage(call: Call<ResponseBody>): Result<Bitmap?> {
    return call.execute().run {
        // A successful response still gives Success(null) when the body is missing or cannot be
        // decoded as a bitmap. Either body is closed, which releases the connection.
        if (this.isSuccessful) Result.Success(this.body()?.use { BitmapFactory.decodeStream(it.byteStream()) })
        else Result.Error(VPThrowable(message = "Image download failed")).also { this.errorBody()?.close() }
    }
}
