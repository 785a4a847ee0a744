/*
 * Uses the link dialog's buttons and send path but replaces what is sent. Message() draws a given
 * view that is not on screen into a bitmap and sends it as a WeChat image with a small thumbnail.
 * The url and title passed to the parent are null because only the parent's own Message() reads
 * them, and that method is overridden here.
 */
package com.bridera.easypay.Module.Index.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 说明：把分享图（未显示的 View）画成图片，分享到微信好友或朋友圈
 */
public class Share_EarnMoney_Pic_Dialog extends Share_EarnMoney_Url_Dialog {
    private static final int THUMB_SIZE = 150;
    private View shareView;

    public Share_EarnMoney_Pic_Dialog(Context context, View shareView) {
        super(context, null, null);
        this.shareView = shareView;
    }

    //分享的内容：图片
    @Override
    protected WXMediaMessage Message() {
        Bitmap bmp = GetBitmap();
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // The thumbnail is THUMB_SIZE wide and keeps the aspect ratio using integer division: a
        // 750×1334 bitmap gives 150 × 1334 / 750 = 266, so the thumbnail is 150×266.
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE * bmp.getHeight() / bmp.getWidth(), true));
        return msg;
    }

    //把分享图画成 Bitmap
    private Bitmap GetBitmap() {
        // The view was never attached. Measuring with UNSPECIFIED gives its own size from the
        // layout, and layout() places it at the origin.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        // The bitmap has exactly the measured size, so the whole view is drawn at one pixel per
        // pixel.
        Bitmap bmp = Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        shareView.draw(new Canvas(bmp));
        return bmp;
    }
}
