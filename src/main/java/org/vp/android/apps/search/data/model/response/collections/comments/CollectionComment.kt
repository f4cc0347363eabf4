/*
 * One comment on a collection: the commenter's name and email, the collection and contact ids, the
 * comment text and its creation value, all as strings. Each value has a _COLTYPE string beside it,
 * and each defaults to null when absent.
 */
package org.vp.android.apps.search.data.model.response.collections.comments

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionComment(
    val CC_FIRSTNAME: String? = null,
    val CC_FIRSTNAME_COLTYPE: String? = null,
    val CC_LASTNAME: String? = null,
    val CC_LASTNAME_COLTYPE: String? = null,
    val CE_EMAIL: String? = null,
    val CE_EMAIL_COLTYPE: String? = null,
    val MSCGC_CD_COLLECTION: String? = null,
    val MSCGC_CD_COLLECTION_COLTYPE: String? = null,
    val MSCGC_CD_CONTACT: String? = null,
    val MSCGC_CD_CONTACT_COLTYPE: String? = null,
    val MSCGC_DS_COMMENT: String? = null,
    val MSCGC_DS_COMMENT_COLTYPE: String? = null,
    val MSCGC_DT_CREATED: String? = null,
    val MSCGC_DT_CREATED_COLTYPE: String? = null
)
