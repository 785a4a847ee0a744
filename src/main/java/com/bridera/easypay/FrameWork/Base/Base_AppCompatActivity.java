/*
 * Base activity that makes the status bar transparent on API 19 and above, locks the screen to
 * portrait, and offers helpers to start another activity, open a URL in Index_Web_Activity, and
 * show the network-error toast. When the user presses back or leaves with the home key, it may
 * dismiss the shared progress bar and cancel the shared toast held as static fields on
 * EP_Application. That cleanup runs only when AppManager.isBackground returns true.
 */
package com.bridera.easypay.FrameWork.Base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Widget.Util_Toast;
import com.jaeger.library.StatusBarUtil;

/**
 * Activity的基类
 *
 */

public class Base_AppCompatActivity extends AppCompatActivity {

    protected boolean ShowBar = true;//是否显示状态栏，默认显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only called on API 19 and above; older versions skip the transparent status bar.
            StatusBarUtil.setTransparent(this);
        }
        // Requested before super.onCreate runs, so subclasses get portrait without setting it
        // themselves.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Activity竖屏

        super.onCreate(savedInstanceState);
    }


    protected void ToActivity(Class<?> mClass) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, mClass);
        startActivity(mIntent);
    }

    /**
     * The URL travels under the "href" extra key, so Index_Web_Activity must read it with that
     * same key.
     */
    protected void ToWeb(String href) {
        Intent intent_ImgUrls_Activity = new Intent();
        intent_ImgUrls_Activity.setClass(this, Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("href", href);
        intent_ImgUrls_Activity.putExtras(bundle);

        startActivity(intent_ImgUrls_Activity);
    }

    protected void NetWorkerror(){
        Util_Toast.ToastShow_NetWorkerror(this);
    }

    //监听Android虚拟返回键
    @Override
    public void onBackPressed() {
        Log.d("请求", " 返回键监听");
        // The shared fields are null-checked because no progress bar or toast may have been
        // created yet.
        if (AppManager.isBackground(this)) {

            if (EP_Application.httpBar != null) {
                EP_Application.httpBar.dismiss();
            }
            if (EP_Application.toast != null) {
                EP_Application.toast.cancel();
            }
        }

        super.onBackPressed();
    }

    //监听Android虚拟HOME键
    @Override
    protected void onUserLeaveHint() {
        Log.d("请求", " home监听");
        // Same cleanup as onBackPressed, run when the user leaves the activity by the home key.
        if (AppManager.isBackground(this)) {

            if (EP_Application.httpBar != null) {
                EP_Application.httpBar.dismiss();
            }
            if (EP_Application.toast != null) {
                EP_Application.toast.cancel();
            }
        }
        super.onUserLeaveHint();
    }

}
