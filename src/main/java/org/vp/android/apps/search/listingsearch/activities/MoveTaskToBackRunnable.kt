/*
 * When run, sends the activity's whole task to the background without finishing the activity.
 */
package org.vp.android.apps.search.listingsearch.activities

internal class MoveTaskToBackRunnable(private val listener: BackPressedDialogListener) : Runnable {
    override fun run() {
        listener.activity.moveTaskToBack(true)
    }
}
