/*
 * Shows one image full screen in a zoomable SubsamplingScaleImageView. It loads from a local file
 * path when that file can be read, and otherwise asks the shared RSearchViewModel to download the
 * image from a URL. The download result comes back through downloadBitmapState, whose observer is
 * set up before any load starts. That observer shows a progress dialog while loading, then puts
 * the bitmap on screen or shows a toast on failure.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class ImageGalleryFullScreenFragment : BaseFragment() {
    private val TAG = ImageGalleryFullScreenFragment::class.java.simpleName

    // Shared with the hosting activity
    val searchViewModel: RSearchViewModel by sharedViewModel()

    val args by navArgs<ImageGalleryFullScreenFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_image_gallery_full_screen, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        // Pressing back pops this screen off the navigation stack instead of doing the activity's
        // default back handling.
        setBackDelegate { findNavController().popBackStack() }

        // reObserve is tied to viewLifecycleOwner, so updates only arrive while this fragment's
        // view exists, which requireView() below depends on.
        searchViewModel.downloadBitmapState.reObserve(viewLifecycleOwner) { apiResultUIModel ->
            if (apiResultUIModel.showProgress) {
                (activity as? BaseActivity)?.showProgressDialog()
            } else {
                // Only a result that is not yet consumed is acted on, and the dialog is hidden
                // only in that case; consume() then yields the Result that the when below matches.
                if (apiResultUIModel.showSuccess != null && !apiResultUIModel.showSuccess.consumed) {
                    (activity as? BaseActivity)?.hideProgressDialog()
                    (apiResultUIModel.showSuccess?.consume())?.run {
                        when (this) {
                            is Result.Success -> {
                                // On success the downloaded bitmap in data is handed to the view
                                // as an in-memory image source.
                                requireView().findViewById<SubsamplingScaleImageView>(R.id.imageView).setImage(ImageSource.bitmap(data))
                            }

                            is Result.Error -> {
                                // the user is told that the image could not be loaded
                                Timber.tag(TAG).e("Image download failed: %s", this)
                                context?.let { Toast.makeText(it, "Could not load the image", Toast.LENGTH_LONG).show() }
                            }
                        }
                    }
                }
            }
        }

        // Prefer the local file; fall back to downloading from the URL
        if (args.imagePath != null) {
            try {
                // check throws IllegalStateException for a missing or unreadable file, which the
                // catch below turns into the URL fallback.
                check(File(args.imagePath!!).canRead()) { "Image file missing or unreadable: ${args.imagePath}" }
                requireView().findViewById<SubsamplingScaleImageView>(R.id.imageView).setImage(ImageSource.uri(Uri.fromFile(File(args.imagePath!!))))
            } catch (e: Exception) {
                Timber.tag(TAG).e(e)
                // If imageUrl is also null, nothing is loaded and the view stays empty.
                args.imageUrl?.let { searchViewModel.downloadBitmap(it) }
            }
        } else {
            // With no path given, the URL is the only source; a null URL again leaves the view
            // blank.
            args.imageUrl?.let { searchViewModel.downloadBitmap(it) }
        }
    }

}
