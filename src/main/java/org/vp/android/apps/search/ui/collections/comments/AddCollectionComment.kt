package org.vp.android.apps.search.ui.collections.comments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.request.collections.AddCollectionCommentRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.interactors.CollectionsInteractor

/**
 * Posts the comment to the currently selected collection as the logged-in user; the contact is
 * null when no user data is stored. A failed post throws its error.
 */
suspend fun addCollectionComment(
    collectionsInteractor: CollectionsInteractor,
    text: String,
    refreshCollections : () -> Unit
) {

    val result = collectionsInteractor.callAddCollectionComment.invoke(
        AddCollectionCommentRequest(
            MSIU_CD_CONTACT = collectionsInteractor.getLoggedInUserData()?.cd_Contact,
            MSCC_COMMENT_TEXT = text,
            MSCC_CD_COLLECTION = collectionsInteractor.getSelected_MSCGC_CD_COLLECTION()
        )
    )
    when (result) {
        is Result.Error -> throw result.throwable
        is Result.Success -> {
            // refreshCollections runs only after a successful add, and always on the main
            // dispatcher, whichever context the caller suspends on.
            withContext(Dispatchers.Main) {
                // Runs on the main thread
                refreshCollections.invoke()
            }
        }
    }
}
