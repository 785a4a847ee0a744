/*
 * Home screen fragment: a pull-to-refresh scroll view hosts a separately inflated content view
 * with a banner slot, shortcut buttons, a notice strip and a goods grid. InitView wires these and
 * starts three independent loads: the goods list, the banner child fragment and the notice
 * request. A pull in either direction clears the list and repeats all three. Network callbacks
 * switch to the UI thread with runOnUiThread before touching views. The Pay shortcut fetches user
 * info and routes by which certification images are present, and notices can open
 * Notice_Important_Dialog, which dims the window through backgroundAlpha.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Dialog.Notice_Important_Dialog;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Activity;
import com.bridera.easypay.Module.Mall.Adapter.Mall_Goods_Adapter;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Data;
import com.bridera.easypay.Module.Pay.Activity.Pay_Index_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Index_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Valid_Util;
import com.bridera.easypay.Widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */

public class Index_Home_New_Fragment extends Base_Fragment implements View.OnClickListener, Notice_Important_Dialog.Dim_Host {

    private View view;
    private LinearLayout ly_Banner;


    private FragmentManager fragmentManager;
    /**
     * Recreated on every Show_AD_Fragment call, so it only ever refers to the latest banner
     * transaction.
     */
    private FragmentTransaction fragmentTransaction;

    private PullToRefreshScrollView pullsv_index;

    /**
     * Content view added as the child of pullsv_index; most widgets are looked up in it rather
     * than in view.
     */
    private View convertView;

    private MyGridView gv_mall;

    /**
     * Built over Mall_Goods_Datas; each change to that list is followed by notifyDataSetChanged so
     * the grid redraws.
     */
    private Mall_Goods_Adapter Mall_Goods_Adapter;


    private ArrayList<Mall_Goods_Data> Mall_Goods_Datas = new ArrayList<>();

    private LinearLayout ly_Repay;
    private LinearLayout ly_Pay;
    private LinearLayout ly_loan;
    private LinearLayout ly_Update;
    private LinearLayout ly_Office_card;
    private LinearLayout ly_notice;
    private TextView tv_notice;
    private LinearLayout ly_point;


    /**
     * Latest notice title and body from postRequest, kept so a tap on the strip can reopen the
     * dialog; both stay empty until a notice arrives.
     */
    private String noticeTitle = "";
    private String notice = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_index_home, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        pullsv_index = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_index);
        // Inflated with a null parent because it is attached to the pull-to-refresh scroll view
        // further down.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_home_new_view, null, false);
        ly_Banner = (LinearLayout) convertView.findViewById(R.id.ly_Banner);


        ly_Repay = (LinearLayout) convertView.findViewById(R.id.ly_Repay);
        ly_Repay.setOnClickListener(this);
        ly_Pay = (LinearLayout) convertView.findViewById(R.id.ly_Pay);
        ly_Pay.setOnClickListener(this);
        ly_loan = (LinearLayout) convertView.findViewById(R.id.ly_loan);
        ly_loan.setOnClickListener(this);
        ly_Update = (LinearLayout) convertView.findViewById(R.id.ly_Update);
        ly_Update.setOnClickListener(this);
        ly_Office_card = (LinearLayout) convertView.findViewById(R.id.ly_Office_card);
        ly_Office_card.setOnClickListener(this);

        ly_notice = (LinearLayout) convertView.findViewById(R.id.ly_notice);
        // Hidden until postRequest receives a non-empty notice.
        ly_notice.setVisibility(View.GONE);
        ly_notice.setOnClickListener(this);
        tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);


        pullsv_index.addView(convertView);
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared first because goodslist appends page 1 rather than replacing
                // it; without this, items would appear twice after a refresh.
                Mall_Goods_Datas.clear();
                Mall_Goods_Adapter.notifyDataSetChanged();
                goodslist();
                postRequest();
                Show_AD_Fragment();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up does the same full reload as pull-down; this screen does no paging.
                Mall_Goods_Datas.clear();
                Mall_Goods_Adapter.notifyDataSetChanged();
                goodslist();
                postRequest();
                Show_AD_Fragment();
            }
        });

        // Found in the fragment's root layout, unlike the other widgets, which come from
        // convertView.
        gv_mall = (MyGridView) view.findViewById(R.id.gv_mall);
        gv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Mall_Goods_Activity.class);
                // position indexes straight into Mall_Goods_Datas, the list the adapter is built
                // over.
                intent.putExtra("id", Mall_Goods_Datas.get(position).getId());
                getActivity().startActivity(intent);
            }
        });


        Mall_Goods_Adapter = new Mall_Goods_Adapter(getActivity(), Mall_Goods_Datas);
        gv_mall.setAdapter(Mall_Goods_Adapter);

        Mall_Goods_Datas.clear();

        ly_point = (LinearLayout) convertView.findViewById(R.id.ly_point);
        ly_point.setVisibility(View.GONE);
        // A stored point value of -1 shows the hint; after 5000 ms it is hidden and the value is
        // set to 1, so later visits skip it.
        if (EP_Application.getPoint() == -1) {
            ly_point.setVisibility(View.VISIBLE);
            // 5秒后隐藏提示并记录已显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ly_point.setVisibility(View.GONE);
                    EP_Application.setPoint(1);
                }
            }, 5000);
        }
        // Initial load order is goods, banner, notice; no request waits for another.
        goodslist();

        Show_AD_Fragment();
        postRequest();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Focus is requested again on the notice text each time the fragment is shown or hidden.
        tv_notice.requestFocus();
        super.onHiddenChanged(hidden);
    }

    private void Show_AD_Fragment() {
        // A new banner fragment replaces whatever is in ly_Banner, so repeated refreshes do not
        // stack banners.
        Index_Banner_Fragment ad_fragment = new Index_Banner_Fragment();

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ly_Banner.getId(), ad_fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Update://费率
                ToActivity(UpdateRate_Index_Activity.class);
                break;
            case R.id.ly_Pay://快速收款
                // Disabled until the user-info request answers, and both callbacks re-enable it,
                // so repeated taps cannot start parallel requests.
                ly_Pay.setEnabled(false);
                GetUserInfo();
                break;
            case R.id.ly_loan://贷款
                ToWeb("http://loan.m.payapp.example/loan");
                break;
            case R.id.ly_notice:
                // The window is dimmed before the dialog opens; the dialog gets this fragment as
                // its Dim_Host.
                backgroundAlpha(0.3f);
                // Uses the stored noticeTitle and notice from the last successful postRequest.
                Notice_Important_Dialog notice_important_dialog = new Notice_Important_Dialog(getActivity(), R.style.CustomDialog, this,noticeTitle,notice);
                notice_important_dialog.show();

                break;
            case R.id.ly_Repay://找回款
                ToActivity(Repay_Index_Activity.class);
                break;
            case R.id.ly_Office_card://办公卡
                ToWeb("https://m.payapp.example/html/card.html");
                break;

        }
    }

    /**
     * Fetches the current user's record and routes on its images. If downImg, upImg and faceImg
     * are all non-empty, it opens Pay_Index_Activity with realName. If both card images are set
     * but faceImg is null or empty, it opens face certification. Anything else goes to
     * Mine_Certification_Judge_Activity. Example: downImg and upImg set with faceImg "" takes the
     * second branch.
     */
    private void GetUserInfo() {

        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // Returns early when the fragment is detached, since getActivity() would then be
                // null.
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Re-enabled before parsing, so a JSONException still leaves the
                            // button usable.
                            ly_Pay.setEnabled(true);
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (!data.isNull("downImg") && !data.isNull("upImg") && !data.isNull("faceImg") && data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && data.getString("faceImg").length() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), Pay_Index_Activity.class);
                                intent.putExtra("realName", data.getString("realName"));
                                // realName is cached on EP_Application as well as passed as an
                                // extra.
                                EP_Application.setRealName(data.getString("realName"));
                                getActivity().startActivity(intent);
                            } else if (!data.isNull("downImg") && !data.isNull("upImg") && data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)) {

                                Valid_Util.ToMine_Certification_Face_Activity(getActivity());

                            } else {
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            }
                        } catch (JSONException e) {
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
                        ly_Pay.setEnabled(true);
                        NetWorkerror();
                    }
                });

            }
        });
    }

    /**
     * Sets the window alpha and the dim flag together. Exactly 1 clears FLAG_DIM_BEHIND and any
     * other value adds it, so 0.3f dims the screen while a dialog shows and 1 restores it. Nothing
     * changes until setAttributes runs at the end.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);

    }


    /**
     * Loads /banner but reads only its notice fields. A non-empty notice shows the strip, using
     * noticeTitle when present and the default title otherwise. A missing or empty notice hides
     * the strip.
     */
    private void postRequest() {
        Http_Util.Http_Get(EP_Config.GetUrl("/banner"), getActivity(), false, false, new HttpResult_InterFace() {

            @Override
            public void onResponse(Call call, final JSONObject jsonObject_version) {

                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                if (!jsonObject_version.isNull("notice") && jsonObject_version.getString("notice").length() > 0) {
                                    ly_notice.setVisibility(View.VISIBLE);

                                    if (!jsonObject_version.isNull("noticeTitle")) {
                                        noticeTitle = jsonObject_version.getString("noticeTitle");
                                        notice = jsonObject_version.getString("notice");
                                        tv_notice.setText(jsonObject_version.getString("noticeTitle") + "：" + jsonObject_version.getString("notice"));

                                    } else {
                                        noticeTitle = "通知";
                                        notice = jsonObject_version.getString("notice");
                                        tv_notice.setText(jsonObject_version.getString("notice"));
                                    }

                                    // The dialog opens by itself only when noticeId and
                                    // noticeTitle are both present and noticeId is greater than
                                    // the stored id. For example, with 4 stored, an id of 5 shows
                                    // it and an id of 4 does not.
                                    if (!jsonObject_version.isNull("noticeId") && !jsonObject_version.isNull("noticeTitle")) {
                                        if (jsonObject_version.getInt("noticeId") > EP_Application.getNoticeNoticeId()) {
                                            backgroundAlpha(0.3f);
                                            Notice_Important_Dialog notice_important_dialog = new Notice_Important_Dialog(getActivity(), R.style.CustomDialog, Index_Home_New_Fragment.this, jsonObject_version.getInt("noticeId"), jsonObject_version.getString("noticeTitle"), jsonObject_version.getString("notice"));
                                            notice_important_dialog.show();
                                        }
                                    }

                                } else {
                                    ly_notice.setVisibility(View.GONE);
                                }
                                // Focus goes back to the notice text after each update, whether
                                // the strip is shown or hidden.
                                tv_notice.requestFocus();


                            } catch (Exception e) {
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
                        // On failure the strip is hidden along with the error toast.
                        ly_notice.setVisibility(View.GONE);
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Requests page 1 with an empty typeId and appends every returned item to Mall_Goods_Datas.
     * Callers must clear the list first or items repeat.
     */
    private void goodslist() {
        Map<String, String> param = new HashMap<>();
        param.put("typeId", "");
        param.put("page", "1");
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/goods/list/"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        try {
                            // The refresh indicator is stopped before parsing, so it ends even
                            // when data is missing or malformed.
                            pullsv_index.onRefreshComplete();
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                Mall_Goods_Data mall_goods_data = new Mall_Goods_Data(jsonObject1);
                                Mall_Goods_Datas.add(mall_goods_data);
                            }
                            Mall_Goods_Adapter.notifyDataSetChanged();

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

                        // Stops the refresh indicator on failure too, so the pull gesture does not
                        // stay stuck.
                        pullsv_index.onRefreshComplete();
                        NetWorkerror();
                    }
                });

            }
        });
    }
}
