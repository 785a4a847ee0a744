/*
 * Shows the signed-in user's mall orders in a pull-to-refresh list and opens an order's detail
 * screen on tap. InitView binds the views, wires the refresh and item-click listeners, then calls
 * goodsorderlist for the first load. goodsorderlist requests page 1 of "/goods/order/list/" plus
 * the user id and appends each parsed order to mall_order_datas. That list is shared by the
 * adapter, the click handler and the response callback, which moves to the UI thread before
 * touching it. Pulling down clears the list and requests it again.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Mall.Adapter.Mall_Order_Adapter;
import com.bridera.easypay.Module.Mall.Data.Mall_Order_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class Mall_Order_Activity extends Base_Activity implements
        View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private PullToRefreshListView pullsv_Order;
    private Mall_Order_Adapter mall_order_adapter;
    private View empty;
    /**
     * Backing list for the adapter; it is only changed on the UI thread, and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Mall_Order_Data> mall_order_datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_order);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void InitView() {
        /**
         * 返回按钮
         */
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        /**
         * 标题
         */
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的订单");

        pullsv_Order = (PullToRefreshListView) findViewById(R.id.pullsv_Order);
        mall_order_adapter = new Mall_Order_Adapter(this,mall_order_datas);
        pullsv_Order.setAdapter(mall_order_adapter);
        pullsv_Order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The response callback appends rather than replaces, so the list is emptied
                // first; without this a refresh would show every order twice.
                mall_order_datas.clear();
                mall_order_adapter.notifyDataSetChanged();

                goodsorderlist();

            }
            // Pull-up does nothing, so only page 1 is ever requested.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        pullsv_Order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent();
                intent.setClass(Mall_Order_Activity.this, Mall_Order_Info_Activity.class);
                // PullToRefreshListView puts its refresh header at position 0 of the inner
                // ListView, so adapter rows start at 1; tapping the first order gives position 1
                // and index 0. The order number is passed as "id", which the detail screen appends
                // to its request URL.
                intent.putExtra("id",mall_order_datas.get(position-1).getOrderNo());
                startActivity(intent);
            }
        });


        /**
         * 图片
         */
        empty = findViewById(R.id.empty);
        // The placeholder stays hidden until a response arrives with an empty data array.
        empty.setVisibility(View.GONE);


        // Clears any leftover entries before the first load, since the response appends to this
        // list.
        mall_order_datas.clear();
        /**
         * 获取列表
         */
        goodsorderlist();
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;


            default:
                break;
        }

    }


    /**
     * 获取列表
     */
    private void goodsorderlist() {

        Map<String,String> param = new HashMap<>();
        // An empty status and page "1" are sent with every request.
        param.put("status", "");
        param.put("page", "1");

        Http_Util.Http_Get_Map(EP_Config.GetUrl("/goods/order/list/" + EP_Application.getUserId_2()), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The refresh indicator is stopped before parsing, so it ends even if
                            // the JSON below throws.
                            pullsv_Order.onRefreshComplete();
                            JSONArray data = jsonObject.getJSONArray("data");
                            // A non-empty array hides the placeholder and appends one
                            // Mall_Order_Data per element. For example, 3 elements add 3 rows and
                            // log the new size. An empty array only shows the placeholder and
                            // leaves the list unchanged.
                            if (data.length()>0){
                                empty.setVisibility(View.GONE);
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    Mall_Order_Data data1 = new Mall_Order_Data(jsonObject1);
                                    mall_order_datas.add(data1);
                                }
                                mall_order_adapter.notifyDataSetChanged();
                                Log.d("请求data",mall_order_datas.size()+"");
                            }else {
                                empty.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A missing or malformed "data" field is only logged; the list and the
                            // placeholder keep their current state.
                            Log.d("请求data","错误"+e);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the refresh indicator is stopped too, then the
                        // shared NetWorkerror handling from Base_Activity runs.
                        pullsv_Order.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
