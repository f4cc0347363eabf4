/*
 * Shows a slide show for one collection cell. onCreate reads the cell from the launch arguments
 * and gives it to the injected interactor, then builds the Compose view from that same interactor.
 */
package org.vp.android.apps.search.ui.collections.slideshow

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.navArgs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.collections.view.CollectionsSlideShowView

@AndroidEntryPoint
class CollectionSlideShowActivity : Hilt_CollectionSlideShowActivity() {
    @Inject
    lateinit var collectionsInteractor: CollectionsInteractor
    private val args: CollectionSlideShowActivityArgs by navArgs()

    override fun invalidate() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cell is stored on the interactor before setContent, because the view receives only
        // the interactor and never the cell itself.
        collectionsInteractor.setSelectedCollectionCell(args.collectionCell)
        setContent {
            CollectionsSlideShowView(collectionsInteractor)
        }
    }
}
