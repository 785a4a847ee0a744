/*
 * Mall category page: newInstance packs a category id and header image URL into the arguments,
 * onCreateView reads the id into type, and InitView shows the image and loads goods. goodslist
 * requests the current page for type and appends the results to the grid's list. Pulling down
 * increments page before loading, and a failed load steps page back so the same page can be asked
 * for again. After each successful load, focus moves to the header image.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Activity;
import com.bridera.easypay.Module.Mall.Adapter.Mall_Goods_Adapter;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城分类页
 *
 */

public class Index_Mall_Child_Fragment extends Base_Fragment implements View.OnClickListener {

    private View view;
    private MyGridView gv_mall;
    private Mall_Goods_Adapter Mall_Goods_Adapter;

    private ArrayList<Mall_Goods_Data> Mall_Goods_Datas = new ArrayList<>();
    private SimpleDraweeView sdv_imgUrl;
    /**
     * Category id taken from the arguments and sent as typeId; it stays 0 when there are no
     * arguments.
     */
    private int type;

    /**
     * Starts at 1, grows by one before each pull-down load, and drops back by one on failure while
     * above 1.
     */
    private int page = 1;
    private PullToRefreshScrollView psv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("请求Fragment", "onCreateView");
        view = inflater.inflate(R.layout.fragment_index_mall_child, container, false);
        if (getArguments() != null) {
            // newInstance stores the id as a Serializable Integer, so the cast unboxes it.
            type = (int) getArguments().getSerializable("id");

        }
        InitView();
        return view;
    }

    /**
     * Build instances through this factory so id and imgUrl sit in the arguments that onCreateView
     * and InitView read.
     */
    public static Index_Mall_Child_Fragment newInstance(int id, String imgUrl) {
        Log.d("请求Fragment", "newInstance");
        Index_Mall_Child_Fragment index_mall_child_fragment = new Index_Mall_Child_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        bundle.putSerializable("imgUrl", imgUrl);
        index_mall_child_fragment.setArguments(bundle);
        return index_mall_child_fragment;
    }

    private void InitView() {

        psv = (PullToRefreshScrollView) view.findViewById(R.id.psv);
        psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so goodslist asks for the next page. For example,
                // page 1 becomes 2 on a pull; if that request fails, onFailure returns it to 1.
                page++;
                goodslist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });


        gv_mall = (MyGridView) view.findViewById(R.id.gv_mall);
        gv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Mall_Goods_Activity.class);
                intent.putExtra("id", Mall_Goods_Datas.get(position).getId());
                getActivity().startActivity(intent);
            }
        });

        sdv_imgUrl = (SimpleDraweeView) view.findViewById(R.id.sdv_imgUrl);
        sdv_imgUrl.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A null imgUrl leaves the header image empty.
        if (getArguments().getSerializable("imgUrl") != null) {
            Uri uri = Uri.parse((String) getArguments().getSerializable("imgUrl"));
            sdv_imgUrl.setImageURI(uri);
        }
        Mall_Goods_Adapter = new Mall_Goods_Adapter(getActivity(), Mall_Goods_Datas);
        gv_mall.setAdapter(Mall_Goods_Adapter);
        Mall_Goods_Datas.clear();
        goodslist();

    }

    @Override
    public void onClick(View v) {

    }


    private void goodslist() {

        Map<String, String> param = new HashMap<>();
        // Both values go as strings; type 3 and page 2 give typeId "3" and page "2".
        param.put("typeId", "" + type);
        param.put("page", "" + page);
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/goods/list/"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {


                        try {
                            // Stopped before parsing, so the pull indicator ends even if the
                            // response cannot be read.
                            psv.onRefreshComplete();
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                Mall_Goods_Data mall_goods_data = new Mall_Goods_Data(jsonObject1);
                                Mall_Goods_Datas.add(mall_goods_data);
                            }
                            Mall_Goods_Adapter.notifyDataSetChanged();
                            // The header image is made focusable and given focus after each load.
                            sdv_imgUrl.setFocusable(true);
                            sdv_imgUrl.setFocusableInTouchMode(true);
                            sdv_imgUrl.requestFocus();

                        } catch (Exception e) {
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

                        psv.onRefreshComplete();
                        // The guard keeps page at 1 or above.
                        if (page > 1) page--;
                        NetWorkerror();
                    }
                });

            }
        });
    }


}
