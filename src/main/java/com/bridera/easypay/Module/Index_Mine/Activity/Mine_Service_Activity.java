/*
 * Shows a customer-service screen: a pull-to-refresh list of contacts loaded from /customer/list,
 * under a header view that holds an optional phone row. InitVierw builds the header, wires the
 * list, adapter and click handlers, then issues the first request, and Get_CustomerList runs again
 * on each pull. Each response replaces the mine_service_datas list that the adapter renders, and
 * its customerPhone field decides whether the phone row shows and sets the number that the call
 * flow dials. Tapping a contact opens a QQ conversation with that entry's number; tapping the
 * phone row asks for confirmation, requests CALL_PHONE if needed, and dials.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Adapter.Mine_Service_Adapter;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_Service_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Pay_Util;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Service_Activity extends Base_Activity implements View.OnClickListener {
    private PullToRefreshListView lv_Service;
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private LinearLayout ly_Call;
    private TextView tv_PhoneNumber;
    /**
     * Backing list handed to the adapter at construction; Get_CustomerList clears and refills this
     * same instance in place, so notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Mine_Service_Data> mine_service_datas = new ArrayList<>();
    private Mine_Service_Adapter mine_service_adapter;
    /**
     * Header view inflated apart from the activity layout, so its children are looked up through
     * it rather than through the activity's findViewById.
     */
    private View convertView;
    private LinearLayout ly_Call_Parent;
    /**
     * Request code for the CALL_PHONE request; onRequestPermissionsResult only dials for results
     * carrying this value.
     */
    private static final int MY_PERMISSIONS_Call_Phone = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_service);
        InitVierw();
        super.onCreate(savedInstanceState);
    }

    private void InitVierw() {
        // No parent is given because the view is attached later as a list header rather than to
        // the activity layout.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_mine_service_view, null, false);
        ly_Call_Parent = (LinearLayout) convertView.findViewById(R.id.ly_Call_Parent);
        // It stays hidden until a response carries a non-empty customerPhone.
        ly_Call_Parent.setVisibility(View.GONE);//默认隐藏
        ly_Call = (LinearLayout) convertView.findViewById(R.id.ly_Call);
        ly_Call.setOnClickListener(this);
        tv_PhoneNumber = (TextView) convertView.findViewById(R.id.tv_PhoneNumber);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("客服中心");
        lv_Service = (PullToRefreshListView) findViewById(R.id.lv_Service);
        lv_Service.getRefreshableView().addHeaderView(convertView);//把控件添加为列表头部
        // Only pulling from the start is enabled, so the pull-down callback is the one a user
        // triggers; both callbacks reload the full list the same way.
        lv_Service.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_Service.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar, inherited from Base_Activity, is passed to Http_Util.Http_Get by
                // Get_CustomerList; it is cleared before a pull-driven reload, while the first
                // load from InitVierw uses whatever value it already has.
                ShowBar = false;
                Get_CustomerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                Get_CustomerList();
            }
        });
        mine_service_adapter = new Mine_Service_Adapter(this, mine_service_datas);
        lv_Service.setAdapter(mine_service_adapter);
        lv_Service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) return;
                // The QQ conversation is opened only when Pay_Util.isInstallByread_Dialog returns
                // true for the QQ package name; otherwise the tap does nothing here.
                if (Pay_Util.isInstallByread_Dialog(Mine_Service_Activity.this, "com.tencent.mobileqq", "QQ")) {
                    QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", Mine_Service_Activity.this);
                    // The WPA helper is built from the token of the QQAuth instance created just
                    // above.
                    WPA mWPA = new WPA(Mine_Service_Activity.this, mqqAuth.getQQToken());
                    // The list position counts two rows ahead of the data: the pull-to-refresh
                    // list's own header and the header added above, whose taps are ignored.
                    // Position 2 maps to entry 0.
                    mWPA.startWPAConversation(Mine_Service_Activity.this, mine_service_datas.get(position - 2).getNo(), "");
                }
            }
        });
        Get_CustomerList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Call:
                // Dialing always goes through this confirmation dialog; onCancel only closes it.
                Normal_Dialog.showNormalDialog(Mine_Service_Activity.this, "是否拨打客服电话", "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // When CALL_PHONE is not yet granted, the call is deferred to
                        // onRequestPermissionsResult, which dials the same number if the user
                        // grants it.
                        if (ContextCompat.checkSelfPermission(Mine_Service_Activity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Mine_Service_Activity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_Call_Phone);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            // The number is read from tv_PhoneNumber at tap time, so it is the
                            // last non-empty customerPhone received.
                            intent.setData(Uri.parse("tel:" + tv_PhoneNumber.getText().toString()));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 获取QQ列表
     */
    private void Get_CustomerList() {
        // Both callbacks post their work with runOnUiThread before touching views or the adapter's
        // list.
        Http_Util.Http_Get(EP_Config.GetUrl("/customer/list"), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The refresh indicator is stopped first, so it ends even when parsing
                            // below throws.
                            lv_Service.onRefreshComplete();
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each load replaces the list instead of appending: old entries go,
                            // then one Mine_Service_Data is added per element of data; an empty
                            // array leaves the list empty.
                            mine_service_datas.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                Mine_Service_Data mine_service_data = new Mine_Service_Data(jsonObject1);
                                mine_service_datas.add(mine_service_data);
                            }
                            mine_service_adapter.notifyDataSetChanged();
                            // The phone row shows only when customerPhone is present, not JSON
                            // null and non-empty; a missing key or "" hides it again while
                            // tv_PhoneNumber keeps its earlier text.
                            if (jsonObject.isNull("customerPhone") == false && jsonObject.getString("customerPhone").length() > 0) {
                                ly_Call_Parent.setVisibility(View.VISIBLE);
                                tv_PhoneNumber.setText(jsonObject.getString("customerPhone"));
                            } else {
                                ly_Call_Parent.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // A missing or malformed data array lands here and is only logged; the
                            // refresh indicator was already stopped above.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // NetWorkerror is inherited from Base_Activity and is called on the UI
                        // thread.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are handled only by the base implementation above.
        if (requestCode == MY_PERMISSIONS_Call_Phone) {
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + tv_PhoneNumber.getText().toString()));
                startActivity(intent);
            } else {
                Util_Toast.ToastShowText(this, "获取通话权限失败");
            }
        }
    }
}
