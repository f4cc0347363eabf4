/*
 * Builds a camera update that fits the given bounds into an area the size of the whole screen,
 * with 20 dp of padding converted to pixels. A null Context makes width and height 0.
 */
package org.vp.android.apps.search.common.helpers

import android.content.Context

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds

object MapHelper {
    fun buildLatLngBoundsForMap(ctx: Context?, bounds: LatLngBounds?): CameraUpdate {
        val width = ctx?.resources?.displayMetrics?.widthPixels ?: 0
        val height = ctx?.resources?.displayMetrics?.heightPixels ?: 0
        val padding = VPUtil.dpToPx(20, ctx?.resources) // offset from edges of the map in pixels
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
    }
}
