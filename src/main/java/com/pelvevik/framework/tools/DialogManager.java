/*
 * Static helpers that build platform alert and progress dialogs from resource ids, show them, and
 * return them so the caller can keep the dialog and dismiss it later.
 */
package com.pelvevik.framework.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the app's common alert, choice and progress dialogs.
 */
public class DialogManager {

    /**
     * Resolves the message resource to text and delegates to the String overload.
     */
    public static AlertDialog showSingleButton(Context context, int titleId, int messageId, int buttonId,
            DialogInterface.OnClickListener listener) {
        return showSingleButton(context, titleId, context.getString(messageId), buttonId, listener);
    }

    /**
     * Not cancelable, so the back key does not close it; only the single button dismisses it and
     * calls the listener.
     */
    public static AlertDialog showSingleButton(Context context, int titleId, String message, int buttonId,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
                .setPositiveButton(buttonId, listener).setCancelable(false).show();
    }

    /**
     * One listener serves both buttons and tells them apart by its which argument,
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static AlertDialog showSelectDialog(Context context, int titleId, String message, int positiveId,
            int negativeId, boolean cancelable, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
                .setPositiveButton(positiveId, listener).setNegativeButton(negativeId, listener)
                .setCancelable(cancelable).show();
    }

    /**
     * Has no buttons. The item listener receives the tapped item's index, and a checkedItem of -1
     * starts with nothing selected.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, int titleId, String[] items, int checkedItem,
            boolean cancelable, DialogInterface.OnClickListener itemListener) {
        return new AlertDialog.Builder(context).setTitle(titleId)
                .setSingleChoiceItems(items, checkedItem, itemListener).setCancelable(cancelable).show();
    }

    /**
     * Item taps go to itemListener with the item index, while both buttons share buttonListener.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, int titleId, String[] items, int checkedItem,
            int positiveId, int negativeId, boolean cancelable, DialogInterface.OnClickListener itemListener,
            DialogInterface.OnClickListener buttonListener) {
        return new AlertDialog.Builder(context).setTitle(titleId)
                .setSingleChoiceItems(items, checkedItem, itemListener)
                .setPositiveButton(positiveId, buttonListener).setNegativeButton(negativeId, buttonListener)
                .setCancelable(cancelable).show();
    }

    public static ProgressDialog showProgressDialog(Context context, int messageId) {
        return showProgressDialog(context, messageId, false, null);
    }

    /**
     * Shows an indeterminate spinner. cancelListener runs when the dialog is cancelled, which the
     * back key can do only if cancelable is true.
     */
    public static ProgressDialog showProgressDialog(Context context, int messageId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
