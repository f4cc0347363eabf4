/*
 * Handles the buttons of the back-press dialog: the negative button sends the app's task to the
 * background, and the positive button runs the activity's own back handling.
 */
package org.vp.android.apps.search.listingsearch.activities

import android.content.DialogInterface
import android.os.Handler

internal class BackPressedDialogListener(internal val activity: SearchActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The move is posted 200 ms later on this thread's looper through
            // MoveTaskToBackRunnable, instead of running inside the click.
            DialogInterface.BUTTON_NEGATIVE -> Handler().postDelayed(MoveTaskToBackRunnable(this), 200)
            DialogInterface.BUTTON_POSITIVE -> SearchActivity.handleBackPressed(activity)
        }
    }
}
