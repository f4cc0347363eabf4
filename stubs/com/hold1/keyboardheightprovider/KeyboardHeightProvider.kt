// Stand-in for KeyboardHeightProvider (com.hold1.keyboardheightprovider; not served by Maven Central),
// written from the app's calls.
package com.hold1.keyboardheightprovider

import android.app.Activity
import android.content.Context
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Reports the soft keyboard's height (0 when hidden) to its listeners whenever the activity's window is laid
 * out again between [onResume] and [onPause]. The height is the window's IME inset above the navigation bar.
 */
class KeyboardHeightProvider(private val activity: Activity) {

    interface KeyboardListener {
        fun onHeightChanged(height: Int)
    }

    private val listeners = mutableListOf<KeyboardListener>()
    private var lastHeight = 0 // the keyboard starts hidden; only changes are reported

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return@OnGlobalLayoutListener
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val height = (ime - nav).coerceAtLeast(0)
        if (height != lastHeight) {
            lastHeight = height
            listeners.toList().forEach { it.onHeightChanged(height) }
        }
    }

    fun addKeyboardListener(listener: KeyboardListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun onResume() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun onPause() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun hideKeyboard() {
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }
}
