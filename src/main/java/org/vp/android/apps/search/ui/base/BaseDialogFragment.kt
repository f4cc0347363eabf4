/*
 * Gives dialog fragments a myOnActivityCreated hook, triggered through an observer added to the
 * host activity's lifecycle.
 */
package org.vp.android.apps.search.ui.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added on every view creation; nothing is added when activity is null.
        activity?.lifecycle?.addObserver(MyActivityObserver {
            myOnActivityCreated()
        })
    }

    /** Override to react when the activity is created */
    open fun myOnActivityCreated() {

    }
}
