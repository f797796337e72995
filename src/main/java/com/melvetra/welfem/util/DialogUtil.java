/*
 * Shows alert dialogs right away with the app's AlertDialogTheme and returns the shown dialog, so
 * callers can dismiss it later. Variants take strings or resource IDs, with one or two buttons or
 * a fixed retry button; the title is skipped when it is null or, for IDs, 0. Every variant except
 * the resource-ID two-button one is not cancelable, so the user has to press a button.
 */
package com.melvetra.welfem.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvetra.welfem.R;

public class DialogUtil {

    public static AlertDialog showDialog(Context context, String title, String message, String action, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
        .setMessage(message)
        .setPositiveButton(action, listener)
        .setCancelable(false);
        // A null title leaves the dialog without a title; an empty string is still set.
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, int titleId, int messageId, int actionId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(messageId)
                .setPositiveButton(actionId, listener)
                .setCancelable(false);
        // 0 is never a valid resource ID, so it marks "no title".
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.show();
    }

    /**
     * The button text is fixed to dialog_retry; listener decides what retrying does.
     */
    public static AlertDialog showRetryDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(messageId)
                .setPositiveButton(R.string.dialog_retry, listener)
                .setCancelable(false);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.show();
    }

    public static AlertDialog showRetryDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_retry, listener)
                .setCancelable(false);
        // Unlike the other string variants, this one also skips an empty title.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, String title, String message, String action1, String action2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(action1, listener1)
                .setNegativeButton(action2, listener2)
                .setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, int titleId, int messageId, int action1, int action2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(messageId)
                .setPositiveButton(action1, listener1)
                .setNegativeButton(action2, listener2)
                .setCancelable(true);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.show();
    }
}
