/*
 * Shows an explanatory screen with a fixed title and three tap targets: back, contact customer
 * service, and update rate. Taps are routed through the single onClick switch. The update-rate tap
 * opens the rate screen with the string extra type set to "broker".
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;

public class Income_Explain_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Update;

    private TextView tv_Server;

    private LinearLayout ly_Back;

    //标题
    private TextView tv_Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, since every findViewById there needs the
        // inflated views. Base_Activity.onCreate runs only after the views are bound.
        setContentView(R.layout.activity_income_explain);

        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        //获取返回图标
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        //获取联系客服
        tv_Server = (TextView)findViewById(R.id.tv_Server);
        tv_Server.setOnClickListener(this);

        //获取更新费率
        tv_Update = (TextView)findViewById(R.id.tv_Update);
        tv_Update.setOnClickListener(this);

        //获取标题
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("平台服务商说明");
    }

    @Override
    public void onClick(View v) {
        // Each tap target registers this activity as its listener, so the view id picks the
        // action. Other ids fall through and do nothing.
        switch (v.getId()){
            case R.id.tv_Server:
                ToActivity(Mine_Service_Activity.class);
                break;
            case R.id.tv_Update:
                // A plain Intent is built here instead of ToActivity, because the target also
                // needs the "type" extra.
                Intent intent = new Intent();
                intent.setClass(this, UpdateRate_Index_Activity.class);
                intent.putExtra("type", "broker");
                startActivity(intent);
                break;
            case R.id.ly_Back:
                finish();
                break;
        }
    }
}
