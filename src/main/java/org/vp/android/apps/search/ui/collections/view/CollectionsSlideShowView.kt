/*
 * Shows a slideshow of listing photos for the collection currently selected in the interactor.
 * CollectionsSlideShowView turns each listing that has both a photo URL and an MLS number into
 * three image URLs, then hands the list to CollectionSlideShowContent. That function keeps the
 * current URL and index in saveable state. A coroutine started once moves the index forward every
 * two seconds, and the image loader's error listener also skips ahead, so both paths write the
 * same index and URL.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.rememberAsyncImagePainter
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.base.theme.MyApplicationTheme
import timber.log.Timber

private const val TAG = "CollectionSlideShowView"

@Composable
fun CollectionsSlideShowView(
    collectionsInteractor: CollectionsInteractor
) {

    // Stays empty when no collection is selected or it has no listings; the content then holds a
    // null URL and never starts the timer.
    val listImages = mutableListOf<String>()

    collectionsInteractor.getSelectedCollectionCell()?.let { collectionCell ->

        collectionCell.listings?.let { listPropertyListingCell ->

            for (propertyListingCell in listPropertyListingCell) {

                // Listings missing either part are skipped, because both parts are joined into
                // every URL.
                if (!propertyListingCell.LP_PHOTO_URL.isNullOrEmpty() &&
                    !propertyListingCell.L_MLS_NUMBER.isNullOrEmpty()
                ) {
                    // Each listing yields three URLs that differ only in their suffix, so N usable
                    // listings give 3N URLs in listing order.
                    listImages.add("https://${propertyListingCell.LP_PHOTO_URL}${propertyListingCell.L_MLS_NUMBER}ax.jpg")
                    listImages.add("https://${propertyListingCell.LP_PHOTO_URL}${propertyListingCell.L_MLS_NUMBER}bx.jpg")
                    listImages.add("https://${propertyListingCell.LP_PHOTO_URL}${propertyListingCell.L_MLS_NUMBER}cx.jpg")
                }
            }
        }
    }

    CollectionSlideShowContent(
        listImages
    )
}

@Composable
fun CollectionSlideShowContent(
    listImages: List<String>
) {

    // Starts at the first URL, or null for an empty list; rememberSaveable keeps the value across
    // configuration changes.
    var currentPageImageUrl by rememberSaveable {
        mutableStateOf(listImages.firstOrNull())
    }

    var imageIndex by rememberSaveable {
        mutableStateOf(
            0
        )
    }

    LaunchedEffect(key1 = "test") {

        // Nothing to cycle through without images
        if (listImages.isEmpty()) return@LaunchedEffect

        withContext(MyDispatchers.IO) {

            // Advance to the next image every two seconds, wrapping around
            while (true) {

                // The index moves before the delay, so index 0 shows first and each later URL
                // appears after two seconds; with 3 URLs the index runs 1, 2, 0, 1.
                imageIndex = (imageIndex + 1) % listImages.size

                delay(2000)
                currentPageImageUrl = listImages[imageIndex]

                Timber.tag(TAG).v("currentPageImageUrl : %s", currentPageImageUrl)
            }
        }
    }

    Image(
        modifier = Modifier.fillMaxSize(),
        painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(currentPageImageUrl)
                .crossfade(true)
                .listener(object : ImageRequest.Listener {
                    override fun onCancel(request: ImageRequest) {

                    }

                    // A failed load jumps straight to the following URL instead of waiting; the
                    // timer keeps its own schedule and then advances from the index set here.
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        Timber.tag(TAG).v("onError()")
                        if (listImages.isEmpty()) return
                        // With 6 URLs and index 5, this wraps to 0.
                        val nextIndex = (imageIndex + 1) % listImages.size
                        imageIndex = nextIndex
                        currentPageImageUrl = listImages[nextIndex]
                    }

                    override fun onStart(request: ImageRequest) {

                    }

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {

                    }
                })
                .build()
        ),
        contentDescription = null,
        contentScale = ContentScale.FillWidth
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun CollectionSlideShowViewPreview() {

    MyApplicationTheme {

        // An empty list takes the no-image path: a null URL and no timer.
        CollectionSlideShowContent(listOf())
    }
}
