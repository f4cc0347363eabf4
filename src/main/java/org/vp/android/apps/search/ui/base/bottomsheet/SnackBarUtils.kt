/*
 * Shows Material snackbars with caller-chosen background and text colors, centered text, and
 * bottom gravity, lifted by a fixed dimension. showSnackBar takes a tap callback and a duration.
 * showMiniSnackBar always stays briefly, uses a smaller text size and shrinks to wrap its content.
 */
package org.vp.android.apps.search.ui.base.bottomsheet

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import org.vp.android.apps.search.R

class SnackBarUtils constructor(private val context: Context) : BaseSnackBarUtils {
    override fun showSnackBar(
        text: String,
        bgColor: Int,
        textColor: Int,
        contentView: View,
        onClick: () -> Unit,
        duration: Int,
    ) {
        val snackBar = Snackbar.make(contentView, text, duration)
        val view = snackBar.view
        view.setOnClickListener { onClick() }
        view.setBackgroundColor(bgColor)
        // Looks up the Material library's own message view inside the snackbar; the cast expects
        // that id to resolve to a TextView.
        val textView =
            view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.setTextColor(textColor)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The cast expects the snackbar view to have FrameLayout params; assigning params back
        // afterwards applies the changed gravity.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.BOTTOM
        // A negative translationY moves the bar up from the bottom edge by the _50sdp dimension.
        view.translationY = -context.resources.getDimension(R.dimen._50sdp)
        view.layoutParams = params
        snackBar.show()
    }

    override fun showMiniSnackBar(text: String, bgColor: Int, textColor: Int, contentView: View) {
        val snackBar = Snackbar.make(contentView, text, BaseTransientBottomBar.LENGTH_SHORT)
        val view = snackBar.view
        view.setBackgroundColor(bgColor)
        val textView =
            view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.setTextColor(textColor)
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen._5ssp))
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        val params = view.layoutParams as FrameLayout.LayoutParams
        // Wrap-content width and height make this bar only as large as its text.
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        view.translationY = -context.resources.getDimension(R.dimen._50sdp)
        view.layoutParams = params
        snackBar.show()
    }
}
