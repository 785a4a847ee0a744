/*
 * Shows one shop's details, reloaded from the server each time the screen resumes, with a photo
 * pager, recommended items and a grid of nearby shops. Get_ShopDetail fetches the shop named by
 * the "id" extra. Its response fills the text fields, stores the shop's coordinates and then calls
 * Get_near, which uses those coordinates to load the nearby-shop grid. Both network callbacks
 * switch to the UI thread before touching views or the adapter-backed lists. The caller's own
 * "lat"/"lng" extras are only passed on when another shop is opened, and a scroll listener fades
 * the title bar in as the shop name scrolls under it.
 */
package com.bridera.easypay.Module.Index.Yun.Activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Yun.Adapter.Recommend_Adapter;
import com.bridera.easypay.Module.Index.Yun.Adapter.Stores_More_Adapter;
import com.bridera.easypay.Module.Index.Yun.Data.Recommend_Data;
import com.bridera.easypay.Module.Index.Yun.Data.Stores_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.HorizontalListView;
import com.bridera.easypay.Util.ListenerScrollView;
import com.bridera.easypay.Widget.MyGridView;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stores_Info_Activity extends Base_Activity implements View.OnClickListener, ListenerScrollView.OnScrollListener {

    private MyGridView GV_More_Business;
    private Stores_More_Adapter stores_more_adapter;
    private TextView tv_name;
    private TextView tv_type_and_manAverage;
    private TextView tv_serviceTime;
    private HorizontalListView hlv_Recommend;
    private Recommend_Adapter recommend_adapter;
    private LinearLayout ly_title;
    /**
     * Scroll distance at which the shop name reaches the bottom of the title bar, set in
     * onWindowFocusChanged. It stays 0 until the window first gains focus, so any positive scroll
     * before then takes the fully faded-in branch of onScroll.
     */
    private int height = 0;
    private ListenerScrollView MSV_stores;

    private TextView tv_ico_back;
    private LinearLayout ly_back;
    private TextView tv_title;
    private FrameLayout fly_image;

    /**
     * lat/lng hold the shop's coordinates from the detail response and feed Get_near;
     * local_lat/local_lng are the launching intent's extras, forwarded unchanged when another shop
     * is opened.
     */
    private String lat;//商家 lat
    private String local_lat;//本地 lat
    private String lng;//商家 lng
    private String local_lng;//本地 lng
    private Intent intent;

    /**
     * Both adapters were built on recommend_datas and stores_datas, and these lists are cleared
     * and refilled in place before notifyDataSetChanged. Assigning new list objects would leave
     * the adapters showing the old ones.
     */
    private List<Recommend_Data> recommend_datas = new ArrayList<>();

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private ArrayList<String> imgeurls = new ArrayList<>();
    private List<Stores_Data> stores_datas = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, where
     * the call that was waiting for the CALL_PHONE grant is placed.
     */
    private static final int MY_PERMISSIONS_Call_Phone = 2;  //拨打电话权限
    private LinearLayout ly_call;//电话
    private TextView tv_contact;//电话显示的文本框

    private LinearLayout ly_Recommend;//推荐模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are looked up before super.onCreate runs, so the views
        // already exist when the base class's onCreate executes.
        setContentView(R.layout.activity_stores_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        local_lat = intent.getStringExtra("lat");
        local_lng = intent.getStringExtra("lng");
        GV_More_Business = (MyGridView) findViewById(R.id.GV_More_Business);
        stores_more_adapter = new Stores_More_Adapter(this, stores_datas);
        GV_More_Business.setAdapter(stores_more_adapter);
        // Tapping a nearby shop opens a fresh instance of this screen for that shop's user id and
        // passes on the caller's coordinates. It then finishes this instance, so moving from shop
        // to shop doesn't pile up detail screens.
        GV_More_Business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Stores_Info_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", stores_datas.get(position).getUserId());
                bundle.putString("lat", local_lat);
                bundle.putString("lng", local_lng);
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);
                finish();
            }
        });
        tv_serviceTime = (TextView) findViewById(R.id.tv_serviceTime);
        ly_title = (LinearLayout) findViewById(R.id.ly_title);
        MSV_stores = (ListenerScrollView) findViewById(R.id.MSV_stores);
        MSV_stores.setOnScrollListener(this);
        tv_ico_back = (TextView) findViewById(R.id.tv_ico_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(this);
        fly_image = (FrameLayout) findViewById(R.id.fly_image);
        fly_image.setFocusable(true);
        fly_image.setFocusableInTouchMode(true);
        fly_image.requestFocus();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type_and_manAverage = (TextView) findViewById(R.id.tv_type_and_manAverage);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        ly_call = (LinearLayout) findViewById(R.id.ly_call);
        ly_call.setOnClickListener(this);
        ly_Recommend = (LinearLayout) findViewById(R.id.ly_Recommend);
        hlv_Recommend = (HorizontalListView) findViewById(R.id.hlv_Recommend);
        recommend_adapter = new Recommend_Adapter(this, recommend_datas);
        hlv_Recommend.setAdapter(recommend_adapter);
        hlv_Recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void onResume() {
        // The detail is fetched on every resume, including after returning from a phone call or
        // the permission dialog. Each fetch also reruns Get_near and replaces the photo fragment.
        Get_ShopDetail();
        super.onResume();
    }

    /*填充商家图片*/
    private void Show_Stores_imgUrls_Fragment(ArrayList<String> imgeurls) {
        // Set_Data has to come before the fragment's view is created, because its initView reads
        // the URL list size. The fragment keeps this same list object, so the clear-and-refill on
        // a later response also changes the list an existing fragment holds.
        Stores_imgUrls_Fragment stores_imgUrls_fragment = new Stores_imgUrls_Fragment();
        stores_imgUrls_fragment.Set_Data(imgeurls);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any earlier photo fragment in ly_ImgUrls, so repeated resumes show one
        // pager rather than stacking them.
        fragmentTransaction.replace(R.id.ly_ImgUrls, stores_imgUrls_fragment);
        fragmentTransaction.commit();
    }

    //商品标题滑动高度
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Example: a name top of 600 px and a title bar 150 px high give height 450, the
            // scroll offset at which the name slides under the bar.
            height = tv_name.getTop() - ly_title.getHeight();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_call://拨打商家电话,弹出确认窗口
                // The number currently shown in tv_contact is the one dialled, both here and after
                // a later permission grant. When the permission is missing, it is requested first,
                // and the dialog is dismissed only on the branch that starts the call.
                Normal_Dialog.showNormalDialog(this, "拨打商家电话：" + tv_contact.getText().toString(), "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(Stores_Info_Activity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Stores_Info_Activity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_Call_Phone);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + tv_contact.getText().toString());
                            intent.setData(data);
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
            case R.id.ly_back:
                finish();
                break;
        }
    }


    @Override
    public void onScroll(int scrollY) {
        // Within the fade range, scrollY/2 is written as two decimal digits into the alpha slot of
        // an ARGB string. For example, scrollY 50 gives 25 and "#25FFFFFF", and scrollY 14 gives
        // "07". From scrollY 200 on, alpha is pinned at "90", the same colour used past the
        // threshold.
        if (scrollY <= height) {
            String Value = "00";
            if (scrollY <= 0) {
                Value = "00";
            } else if (scrollY / 2 < 10) {
                Value = "0" + scrollY / 2;
            } else if (scrollY / 2 >= 10 && scrollY / 2 < 100) {
                Value = scrollY / 2 + "";
            } else if (scrollY / 2 >= 100) {
                Value = "90";
            }
            String ColorValue = "#" + Value + "FFFFFF";
            ly_title.setBackgroundColor(Color.parseColor(ColorValue));
            tv_ico_back.setBackgroundResource(R.drawable.detail_ico_back);
            ly_back.setBackgroundResource(R.drawable.util_shape_black_thirty_full);
            tv_title.setText("");
        } else {
            ly_title.setBackgroundColor(Color.parseColor("#90FFFFFF"));
            tv_ico_back.setBackgroundResource(R.drawable.detail_ico_back_black);
            ly_back.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            tv_title.setText("商家详情");
        }
    }

    private void Get_ShopDetail() {
        Http_Util.Http_Get(EP_Config.GetUrlYun("/shop/detail/" + intent.getStringExtra("id")), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Log.d("fjj", "商品详情" + jsonObject);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each of the three sections is parsed in its own try block, so a
                            // missing text field, image array or recommend array skips only that
                            // section and the rest still render.
                            try {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                tv_name.setText(jsonObject1.getString("name"));
                                tv_type_and_manAverage.setText(jsonObject1.getString("type") + " | ￥" + jsonObject1.getString("manAverage") + "/人");
                                tv_serviceTime.setText(jsonObject1.getString("serviceTime"));
                                tv_contact.setText(jsonObject1.getString("contact"));
                                lng = jsonObject1.getString("lng");
                                lat = jsonObject1.getString("lat");
                                // This line is reached only after all four text fields and both
                                // coordinates have parsed. Any missing key throws first, and then
                                // no nearby-shop request is made.
                                Get_near();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {//添加滚动图片
                                JSONArray jsonArray_imgUrls = jsonObject.getJSONObject("data").getJSONArray("imgUrls");
                                // Cleared first so URLs from an earlier resume are not repeated in
                                // the pager.
                                imgeurls.clear();
                                for (int i = 0; i < jsonArray_imgUrls.length(); i++) {//轮播图片播放
                                    imgeurls.add(jsonArray_imgUrls.getString(i));
                                }
                                Show_Stores_imgUrls_Fragment(imgeurls);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("recommend");
                                recommend_datas.clear();
                                // An empty recommend array hides the section, and a missing or
                                // malformed one does the same through the catch below. Nothing
                                // here sets these views back to visible, so once hidden they stay
                                // hidden for the life of this screen.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        Recommend_Data recommend_data = new Recommend_Data(jsonObject2);
                                        recommend_datas.add(recommend_data);
                                    }
                                    recommend_adapter.notifyDataSetChanged();
                                } else {
                                    ly_Recommend.setVisibility(View.GONE);
                                    hlv_Recommend.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                ly_Recommend.setVisibility(View.GONE);
                                hlv_Recommend.setVisibility(View.GONE);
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
                        NetWorkerror();
                    }
                });
            }
        });
    }

    private void Get_near() {
        Map<String, String> param = new HashMap<>();
        param.put("lng", lng);
        param.put("lat", lat);
        // Always asks for the first page of shops near the shop's own coordinates, not the
        // caller's, with an empty query and a fixed city name.
        param.put("page", "1");
        param.put("cityName", "福州");
        param.put("q", "");
        Http_Util.Http_Post(EP_Config.GetUrlYun("/index/near"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Cleared before refilling, so each detail reload replaces the
                                // grid contents rather than appending to them.
                                stores_datas.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    Log.d("jsonObject1", "jsonObject1" + i + "   ===   " + jsonObject1);
                                    Stores_Data near__data = new Stores_Data(jsonObject1);
                                    stores_datas.add(near__data);
                                }
                                stores_more_adapter.notifyDataSetChanged();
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the CALL_PHONE request code is handled. A grant places the call straight away
        // without showing the confirmation again, and a denial or an empty result shows an error
        // toast.
        if (requestCode == MY_PERMISSIONS_Call_Phone)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + tv_contact.getText().toString());
                intent.setData(data);
                startActivity(intent);
            } else {
                Util_Toast.ToastShow_Error(this, "获取通话权限失败");
            }
    }

}
