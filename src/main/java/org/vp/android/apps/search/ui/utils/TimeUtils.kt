/*
 * Formats epoch milliseconds as 12-hour time with an AM/PM marker, then day/month/year, in US
 * locale.
 */
package org.vp.android.apps.search.ui.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private val dateFormatFullDateAndTime = SimpleDateFormat("hh:mm:a dd/MM/yyyy", Locale.US)

    fun getFullDateAndTime(milliseconds: Long): String = dateFormatFullDateAndTime.format(Date(milliseconds))

}
