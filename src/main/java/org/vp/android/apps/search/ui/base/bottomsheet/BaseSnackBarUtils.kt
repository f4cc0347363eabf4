package org.vp.android.apps.search.ui.base.bottomsheet

import android.view.View

/**
 * Snackbars over a given content view: a full-width one that reacts to taps and a small one.
 */
interface BaseSnackBarUtils {
    fun showSnackBar(
        text: String,
        bgColor: Int,
        textColor: Int,
        contentView: View,
        onClick: () -> Unit,
        duration: Int,
    )

    fun showMiniSnackBar(text: String, bgColor: Int, textColor: Int, contentView: View)
}
