/*
 * Collects card details for a new repayment plan and passes them to the mode-selection screen. The
 * three bank values arrive as intent extras, and the four input fields may be prefilled from
 * extras with the same names. One shared TextWatcher calls judge() after every edit. judge()
 * enables the commit button at full opacity only when both bank values and all four inputs are
 * non-empty. Commit forwards the three bank values and the four field texts to
 * Repay_Plan_Model_Activity under the same extra keys this screen reads.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;

/**
 * 还款计划页面
 */
public class Repay_Plan_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;

    private TextView tv_Title;

    private TextView tv_Commit;

    private Intent intent;

    /**
     * The empty default is overwritten in InitView by getStringExtra, which yields null when the
     * extra is absent, so the empty string does not guard judge() against a missing BankId.
     */
    private String BankId = "";

    private String BankNumber = "";

    private String BankName = "";

    private TextView tv_BankNumber;

    private EditText edt_cvn2;

    private EditText edt_expdate;

    private EditText edt_billDate;

    private EditText edt_repayDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_plan);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 计划界面的初始化
     */
    private void InitView() {


        intent = getIntent();
        // The caller must supply BankId and BankNumber. judge() calls length() on both, and the
        // label below takes the last four characters of BankNumber, so a number shorter than four
        // characters throws.
        BankId = intent.getStringExtra("BankId");
        BankNumber = intent.getStringExtra("BankNumber");
        BankName = intent.getStringExtra("BankName");


        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("定制还款计划");

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        tv_Commit.setEnabled(false);
        tv_Commit.setAlpha(0.5f);


        tv_BankNumber = (TextView) findViewById(R.id.tv_BankNumber);
        // Shows the bank name followed by the last four digits in brackets; for BankNumber
        // "6222000011112222" and BankName X, the label reads "X(2222)".
        tv_BankNumber.setText(BankName + "("
                + BankNumber.substring(BankNumber.length() - 4, BankNumber.length()) + ")");

        edt_cvn2 = (EditText) findViewById(R.id.edt_cvn2);
        edt_expdate = (EditText) findViewById(R.id.edt_expdate);
        edt_billDate = (EditText) findViewById(R.id.edt_billDate);
        edt_repayDate = (EditText) findViewById(R.id.edt_repayDate);

        // Prefilling happens before the watcher is attached, so these setText calls do not trigger
        // judge(); the single judge() call at the end of InitView evaluates the prefilled state
        // instead.
        if (intent.getStringExtra("cvn2") != null) {
            edt_cvn2.setText(intent.getStringExtra("cvn2"));
        }

        if (intent.getStringExtra("expdate") != null) {
            edt_expdate.setText(intent.getStringExtra("expdate"));
        }

        if (intent.getStringExtra("billDate") != null) {
            edt_billDate.setText(intent.getStringExtra("billDate"));
        }

        if (intent.getStringExtra("repayDate") != null) {
            edt_repayDate.setText(intent.getStringExtra("repayDate"));
        }


        edt_cvn2.addTextChangedListener(textWatcher);
        edt_expdate.addTextChangedListener(textWatcher);
        edt_billDate.addTextChangedListener(textWatcher);
        edt_repayDate.addTextChangedListener(textWatcher);


        // This enable lasts only until judge() below, which recomputes enabled state and alpha
        // from the current fields; with any field empty, the button ends up disabled again.
        tv_Commit.setEnabled(true);
        tv_Commit.requestFocus();

        judge();
    }

    /**
     * 输入框的判断
     * 对每个EditText的文字的变化添加监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // Any edit in any of the four fields re-evaluates the commit button.
        @Override
        public void afterTextChanged(Editable s) {
            judge();
        }
    };


    /**
     * Enables the button at full opacity only if all six values are non-empty, otherwise disables
     * it at half opacity. Example: with cvn2, expiry and bill date filled but repay date empty,
     * the button is disabled at 0.5. Only length is checked, so a single space counts as filled.
     */
    private void judge() {
        if (BankId.length() > 0 && BankNumber.length() > 0 && edt_cvn2.getText().toString().length() > 0
                && edt_expdate.getText().toString().length() > 0 && edt_billDate.getText().toString().length() > 0
                && edt_repayDate.getText().toString().length() > 0) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ly_Back:
                finish();
                break;

            case R.id.tv_Commit:
                AppManager.addActivity(Repay_Plan_Activity.this);

                Intent intent_Repay_Plan_Model_Activity = new Intent();
                intent_Repay_Plan_Model_Activity.setClass(Repay_Plan_Activity.this, Repay_Plan_Model_Activity.class);

                // These keys must match those read by Repay_Plan_Model_Activity, which copies them
                // unchanged to the next screen.
                intent_Repay_Plan_Model_Activity.putExtra("BankId", BankId);
                intent_Repay_Plan_Model_Activity.putExtra("BankNumber", BankNumber);
                intent_Repay_Plan_Model_Activity.putExtra("BankName", BankName);

                intent_Repay_Plan_Model_Activity.putExtra("cvn2", edt_cvn2.getText().toString());
                intent_Repay_Plan_Model_Activity.putExtra("expdate", edt_expdate.getText().toString());
                intent_Repay_Plan_Model_Activity.putExtra("billDate", edt_billDate.getText().toString());
                intent_Repay_Plan_Model_Activity.putExtra("repayDate", edt_repayDate.getText().toString());

                startActivity(intent_Repay_Plan_Model_Activity);
                break;

            default:
                break;
        }
    }
}
