package org.vp.android.apps.search.data.utils

/**
 * The error carried by [Result.Error]: an error code (0 marks a failed call that is not shown to
 * the user, 1 a missing network), the message and an optional title for the error dialog.
 */
class VPThrowable(
    val errorCode: Int? = null,
    message: String? = null,
    val errorTitle: String? = null
) : Throwable(message) {

    val errorMessage: String?
        get() = message
}
