/*
 * Lets the user pick one bank card type from a list fetched from the server and hands the choice
 * back to the calling screen as an activity result. The list of card data is shared with the
 * adapter, so it is changed in place and the adapter is then notified. Tapping a row moves the
 * single check mark and records its name and type. Pressing the action text returns them.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Adapter.Mine_Card_Type_Adapter;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_Card_Type_Data;
import com.bridera.easypay.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_Choose_CardType_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Action;

    private ListView lv_CardType;
    private Mine_Card_Type_Adapter mine_card_type_adapter;
    /**
     * Shared with the adapter by reference. It must be cleared and refilled, never replaced, or
     * the list view would keep showing the old list.
     */
    private ArrayList<Mine_Card_Type_Data> mine_card_type_datas=new ArrayList<>();

    /**
     * The current selection. Both stay empty strings until a row is tapped, and are returned as
     * empty if "完成" is pressed first.
     */
    private String name="";
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_addcard_choosecardtype);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("选择卡片类型");
        tv_Action=(TextView)findViewById(R.id.tv_Action);
        tv_Action.setText("完成");
        tv_Action.setOnClickListener(this);
        lv_CardType=(ListView) findViewById(R.id.lv_CardType);
        mine_card_type_adapter=new Mine_Card_Type_Adapter(this,mine_card_type_datas);
        lv_CardType.setAdapter(mine_card_type_adapter);
        lv_CardType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every row before checking the tapped one, so at most one row is ever
                // checked.
                for(int i=0;i<mine_card_type_datas.size();i++)
                {
                    mine_card_type_datas.get(i).setCheck(false);
                }
                name=mine_card_type_datas.get(position).getName();
                type=mine_card_type_datas.get(position).getType();
                mine_card_type_datas.get(position).setCheck(true);
                mine_card_type_adapter.notifyDataSetChanged();
            }
        });


        get_UserBankNameList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Action:
                // The caller gets result code 100 with "name" and "type" extras. The class set on
                // the intent plays no part in delivering a result.
                Intent intent =new Intent();
                intent.setClass(this, Mine_AddCard_Two_Activity.class);
                intent.putExtra("name",name);
                intent.putExtra("type",type);
                setResult(100,intent);
                finish();
                break;
        }
    }
    //查询银行卡类型列表
    private void get_UserBankNameList()
    {
        // Requests the bank-name list from the server. Results arrive in the callbacks below,
        // which move their work to the UI thread before touching views.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/bank/namelist"), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The list and adapter are touched only on the UI thread, because the adapter
                    // reads the list while drawing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                JSONArray data1=jsonObject.getJSONArray("data");
                                // Clears the list only after the "data" array has been read, so a
                                // response without it leaves the old list in place. Clearing
                                // prevents duplicate rows if the list is loaded again.
                                mine_card_type_datas.clear();
                                for(int i=0;i<data1.length();i++)
                                {
                                    JSONObject data2=data1.getJSONObject(i);
                                    // Every fetched type starts unchecked, so a reload drops any
                                    // earlier selection mark. The name and type fields of this
                                    // class keep their old values, though.
                                    Mine_Card_Type_Data mine_card_type_data=new Mine_Card_Type_Data(false,data2);
                                    mine_card_type_datas.add(mine_card_type_data);
                                }
                                mine_card_type_adapter.notifyDataSetChanged();
                            }
                            catch (Exception error)
                            {
                                error.printStackTrace();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures are reported through the base activity's shared
                        // handler.
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
