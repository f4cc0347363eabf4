/*
 * Fetches keywords from the repository and wraps each returned string in a UIKeywordItem, keeping
 * the order the repository gave. A null keyword list yields an empty success list, and an error
 * result is passed on through `failure()` without being changed into an empty list.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.keywords.GetKeywordsRequest
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.filters.keywords.UIKeywordItem

internal class GetKeywordsListUseCase constructor(private val repo: RVPSearchRepository): BaseUseCase()
{
    private val TAG: String = GetKeywordsListUseCase::class.java.simpleName

    suspend operator fun invoke(request: GetKeywordsRequest):Result<List<UIKeywordItem>>
    {
        return when (val result = repo.getKeywords(request))
        {
            is Result.Success ->
            {
                val uiList: MutableList<UIKeywordItem> = mutableListOf()
                result.data.keywords?.forEach { text ->
                    uiList.add(UIKeywordItem(text))
                }
                Result.Success(uiList)
            }
            is Result.Error ->
            {
                result.failure()
            }
        }

    }

}
