/*
 * Turns the repository's filter-criteria response into UI filter items, one per row of `listName`,
 * where each row is a positional list holding text, key, value and type, plus a nested list of
 * option rows for LIST or SORT types. The caller's current selections, keyed by filter key, are
 * copied onto each item so the UI can show what is already chosen. A repository error is passed on
 * through `failure()`, and a null `listName` gives an empty success list.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.filters.items.FilterCriteriaItem
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption
import org.vp.android.apps.search.ui.main_search.filters.items.FiltersCriteriaData

internal class GetFiltersCriteriaListUIItemsUseCase constructor(private val repo: RVPSearchRepository): BaseUseCase() {
    private val TAG: String = GetFiltersCriteriaListUIItemsUseCase::class.java.simpleName

    suspend operator fun invoke(request: GetFiltersCriteriaQueryRequest, currentFilters: Map<String, FilterOption>): Result<List<FilterCriteriaItem>> {
        return when (val result = repo.getFiltersCriteriaList(request)) {
            is Result.Success -> {
                val uiList: MutableList<FilterCriteriaItem> = mutableListOf()
                // Each row is read by position: index 0 is text, 1 is key, 2 is value and 3 is
                // type. A cell of any other type becomes null through the safe cast instead of
                // failing.
                result.data.listName?.forEach { list ->
                    val data = FiltersCriteriaData()
                    data.text = list.firstOrNull() as? String
                    data.key = list[1] as? String
                    data.value = list[2] as? String
                    data.type = list[3] as? String

                    // Set current filter values
                    data.currentFilterValue = currentFilters[data.key]?.value

                    // Only LIST and SORT rows read index 4 for options, and other types leave
                    // `listOptions` unset.
                    if (data.type == "LIST" || data.type == "SORT") {
                        // List data - [[text, value], [type, value]]
                        val optionRows = list[4] as? List<*>
                        data.listOptions = mutableListOf()
                        optionRows?.forEach { listItem ->
                            val optionRow = listItem as? List<*>
                            // Option rows with fewer than two cells are skipped. For a row
                            // ["Newest", "date_desc"], the FilterOption constructor receives
                            // "date_desc" first and "Newest" second.
                            if ((optionRow?.size ?: 0) > 1) {

                                data.listOptions?.add(
                                    FilterOption(
                                        optionRow?.get(1).toString(),
                                        optionRow?.firstOrNull()?.toString()
                                    )
                                )
                            }
                        }

                    }
                    uiList.add(FilterCriteriaItem(data))
                }
                Result.Success(uiList)
            }
            is Result.Error -> {
                result.failure()
            }
        }
    }
}
