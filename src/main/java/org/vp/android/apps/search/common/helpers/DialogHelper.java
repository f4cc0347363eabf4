/*
 * Static helpers that build and show AlertDialogs with an optional title, a message or custom
 * view, an item list or adapter, and up to three buttons. The message overloads form a chain: the
 * six-argument form looks for a listener on the context itself, the seven-argument form adds a
 * null view, and the eight-argument form builds the dialog. Each building path first checks that
 * the context is not the VPPublicApplication object and shows nothing if it is. A button is added
 * only when its label passes StringHelper.isStringValid, so a label that fails the check leaves
 * that button off.
 */
package org.vp.android.apps.search.common.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import org.vp.android.apps.search.common.application.VPPublicApplication;

@SuppressWarnings("unused")
public class DialogHelper {

    private static final String _TAG = DialogHelper.class.getName();

    /**
     * Shows the message with a single OK button taken from android.R.string.ok, and the given
     * listener receives its click.
     */
    static public void showAlert(Context context, String _text, DialogInterface.OnClickListener listener) {
        VPLog.d(_TAG, "--- Start showAlert ---");

        // Test if Context is valid
        if (!(context instanceof VPPublicApplication)) {
            // Reached only for contexts other than the application object, because a dialog needs
            // a context with a window, such as an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(_text);
            builder.setPositiveButton(android.R.string.ok, listener);
            builder.show();
        }
    }

    static public void showAlert(Context context, String title, String text, String positiveText, String neutralText, String negativeText) {

        DialogInterface.OnClickListener listener = null;

        // The cast fails for contexts that do not implement OnClickListener; a warning is logged
        // and the dialog is still shown with a null listener, so its buttons only close it.
        try {
            listener = (DialogInterface.OnClickListener) (context);
        } catch (java.lang.ClassCastException e) {
            VPLog.w(_TAG, context.getClass().getName() + " does not implement DialogInterface.OnClickListener");
        }
        showAlert(context, title, text, positiveText, neutralText, negativeText, listener);
    }

    static public void showAlert(Context context, String title, String text, String positiveText, String neutralText, String negativeText, DialogInterface.OnClickListener listener) {

        // Passes a null view, so the dialog has text content only.
        showAlert(context, null, title, text, positiveText, neutralText, negativeText, listener);
    }

    static public void showAlert(Context context, View view, String title, String _text, String positiveText, String neutralText, String negativeText, DialogInterface.OnClickListener listener) {
        VPLog.d(_TAG, "--- Start showAlert ---");

        // Test if Context is valid
        if (!(context instanceof VPPublicApplication)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (StringHelper.isStringValid(title))
                builder.setTitle(title);

            builder.setMessage(StringHelper.strSafe(_text));
            if (view != null)
                builder.setView(view);
            // One listener serves all three buttons and tells them apart by its which argument:
            // BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE.
            if (StringHelper.isStringValid(positiveText))
                builder.setPositiveButton(positiveText, listener);
            if (StringHelper.isStringValid(neutralText))
                builder.setNeutralButton(neutralText, listener);
            if (StringHelper.isStringValid(negativeText))
                builder.setNegativeButton(negativeText, listener);
            builder.show();
        }
    }

    /**
     * The listener receives the index of the tapped item while listener_OK handles the buttons; no
     * message is set, so the list fills the body.
     */
    static public void showAlert(Context context, CharSequence[] items, String title, String positiveText, String neutralText, String negativeText, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener_OK) {

        // Test if Context is valid
        if (!(context instanceof VPPublicApplication)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (StringHelper.isStringValid(title))
                builder.setTitle(title);
            if (StringHelper.isStringValid(positiveText))
                builder.setPositiveButton(positiveText, listener_OK);
            if (StringHelper.isStringValid(neutralText))
                builder.setNeutralButton(neutralText, listener_OK);
            if (StringHelper.isStringValid(negativeText))
                builder.setNegativeButton(negativeText, listener_OK);
            builder.setItems(items, listener);
            builder.show();
        }
    }

    /**
     * Works like the items overload, but the rows come from the adapter and the listener receives
     * the position of the tapped row.
     */
    static public void showAlert(Context context, ListAdapter adapter, String title, String positiveText, String neutralText, String negativeText, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener_OK) {

        // Test if Context is valid
        if (!(context instanceof VPPublicApplication)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (StringHelper.isStringValid(title))
                builder.setTitle(title);
            if (StringHelper.isStringValid(positiveText))
                builder.setPositiveButton(positiveText, listener_OK);
            if (StringHelper.isStringValid(neutralText))
                builder.setNeutralButton(neutralText, listener_OK);
            if (StringHelper.isStringValid(negativeText))
                builder.setNegativeButton(negativeText, listener_OK);
            builder.setAdapter(adapter, listener);
            builder.show();
        }
    }
}
