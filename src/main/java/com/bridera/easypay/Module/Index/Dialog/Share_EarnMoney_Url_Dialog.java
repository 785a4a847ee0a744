/*
 * Shows a bottom sheet with a WeChat session button, a timeline button and a cancel button. A tap
 * on either share button builds a SendMessageToWX request around Message() and passes it to the
 * WeChat app; every tap then closes the dialog. Subclasses change only the content, by overriding
 * Message(), which runs at tap time rather than when the dialog is created.
 */
package com.bridera.easypay.Module.Index.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 说明：分享链接到微信好友或朋友圈
 */
public class Share_EarnMoney_Url_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String url;
    private String title;
    private TextView tv_Wx_Session, tv_Wx_Timeline, tv_Cancel;

    public Share_EarnMoney_Url_Dialog(Context context, String url, String title) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before InitView, because findViewById finds the buttons
        // only after the layout is in place.
        setContentView(R.layout.dialog_share_earnmoney);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_Wx_Session = (TextView) findViewById(R.id.tv_Wx_Session);
        tv_Wx_Session.setOnClickListener(this);
        tv_Wx_Timeline = (TextView) findViewById(R.id.tv_Wx_Timeline);
        tv_Wx_Timeline.setOnClickListener(this);
        tv_Cancel = (TextView) findViewById(R.id.tv_Cancel);
        tv_Cancel.setOnClickListener(this);

        // 全屏宽，显示在底部
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case of its own; like the share buttons, it reaches the dismiss
        // after the switch.
        switch (v.getId()) {
            case R.id.tv_Wx_Session:
                Share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_Wx_Timeline:
                Share(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
        dismiss();
    }

    private void Share(int scene) {
        // The API object is created on each tap. When WeChat is missing, a warning is shown and
        // nothing is sent, but onClick still closes the dialog.
        IWXAPI api = WXAPIFactory.createWXAPI(context, EP_Application.Wx_Appid);
        if (!api.isWXAppInstalled()) {
            Util_Toast.ToastShow_Warn(context, "您还没有安装微信");
            return;
        }
        api.registerApp(EP_Application.Wx_Appid);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "share" followed by the current millisecond count, so two shares
        // made in different milliseconds get different tags.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = Message();
        req.scene = scene;
        api.sendReq(req);
    }

    //分享的内容：链接
    protected WXMediaMessage Message() {
        WXWebpageObject webpage = new WXWebpageObject();
        // The url and title are sent exactly as given to the constructor, with no check.
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        return msg;
    }
}
