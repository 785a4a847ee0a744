/*
 * Lists the stores of one category, named by the "q" intent extra, fetched page by page from the
 * /index/near endpoint into a pull-to-refresh list. The adapter, the item-click handler and the
 * response callback all share stores_datas: a pull-down clears it and restarts at page 1, and a
 * pull-up appends the next page. Get_near reads page and ShowBar when it is called, so callers set
 * both first. Its callbacks then update the list or the empty-state view on the UI thread, and a
 * failure steps page back.
 */
package com.bridera.easypay.Module.Index.Yun.Activity;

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
import com.bridera.easypay.Module.Index.Yun.Adapter.Stores_Adapter;
import com.bridera.easypay.Module.Index.Yun.Data.Stores_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_ClassStores_Activity extends Base_Activity implements View.OnClickListener {

    private PullToRefreshListView pullv_AllStores;
    private Stores_Adapter stores_adapter;
    /**
     * Backs the adapter directly, so every change must be followed by notifyDataSetChanged on the
     * UI thread.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    private LinearLayout ly_EmptyBusiness;
    /**
     * Forwarded to the detail screen on item click. Nothing in this class assigns them after their
     * empty initial value.
     */
    private String lat = "", lng = "";
    private Intent intent;
    private TextView tv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_classstores);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("q"));
        ly_EmptyBusiness = findViewById(R.id.ly_EmptyBusiness);
        ly_EmptyBusiness.setVisibility(View.GONE);
        pullv_AllStores = findViewById(R.id.pullv_AllStores);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        stores_adapter = new Stores_Adapter(Index_ClassStores_Activity.this, stores_datas);
        pullv_AllStores.setAdapter(stores_adapter);
        pullv_AllStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Index_ClassStores_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                // Subtracting one turns the ListView position, which counts the header row that
                // PullToRefreshListView adds, into an index in stores_datas. For example, position
                // 1 is the first store, at index 0.
                bundle.putString("id", stores_datas.get(position - 1).getUserId());
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);

            }
        });
        // BOTH lets a pull-down reload from the start and a pull-up load more.
        pullv_AllStores.setMode(PullToRefreshBase.Mode.BOTH);
        pullv_AllStores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                // Clearing before the request means the response's empty-state check sees an empty
                // list, so a reload that returns no stores shows ly_EmptyBusiness. Notifying right
                // away stops the adapter from drawing rows that were just removed.
                stores_datas.clear();
                stores_adapter.notifyDataSetChanged();
                Get_near();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is advanced before the request and stepped back if the request fails.
                // For example, after page 3 a pull-up asks for page 4.
                page++;
                Get_near();
            }
        });

        // The first load sends ShowBar as true, while the pull gestures set it to false before
        // their requests. Get_near passes it on to Http_Post.
        ShowBar = true;
        page = 1;
        stores_datas.clear();
        // Same reset as a pull-down, done once so the screen fills without a gesture.
        Get_near();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            default:break;
        }
    }

    private void Get_near() {

        // 请求附近商家
        Map<String, String> param = new HashMap<String, String>();
        // The coordinates and the city are fixed strings. Only page and type change between
        // requests, and type is the same "q" category shown in the title. The q parameter itself
        // is sent empty.
        param.put("lng", "119.296454");// 经度
        param.put("lat", "26.074261"); // 纬度
        param.put("page", "" + page);
        param.put("cityName", "福州");
        param.put("type", intent.getStringExtra("q"));
        param.put("q", "");
        Http_Util.Http_Post(EP_Config.GetUrlYun("/index/near"), param, this, true, ShowBar,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            // The list, the adapter and the views are all touched in this block,
                            // so it runs on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // The empty view appears only when nothing is listed and
                                        // nothing came back. A later empty page, such as page 4
                                        // returning [] after 30 stores, keeps the list and only
                                        // ends the refresh.
                                        if (stores_datas.size() <= 0 && jsonArray.length() <= 0) {
                                            pullv_AllStores.setVisibility(View.GONE);
                                            ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                            pullv_AllStores.onRefreshComplete();
                                        } else {
                                            pullv_AllStores.setVisibility(View.VISIBLE);
                                            ly_EmptyBusiness.setVisibility(View.GONE);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                Stores_Data near_Data = new Stores_Data(jsonObject);
                                                stores_datas.add(near_Data);
                                            }
                                            stores_adapter.notifyDataSetChanged();
                                            pullv_AllStores.onRefreshComplete();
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the increment made by a pull-up: a failed page 4 leaves
                                // page at 3, so the next pull-up asks for 4 again. A failed first
                                // page stays at 1.
                                if (page > 1) page--;
                                // Ends the refresh indicator on failure as well, so the list
                                // leaves its loading state before the error is reported.
                                pullv_AllStores.onRefreshComplete();
                                NetWorkerror();
                            }
                        });
                    }
                });
    }
}
