/*
 * Shows one important notice as a dialog with a title and body text, sized to 80% of the screen
 * width and 70% of its height and pinned to the bottom. The back key and outside touches cannot
 * close it, so tapping tv_iknown is the only way out. That tap saves noticeId through
 * EP_Application, dismisses the dialog and asks the Dim_Host to set its background alpha back to
 * 1.0.
 */
package com.bridera.easypay.Module.Index.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.R;

public class Notice_Important_Dialog extends Dialog implements View.OnClickListener {

    /** The home fragment that dimmed its window for this dialog. */
    public interface Dim_Host {
        void backgroundAlpha(float bgAlpha);
    }

    private Context context;
    private Dim_Host dim_host;
    private TextView tv_iknown;
    private TextView tv_noticeTitle, tv_text;
    private String text;
    private String noticeTitle;
    /**
     * The id saved to EP_Application when the notice is acknowledged.
     */
    private int noticeId;

    public Notice_Important_Dialog(Context context, int themeResId, Dim_Host dim_host, int noticeId, String noticeTitle, String text) {
        super(context, themeResId);
        this.context = context;
        this.dim_host = dim_host;
        this.text = text;
        this.noticeTitle = noticeTitle;
        this.noticeId = noticeId;
    }

    /**
     * Without a noticeId the stored id is kept, so tapping tv_iknown marks nothing new as read.
     */
    public Notice_Important_Dialog(Context context, int themeResId, Dim_Host dim_host, String noticeTitle, String text) {
        super(context, themeResId);
        this.context = context;
        this.dim_host = dim_host;
        this.text = text;
        this.noticeTitle = noticeTitle;
        this.noticeId = EP_Application.getNoticeNoticeId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_notice_important);
        // InitView must run after setContentView, because its findViewById calls search the layout
        // set there.
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_noticeTitle = (TextView) findViewById(R.id.tv_noticeTitle);
        tv_noticeTitle.setText(noticeTitle);

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(text);

        tv_iknown = (TextView) findViewById(R.id.tv_iknown);
        tv_iknown.setOnClickListener(this);

        // 获取窗口对象及参数对象修改对话框的布局设置, 可以按实际需要改写
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The cast truncates, so on a 1080×1920 screen the dialog is 864 by 1344 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        lp.height = (int) (d.heightPixels * 0.7); // 高度设置为屏幕的0.7
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM); // 设置对话框位置
        // This blocks cancellation by the back key and by outside touches, so dim_host is only
        // restored through the tv_iknown path.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 确定
            case R.id.tv_iknown:
                // The id is saved before closing. dim_host must be non-null, or this tap throws
                // after the dialog is already dismissed.
                EP_Application.setNoticeNoticeId(noticeId);
                dismiss();
                dim_host.backgroundAlpha(1.0f);
                break;

            default:
                break;
        }
    }

    /**
     * Left empty so the back key does nothing while the notice is open.
     */
    @Override
    public void onBackPressed() {

    }

}
