/*
 * A base fragment that gives subclasses shared UI helpers: a progress dialog, snackbars, error and
 * success dialogs, and navigation that waits for the soft keyboard to close first. A
 * KeyboardHeightProvider created in myOnActivityCreated reports heights to a listener. The
 * listener stores the height in keyboardHeight, shows or hides the search activity's bottom
 * navigation and notifies keyboardDelegate. hideKeyboard and showKeyboard start a coroutine that
 * polls isKeyboardShowing every 100 ms and then runs the caller's action on the main thread.
 * Starting a new wait cancels the one held in keyboardCheckJob. From onResume, back presses hide
 * the keyboard, then the progress dialog, then run backDelegate.
 */
package org.vp.android.apps.search.ui.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.hold1.keyboardheightprovider.KeyboardHeightProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.ui.dialog.AnimatedProgressDialog
import org.vp.android.apps.search.ui.dialog.AutoDismissSuccessDialog
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import timber.log.Timber

abstract class BaseFragment : Fragment() {

    /**
     * Used only as the Timber tag for the keyboard height log line.
     */
    private val TAG: String = BaseFragment::class.java.simpleName

    /**
     * Created in onCreate, so showProgressDialog or hideProgressDialog called before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pDialog: AnimatedProgressDialog
    /**
     * Run by the back-press callback registered in onResume; when null, a back press only hides
     * the keyboard and the progress dialog. setBackDelegate carries a JvmName so it does not clash
     * with this property's generated setter.
     */
    var backDelegate: (() -> Unit)? = null


    /**
     * Lets a subclass react to the keyboard opening or closing, as decided by the listener from
     * getKeyboardListener.
     */
    interface KeyboardDelegate {
        fun onKeyboardOpen()
        fun onKeyboardClose()
    }

    /**
     * Last height reported by the provider; any value above 0 counts as the keyboard showing.
     */
    protected var keyboardHeight = 0
    var keyboardDelegate: KeyboardDelegate? = null
    var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * At most one keyboard wait is tracked; each new wait cancels the previous active one before
     * launching.
     */
    private var keyboardCheckJob: Job? = null
    /**
     * Kept so onResume can remove the earlier callback before adding a new one, so repeated
     * resumes do not stack back handlers.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a context, so it cannot be built at field initialisation before the fragment is
        // attached.
        pDialog = AnimatedProgressDialog(requireContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subclasses override this hook; an override that skips super gets no keyboard provider,
        // and keyboardHeight then stays 0.
        myOnActivityCreated()
    }


    fun showProgressDialog(cancelable: Boolean = false) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Skips showing when the activity is going away or the dialog is already up, so
            // repeated calls do not stack dialogs.
            if (!requireActivity().isDestroyed && !requireActivity().isFinishing
                && !pDialog.isShowing()
            ) {
                pDialog.setCancelable(cancelable)
                pDialog.show()
            }
        }
    }

    fun hideProgressDialog() {
        this.lifecycleScope.launch(Dispatchers.Main) {
            // When no dialog is showing, the call does nothing.
            if (pDialog.isShowing()) pDialog.cancel()
        }
    }

    fun getSearchActivity(): RSearchActivity? {
        return activity as? RSearchActivity
    }

    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit getSearchActivity()
     * function.
     */
    val searchActivity: RSearchActivity?
        @JvmName("searchActivityOrNull") get() = getSearchActivity()

    /** [delegate] runs when back is pressed while this fragment is resumed, after the keyboard hides. */
    @JvmName("setBackDelegateAction")
    fun setBackDelegate(delegate: () -> Unit) {
        backDelegate = delegate
    }

    fun navigate(destinationId: Int, navController: NavController) {
        // Navigation runs only after the keyboard is reported hidden, on the main thread.
        hideKeyboard { navController.navigate(destinationId) }
    }

    fun popBackStack(navController: NavController) {
        hideKeyboard { navController.popBackStack() }
    }

    open fun myOnActivityCreated() {
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity())
        // Without this listener, keyboardHeight is never updated.
        keyboardHeightProvider?.addKeyboardListener(getKeyboardListener())
        // Closes any keyboard left open from the previous screen.
        hideKeyboard {}
    }

    fun showAutoDismissSuccessDialog(message: String) {
        AutoDismissSuccessDialog(requireContext(), message).show()
    }

    fun showSnackBar(text: String, bgColor: Int, textColor: Int = Color.WHITE) {
        // launchWhenResumed holds the work until the fragment is resumed, so requireView() has a
        // view to attach to.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                val snackBar =
                    Snackbar.make(requireView(), text, Snackbar.LENGTH_SHORT)
                snackBar.view.setBackgroundColor(bgColor)
                val snkTextView = snackBar.view.findViewById<TextView>(
                    com.google.android.material.R.id.snackbar_text
                )
                snkTextView.setTextColor(textColor)
                snkTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                // Assumes the snackbar's view sits in a FrameLayout; other layout params would
                // throw ClassCastException here.
                val params = snackBar.view.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM
                // A negative translationY of _50sdp lifts the bar above the bottom edge.
                snackBar.view.translationY =
                    -resources.getDimension(R.dimen._50sdp)
                snackBar.view.layoutParams = params
                snackBar.show()
            }
        }

    }

    fun showMiniSnackBar(text: String, bgColor: Int, textColor: Int = Color.WHITE) {
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                val snackBar =
                    Snackbar.make(requireView(), text, Snackbar.LENGTH_SHORT)
                snackBar.view.setBackgroundColor(bgColor)
                val snkTextView = snackBar.view.findViewById<TextView>(
                    com.google.android.material.R.id.snackbar_text
                )
                snkTextView.setTextColor(textColor)
                // The size is set in raw pixels, since getDimension already converts _5ssp to px.
                snkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._5ssp))
                snkTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                val params = snackBar.view.layoutParams as FrameLayout.LayoutParams
                // Wrap-content width and height make the bar only as large as its text.
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT
                params.width = FrameLayout.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                snackBar.view.translationY =
                    -resources.getDimension(R.dimen._50sdp)
                snackBar.view.layoutParams = params
                snackBar.show()
            }
        }
    }

    fun showErrorDialog(
        message: String, title: String? = null, onOkClick: () -> Unit = {}
    ) {
        // An empty message shows nothing; a null title falls back to "Sorry".
        if (message.isNotEmpty()) {
            MaterialDialog(requireContext()).show {
                title(text = title ?: "Sorry")
                message(text = message)
                positiveButton(text = "Ok") {
                    onOkClick()
                }
            }
        }
    }

    private fun getKeyboardListener(): KeyboardHeightProvider.KeyboardListener {
        return object : KeyboardHeightProvider.KeyboardListener {
            override fun onHeightChanged(height: Int) {
                keyboardHeight = height
                Timber.tag(TAG).v("keyboardHeight : $keyboardHeight")
                // The new height decides the branch: 300 hides the bottom nav and calls
                // onKeyboardOpen, while 0 shows it and calls onKeyboardClose.
                if (isKeyboardShowing) {
                    ((activity as? RSearchActivity))?.bottomNavView?.visibility = View.GONE
                    keyboardDelegate?.onKeyboardOpen()
                } else {
                    ((activity as? RSearchActivity))?.bottomNavView?.visibility =
                        View.VISIBLE
                    keyboardDelegate?.onKeyboardClose()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.onResume()
        // Without a view, the provider still resumes but no back callback is registered.
        view ?: return
        backPressedCallback?.remove()
        // Tied to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Order: keyboard first, then dialog, then the subclass's delegate, which runs on the
            // main thread.
            hideKeyboard {
                hideProgressDialog()
                backDelegate?.invoke()
            }
        }
    }

    override fun onPause() {
        // Pauses the provider before the fragment pauses, matching the resume call in onResume.
        keyboardHeightProvider?.onPause()
        super.onPause()
    }

    val isKeyboardShowing: Boolean
        get() = keyboardHeight > 0

    /**
     * Returns true unconditionally; the action runs later, once polling sees the height at 0.
     */
    fun hideKeyboard(call: () -> Unit): Boolean {
        keyboardHeightProvider?.hideKeyboard()
        keyboardCheckJob = checkKeyboardTillHide(call)
        return true
    }

    protected fun showKeyboard(mEtSearch: EditText, call: () -> Unit) {
        // Focus is requested first so the implicit show targets this field.
        mEtSearch.requestFocus()
        (requireContext().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
                ).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        // The action runs only after a positive height is reported, so it waits until a later
        // check, a cancel or the end of the lifecycle scope.
        keyboardCheckJob = checkKeyboardTillShow(call)
    }

    // Polls every 100 ms until the keyboard is shown, then runs call on the main thread
    private fun checkKeyboardTillShow(call: () -> Unit): Job {
        // Cancels a pending wait so only the latest caller's action runs.
        keyboardCheckJob?.run { if (isActive) cancel() }
        return lifecycleScope.launch {
            // Polling runs off the main thread; the action is switched back to Main before it
            // runs.
            withContext(Dispatchers.Default) {
                while (true) {
                    if (!isKeyboardShowing) {
                        delay(100)
                    } else {
                        break
                    }
                }
            }
            withContext(Dispatchers.Main) {
                call()
            }
        }
    }

    // Polls every 100 ms until the keyboard is hidden, then runs call on the main thread
    private fun checkKeyboardTillHide(call: () -> Unit): Job {
        // A pending show-wait is cancelled as well, so a hide request overrides it.
        keyboardCheckJob?.run { if (isActive) cancel() }
        return this.lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                while (true) {
                    if (isKeyboardShowing) {
                        delay(100)
                    } else {
                        break
                    }
                }
            }
            withContext(Dispatchers.Main) {
                call()
            }
        }
    }


    /**
     * Does nothing when the host activity is not a BaseActivity or the fragment is detached.
     */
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
