/*
 * Builds the request body map, storing the context as converted by MoshiHelper.moshi under the key
 * "context" and logging that value at verbose level; a null context yields an empty map.
 */
package org.vp.android.apps.search.data.model.request.contact

import org.vp.android.apps.search.data.utils.MoshiHelper
import timber.log.Timber

data class SaveContactRequest(
    var context: SaveContactRequestContext? = null
) {
    private val TAG = SaveContactRequest::class.simpleName

    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        context?.let {
            Timber.tag(TAG).v(
                MoshiHelper.moshi(it)
            )
            result["context"] = MoshiHelper.moshi(it)
        }
        return result
    }
}
