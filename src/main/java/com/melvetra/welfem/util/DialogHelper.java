/*
 * Builds the app's dialogs: Material alert builders for post and user menus, post deletion, report
 * choices and a text input, plus a progress dialog while a report is sent and a date picker
 * bounded for birth dates. Most methods return an unshown AlertDialog.Builder, so the caller can
 * adjust it and call show(). Menu arrays hold string resource IDs that getMenuItems resolves in
 * order, so the index passed to a click listener matches the position in the array.
 */
package com.melvetra.welfem.util;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melvetra.welfem.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class DialogHelper {
    /*************************************************/
    /********** CLASS VARIABLES **************/
    /*************************************************/

    public static final int[] MY_MENU = new int[] {
            R.string.menu_item_post_delete
    };
    /**
     * Used for every menu type other than MyMenu; index 0 is the report item.
     */
    public static final int[] OTHER_USER_MENU = new int[] {
            R.string.menu_item_report
    };

    /**
     * Single block entry for the menu built by createUserMenuDialog.
     */
    public static final int[] TOOLBAR_USER_MENU = new int[] {
            R.string.menu_item_block
    };

    /*************************************************/
    /******** BASIC DIALOG *********/
    /*************************************************/

    public static AlertDialog.Builder createSimpleDialogBuilder(Context context, int positiveTextId) {
        // The positive button has no listener, so pressing it only dismisses the dialog.
        return createSimpleDialogBuilder(context)
                .setPositiveButton(positiveTextId, null);
    }

    public static AlertDialog.Builder createSimpleDialogBuilder(Context context, int positiveTextId, int negativeTextId) {
        return createSimpleDialogBuilder(context)
                .setPositiveButton(positiveTextId, null) // button1
                .setNegativeButton(negativeTextId, null); // button2
    }

    public static AlertDialog.Builder createSimpleDialogBuilder(Context context, String positiveText, String negativeText) {
        return createSimpleDialogBuilder(context)
                .setPositiveButton(positiveText, null) // button1
                .setNegativeButton(negativeText, null); // button2
    }

    public static AlertDialog.Builder createSimpleDialogBuilder(Context context) {
        return new MaterialAlertDialogBuilder(context);
    }

    public static AlertDialog.Builder createOptionMenuDialog(MenuType menuType, Context context, DialogInterface.OnClickListener listener) {
        // Any value other than MyMenu, null included, selects OTHER_USER_MENU.
        CharSequence[] array = menuType == DialogHelper.MenuType.MyMenu ? getMenuItems(context, MY_MENU) : getMenuItems(context, OTHER_USER_MENU);
        return new MaterialAlertDialogBuilder(context)
                .setItems(array, listener);

    }

    public static AlertDialog.Builder createUserMenuDialog(Context context, DialogInterface.OnClickListener listener) {
        CharSequence[] array = getMenuItems(context, TOOLBAR_USER_MENU);
        return new MaterialAlertDialogBuilder(context)
                .setItems(array, listener);
    }

    /**
     * Builds but does not show the dialog. The second setPositiveButton replaces the listener-less
     * yes button from createSimpleDialogBuilder, so yes runs listener and cancel only dismisses.
     * Back presses and outside taps do not close it.
     */
    public static AlertDialog.Builder displayPostDeleteConfirmationDialog(Context context, DialogInterface.OnClickListener listener) {
        return createSimpleDialogBuilder(
                context,
                context.getString(R.string.common_yes),
                context.getString(R.string.common_cancel))
                .setTitle(R.string.delete_post_title)
                .setMessage(R.string.delete_post_content)
                .setPositiveButton(R.string.common_yes, listener)
                .setCancelable(false);
    }

    /**
     * Item 0 starts checked and listener fires on each selection; the positive button has no
     * listener, so the choice is seen only through listener.
     */
    public static AlertDialog.Builder createPostReportDialog(Context context, String title, String positiveButtonTitle, CharSequence[] items, DialogInterface.OnClickListener listener) {
        return createSimpleDialogBuilder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, 0, listener)
                .setPositiveButton(positiveButtonTitle, null)
                .setNegativeButton(R.string.common_cancel, null);
    }

    public static ProgressDialog getReportProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot dismiss it; the caller has to dismiss it when
        // reporting ends.
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(R.string.comment_reporting));
        return dialog;
    }

    public static AlertDialog.Builder createSetMessageDialog(Context context, String title, CharSequence hint, CharSequence message, int uid) {
        // The EditText is captured by the OK lambda, which reads its text only when the button is
        // pressed.
        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(hint);
        editText.setText(message);
        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    String msg = editText.getText().toString();
                    handleSetMessageInput(context, msg, uid);
                })
                .setNegativeButton(R.string.dialog_cancel, null);
    }

    private static void handleSetMessageInput(Context context, String msg, int uid) {
        // Shows a short toast confirming the update.
        Toast.makeText(context, "Message updated", Toast.LENGTH_SHORT).show();
    }

    /*************************************************/
    /******** DATE PICKER DIALOG *********/
    /*************************************************/

    public static DatePickerDialog createDatePickerDialog(android.content.Context context, int age, Date date, DatePickerDialog.OnDateSetListener listener) {

        final Calendar cal = Calendar.getInstance();

        // The picker opens age years before today.
        cal.add(Calendar.YEAR, - age);
        // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass through
        // unchanged.
        final DatePickerDialog mDatePick = new DatePickerDialog(context, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        Calendar maxCal = Calendar.getInstance();
        // The max date is always 13 years after the opening date. For example, with age 13 it
        // opens 13 years back and the max is today.
        maxCal.add(Calendar.YEAR, Constants.MIN_AGE - age); // 13歳から
        // With age above MIN_AGE the latest selectable date lies in the past; with age below it,
        // in the future.
        mDatePick.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        Calendar minCal = Calendar.getInstance();
        // Month index 0 is January. Hour, minute and second stay those of the current time,
        // because set(year, month, day) leaves them as they are.
        minCal.set(1950, 0, 1); // 1950年から
        mDatePick.getDatePicker().setMinDate(minCal.getTimeInMillis());

        // A known date replaces the age-based starting point.
        if (date != null) {
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            mDatePick.getDatePicker().updateDate(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH));
        }
        return mDatePick;
    }

    /*************************************************/
    /*************************************************/
    /*************************************************/

    /*
     * Getter menu items
     */
    private static CharSequence[] getMenuItems(Context context, int[] resIds) {
        // Keeps the order of resIds, so a click index maps back to the same array position.
        CharSequence[] items = new CharSequence[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            items[i] = context.getString(resIds[i]);
        }
        return items;
    }

    /*
     * Option Menu Type
     */
    public enum
    MenuType {
        /**
         * Selects MY_MENU in createOptionMenuDialog; every other value selects OTHER_USER_MENU.
         */
        MyMenu,
        OtherUserMenu
    }
}
