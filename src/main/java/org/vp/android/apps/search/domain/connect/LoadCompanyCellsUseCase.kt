/*
 * Loads company cells by passing a LoadCompanyCellsRequest to the repository's getCompanyCells and
 * returns a Result of CompanyCellsResponse.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.LoadCompanyCellsRequest
import org.vp.android.apps.search.data.model.response.connect.company_cells.CompanyCellsResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadCompanyCellsUseCase(
    private val repo: RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = LoadCompanyCellsUseCase::class.java.simpleName

    /**
     * Because invoke is an operator, the use case is called like a function, and because it is a
     * suspend function it must run inside a coroutine or another suspend function.
     */
    @Throws
    suspend operator fun invoke(request: LoadCompanyCellsRequest): Result<CompanyCellsResponse> {
        return when(val result = repo.getCompanyCells(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
