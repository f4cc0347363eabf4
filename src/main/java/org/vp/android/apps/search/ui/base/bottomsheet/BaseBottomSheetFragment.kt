/*
 * Base for bottom sheet dialogs. It applies a custom dialog style, can stretch the sheet to the
 * display height and open it expanded, and forwards progress, snackbar, dialog and tracking calls
 * to the hosting activity. Helpers that cast the activity to BaseActivity do nothing when the host
 * is another type. setupFullHeight needs the dialog's content already in place, because it looks
 * up the design_bottom_sheet container inside it.
 */
package org.vp.android.apps.search.ui.base.bottomsheet

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.base.MyActivityObserver
import org.vp.android.apps.search.ui.dialog.AutoDismissSuccessDialog
import org.vp.android.apps.search.ui.main_search.RSearchActivity

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Fraction of the parent height used for the half-expanded state; with 0.8 that state shows 80
     * percent. It is read only inside setupFullHeight, so it must be set before that call.
     */
    var halfExpandedRatio = 0.8f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same style is also returned by getTheme, so the dialog gets it either way.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the activity's lifecycle, not the fragment's. Nothing is
        // registered while the fragment is detached.
        this.activity?.lifecycle?.addObserver(MyActivityObserver { myOnActivityCreated() })
    }

    /**
     * Hook for subclasses, run through the MyActivityObserver registered in onViewCreated.
     */
    open fun myOnActivityCreated() {

    }


    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    protected fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        var behavior: BottomSheetBehavior<FrameLayout>? = null
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
        }
        // Turning off fit-to-contents enables the half-expanded state that uses halfExpandedRatio.
        behavior?.isFitToContents = false
        behavior?.halfExpandedRatio = halfExpandedRatio

        var layoutParams: ViewGroup.LayoutParams? = null
        if (bottomSheet != null) {
            layoutParams = bottomSheet.layoutParams
        }
        // The sheet's height is set to the full display height, so the expanded state covers the
        // screen.
        val windowHeight = getWindowHeight()
        layoutParams?.height = windowHeight

        if (bottomSheet != null) {
            bottomSheet.layoutParams = layoutParams
        }

        // If the container is not found, every step above is skipped and the sheet keeps its
        // defaults.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun getWindowHeight(): Int {
        // Calculate window height for fullscreen use
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun showProgressDialog() {
        (activity as? BaseActivity)?.showProgressDialog()
    }

    fun hideProgressDialog() {
        (activity as? BaseActivity)?.hideProgressDialog()
    }

    /**
     * The default parent comes from requireView, which throws if the fragment has no view.
     */
    fun showSnackBar(parent: View = requireView(), text: String, bgColor: Int) {
        val snack = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT)
        val view = snack.view

        view.setBackgroundColor(bgColor)
        val tv = view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView

        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER

        val params = view.layoutParams
        (params as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
        // A negative translation lifts the snackbar 50sdp above the bottom edge.
        view.translationY = -resources.getDimension(R.dimen._50sdp)

        view.layoutParams = params
        snack.show()
    }

    fun showAutoDismissSuccessDialog(
        message: String, onDismiss: () -> Unit = {}
    ) {

        AutoDismissSuccessDialog(requireContext(), message, onDismiss).show()
    }


    fun showErrorDialog(
        message: String, onOkClick: () -> Unit = {}
    ) {

        MaterialDialog(requireContext()).show {

            title(text = "Sorry")
            message(text = message)

            // onOkClick runs only from the positive button, not when the dialog is dismissed
            // another way.
            positiveButton(text = "Ok") {
                onOkClick()
            }
        }
    }

    fun getSearchActivity(): RSearchActivity? {
        return activity as? RSearchActivity
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with getSearchActivity, which has the
     * same signature.
     */
    val searchActivity: RSearchActivity?
        @JvmName("searchActivityOrNull") get() = getSearchActivity()


    fun fbTrackWithPayload(name: String, payload: Map<String, Any>) {
        (activity as? BaseActivity)?.fbTrackWithPayload(name, payload)
    }

    fun fbTrackEventWithItem(name: String, item: String) {
        (activity as? BaseActivity)?.fbTrackEventWithItem(name, item)
    }

    fun fbCustomTrackListingView(listing: PropertyListingCell) {
        (activity as? BaseActivity)?.fbCustomTrackListingView(listing)
    }


}
