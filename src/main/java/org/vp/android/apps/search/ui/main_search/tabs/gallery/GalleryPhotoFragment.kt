/*
 * Shows one photo page: the image URL travels in the fragment's argument Bundle, is loaded into
 * the ivPhoto view with Picasso once the view exists, and a tap on the image calls a callback. The
 * factory is the intended entry point because it fills both the Bundle and the callback. The
 * callback is only a plain field and is not written to the Bundle, so it is available only on the
 * instance the factory built. Whenever it is null, a tap on the image has no effect.
 */
package org.vp.android.apps.search.ui.main_search.tabs.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.ui.base.BaseFragment

class GalleryPhotoFragment: BaseFragment() {

    companion object {
        const val ARG_IMAGE_URL = "arg_image_url"
        fun newInstance(imageUrl: String, onClick:() -> Unit): GalleryPhotoFragment {
            val args = Bundle()
            args.putString(ARG_IMAGE_URL, imageUrl)
            val fragment = GalleryPhotoFragment()
            fragment.arguments = args
            // The lambda cannot be put in a Bundle, so it is stored directly on the instance.
            fragment.onClick = onClick
            return fragment
        }
    }

    var onClick: (() -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_gallery_r,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.let {
            val imageUrl = arguments?.getString(ARG_IMAGE_URL)
            // The placeholder appears while the image downloads, and the download_error drawable
            // replaces it if loading fails.
            Picasso.with(context)
                .load(imageUrl)
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .into(requireView().findViewById<ImageView>(R.id.ivPhoto))

            // The safe call means a tap does nothing when no callback is set.
            requireView().findViewById<ImageView>(R.id.ivPhoto).setOnClickListener {
                onClick?.invoke()
            }
        }
    }
}
