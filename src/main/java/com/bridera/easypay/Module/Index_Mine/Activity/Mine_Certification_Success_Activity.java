/*
 * Shows the confirmation screen after identity verification succeeds. It reads the name and ID
 * number from the launching intent, shows the ID number masked, and closes on the header back
 * button or the system back key.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;

public class Mine_Certification_Success_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;

    private LinearLayout ly_Back;
    private TextView tv_Title;

    private TextView tv_realName;
    private TextView tv_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_certification_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();
        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");


        tv_realName=(TextView)findViewById(R.id.tv_realName);
        // The name comes from the "Username" extra, which the face-verify screen fills with the
        // verified real name.
        tv_realName.setText(intent.getStringExtra("Username"));
        tv_idcard=(TextView)findViewById(R.id.tv_idcard);
        // Keeps only the first 3 and last 3 characters of cardNo around a fixed run of 12
        // asterisks, so an 18-character number keeps its length. The extra must be present and at
        // least 3 characters long, or the substring calls throw.
        tv_idcard.setText(intent.getStringExtra("cardNo").substring(0,3)+"************"+intent.getStringExtra("cardNo").substring(intent.getStringExtra("cardNo").length()-3,intent.getStringExtra("cardNo").length()));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
