/*
 * Fetches property details for a VPDetailRequest and hands them back unchanged. A success is
 * rewrapped in a new Result.Success holding the same data, and an error is converted with
 * `failure()`, so callers get the repository's outcome with only the wrapper rebuilt.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

internal class GetPropertyDetailsUseCase constructor(private val repo: RVPSearchRepository): BaseUseCase()
{
    private val TAG: String = GetPropertyDetailsUseCase::class.java.simpleName

    suspend operator fun invoke(request: VPDetailRequest):Result<PropertyDetailsResponse>
    {

        return when (val result = repo.getPropertyDetails(request))
        {
            is Result.Success ->
            {
                Result.Success(result.data)
            }
            is Result.Error ->
            {
                result.failure()
            }
        }

    }

}
