/*
 * Conversion helpers that copy a string-keyed map into a HashMap or an Android Bundle.
 */
package org.vp.android.apps.search.data.utils

import android.os.Bundle
import androidx.core.os.bundleOf

fun Map<String, Any>.toHashMap(): HashMap<String, Any> = HashMap(this)

fun Map<String, Any?>.toBundle(): Bundle =
    bundleOf(*this.toList().toTypedArray())
