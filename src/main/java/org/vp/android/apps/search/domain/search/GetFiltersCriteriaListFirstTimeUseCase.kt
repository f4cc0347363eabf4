/*
 * Turns the repository's filter criteria rows into a map from filter key to the currently selected
 * option. Each row is read by position as text, key, value, type and option list. Only LIST and
 * SORT rows can add an entry, and a repository error is passed on through failure().
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.main_search.filters.items.FiltersCriteriaData

class GetFiltersCriteriaListFirstTimeUseCase constructor(
    private val repo: RVPSearchRepository
) : BaseUseCase() {

    private  val TAG: String = GetFiltersCriteriaListFirstTimeUseCase::class.java.simpleName

    suspend operator fun invoke(
        request: GetFiltersCriteriaQueryRequest,
        currentFilters: Map<String, FilterOption>
    ): Result<Map<String, FilterOption>> {

        return when (val response = repo.getFiltersCriteriaList(request)) {
            is Result.Success ->
            {
                val map = mutableMapOf<String, FilterOption>()

                response.data.listName?.forEach {

                    val data = FiltersCriteriaData()

                    data.text = it.firstOrNull() as? String
                    // Indexing by position assumes each row has at least four elements, and each
                    // LIST or SORT row a fifth; shorter rows throw here or below.
                    data.key = it[1] as? String
                    data.value = it[2] as? String
                    data.type = it[3] as? String

                    if (data.type == "LIST" || data.type == "SORT")
                    {
                        val spinnerList = it[4] as? List<Any?>
                        data.listOptions = mutableListOf()

                        spinnerList?.forEach { item ->
                            val itemList = item as? List<Any?>
                            val listSize = itemList?.size ?: 0

                            // Each option is a [key, value] pair, and entries with fewer than two
                            // elements are skipped.
                            if (listSize > 1)
                            {
                                data.listOptions?.add(element = FilterOption(
                                    value = itemList?.get(1)?.toString() ?: "",
                                    key = itemList?.firstOrNull()?.toString()
                                ))
                            }
                        }

                        if (data.listOptions?.isNotEmpty() == true) {

                            // The selected option is the one whose key equals the row's value. For
                            // example, value "price" with options
                            // [["price","Price"],["date","Date"]] maps the row key to
                            // FilterOption(value="Price", key="price"). No match adds nothing, and
                            // a null row key is stored as an empty string.
                            data.listOptions?.firstOrNull { d -> d.key == data.value }
                                ?.let { d ->
                                    map[data.key ?: ""] =
                                        d
                                }
                        }
                    }
                }

                Result.Success(map)
            }
            is Result.Error -> response.failure()
        }
    }
}
