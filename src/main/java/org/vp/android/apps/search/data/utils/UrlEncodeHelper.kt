/*
 * URL-encodes and decodes strings as UTF-8, passing the input through StringHelper.strSafe first.
 * If the charset call throws UnsupportedEncodingException, a warning is logged under the class's
 * simple name and the original input is returned unchanged, so a null input can come back as null
 * on that path.
 */
package org.vp.android.apps.search.data.utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

import org.vp.android.apps.search.common.helpers.StringHelper

import timber.log.Timber

object UrlEncodeHelper {
    private val TAG = UrlEncodeHelper::class.java.simpleName

    fun encode(str: String?): String? {
        var encStr = str
        try {
            encStr = URLEncoder.encode(StringHelper.strSafe(str), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Timber.tag(TAG).w("Warn: Unable to URL encode string: ${StringHelper.strSafe(str)} - $e")
        }
        return encStr
    }

    fun decode(str: String?): String? {
        var decStr = str
        try {
            decStr = URLDecoder.decode(StringHelper.strSafe(str), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Timber.tag(TAG).w("Warn: Unable to URL decode string: ${StringHelper.strSafe(str)} - $e")
        }
        return decStr
    }

}
