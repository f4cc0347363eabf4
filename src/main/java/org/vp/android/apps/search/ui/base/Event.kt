package org.vp.android.apps.search.ui.base

import timber.log.Timber

/**
 * Wraps a value that should be handled once, such as one API result shown in a dialog. [consume]
 * hands the value out the first time and null after that; [peek] always returns it.
 */
class Event<out T>(private val content: T) {

    var consumed = false
        private set

    private val consumedBy = HashSet<Any>()

    /**
     * Hands the value out once to the callers without a [tag], and once to each [tag], so observers that pass their
     * own tag each get the result.
     */
    fun consume(tag: Any? = null): T? {
        val first = if (tag == null) !consumed.also { consumed = true } else consumedBy.add(tag)
        if (!first) {
            Timber.tag(tag?.toString() ?: TAG).v("event already consumed")
            return null
        }
        return content
    }

    fun peek(): T = content

    companion object {
        private const val TAG = "Event"
    }
}
