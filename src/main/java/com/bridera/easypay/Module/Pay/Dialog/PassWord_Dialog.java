/*
 * Bottom-anchored dialog that takes a payment password from a SecurityPasswordEditText, posts it
 * with the user id to /user/checkpaypwd, and reports the result through PassWord_InterFace. Each
 * completed entry raises the shared EP_Application.InputPwdCount and sends the request. The
 * response handler then either dismisses the dialog and calls onSuccess, or shows a retry or a
 * contact-service dialog, depending on that count. Closing by the back label or the back key calls
 * OnCancel. The context must be an Activity, since both HTTP callbacks cast it in order to post
 * their work to the UI thread.
 */
package com.bridera.easypay.Module.Pay.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Reset_Pay_Password_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Pay.InterFace.PassWord_InterFace;
import com.bridera.easypay.Module.Purse.Activity.Purse_Takeout_Money_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.SecurityPasswordEditText;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWord_Dialog extends Dialog implements View.OnClickListener
{
    /**
     * Used to start activities and, cast to Activity, for runOnUiThread in the HTTP callbacks.
     */
    private        Context                          context;
    private        TextView                         tv_title;
    private        TextView                         tv_back;
    private        SecurityPasswordEditText         edt_pwd;
    private        PassWord_InterFace               passWord_interFace;
    private        TextView                         tv_forget_password;
    /**
     * Holds the last completed entry; it is overwritten on each completion just before the request
     * reads it.
     */
    private        String                           password            = "";
    /**
     * Only the four-argument constructor sets this. The cancel listener, ForgetPassword and the
     * contact-service choice all call backgroundAlpha on it, so those paths need that constructor.
     */
    private        Purse_Takeout_Money_Activity     purse_takeout_money_activity;

    /**
     * Leaves purse_takeout_money_activity null and uses the default dialog theme.
     */
    public PassWord_Dialog(Context context, PassWord_InterFace passWord_interFace)
    {
        super(context);
        this.context = context;
        this.passWord_interFace = passWord_interFace;
    }

    public PassWord_Dialog(Context context, Purse_Takeout_Money_Activity purse_takeout_money_activity, int themeResId, PassWord_InterFace passWord_interFace)
    {
        super(context, themeResId);
        this.context = context;
        this.passWord_interFace = passWord_interFace;
        this.purse_takeout_money_activity = purse_takeout_money_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The views below are looked up only after this layout is set, so their ids must exist in
        // dialog_password.
        setContentView(R.layout.dialog_password);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("输入密码");

        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);

        edt_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener()
        {
            @Override
            public void onNumCompleted(String num)
            {
                // The counter is static on EP_Application and is raised before the server answers.
                // The third completed entry makes it 3, so a 401 then shows the contact-service
                // dialog. A right entry (status 200) resets it.
                EP_Application.InputPwdCount += 1;
                password = num;
                usercheckpaypwd();
            }

            @Override
            public void unCompleted(String num)
            {

            }
        });

        // Sized after the content is set: full screen width and 80 percent of the height. For
        // example, a 1080 by 1920 pixel screen gives a window of 1080 by 1536, anchored at the
        // bottom with the mystyle_dialog animation.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels; // 宽度
        lp.height = (int) (d.heightPixels * 0.8); // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
        dialogWindow.setWindowAnimations(R.style.mystyle_dialog);

        // Restores the activity's background alpha to 1.0 whenever the dialog is cancelled, which
        // includes the back-key path through super.onBackPressed.
        setOnCancelListener(new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                purse_takeout_money_activity.backgroundAlpha(1.0f);
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // OnCancel is called before dismiss, so the listener learns of the close while the
            // dialog is still showing.
            case R.id.tv_back:
                passWord_interFace.OnCancel();
                dismiss();
                break;
            case R.id.tv_forget_password:
                ForgetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * super.onBackPressed cancels the dialog, which runs the cancel listener above; OnCancel and
     * dismiss then follow, as for the back label.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        passWord_interFace.OnCancel();
        dismiss();
    }

    /**
     * 忘记密码
     */
    private void ForgetPassword()
    {
        // The alpha is reset by hand because dismiss, unlike cancel, does not run the cancel
        // listener. InputPwdCount is left as it is, so earlier wrong entries still count later.
        purse_takeout_money_activity.backgroundAlpha(1.0f);

        Intent intent = new Intent();
        intent.setClass(context, Mine_Reset_Pay_Password_Activity.class);
        context.startActivity(intent);
        dismiss();
    }

    /**
     * 验证支付密码接口
     */
    private void usercheckpaypwd()
    {
        // The password is sent exactly as entered, together with the id from
        // EP_Application.getUserId_2.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("paypwd", password);
        // Both callbacks hand their work to runOnUiThread before touching views, dialogs or
        // toasts.
        Http_Util.Http_Post(EP_Config.GetUrl("/user/checkpaypwd"), param, context, false, true, new HttpResult_InterFace()
        {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject)
            {
                // This try guards only the cast and the posting; exceptions thrown later inside
                // run are not caught by it.
                try
                {
                    ((Activity) context).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // status must be a JSON integer because it is cast to Integer; any
                                // code other than 200, 401 and 404 is ignored.
                                switch ((Integer) jsonObject.get("status"))
                                {
                                    // Success clears the wrong-entry count, closes this dialog and
                                    // only then calls onSuccess.
                                    case 200:
                                        EP_Application.InputPwdCount = 0;
                                        dismiss();
                                        passWord_interFace.onSuccess();
                                        break;
                                    case 401:
                                        // The count was already raised for this entry. The first
                                        // and second wrong entries (1 and 2) take the retry
                                        // branch; the third (3) takes the contact-service branch.
                                        if (EP_Application.InputPwdCount > 2)
                                        {
                                            Normal_Dialog.showNormalDialog(context, "您已输错密码三次，如需帮助请联系客服", "联系客服", "再试试", new NormalDialog_InterFace()
                                            {
                                                @Override
                                                public void onSure(DialogInterface dialog, int which)
                                                {
                                                    // Both choices reset the count to 0, so after the
                                                    // retry choice the next wrong entry brings back the
                                                    // ordinary retry dialog.
                                                    EP_Application.InputPwdCount = 0;
                                                    Intent intent = new Intent();
                                                    intent.setClass(context, Mine_Service_Activity.class);
                                                    context.startActivity(intent);
                                                    dialog.dismiss();
                                                    dismiss();
                                                    // Closes the message dialog and this one, then
                                                    // restores the activity's background alpha.
                                                    purse_takeout_money_activity.backgroundAlpha(1.0f);
                                                }

                                                @Override
                                                public void onCancel(DialogInterface dialog, int which)
                                                {
                                                    EP_Application.InputPwdCount = 0;
                                                    // Clears the digits so that a fresh entry can
                                                    // complete and trigger another check.
                                                    edt_pwd.clearSecurityEdit();
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else
                                        {
                                            Normal_Dialog.showNormalDialog(context, "支付密码不正确，请重新输入", "忘记密码", "重新输入", new NormalDialog_InterFace()
                                            {
                                                @Override
                                                public void onSure(DialogInterface dialog, int which)
                                                {
                                                    // ForgetPassword dismisses this dialog and opens the
                                                    // reset screen without resetting the count.
                                                    ForgetPassword();
                                                }

                                                @Override
                                                public void onCancel(DialogInterface dialog, int which)
                                                {
                                                    // Unlike the three-strike branch, the count is kept
                                                    // here, so wrong entries keep adding up toward 3.
                                                    edt_pwd.clearSecurityEdit();
                                                }
                                            });
                                        }
                                        break;
                                    // A 404 only shows an error toast; the entered digits stay in
                                    // the field.
                                    case 404:
                                        Util_Toast.ToastShow_Error(context, "错误404 参数错误");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // A network failure shows a toast but leaves InputPwdCount raised, so it still counts
            // toward the three attempts.
            @Override
            public void onFailure(Call call, IOException e)
            {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Util_Toast.ToastShow_Error(context, "网络错误");
                    }
                });
            }
        });

    }
}
