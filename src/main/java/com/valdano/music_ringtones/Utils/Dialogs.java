/*
 * Factory methods that build, but do not show, AlertDialogs with one, two or three buttons; the
 * caller must call show() on the result.
 */
package com.valdano.music_ringtones.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class Dialogs {

    /**
     * Only a positive button is set, labelled textButton1.
     */
    public static AlertDialog create1BDialog(Context context, String message, String textButton1, DialogInterface.OnClickListener onClickListener1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(textButton1, onClickListener1);
        return builder.create();
    }

    /**
     * The buttons map in order to positive, negative and neutral, each with its own listener;
     * tapping any of them also closes the dialog.
     */
    public static AlertDialog create3BDialog(Context context, String message, String textButton1,String textButton2,String textButton3,DialogInterface.OnClickListener onClickListener1,DialogInterface.OnClickListener onClickListener2,DialogInterface.OnClickListener onClickListener3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(textButton1, onClickListener1)
                .setNegativeButton(textButton2, onClickListener2)
                .setNeutralButton(textButton3,onClickListener3);
        return builder.create();
    }

    /**
     * Same as the three-button version without the neutral button: textButton1 is positive and
     * textButton2 is negative.
     */
    public static AlertDialog create2BDialog(Context context, String message, String textButton1,String textButton2,DialogInterface.OnClickListener onClickListener1,DialogInterface.OnClickListener onClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(textButton1, onClickListener1)
                .setNegativeButton(textButton2, onClickListener2);
        return builder.create();
    }
}
