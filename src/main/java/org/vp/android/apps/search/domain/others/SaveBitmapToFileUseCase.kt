package org.vp.android.apps.search.domain.others

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

class SaveBitmapToFileUseCase constructor(private val context: Context) :
    BaseUseCase() {

    operator fun invoke(bitmapImage: Bitmap): Result<String> {

        return when (val response = saveToInternalStorage(bitmapImage, context)) {
            is Result.Success -> Result.Success(response.data)
            is Result.Error -> response.failure()
        }
    }

    /**
     * Writes the bitmap as PNG to a new, randomly named file in the app-private imageDir and
     * returns that file's absolute path, or the error when the file could not be written.
     */
    private fun saveToInternalStorage(bitmapImage: Bitmap, context: Context): Result<String> {
        val cw = ContextWrapper(context.applicationContext)
        // app-private "imageDir" directory, created if missing
        val directory = cw.getDir("imageDir", Context.MODE_PRIVATE)
        // unique file name inside imageDir
        val mypath = File(directory, UUID.randomUUID().toString())
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(mypath)
            // Use the compress method on the BitMap object to write image to the OutputStream. It
            // reports a failed write by returning false.
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw IOException("Could not write $mypath")
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.Error(VPThrowable(message = e.message))
        } finally {
            try {
                // Closing in finally frees the file handle even if compress throws; fos is still
                // null if opening the file failed.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return Result.Success(mypath.absolutePath)
    }
}
