/*
 * Shows a progress dialog fixed to a square of the _180sdp dimension that starts non-cancelable.
 * Callers can call setCancelable to change this after construction.
 */
package org.vp.android.apps.search.ui.dialog

import android.content.Context

import org.vp.android.apps.search.R

class AnimatedProgressDialog constructor(
    val context: Context,
    layout : Int = R.layout.progress_bar)
    : BaseDialog(context, layout){
    init {
        this.dialog.apply {
            setCancelable(false)
            window?.setLayout(
                context.resources.getDimension(R.dimen._180sdp).toInt(),
                context.resources.getDimension(R.dimen._180sdp).toInt())
        }
    }
    fun setCancelable(condition: Boolean){
        dialog.setCancelable(condition)
    }

    override fun show() {
        super.show()
    }
}
