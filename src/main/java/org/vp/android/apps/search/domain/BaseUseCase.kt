package org.vp.android.apps.search.domain

import org.vp.android.apps.search.data.utils.Result

/**
 * Base of every use case; each subclass defines its own invoke operator.
 */
abstract class BaseUseCase {

    /**
     * Wraps data from a repository result into a Success of the same type.
     */
    protected fun <T> success(data: T): Result<T> = Result.Success(data)
}
