/*
 * Wraps an Android Dialog built from a layout resource and turns clicks on two registered buttons,
 * and changes in a radio group, into calls on listener interfaces. Subclasses set a listener, then
 * register buttons with setPositiveAction or setNegativeAction, which make this object the click
 * handler that onClick dispatches by view id.
 */
package org.vp.android.apps.search.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import org.vp.android.apps.search.R

abstract class BaseDialog(val ctx: Context, val layoutRes: Int = 0, theme: Int = R.style.AppDialogTheme, showTransparentBackground: Boolean? = false) : View.OnClickListener {
    private var btnPositiveResId: Int? = null
    private var btnNegativeResId: Int? = null
    protected var dialog: Dialog = Dialog(ctx, theme)
    /**
     * Must be set through setOnDialogCloseListener before a registered button is clicked, or
     * onClick throws because the lateinit is uninitialized.
     */
    private lateinit var dialogCloseListener: DialogCloseListener<Dialog>
    private lateinit var dialogChoiceListener: DialogChoiceListener<Dialog>

    init {
        if (layoutRes != 0) {
            // A null flag counts as false, and the transparent background is applied only when a
            // layout is given.
            if(showTransparentBackground == true)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(layoutRes)
        }
        // Touches outside the window do not cancel the dialog.
        dialog.setCanceledOnTouchOutside(false)
    }

    protected fun setOnDialogCloseListener(dialogCloseListener: DialogCloseListener<Dialog>) {
        this.dialogCloseListener = dialogCloseListener
    }

    protected fun setOnChoiceListener(dialogChoiceListener: DialogChoiceListener<Dialog>) {
        this.dialogChoiceListener = dialogChoiceListener
    }

    /**
     * The layout must hold a view with this id; the text is applied only if that view is a Button,
     * but visibility and clicks apply to any view.
     */
    protected fun setPositiveAction(resourceId: Int, buttonText: String? = null, isVisible: Boolean = true) {
        btnPositiveResId = resourceId
        dialog.findViewById<View>(resourceId).let { btnPositiveBtn ->
            if (buttonText != null) {
                if (btnPositiveBtn is Button) {
                    btnPositiveBtn.text = buttonText
                }
            }
            btnPositiveBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
            btnPositiveBtn.setOnClickListener(this)
        }
    }

    protected fun setNegativeAction(resourceId: Int, buttonText: String? = null, isVisible: Boolean = true) {
        btnNegativeResId = resourceId
        dialog.findViewById<View>(resourceId).let { btnNegativeBtn ->
            if (buttonText != null) {
                if (btnNegativeBtn is Button) {
                    btnNegativeBtn.text = buttonText
                }
            }
            btnNegativeBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
            btnNegativeBtn.setOnClickListener(this)
        }
    }

    /**
     * Clicks from any other view match neither branch and are ignored; an unset id is null and
     * never equals a view id.
     */
    override fun onClick(view: View?) {
        val id = view!!.id
        if (id == btnPositiveResId) {
            dialogCloseListener.onPositiveAction(dialog)
        } else if (id == btnNegativeResId) {
            dialogCloseListener.onNegativeAction(dialog)
        }
    }

    fun isShowing() = dialog.isShowing

    fun cancel() = dialog.cancel()

    open fun show() {
        // Requires ctx to be an Activity; the show is skipped while that Activity is finishing or
        // destroyed.
        if (!(ctx as Activity).isDestroyed && !ctx.isFinishing) {
            dialog.show()
        }
    }

    protected fun setSingleChoiceItems(resourceId: Int, selected: Int) {
        dialog.findViewById<RadioGroup>(resourceId).let { radioGroup ->
            radioGroup.check(selected)
            radioGroup.setOnCheckedChangeListener { radioGroup, i ->
                val selectedButton = dialog.findViewById<View>(i)
                val selectedText = (selectedButton as RadioButton).text
                // Reports the checked button's label in lowercase for the default locale, e.g. a
                // label "Price" is passed as "price".
                dialogChoiceListener.onChecked(dialog, selectedText.toString().lowercase(java.util.Locale.getDefault()))
            }
        }
    }

    interface DialogCloseListener<T> {
        fun onPositiveAction(value: T)
        fun onNegativeAction(value: T)
    }

    interface DialogChoiceListener<T> {
        fun onChecked(value: T, checkedItem: String)
    }
}
