package com.bridera.easypay.Module.Index.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 说明：把分享图（未显示的 View）画成图片，分享到微信好友或朋友圈
 */
public class Share_EarnMoney_Pic_Dialog extends Dialog implements View.OnClickListener {
    private static final int THUMB_SIZE = 150;
    private Context context;
    private View shareView;
    private TextView tv_Wx_Session, tv_Wx_Timeline, tv_Cancel;

    public Share_EarnMoney_Pic_Dialog(Context context, View shareView) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.shareView = shareView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        IWXAPI api = WXAPIFactory.createWXAPI(context, EP_Application.Wx_Appid);
        if (!api.isWXAppInstalled()) {
            Util_Toast.ToastShow_Warn(context, "您还没有安装微信");
            return;
        }
        api.registerApp(EP_Application.Wx_Appid);
        Bitmap bmp = GetBitmap();
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE * bmp.getHeight() / bmp.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    //把分享图画成 Bitmap
    private Bitmap GetBitmap() {
        // The view was never attached. Measuring with UNSPECIFIED gives its own size from the
        // layout, and layout() places it at the origin.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        shareView.draw(new Canvas(bmp));
        return bmp;
    }
}
