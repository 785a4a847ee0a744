/*
 * Builds the home screen: a grid of eight tiles inflated into ly_parent, plus a ListView of nearby
 * stores below it. InitView wires each tile to onClick, then starts two independent requests:
 * GetUserInfo_Certificatio, which records whether the user has a real name and id card on file,
 * and Get_near, which loads the first page of stores. The certification result lives in
 * Validate_True, Username and cardNo, which onClick reads when the sharing tile is tapped. A tap
 * before the response arrives therefore still sees the defaults and opens the certification form.
 * Store rows open Stores_Info_Activity with the tapped store's user id.
 */
package com.bridera.easypay.Module.Index.Yun.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Yun.Activity.Stores_Info_Activity;
import com.bridera.easypay.Module.Index.Yun.Adapter.Stores_Adapter;
import com.bridera.easypay.Module.Index.Yun.Data.Stores_Data;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Index_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Index_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Success_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Security_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Util.Valid_Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_Home_Yun_Fragment extends Base_Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ly_parent;

    private LinearLayout ly_myworld;       // 我的世界
    private LinearLayout ly_mybusiness;    // 我的业务
    private LinearLayout ly_myrights;      // 我的权益
    private LinearLayout ly_myleisure;     // 我的休闲
    private LinearLayout ly_cloudstore;    // V云店
    private LinearLayout ly_purse;         // 管家钱包
    private LinearLayout ly_allstores;     // 所有商家
    private LinearLayout ly_mysharing;     // 我的分享

    /**
     * Starts hidden and is shown only once Get_near receives at least one store.
     */
    private ListView ls_Business;

    private Stores_Adapter stores_adapter;
    /**
     * Shared by reference with stores_adapter; Get_near replaces its contents wholesale on the UI
     * thread.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();

    private View convertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_index_home_yun, container, false);
        InitView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void InitView() {
        // The tile grid is inflated on its own and appended to ly_parent, so the tile lookups
        // below search convertView, not view.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_index_mdule, null, false);
        ly_parent = (LinearLayout) view.findViewById(R.id.ly_parent);
        ly_parent.addView(convertView);

        ls_Business = (ListView) view.findViewById(R.id.ls_Business);
        stores_adapter = new Stores_Adapter(getActivity(), stores_datas);
        ls_Business.setAdapter(stores_adapter);
        ls_Business.setOnItemClickListener(ls_Business_onItemClickListener);
        ls_Business.setVisibility(View.GONE);

        ly_myworld = (LinearLayout) convertView.findViewById(R.id.ly_myworld);
        ly_myworld.setOnClickListener(this);
        ly_mybusiness = (LinearLayout) convertView.findViewById(R.id.ly_mybusiness);
        ly_mybusiness.setOnClickListener(this);
        ly_myrights = (LinearLayout) convertView.findViewById(R.id.ly_myrights);
        ly_myrights.setOnClickListener(this);
        ly_myleisure = (LinearLayout) convertView.findViewById(R.id.ly_myleisure);
        ly_myleisure.setOnClickListener(this);
        ly_cloudstore = (LinearLayout) convertView.findViewById(R.id.ly_cloudstore);
        ly_cloudstore.setOnClickListener(this);
        ly_purse = (LinearLayout) convertView.findViewById(R.id.ly_purse);
        ly_purse.setOnClickListener(this);
        ly_allstores = (LinearLayout) convertView.findViewById(R.id.ly_allstores);
        ly_allstores.setOnClickListener(this);
        ly_mysharing = (LinearLayout) convertView.findViewById(R.id.ly_mysharing);
        ly_mysharing.setOnClickListener(this);

        // ly_parent is made focusable, including in touch mode, and given focus, so initial focus
        // sits on the container rather than on a child such as ls_Business.
        ly_parent.setFocusable(true);
        ly_parent.setFocusableInTouchMode(true);
        ly_parent.requestFocus();

        // The two requests are not ordered; each updates only its own state when its response
        // arrives.
        GetUserInfo_Certificatio();
        Get_near();
    }

    /**
     * Unlike the all-stores list, this ListView has no header views, so the click position is
     * directly the stores_datas index.
     */
    AdapterView.OnItemClickListener ls_Business_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent Stores_Info_Activity_Intent = new Intent();
            Stores_Info_Activity_Intent.setClass(getActivity(), Stores_Info_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", stores_datas.get(i).getUserId());
            // The coordinates passed on are the same fixed values Get_near posts.
            bundle.putString("lat", "26.074261");
            bundle.putString("lng", "119.296454");
            Stores_Info_Activity_Intent.putExtras(bundle);
            startActivity(Stores_Info_Activity_Intent);
        }
    };

    /**
     * 监听响应事件
     */
    @Override
    public void onClick(View view) {
        // Each tile id maps to one destination; the case comments give the tile label and, in
        // brackets, the screen it opens.
        switch (view.getId()) {
            case R.id.ly_myworld:      // 我的世界(分享赚钱)
                // The sharing flow goes through Valid_Util with the host activity rather than
                // through ToActivity.
                Valid_Util.ToIncome_Share(getActivity());
                break;
            case R.id.ly_mybusiness:   // 我的业务    (兑换审批)
                ToActivity(UpdateRate_Index_Activity.class);
                break;
            case R.id.ly_myrights:     // 我的权益    (服务汇)
                ToActivity(Mine_Service_Activity.class);
                break;
            case R.id.ly_myleisure:    // 我的休闲    (卡券记录)
                ToActivity(Mine_MyCard_Activity.class);
                break;
            case R.id.ly_cloudstore:   // V云店    (V云店)
                ToActivity(Income_Index_Activity.class);
                break;
            case R.id.ly_purse:        // 管家钱包    (账户安全)
                ToActivity(Mine_Security_Activity.class);
                break;
            case R.id.ly_allstores:    // 所有商家    (账单)
                ToActivity(Bill_Index_Activity.class);
                break;
            case R.id.ly_mysharing:    // 我的分享    (分享)
                //认证申请
                if (Validate_True) {
                    Intent intent = new Intent();
                    //认证成功界面
                    intent.setClass(getActivity(), Mine_Certification_Success_Activity.class);
                    // Username and cardNo are only set together with Validate_True = true, so here
                    // they hold the values from that response.
                    intent.putExtra("Username", Username);
                    intent.putExtra("cardNo", cardNo);
                    getActivity().startActivity(intent);
                } else {
                    //实名认证申请界面
                    ToActivity(Mine_Certification_Activity.class);
                }
                break;
        }
    }


    /**
     * Certification state, written only by GetUserInfo_Certificatio's UI-thread callback and read
     * only by onClick.
     */
    private boolean Validate_True = false;
    private String Username = "";
    private String cardNo = "";

    /**
     * 判断是否认证
     */
    private void GetUserInfo_Certificatio() {
        // The user id from EP_Application is appended as the last path segment of the user-info
        // URL.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // Returning when the fragment is detached keeps the callback from calling
                // runOnUiThread on a null activity after the user has left.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // org.json's isNull is true for a missing key as well as an explicit
                            // null, so both realName and idcard must be present and non-null; e.g.
                            // data with idcard null sets Validate_True to false and leaves
                            // Username and cardNo as they were.
                            if (!data.isNull("realName") && !data.isNull("idcard")) {
                                Username = data.getString("realName");
                                cardNo = data.getString("idcard");
                                Validate_True = true;
                            } else {
                                Validate_True = false;
                            }
                        } catch (JSONException e) {
                            // On a parse error the earlier certification state is kept unchanged.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the error notice is shown; the certification fields keep their
                        // defaults or earlier values.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * 获取附近商铺
     */
    private void Get_near() {
        Log.d("Get_near", "开始");
        Map<String, String> param = new HashMap<>();
        param.put("lng", "119.296454");
        param.put("lat", "26.074261");
        // Only page one is requested; this screen has no paging.
        param.put("page", 1 + "");
        param.put("cityName", "福州");
        param.put("q", "");
        Http_Util.Http_Post(EP_Config.GetUrlYun("/index/near"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A non-empty response replaces the list: old rows are cleared
                                // first, so repeated calls do not duplicate stores. An empty
                                // response only hides the list and leaves any earlier rows in
                                // stores_datas.
                                if (jsonArray.length() > 0) {
                                    ls_Business.setVisibility(View.VISIBLE);
                                    stores_datas.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Stores_Data near_Data = new Stores_Data(jsonObject);
                                        stores_datas.add(near_Data);
                                    }
                                    stores_adapter.notifyDataSetChanged();
                                    // Runs after notifyDataSetChanged so the resize works from the
                                    // new rows.
                                    LvHeightUtil.setListViewHeightBasedOnChildren(ls_Business);
                                } else {
                                    ls_Business.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ls_Business visibility and contents are left as they were.
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
