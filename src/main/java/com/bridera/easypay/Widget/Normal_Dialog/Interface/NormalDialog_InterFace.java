/*
 * Callback pair that a dialog helper calls when its positive or negative button is clicked.
 */
package com.bridera.easypay.Widget.Normal_Dialog.Interface;

import android.content.DialogInterface;

public interface NormalDialog_InterFace {
    public void onSure(DialogInterface dialog, int which);
    public void onCancel(DialogInterface dialog, int which);
}
