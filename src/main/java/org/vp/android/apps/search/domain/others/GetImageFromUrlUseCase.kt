/*
 * Fetches a bitmap for an image URL through the repository. A success is passed on as a new
 * Success holding the same bitmap, and an error is passed on through its failure().
 */
package org.vp.android.apps.search.domain.others

import android.graphics.Bitmap
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetImageFromUrlUseCase constructor(private val repo: RVPSearchRepository) :
    BaseUseCase() {

    suspend fun invoke(imageUrl: String): Result<Bitmap> {

        return when (val response = repo.getImageFromUrl(imageUrl)) {
            is Result.Success -> Result.Success(response.data)
            is Result.Error -> response.failure()
        }
    }

}
