/*
 * Shows a success message in a dialog that starts non-cancelable and dismisses itself about two
 * seconds later, calling onDismiss first. The timer starts in the constructor, not in show. It
 * runs only when the context is a LifecycleOwner; otherwise the caller must dismiss the dialog.
 */
package org.vp.android.apps.search.ui.dialog

import android.content.Context
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.R

class AutoDismissSuccessDialog constructor(
    val context: Context,
    message: String,
    onDismiss: () -> Unit = { Unit },
    layout : Int = R.layout.dialog_success)
    : BaseDialog(context, layout){
    init {
        this.dialog.apply {
            setCancelable(false)
            window?.setLayout(
                context.resources.getDimension(R.dimen._180sdp).toInt(),
                context.resources.getDimension(R.dimen._180sdp).toInt())
        }
        this.dialog.findViewById<TextView>(R.id.message).text = message
        (context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO){
                delay(2000)
            }
            onDismiss()
            dialog.dismiss()
        }
    }
    fun setCancelable(condition: Boolean){
        dialog.setCancelable(condition)
    }

    override fun show() {
        super.show()
    }
}
