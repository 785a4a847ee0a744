/*
 * Shows a payment page in a bridge-enabled WebView, loading the intent's "href" extra with
 * JavaScript and web-contents debugging on, and hides the share button. Its MyWebViewClient turns
 * any link whose path begins with /rateorder/order/list/ into a jump to Bill_Index_Activity
 * instead of loading it. The progress bar and title follow the same rules as the general web page
 * screen: the bar is hidden at 100, and the title is set only when WebFilter_Util.HeaderShow
 * accepts it. Back from the title bar or onBackPressed closes the screen, while the hardware back
 * key steps through page history first.
 */
package com.bridera.easypay.Module.Index.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Url_Dialog;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.VersionUtil;
import com.bridera.easypay.Util.WebFilter_Util;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.net.MalformedURLException;

public class Index_Web_Pay_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back, ly_Action;
    private BridgeWebView wv_ad;
    private ProgressBar pbar_ad;
    private TextView tv_Title;
    private Intent intent;
    /**
     * Filled only when a finished page's title passes the filter; the share dialog reads it.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index_web);
        InitVIiew();
        super.onCreate(savedInstanceState);
    }

    private void InitVIiew() {
        intent = getIntent();
        ly_Action = (LinearLayout) findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        // The share button is hidden, so its onClick branch has no visible trigger on this screen.
        ly_Action.setVisibility(View.GONE);
        pbar_ad = (ProgressBar) findViewById(R.id.pbar_ad);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("");
        wv_ad = (BridgeWebView) findViewById(R.id.wv_ad);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            wv_ad.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wv_ad.getSettings().setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            wv_ad.setWebContentsDebuggingEnabled(true);
        }
        wv_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that it is shown but moves only past 60, so a
                // page reported at 30 leaves the bar at its previous value.
                if (newProgress == 100) {
                    if (WebFilter_Util.HeaderShow(view.getTitle())) {
                        tv_Title.setText(view.getTitle());
                        title = view.getTitle();
                    }
                    pbar_ad.setVisibility(View.GONE);
                } else {
                    pbar_ad.setVisibility(View.VISIBLE);
                    if (newProgress > 60) {
                        pbar_ad.setProgress(newProgress);
                    }
                }
            }


        });

        // Unlike the general web page screen, no custom user agent or cache mode is set here; the
        // system string is only written to the log below.
        wv_ad.setWebViewClient(new MyWebViewClient(wv_ad));

        wv_ad.loadUrl(intent.getStringExtra("href"));
        Log.d("链接地址", VersionUtil.GetSyetemInfo(Index_Web_Pay_Activity.this) + " - - " + intent.getStringExtra("href"));
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen without stepping through history, unless onKeyDown has
        // already consumed the key because the page has history.
        Finish();
    }


    private void Finish() {
        finish();
    }

    @Override
    protected void onDestroy() {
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
                Share_EarnMoney_Url_Dialog share_earnMoney_url_dialog = new Share_EarnMoney_Url_Dialog(Index_Web_Pay_Activity.this, intent.getStringExtra("href"), title);
                share_earnMoney_url_dialog.show();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
            java.net.URL urls = null;
            try {
                urls = new java.net.URL(url);
                Log.d("链接地址拦截",urls.getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            boolean returns = false;
            // Only the URL path is tested. A malformed URL leaves urls null and falls through to
            // the bridge client, and a match opens the bill list and keeps the WebView from
            // loading the link.
            if (urls != null && urls.getPath().startsWith("/rateorder/order/list/")) {
                returns = true;
                ToActivity(Bill_Index_Activity.class);
            } else {
                returns = super.shouldOverrideUrlLoading(view, url);
            }
            return returns;
        }
    }

}
