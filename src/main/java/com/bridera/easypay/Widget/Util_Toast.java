/*
 * Shows short centred toasts, either with a custom icon-and-text layout or as plain text, and
 * holds each one visible for about one second by re-showing it on a timer. The four icon variants
 * inflate a layout, set the icon and message, then install that view on one Toast kept in the
 * static EP_Application.toast, which is created on first use and reused afterwards. Every variant
 * ends in showMyToast, which drives the showing and cancelling from a background Timer.
 */
package com.bridera.easypay.Widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.R;

import java.util.Timer;
import java.util.TimerTask;

public class Util_Toast {

    /**
     * Success variant; the Error and Warn variants below differ only in the icon resource.
     */
    public static void ToastShow_Success(Context context, String text){

        // Inflated without a parent, so the root's layout parameters are not applied, and a fresh
        // view is built on every call.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_back = toastRoot.findViewById(R.id.imgv_ico);
        imgv_back.setBackgroundResource(R.mipmap.toast_ico_success);

        TextView tv_message = toastRoot.findViewById(R.id.tv_message);
        tv_message.setText(text);

        // The shared Toast keeps the context it was first built with, and later calls only swap
        // its view and gravity, so a new message replaces the one on screen instead of stacking.
        if (EP_Application.toast == null){
            EP_Application.toast = new Toast(context);
        }

        EP_Application.toast.setGravity(Gravity.CENTER, 0, 0);

        EP_Application.toast.setView(toastRoot);
        showMyToast(EP_Application.toast, 1 * 1000);
    }

    public static void ToastShow_Error(Context context, String text){

        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_back = toastRoot.findViewById(R.id.imgv_ico);
        imgv_back.setBackgroundResource(R.mipmap.toast_ico_fail);

        TextView tv_message = toastRoot.findViewById(R.id.tv_message);
        tv_message.setText(text);

        if (EP_Application.toast == null){
            EP_Application.toast = new Toast(context);
        }

        EP_Application.toast.setGravity(Gravity.CENTER, 0, 0);

        EP_Application.toast.setView(toastRoot);
        showMyToast(EP_Application.toast, 1 * 1000);
    }

    public static void ToastShow_Warn(Context context, String text){

        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ImageView imgv_back = toastRoot.findViewById(R.id.imgv_ico);
        imgv_back.setBackgroundResource(R.mipmap.toast_ico_warning);

        TextView tv_message = toastRoot.findViewById(R.id.tv_message);
        tv_message.setText(text);

        if (EP_Application.toast == null){
            EP_Application.toast = new Toast(context);
        }

        EP_Application.toast.setGravity(Gravity.CENTER, 0, 0);

        EP_Application.toast.setView(toastRoot);
        showMyToast(EP_Application.toast, 1 * 1000);
    }

    public static void ToastShow_NetWorkerror(Context context){

        // The network-error variant takes no text; it uses its own layout and a fixed two-line
        // message.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_message_noteworkerror, null);
        ImageView imgv_back = toastRoot.findViewById(R.id.imgv_ico);
        imgv_back.setBackgroundResource(R.mipmap.toast_icon_networkerror);

        TextView tv_message = toastRoot.findViewById(R.id.tv_message);
        tv_message.setText("网络不给力\n请稍后再试");

        if (EP_Application.toast == null){
            EP_Application.toast = new Toast(context);
        }

        EP_Application.toast.setGravity(Gravity.CENTER, 0, 0);

        EP_Application.toast.setView(toastRoot);
        showMyToast(EP_Application.toast, 1 * 1000);
    }

    /**
     * Plain-text toast on a new Toast rather than the shared one. LENGTH_LONG is set, but
     * showMyToast cancels it after 1 s.
     */
    public static void ToastShowText(Context context, String text){

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        showMyToast(toast, 1 * 1000);
    }

    /**
     * Shows the toast again every 200 ms from time 0, and a second task on the same timer cancels
     * both toast and timer after cnt milliseconds. With 1 * 1000 that is roughly five or six show()
     * calls, and the toast stays up for about 1 s regardless of its set duration.
     */
    private static void showMyToast(final Toast toast, final int cnt) {
        // Each call gets its own Timer, whose single background thread runs both tasks below.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 200);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                // Cancelling the timer stops the 200 ms repeating task; without it the toast would
                // keep being re-shown.
                timer.cancel();
            }
        }, cnt);
    }
}
