/*
 * Shows the entry screen for real-name verification, whose submit button opens
 * Mine_Certification_Face_Activity and whose back control finishes it.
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

public class Mine_Certification_Judge_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;

    private TextView tv_Commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_certification_judge);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");

        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Commit:
                Intent intent = new Intent();
                intent.setClass(Mine_Certification_Judge_Activity.this, Mine_Certification_Face_Activity.class);
                // Registers this screen with AppManager before starting the next one. It is not
                // finished here, so it stays on the back stack.
                AppManager.addActivity(Mine_Certification_Judge_Activity.this);
                startActivity(intent);
                break;
            case R.id.ly_Back:
                finish();
                break;
        }
    }
}
