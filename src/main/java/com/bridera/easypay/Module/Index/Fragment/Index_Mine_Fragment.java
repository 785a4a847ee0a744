/*
 * Builds the "mine" profile screen: a shell layout holds a pull-to-refresh scroll view, and a
 * second content layout is inflated and placed inside it, with its rows wired to open other
 * screens. User info is fetched over HTTP on every resume and on every pull-down. The response
 * fills the phone, level, wallet, certification, card count, avatar and a server-driven menu list,
 * and stores the three certification image strings plus the name and ID number that the
 * certification click reads later. A failed request blanks these views and shows a prompt to log
 * in. Logout clears the user id, unbinds the push account and returns to the login screen.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Login_Activity;
import com.bridera.easypay.Module.Index.Adapter.Meuns_Adapter;
import com.bridera.easypay.Module.Index.Data.Meuns_Data;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Success_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Security_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Util.VersionUtil;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class Index_Mine_Fragment extends Base_Fragment implements View.OnClickListener {
    /**
     * view is the fragment root from onCreateView; convertView is the inner content layout that
     * InitView adds to the scroll view, and most widgets are looked up there.
     */
    private View view, convertView;
    // 储蓄卡
    private TextView tv_bankCount;
    // 头像
    private SimpleDraweeView Sdv_imgUrl;
    // 绑定的电话
    private TextView tv_phone;
    // 等级
    private TextView tv_name;
    // 认证
    private TextView tv_Validate;
    // 钱包余额
    private TextView tv_wallet;
    private LinearLayout ly_Purse;
    private LinearLayout ly_Certification;
    private LinearLayout ly_MyCard;
    private LinearLayout ly_Security;
    private LinearLayout ly_Service;
    private LinearLayout ly_Exit;
    private TextView tv_Version;
    private TextView tv_Exit;
    private PullToRefreshScrollView pullsv_index;
    /**
     * Username and cardNo are set only when a response shows all three certification images as
     * non-empty, and are then passed as extras to the certification success screen.
     */
    private String Username = "";
    private String cardNo = "";
    private LinearLayout ly_meun;
    private Meuns_Adapter meuns_adapter;
    /**
     * Never reassigned: GetUserInfo clears and refills this list in place and then notifies the
     * adapter it was given to, and the item click indexes it by position.
     */
    private ArrayList<Meuns_Data> meuns_datas = new ArrayList<>();
    private ListView lv_menus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container supplies only layout parameters; the fragment
        // framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_index_mine, container, false);
        // InitView reads the view field, so the inflate must be assigned first.
        InitView();
        return view;
    }

    private void InitView() {
        Sdv_imgUrl = view.findViewById(R.id.Sdv_imgUrl);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_name = view.findViewById(R.id.tv_name);
        pullsv_index = view.findViewById(R.id.pullsv_index);
        // Inflated without a parent and then added below as the content of the pull-to-refresh
        // scroll view. Most views below are looked up in this layout, not in the fragment's own
        // view.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_mine_view, null, false);
        ly_meun = convertView.findViewById(R.id.ly_meun);
        lv_menus = convertView.findViewById(R.id.lv_menus);
        meuns_adapter = new Meuns_Adapter(getActivity(), meuns_datas);
        lv_menus.setAdapter(meuns_adapter);
        lv_menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes meuns_datas directly, so the list must match what the
                // adapter shows. Tapping an entry opens that entry's URL through ToWeb.
                ToWeb(meuns_datas.get(position).getUrl());
            }
        });
        tv_wallet = convertView.findViewById(R.id.tv_wallet);
        tv_Validate = convertView.findViewById(R.id.tv_Validate);
        tv_bankCount = convertView.findViewById(R.id.tv_bankCount);
        pullsv_index.addView(convertView);
        // 网络请求 我的首页
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the profile, while pull-up does nothing. Both response paths
                // end by calling onRefreshComplete, which stops the spinner.
                GetUserInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // 钱包
        ly_Purse = convertView.findViewById(R.id.ly_Purse);
        ly_Purse.setOnClickListener(this);
        ly_Certification = convertView.findViewById(R.id.ly_Certification);
        ly_Certification.setOnClickListener(this);
        ly_MyCard = convertView.findViewById(R.id.ly_MyCard);
        ly_MyCard.setOnClickListener(this);
        // 版本
        tv_Version = convertView.findViewById(R.id.tv_Version);
        // 安全中心
        ly_Security = convertView.findViewById(R.id.ly_Security);
        ly_Security.setOnClickListener(this);
        // 客服服务
        ly_Service = convertView.findViewById(R.id.ly_Service);
        ly_Service.setOnClickListener(this);
        // 退出
        ly_Exit = convertView.findViewById(R.id.ly_Exit);
        ly_Exit.setOnClickListener(this);
        // If reading the version name throws, the error is only printed and tv_Version keeps its
        // layout text.
        try {
            // For example, version name "1.2.0" is shown as "V1.2.0".
            tv_Version.setText("V" + VersionUtil.getVersionName(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on the first display and on every return from the screens opened here, so changes
        // made there show up without a manual pull.
        GetUserInfo();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 立即认证
            case R.id.ly_Certification:
                // Uses the image strings from the last successful fetch. Before any response all
                // three are "", so the face capture screen opens. Once all three are non-empty,
                // the success screen opens with the stored name and ID number.
                if (upImg.length() > 0 && downImg.length() > 0 && faceImg.length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Mine_Certification_Success_Activity.class);
                    intent.putExtra("Username", Username);
                    intent.putExtra("cardNo", cardNo);
                    getActivity().startActivity(intent);
                } else {
                    ToActivity(Mine_Certification_Face_Activity.class);
                }
                break;
            // 钱包
            case R.id.ly_Purse:
                ToActivity(Purse_Index_Activity.class);
                break;
            // 我的卡包
            case R.id.ly_MyCard:
                ToActivity(Mine_MyCard_Activity.class);
                break;
            // 安全中心
            case R.id.ly_Security:
                ToActivity(Mine_Security_Activity.class);
                break;
            // 客服服务
            case R.id.ly_Service:
                ToActivity(Mine_Service_Activity.class);
                break;
            // 退出
            case R.id.ly_Exit:
                Normal_Dialog.showNormalDialog(getActivity(), "是否确定退出登录", "确定退出", "取消退出", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialogInterface, int i) {
                        // The push unbind callbacks only log their result. Navigation to login
                        // does not wait for them, and finish() removes the host activity so Back
                        // does not return to this screen.
                        EP_Application.setUserId("-1");
                        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        pushService.unbindAccount(new CommonCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d("请求解绑阿里云推送", "成功" + response + pushService.getDeviceId());
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                Log.d("请求解绑阿里云推送", "失败" + errorCode + pushService.getDeviceId());
                            }
                        });
                        ToActivity(Login_Activity.class);
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface, int i) {
                        // Cancelling only closes the dialog and leaves the session unchanged.
                        dialogInterface.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * These start as "", so the length checks in onClick work before any response arrives. Each is
     * overwritten only when its key is present and non-null, so a missing key keeps the previous
     * value.
     */
    private String upImg = "", downImg = "", faceImg = "";

    /**
     * 网络请求 获取个人信息
     */
    private void GetUserInfo() {
        // The request path is "/user/info/" followed by the id from getUserId_2. The response or
        // failure is delivered to the callbacks below.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The callback can arrive after the fragment has left its activity. getActivity()
                // is then null, and returning early avoids a NullPointerException. View updates
                // are posted to the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "data" object throws JSONException, which skips every
                            // update below. The spinner still stops, because onRefreshComplete
                            // sits after the catch.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (!data.isNull("upImg")) {
                                upImg = data.getString("upImg");
                            }
                            if (!data.isNull("downImg")) {
                                downImg = data.getString("downImg");
                            }
                            if (!data.isNull("faceImg")) {
                                faceImg = data.getString("faceImg");
                            }
                            // 电话
                            if (!data.isNull("phone")) {
                                // SetInfo masks the number for display, while the unmasked number
                                // is stored through setPhone. For input shorter than 11
                                // characters, SetInfo returns null.
                                tv_phone.setText(SetInfo(data.getString("phone")));
                                EP_Application.setPhone(data.getString("phone"));
                            }
                            // 等级
                            if (!data.isNull("name")) {
                                tv_name.setText("等级：" + data.getString("name"));
                            }
                            // 钱包
                            if (!data.isNull("wallet")) {
                                tv_wallet.setText(data.getString("wallet"));
                            }
                            // Certification needs all three keys present and non-empty in this
                            // response. In that branch "realName" and "idcard" are read with
                            // getString, so if either is absent it throws, and the card count,
                            // avatar and menu updates that follow are skipped.
                            if (!data.isNull("downImg")
                                    && !data.isNull("upImg")
                                    && !data.isNull("faceImg")
                                    && data.getString("downImg").length() > 0
                                    && data.getString("upImg").length() > 0
                                    && data.getString("faceImg").length() > 0) {
                                Username = data.getString("realName");
                                cardNo = data.getString("idcard");
                                tv_Validate.setText("已认证");
                            } else {
                                tv_Validate.setText("未认证");
                            }
                            // 储蓄卡
                            if (!data.isNull("bankCount")) {
                                // For example, a bankCount of 2 is shown as "2张".
                                tv_bankCount.setText(data.getString("bankCount") + "张");
                            }
                            // 头像
                            if (!data.isNull("imgUrl")) {
                                Uri uri = Uri.parse(data.getString("imgUrl"));
                                Sdv_imgUrl.setImageURI(uri);
                            }
                            // Clearing first keeps repeated refreshes from duplicating entries. If
                            // "menus" is absent or null, the list stays empty and the section is
                            // hidden below.
                            meuns_datas.clear();
                            if (!data.isNull("menus")){
                                JSONArray menus = data.getJSONArray("menus");
                                for (int i = 0; i < menus.length(); i++) {
                                    JSONObject jsonObject = menus.getJSONObject(i);
                                    Meuns_Data meuns_data = new Meuns_Data(jsonObject);
                                    meuns_datas.add(meuns_data);
                                }
                            }
                            meuns_adapter.notifyDataSetChanged();
                            // Runs after the adapter is notified, so it works on the refilled list
                            // inside the scroll view.
                            LvHeightUtil.setListViewHeightBasedOnChildren(lv_menus);
                            // The whole menu block is shown only when at least one entry was
                            // parsed.
                            if (meuns_datas.size() > 0) {
                                ly_meun.setVisibility(View.VISIBLE);
                            } else {
                                ly_meun.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pullsv_index.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the views are reset. upImg, downImg, faceImg, Username and cardNo
                        // keep their last successful values, and the certification click still
                        // uses them.
                        pullsv_index.onRefreshComplete();
                        tv_phone.setText("请先登录");
                        tv_name.setText("");
                        tv_wallet.setText("");
                        tv_Validate.setText("");
                        tv_bankCount.setText("");
                        Sdv_imgUrl.setImageURI("");
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Keeps the first three characters, inserts "****", then appends everything from index 7. For
     * example, "13812345678" becomes "138" + "****" + "5678", giving "138****5678". Input shorter
     * than 11 characters returns null, and null input throws NullPointerException at length().
     */
    private String SetInfo(String getPhone) {
        String Phone = null;
        if (getPhone.length() >= 11) {
            Phone = getPhone.substring(0, 3) + "****" + getPhone.substring(7, getPhone.length());
        }
        return Phone;
    }

}
