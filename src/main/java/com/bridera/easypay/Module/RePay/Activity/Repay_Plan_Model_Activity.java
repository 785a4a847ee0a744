/*
 * Lets the user pick one of three plan modes and hands the choice on to Repay_Plan_Set_Activity.
 * Each option row starts that screen with a type extra of "1", "2" or "3". Each also copies seven
 * extras, the three bank values and four form values, unchanged from the intent this screen was
 * started with. The back row finishes this screen. Clicks from any other view fall through the
 * switch, which has no default case, and do nothing.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;

/**
 * 选择模式 页面
 */
public class Repay_Plan_Model_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;

    private TextView tv_Title;

    /**
     * The starting intent, kept so that onClick can copy its extras at click time.
     */
    private Intent intent;

    private LinearLayout ly_Onekey_Model;

    private LinearLayout ly_Money_Model;

    private LinearLayout ly_user_defined_Model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_plan_model);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("定制模式");

        ly_Onekey_Model = (LinearLayout) findViewById(R.id.ly_Onekey_Model);
        ly_Onekey_Model.setOnClickListener(this);

        ly_Money_Model = (LinearLayout) findViewById(R.id.ly_Money_Model);
        ly_Money_Model.setOnClickListener(this);

        ly_user_defined_Model = (LinearLayout) findViewById(R.id.ly_user_defined_Model);
        ly_user_defined_Model.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {

            case R.id.ly_Back:
                finish();
                break;

            case R.id.ly_Onekey_Model:
                // Registers with AppManager before leaving, as Repay_Plan_Activity does before
                // opening this screen.
                AppManager.addActivity(Repay_Plan_Model_Activity.this);

                Intent intent_Onekey_Model = new Intent();
                intent_Onekey_Model.setClass(Repay_Plan_Model_Activity.this, Repay_Plan_Set_Activity.class);

                // Type "1" marks the one-key row; the money row sends "2" and the user-defined row
                // "3", and the three branches differ only in this value.
                intent_Onekey_Model.putExtra("type", "1");
                // Values are copied as received; an extra absent from the incoming intent is read
                // as null and forwarded as null.
                intent_Onekey_Model.putExtra("BankId", intent.getStringExtra("BankId"));
                intent_Onekey_Model.putExtra("BankNumber", intent.getStringExtra("BankNumber"));
                intent_Onekey_Model.putExtra("BankName", intent.getStringExtra("BankName"));

                intent_Onekey_Model.putExtra("cvn2", intent.getStringExtra("cvn2"));
                intent_Onekey_Model.putExtra("expdate", intent.getStringExtra("expdate"));
                intent_Onekey_Model.putExtra("billDate", intent.getStringExtra("billDate"));
                intent_Onekey_Model.putExtra("repayDate", intent.getStringExtra("repayDate"));

                startActivity(intent_Onekey_Model);
                break;

            case R.id.ly_Money_Model:
                AppManager.addActivity(Repay_Plan_Model_Activity.this);

                Intent intent_Money_Model = new Intent();
                intent_Money_Model.setClass(Repay_Plan_Model_Activity.this, Repay_Plan_Set_Activity.class);


                intent_Money_Model.putExtra("type", "2");
                intent_Money_Model.putExtra("BankId", intent.getStringExtra("BankId"));
                intent_Money_Model.putExtra("BankNumber", intent.getStringExtra("BankNumber"));
                intent_Money_Model.putExtra("BankName", intent.getStringExtra("BankName"));

                intent_Money_Model.putExtra("cvn2", intent.getStringExtra("cvn2"));
                intent_Money_Model.putExtra("expdate", intent.getStringExtra("expdate"));
                intent_Money_Model.putExtra("billDate", intent.getStringExtra("billDate"));
                intent_Money_Model.putExtra("repayDate", intent.getStringExtra("repayDate"));

                startActivity(intent_Money_Model);
                break;

            case R.id.ly_user_defined_Model:
                AppManager.addActivity(Repay_Plan_Model_Activity.this);

                Intent intent_user_defined_Model = new Intent();
                intent_user_defined_Model.setClass(Repay_Plan_Model_Activity.this, Repay_Plan_Set_Activity.class);


                // All three branches repeat the same seven extras, so a new field must be added to
                // each branch to reach Repay_Plan_Set_Activity whichever mode is chosen.
                intent_user_defined_Model.putExtra("type", "3");
                intent_user_defined_Model.putExtra("BankId", intent.getStringExtra("BankId"));
                intent_user_defined_Model.putExtra("BankNumber", intent.getStringExtra("BankNumber"));
                intent_user_defined_Model.putExtra("BankName", intent.getStringExtra("BankName"));

                intent_user_defined_Model.putExtra("cvn2", intent.getStringExtra("cvn2"));
                intent_user_defined_Model.putExtra("expdate", intent.getStringExtra("expdate"));
                intent_user_defined_Model.putExtra("billDate", intent.getStringExtra("billDate"));
                intent_user_defined_Model.putExtra("repayDate", intent.getStringExtra("repayDate"));

                startActivity(intent_user_defined_Model);
                break;
        }
    }
}
