package org.vp.android.apps.search.listingsearch.helpers

import androidx.core.text.HtmlCompat

/**
 * Turns the styled text of the server's cells (HTML tags such as b, i, font, br) into text with
 * spans. Plain text comes back unchanged, line breaks included.
 */
object MushParser {
    @JvmStatic
    fun attributedStringFromMush(mush: String?): CharSequence {
        if (mush.isNullOrEmpty()) return ""
        if (!mush.contains('<') && !mush.contains('&')) return mush
        return HtmlCompat.fromHtml(mush.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY).trimEnd()
    }
}
