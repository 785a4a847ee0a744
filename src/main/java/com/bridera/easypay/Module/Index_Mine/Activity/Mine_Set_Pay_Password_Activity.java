/*
 * First step of setting a six-digit payment password: the user types a code into a
 * SecurityPasswordEditText, and when entry completes, Judge rejects codes made of one repeated
 * digit or of digits rising by one. An accepted code goes as the "num" extra to
 * Mine_Set_Pay_Validate_Password_Activity for confirmation, after this screen is registered with
 * AppManager; a rejected one shows a dialog and clears the field.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.SecurityPasswordEditText;

public class Mine_Set_Pay_Password_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title;
    private LinearLayout ly_Back;
    private SecurityPasswordEditText edt_pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set_password);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("设置支付密码");

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        edt_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
        // Only the completed-entry callback acts; partial input is ignored.
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                Judge(num);
            }

            @Override
            public void unCompleted(String num) {

            }
        });
    }

    //判断密码是不是过于简单 要求：不能数字相同、不能顺序递增
    private void Judge(String num) {
        // count ends as 0 or 1, set when either weak pattern matches; any nonzero value rejects
        // the code.
        int count = 0;
        //判断数字相似
        int one = Integer.valueOf(num.substring(0, 1));
        // Each character is parsed as one digit, so num needs at least six digit characters; a
        // non-digit throws NumberFormatException.
        int two = Integer.valueOf(num.substring(1, 2));
        int three = Integer.valueOf(num.substring(2, 3));
        int four = Integer.valueOf(num.substring(3, 4));
        int five = Integer.valueOf(num.substring(4, 5));
        int six = Integer.valueOf(num.substring(5, 6));
        // Examples: 111111 matches the first test, 123456 the second (each step is +1); 654321 and
        // 123457 match neither and pass, since only ascending runs are checked.
        if (one == two && two == three && three == four && four == five && five == six) {
            count++;
        } else if (six - five == 1 && five - four == 1 && four - three == 1 && three - two == 1 && two - one == 1) {
            count++;
        }
        if (count == 0) {
            //成功
            Intent intent = new Intent();
            intent.setClass(Mine_Set_Pay_Password_Activity.this, Mine_Set_Pay_Validate_Password_Activity.class);
            intent.putExtra("num", num);
            // Registered with AppManager before leaving; the confirmation screen calls
            // AppManager.finishAllActivity() once the password is saved, and this screen is not
            // finished here.
            AppManager.addActivity(this);
            startActivity(intent);
        } else {
            //提示密码过于简单
            Normal_Dialog.showNormalDialog_OnlySure(Mine_Set_Pay_Password_Activity.this, "您输入的密码过于简单，请重新输入", "重新输入", true, new NormalDialog_InterFace() {
                // Both confirming and cancelling the dialog clear the field so the user starts
                // over.
                @Override
                public void onSure(DialogInterface dialog, int which) {
                    edt_pwd.clearSecurityEdit();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    edt_pwd.clearSecurityEdit();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
        }
    }
}
