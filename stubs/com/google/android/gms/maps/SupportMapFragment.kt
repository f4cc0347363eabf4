// Stand-in for the Google Maps SDK's SupportMapFragment (Google Play services, not usable here), written from the app's calls.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * A fragment holding one [GoogleMap]. Its view is a plain FrameLayout (nothing is drawn); the map
 * is ready on the main loop's turn after that view is attached and laid out, and every callback
 * given to [getMapAsync] gets it then, or at once (on the main thread) once it is ready.
 */
class SupportMapFragment : Fragment() {

    private var map: GoogleMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()
    private var ready = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        val googleMap = map ?: GoogleMap(arguments?.getBoolean(ARG_LITE_MODE) ?: false).also { map = it }
        googleMap.attach(frame)
        frame.post {
            if (view === frame) {
                ready = true
                val callbacks = waiting.toList()
                waiting.clear()
                callbacks.forEach { it.onMapReady(googleMap) }
                googleMap.onReady()
            }
        }
        return frame
    }

    override fun onDestroyView() {
        ready = false
        map?.detach()
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val googleMap = map
        if (ready && googleMap != null) {
            Handler(Looper.getMainLooper()).post { callback.onMapReady(googleMap) }
        } else {
            waiting.add(callback)
        }
    }

    companion object {
        private const val ARG_LITE_MODE = "liteMode"

        @JvmStatic
        fun newInstance(options: GoogleMapOptions): SupportMapFragment = SupportMapFragment().apply {
            arguments = Bundle().apply { options.liteMode?.let { putBoolean(ARG_LITE_MODE, it) } }
        }
    }
}
