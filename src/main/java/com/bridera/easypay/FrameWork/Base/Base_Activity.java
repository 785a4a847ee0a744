/*
 * Base class for the app's activities. On creation it makes the status bar transparent on API 19
 * and above and locks the screen to portrait, and it offers helpers to open another activity, open
 * a URL in Index_Web_Activity or show the network-error toast. When the user presses back or
 * leaves via Home, it asks AppManager.isBackground, and if that reports true it dismisses the
 * shared loading dialog and cancels the shared toast held by EP_Application, so those app-wide
 * windows do not stay on screen.
 */
package com.bridera.easypay.FrameWork.Base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Widget.Util_Toast;
import com.jaeger.library.StatusBarUtil;

public class Base_Activity extends Activity {
    protected boolean ShowBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
        }

        // Orientation is requested before super.onCreate, ahead of any layout a subclass sets up
        // afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    protected void ToActivity(Class<?> cls) {
        Intent intent = new Intent();
        // A plain explicit intent with no extras or flags, so the target opens in this activity's
        // task.
        intent.setClass(Base_Activity.this, cls);
        startActivity(intent);
    }

    /**
     * 加载页面数据
     *
     * @param url
     */

    protected void ToWeb(String url) {
        Intent intent_ImgUrls_Activity = new Intent();
        intent_ImgUrls_Activity.setClass(Base_Activity.this, Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        // The URL travels under the extra key "href", which is the key the web activity has to
        // read.
        bundle.putString("href", url);
        intent_ImgUrls_Activity.putExtras(bundle);
        startActivity(intent_ImgUrls_Activity);
    }

    protected void NetWorkerror() {
        Util_Toast.ToastShow_NetWorkerror(Base_Activity.this);
    }


    @Override
    public void onBackPressed() {
        Log.d("请求", " 返回键监听");
        // Both fields are static on EP_Application and shared by every screen, hence the null
        // checks before using them.
        if (AppManager.isBackground(Base_Activity.this)) {
            if (EP_Application.httpBar != null) {
                EP_Application.httpBar.dismiss();
            }
            if (EP_Application.toast != null) {
                EP_Application.toast.cancel();
            }
        }
        // super is called last so the dialog and toast are cleared before the activity finishes.
        super.onBackPressed();
    }


    /**
     * This hook fires when the user leaves by choice, for example by pressing Home, so the same
     * cleanup as for the back key runs here.
     */
    @Override
    protected void onUserLeaveHint() {
        Log.d("请求", " home监听");
        if (AppManager.isBackground(Base_Activity.this)) {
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
