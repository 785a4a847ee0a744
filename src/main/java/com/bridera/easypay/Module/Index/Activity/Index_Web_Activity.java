/*
 * Shows a web page in a bridge-enabled WebView, taking its address from the launching intent's
 * "href" extra, with a title bar, a progress bar, a back button and a share button. The share
 * button opens Share_EarnMoney_Url_Dialog with that address and the last accepted page title.
 * MyWebViewClient filters navigation: alipay-scheme links go to Pay_Util, paths under /user/share/
 * go to Valid_Util, and everything else falls back to the bridge client. HTML5 fullscreen video is
 * laid over the window in a black FullscreenHolder, with landscape forced and the accelerometer
 * listener registered only while it is shown. Back handling leaves fullscreen first, then steps
 * back through page history, then closes the activity.
 */
package com.bridera.easypay.Module.Index.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Url_Dialog;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Gravity.ChangeOrientationHandler;
import com.bridera.easypay.Util.Gravity.OrientationSensorListener;
import com.bridera.easypay.Util.Pay_Util;
import com.bridera.easypay.Util.Valid_Util;
import com.bridera.easypay.Util.VersionUtil;
import com.bridera.easypay.Util.WebFilter_Util;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.net.MalformedURLException;

public class Index_Web_Activity extends Base_Activity  implements View.OnClickListener{

    private LinearLayout ly_Back, ly_Action;
    private BridgeWebView wv_ad;
    private ProgressBar pbar_ad;
    private TextView tv_Title;
    private Intent intent;
    /**
     * Page title passed to the share dialog; it stays empty until a page finishes loading with a
     * title that WebFilter_Util.HeaderShow accepts.
     */
    private String title = "";
    private OrientationSensorListener listener;
    //重力感应
    private Handler handler;
    private Sensor sensor;
    private SensorManager sm;
    /**
     * Shared match-parent params, used both for the video view inside FullscreenHolder and for the
     * holder inside the decor view.
     */
    protected final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and all views are set up before the base class's onCreate runs.
        setContentView(R.layout.activity_index_web);
        InitVIiew();
        super.onCreate(savedInstanceState);
    }

    private void InitVIiew() {
        // The intent is kept so the share button can read the same "href" extra later.
        intent = getIntent();
        //初始化重力感应
        handler = new ChangeOrientationHandler(this);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        //得到加速度传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
//        获得监听对象
        listener = new OrientationSensorListener(handler);

        // The listener is registered and then removed at once, so it is not active after setup;
        // showCustomView registers it again while video is fullscreen.
        sm.registerListener(listener,
                sensor,
                SensorManager.SENSOR_DELAY_UI);
        sm.unregisterListener(listener);
        ly_Action = (LinearLayout) findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        pbar_ad = (ProgressBar) findViewById(R.id.pbar_ad);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("");
        wv_ad = (BridgeWebView) findViewById(R.id.wv_ad);
        wv_ad.setWebViewClient(new MyWebViewClient(wv_ad));
        // The user agent is replaced with the string built by VersionUtil.GetSyetemInfo, so pages
        // see that value on every request from this WebView.
        wv_ad.getSettings().setUserAgentString(VersionUtil.GetSyetemInfo(Index_Web_Activity.this));
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            wv_ad.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wv_ad.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_ad.setDefaultHandler(new DefaultHandler());
        wv_ad.getSettings().setJavaScriptEnabled(true);
        wv_ad.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_ad.getSettings().setAllowFileAccess(true);
        wv_ad.getSettings().setAppCacheEnabled(true);
        wv_ad.getSettings().setSaveFormData(false);
        wv_ad.getSettings().setLoadsImagesAutomatically(true);
        wv_ad.getSettings().setSupportZoom(false);
        // The page starts loading before multiple-window support and the chrome client are set;
        // both are applied immediately afterwards in the same call.
        wv_ad.loadUrl(intent.getStringExtra("href"));
        wv_ad.getSettings().setSupportMultipleWindows(true);

        Log.d("链接地址", intent.getStringExtra("href"));
        wv_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and the title is taken only if the filter accepts it,
                // so a rejected title leaves the previous one both on screen and in the share
                // dialog.
                if (newProgress == 100) {
                    if (WebFilter_Util.HeaderShow(view.getTitle())) {
                        tv_Title.setText(view.getTitle());
                        title = view.getTitle();
                    }
                    pbar_ad.setVisibility(View.GONE);
                } else {
                    pbar_ad.setVisibility(View.VISIBLE);
                    // Progress at or below 60 only shows the bar without moving it. For example,
                    // at 40 the bar keeps its earlier value, and at 75 it jumps to 75.
                    if (newProgress > 60) {
                        pbar_ad.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * The title-bar back button steps back in page history when there is any, and otherwise closes
     * the activity.
     */
    private void Finish() {
        if (wv_ad.canGoBack()) {
            wv_ad.goBack();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is removed again here because the page may be destroyed while video is
        // still fullscreen.
        sm.unregisterListener(listener);
        wv_ad.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                Finish();
                break;
            case R.id.ly_Action:
                // The dialog gets the original "href" extra, not the page the user may have
                // navigated to since.
                Share_EarnMoney_Url_Dialog share_earnMoney_url_dialog = new Share_EarnMoney_Url_Dialog(Index_Web_Activity.this, intent.getStringExtra("href"), title);
                share_earnMoney_url_dialog.show();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, returning true consumes the key, so the default back handling
        // and onBackPressed do not run for that press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_ad.canGoBack()) {
            wv_ad.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("链接地址  内部跳转", url);
            java.net.URL urls = null;
            try {
                urls = new java.net.URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            boolean returns = false;
            // Returning true stops the WebView from loading the link itself; Pay_Util.To_Ppay gets
            // the full original URL.
            if (url.startsWith("alipay") || url.startsWith("alipays:")) {
                returns = true;
                Pay_Util.To_Ppay(Index_Web_Activity.this, url);
            } else if (urls != null && urls.getPath().startsWith("/user/share/")) {
                //分享收益
                returns = true;
                Valid_Util.ToIncome_Share(Index_Web_Activity.this);
            } else {
                returns = super.shouldOverrideUrlLoading(view, url);
            }
            return returns;
        }
    }
    //-------------------------视频自动横屏--------------------
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 视频播放全屏
     **/
    @SuppressLint("SourceLockedOrientationActivity")
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Orientation is forced to landscape and the listener registered before the duplicate
        // check, so both happen even when a second custom view is rejected.
        sm.registerListener(listener,
                sensor,
                SensorManager.SENSOR_DELAY_UI);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request while a video is already fullscreen is ended at once through its
            // own callback, and the current one stays up.
            callback.onCustomViewHidden();
            return;
        } else {
            final Activity activity = this;
            // The decor view is used as the parent so the holder covers the whole window,
            // including the title bar and the WebView.
            final FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
            // Create a ContainerView wrap the custom view.
            fullscreenContainer = new FullscreenHolder(activity);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            // Finally show the custom view container.
            frameLayout.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            // customView is the flag that hideCustomView and onBackPressed read to decide whether
            // fullscreen is active.
            customView = view;
            setStatusBarVisibility(false);
            customViewCallback = callback;
        }
    }

    private void hideCustomView() {
        // Returns early when nothing is fullscreen, so a stray onHideCustomView has no effect.
        if (customView == null) {
            return;
        }
        sm.unregisterListener(listener);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        // Remove the custom view.
        final FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
        frameLayout.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView's callback is told the view is gone only after the container has been
        // removed and the fields cleared.
        customViewCallback.onCustomViewHidden();
        wv_ad.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with the same mask either sets or clears FLAG_FULLSCREEN: visible passes 0,
        // which clears it and brings the status bar back.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A black container for fullscreen video that consumes every touch, so taps do not fall
     * through to the WebView beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // 通过View判断全屏状态，改变页面布局等
        if (customView != null) {
            // Back from fullscreen only leaves fullscreen; a further back press is needed to go
            // back in history or close.
            hideCustomView();
        } else {
            if (wv_ad.canGoBack()) {
                wv_ad.goBack();
            } else {
                finish();
            }
        }
    }



}
