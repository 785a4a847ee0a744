/*
 * Shows a card-type choice screen with a back row and two options. Each option registers this
 * activity with AppManager and then opens a validation screen: the credit option uses an explicit
 * Intent carrying a ChooseType extra, and the savings option uses the base class's ToActivity
 * helper.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;

/**
 * @package name：com.bridera.easypay.Module.Index_Mine.Activity
 * Class describe: 选择信用卡或储蓄卡
 */

public class Mine_Addcard_ChooseType_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Add_Card_Credit;    //信用卡
    private TextView tv_Card_Saving;        //储蓄卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and listeners are set up before super.onCreate is called, so Base_Activity's
        // onCreate runs with the views already bound; keep this order when moving code.
        setContentView(R.layout.activity_mine_addcard_choosetype);

        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_Back =(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title =(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("选择卡类型");

        tv_Add_Card_Credit = (TextView)findViewById(R.id.tv_Add_Card_Credit);
        tv_Add_Card_Credit.setOnClickListener(this);

        tv_Card_Saving = (TextView)findViewById(R.id.tv_Card_Saving);
        tv_Card_Saving.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back :
                this.finish();
                break;
            case R.id.tv_Add_Card_Credit :
                // Registers this screen with AppManager before leaving it; the screen is not
                // finished here, so Back from the next screen returns to this choice.
                AppManager.addActivity(this);
                Intent intent = new Intent();
                intent.setClass(this, Mine_AddCard_Valid_Credit_Activity.class);
                // Only the credit path passes ChooseType=Ok; the savings path goes through
                // ToActivity and sends no extra at all.
                intent.putExtra("ChooseType","Ok");
                startActivity(intent);
                break;
            case R.id.tv_Card_Saving :
                AppManager.addActivity(this);
                ToActivity(Mine_AddCard_Valid_Savings_Activity.class);
                break;

            default:break;

        }
    }
}
