/*
 * Shows the confirmation screen at the end of the repay-plan setup flow. The back control only
 * closes this screen. The other control ends the earlier screens of the flow through AppManager,
 * opens a fresh Repay_Index_Activity and then closes this screen.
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

public class Repay_Plan_Success_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private Intent intent;
    private TextView tv_Shart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, because InitView
        // calls findViewById and needs the layout already in place.
        setContentView(R.layout.activity_repay_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("定制成功");
        tv_Shart = (TextView)findViewById(R.id.tv_Shart);
        tv_Shart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Shart:
                // The earlier plan screens and the old index screen are ended first, so the index
                // started next is the only one left and this flow is not on the back stack behind
                // it.
                AppManager.finishActivity(Repay_Index_Activity.class);
                AppManager.finishActivity(Repay_Plan_Activity.class);
                AppManager.finishActivity(Repay_Plan_Model_Activity.class);
                AppManager.finishActivity(Repay_Plan_Set_Activity.class);
                AppManager.finishActivity(Repay_Plan_Previre_Activity.class);
                ToActivity(Repay_Index_Activity.class);
                finish();
                break;
        }
    }

}
