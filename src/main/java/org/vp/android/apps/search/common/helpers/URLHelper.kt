package org.vp.android.apps.search.common.helpers

import java.net.URLDecoder
import java.net.URLEncoder

/** UTF-8 URL encoding of query values, and decoding of the URL-encoded photo links the server sends. */
object URLHelper {
    @JvmStatic
    fun encode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

    @JvmStatic
    fun decode(value: String?): String = runCatching { URLDecoder.decode(value ?: "", "UTF-8") }.getOrDefault(value ?: "")
}
