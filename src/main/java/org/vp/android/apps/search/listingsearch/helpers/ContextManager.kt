package org.vp.android.apps.search.listingsearch.helpers

import android.content.Context

/**
 * Holds a context for the helpers that have none of their own (AppDefaults, DataManager): the
 * application at start, then the activity created last.
 */
object ContextManager {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun getContext(): Context? = context
}
