/*
 * Receives push callbacks through the push SDK's MessageReceiver and turns two of them into app
 * behaviour. A delivered notification is shown as a temporary in-app popup. An opened system
 * notification is routed straight to its target screen through AliYun_Judge. The other overrides
 * only log or defer to the base class.
 */
package com.bridera.easypay.Module.Index.Receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.bridera.easypay.Module.Index.PopulWindow.Notice_PopulWindow;

import java.util.Map;

public class AliYun_Receiver extends MessageReceiver {

    /**
     * 点击动作
     * */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d("请求阿里云", "onNotificationOpened接收 title" + title + "     summary" + summary + "  extraMap" + extraMap);
        // Here the extras arrive as a JSON string, so the String overload of Judge does the
        // parsing.
        AliYun_Judge.Judge(context, extraMap);
    }

    /**
     * 点击删除动作
     * */
    @Override
    protected void onNotificationRemoved(Context context, String s) {
        super.onNotificationRemoved(context, s);
    }

    /**
     * 需要处理消息的内容
     * */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
    }


    /**
     * 使用PopupWindow展示通知，5秒后自动关闭
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void simpleNotify(final Context context, String title, String summary, Map extraMap) {
        Log.d("请求阿里云", "simpleNotify" + title + "     summary" + summary + "  extraMap" + extraMap);
        final Notice_PopulWindow notice_populWindow = new Notice_PopulWindow(context, title, summary, extraMap);

        /**
         * 设置PopUpWindow为Toast类型窗口
         */
        notice_populWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_TOAST);
        // The window type is set before Show, so it is already in place when the popup window is
        // added.
        notice_populWindow.Show();
        // new Handler() binds to the calling thread's looper, so the dismiss runs on that thread
        // five seconds after the popup appears, whether or not it was tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notice_populWindow.dismiss();
            }
        }, 5000);
    }

    /**
     * 应用内接收到通知
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        Log.d("请求阿里云", "onNotificationReceivedInApp s" + s + "     s1" + s1 + "  i" + i + "  s2" + s2 + "  s3" + s3);
        super.onNotificationReceivedInApp(context, s, s1, map, i, s2, s3);
    }

    /**
     * 接收到推送通知
     * @param context
     * @param title   推送题目
     * @param summary 推送内容
     * @param extraMap 推送的键值对
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d("请求阿里云", "onNotification title" + title + "     summary" + summary + "  extraMap" + extraMap);
        // Each delivered notification opens its own popup. Two pushes arriving close together give
        // two windows, and each is closed by its own timer.
        simpleNotify(context, title, summary, extraMap);
    }
}
