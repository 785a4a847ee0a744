/*
 * Builds and shows modal AlertDialogs with a fixed title, a caller-supplied message and one or two
 * buttons whose clicks are forwarded to a NormalDialog_InterFace callback. Each helper creates the
 * dialog, registers the button listeners, calls show(), and only then recolours the buttons,
 * because the button views are fetched from the shown dialog. The three variants differ in which
 * buttons appear, whether the dialog can be dismissed without pressing a button, and the button
 * text colours.
 */
package com.bridera.easypay.Widget.Normal_Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;

public class Normal_Dialog {

    /**
     * Two-button confirm dialog where positive maps to onSure and negative to onCancel. Dismissing
     * with back or a tap outside closes it without calling either callback.
     */
    public static void showNormalDialog(Context context, String Message, String SureButtonName, String CancelButtonName, final NormalDialog_InterFace normalDialog_interFace){

        final AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);

        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, SureButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalDialog_interFace.onSure(dialog, which);
            }});
        normalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CancelButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalDialog_interFace.onCancel(dialog, which);
            }});

        // show() must come before getButton, because the AlertDialog builds its button views when
        // shown, so fetching them earlier would give nothing to recolour.
        normalDialog.show();

        Button btnPositive=normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative=normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnNegative.setTextColor(Color.parseColor("#666564"));
        btnPositive.setTextColor(Color.parseColor("#2152D9"));
    }

    /**
     * Single-button notice, so onCancel is never invoked from here. With Must true the dialog
     * cannot be cancelled by back or an outside tap, which leaves the positive button as the only
     * way to close it.
     */
    public static void showNormalDialog_OnlySure(Context context, String Message, String SureButtonName, boolean Must, final NormalDialog_InterFace normalDialog_interFace){

        final AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);

        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, SureButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalDialog_interFace.onSure(dialog, which);
        }});

        if (Must) normalDialog.setCancelable(false);
        normalDialog.show();

        Button btnPositive=normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // No negative button was set, so its slot is hidden outright and only the positive one
        // remains.
        normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

        btnPositive.setTextColor(Color.parseColor("#2152D9"));
    }

    /**
     * Same buttons and callbacks as showNormalDialog, but both buttons get the same red text
     * colour instead of grey and blue.
     */
    public static void showNormalDialog_danger(Context context, String Message, String SureButtonName, String CancelButtonName, final NormalDialog_InterFace normalDialog_interFace){

        final AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);

        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, SureButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalDialog_interFace.onSure(dialog, which);
            }});
        normalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CancelButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalDialog_interFace.onCancel(dialog, which);
            }});

        normalDialog.show();

        Button btnPositive=normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative=normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnNegative.setTextColor(Color.parseColor("#F42A43"));
        btnPositive.setTextColor(Color.parseColor("#F42A43"));
    }
}
