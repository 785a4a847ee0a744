/*
 * Shows a paged, pull-to-refresh list of nearby stores, with a header holding a Class_Fragment and
 * an empty-state panel. InitView builds the list and its header, fills the header's ly_Class
 * container, then loads page one through Get_near. Pull-down resets page to 1 and empties
 * stores_datas before fetching, while pull-up advances page and appends to the list. Get_near
 * posts the page number with fixed coordinates and city, then on the UI thread appends parsed
 * Stores_Data to the list it shares with stores_adapter. Tapping a store row opens
 * Stores_Info_Activity for that store's user id.
 */
package com.bridera.easypay.Module.Index.Yun.Fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Yun.Activity.Stores_Info_Activity;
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

public class Index_AllStores_Fragment extends Base_Fragment {

    private View view;
    private PullToRefreshListView pullv_AllStores;
    private TextView tv_back;
    private LinearLayout ly_EmptyBusiness;//无商家
    /**
     * 1-based page number sent to /index/near; pull-up raises it and a failed request lowers it
     * again, so it tracks the last page loaded or being loaded.
     */
    private int page = 1;

    private Stores_Adapter stores_adapter;
    /**
     * Backing list owned by this fragment and shared by reference with stores_adapter, so each
     * change here is followed by notifyDataSetChanged on the UI thread.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_allstores, container, false);

        InitView();

        return view;
    }

    private LinearLayout ly_Class;
    private View convertView;

    private void InitView() {

        ly_EmptyBusiness = (LinearLayout) view.findViewById(R.id.ly_EmptyBusiness);
        // Hidden at start; Get_near shows it only when no stores are loaded and a response returns
        // an empty array.
        ly_EmptyBusiness.setVisibility(View.GONE);

        pullv_AllStores = (PullToRefreshListView) view.findViewById(R.id.pullv_AllStores);
        // BOTH enables pull-down refresh and pull-up load-more, which map to the two
        // OnRefreshListener2 callbacks below.
        pullv_AllStores.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = pullv_AllStores.getRefreshableView();
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_classstore_viewpage, null, false);
        ly_Class = (LinearLayout) convertView.findViewById(R.id.ly_Class);
        // This header takes a list position ahead of the store rows, which is why the item click
        // handler offsets the index.
        listView.addHeaderView(convertView);
        pullv_AllStores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pull) {   // 下拉刷新
                page = 1;
                // The list is emptied and the adapter notified before the request, so old rows
                // vanish at once and the response rebuilds page one from nothing.
                stores_datas.clear();
                stores_adapter.notifyDataSetChanged();
                Get_near();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pull) { // 上拉加载更多
                // Example: with pages 1 and 2 shown, page becomes 3 and the response rows are
                // appended after the existing ones.
                page++;
                Get_near();
            }
        });

        //返回键
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_back.setVisibility(View.GONE);


        stores_adapter = new Stores_Adapter(getActivity(), stores_datas);
        pullv_AllStores.setAdapter(stores_adapter);
        pullv_AllStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 and 1 are not store rows, and store rows start at position 2, so
                // position 2 maps to stores_datas index 0 and position 5 to index 3.
                if (i < 2) return;
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(getActivity(), Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                // The lat/lng passed on are the same fixed values Get_near posts, sent along with
                // the store's user id.
                bundle.putString("lat", "26.074261");
                bundle.putString("id", stores_datas.get(i - 2).getUserId());
                bundle.putString("lng", "119.296454");
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);
            }
        });

        // Fields outlive the view, so a recreated view starts again from page one with an empty
        // list before the first load.
        page = 1;
        stores_datas.clear();

        Show_Class_Fragment();
        Get_near();
    }

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private void Show_Class_Fragment() {
        Class_Fragment class_fragment = new Class_Fragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The container id comes from ly_Class inside the list header, so the header must be
        // inflated and looked up before this runs.
        fragmentTransaction.replace(ly_Class.getId(), class_fragment);
        fragmentTransaction.commit();
    }

    /**
     * 获取附近商铺
     */
    private void Get_near() {
        Map<String, String> param = new HashMap<>();
        param.put("lng", "119.296454");
        param.put("lat", "26.074261");
        // The page goes out as a decimal string, e.g. page 3 gives "3"; lng, lat, cityName and an
        // empty q are fixed.
        param.put("page", page + "");
        param.put("cityName", "福州");
        param.put("q", "");
        Http_Util.Http_Post(EP_Config.GetUrlYun("/index/near"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // Parsing and list updates run on the UI thread because the adapter reads
                    // stores_datas there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                Log.d("所有商家", "" + jsonArray);

                                // The empty panel replaces the list only when nothing was loaded
                                // before and this response has no rows; an empty later page keeps
                                // the visible list and just ends the refresh.
                                if (stores_datas.size() <= 0 && jsonArray.length() <= 0) {
                                    pullv_AllStores.setVisibility(View.GONE);
                                    ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                    pullv_AllStores.onRefreshComplete();
                                } else {
                                    pullv_AllStores.setVisibility(View.VISIBLE);
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    // Rows are appended, not replaced, so pull-up pages
                                    // accumulate; pull-down has already cleared the list for page
                                    // one.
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
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoing the pull-up increment makes the next pull-up ask for the same
                        // page again, e.g. a failed page 3 sets page back to 2; page 1 is never
                        // lowered.
                        if (page > 1) page--;
                        pullv_AllStores.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
