package org.vp.android.apps.search.ui.base

import timber.log.Timber

/**
 * Wraps a value that should be handled once, such as one API result shown in a dialog. [consume]
 * hands the value out the first time and null after that; [peek] always returns it.
 */
class Event<out T>(private val content: T) {

    var consumed = false
        private set

    /**
     * [tag] names the consumer in the log, so a result taken by another observer can be traced.
     */
    fun consume(tag: String? = null): T? {
        if (consumed) {
            Timber.tag(tag ?: TAG).v("event already consumed")
            return null
        }
        consumed = true
        return content
    }

    fun peek(): T = content

    companion object {
        private const val TAG = "Event"
    }
}
