/*
 * Runs the home screen. It puts a tile menu, a scrolling notice bar and a list of entries inside a
 * pull-to-refresh scroll view, and it places a banner fragment in a container. On creation and on
 * every pull, it swaps in a new banner fragment and asks the banner endpoint again. That response
 * decides whether the notice bar shows, whether a notice dialog pops up, and which entries fill
 * the list. Tile clicks open activities or web pages. The collection tile first fetches user info
 * and picks a screen from which image fields are filled.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Dialog.Notice_Important_Dialog;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Index_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_Index_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_MyPath_Activity;
import com.bridera.easypay.Module.Pay.Adapter.Pay_MyPath_Adapter;
import com.bridera.easypay.Module.Pay.Data.Pay_MyPath_Data;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Util.Valid_Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 首页**/
public class Index_Home_Fragment extends Base_Fragment implements View.OnClickListener, Notice_Important_Dialog.Dim_Host {
    /**
     * view is the root handed back to the framework. convertView is the inner content placed in
     * the scroll view, and every child lookup goes through it.
     */
    private View view,convertView;
    /**
     * noticeTitle and notice keep the last notice from the banner response, so a later tap on the
     * notice bar can show it again.
     */
    private String Username="",cardNo="",noticeTitle="",notice="";
    private PullToRefreshScrollView pullsv_index;
    private LinearLayout ly_Help,ly_upgrade,ly_service,ly_bankcard,ly_receivables,ly_security,ly_loan,ly_notice,ly_newcard,ly_record;
    private LinearLayout ly_Banner;
    private ListView lv_mypath;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView tv_notice;
    private Pay_MyPath_Adapter pay_myPath_adapter;
    /**
     * The adapter and this class share this list. It is cleared and refilled in place on each
     * response, so the adapter must keep this same instance for notifyDataSetChanged to show new
     * rows.
     */
    private ArrayList<Pay_MyPath_Data> pay_myPath_datas = new ArrayList<Pay_MyPath_Data>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_index_home, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        pullsv_index = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_index);
        // Inflated without a parent because the pull-to-refresh scroll view takes it as its child
        // through addView.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_home_view, null, false);
        pullsv_index.addView(convertView);
        lv_mypath = (ListView) convertView.findViewById(R.id.lv_mypath);
        pay_myPath_adapter = new Pay_MyPath_Adapter(getActivity(),pay_myPath_datas);
        lv_mypath.setAdapter(pay_myPath_adapter);
        lv_mypath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight onto pay_myPath_datas, since the adapter was built on
                // that list.
                ToWeb(pay_myPath_datas.get(i).getHref());
            }
        });
        ly_notice = (LinearLayout) convertView.findViewById(R.id.ly_notice);
        // Hidden at start; only a banner response with a non-empty notice makes it visible.
        ly_notice.setVisibility(View.GONE);
        ly_notice.setOnClickListener(this);
        tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
        ly_Help = (LinearLayout) convertView.findViewById(R.id.ly_Help);
        ly_Help.setOnClickListener(this);
        ly_upgrade = (LinearLayout) convertView.findViewById(R.id.ly_upgrade);
        ly_upgrade.setOnClickListener(this);
        ly_service = (LinearLayout) convertView.findViewById(R.id.ly_service);
        ly_service.setOnClickListener(this);
        ly_bankcard = (LinearLayout) convertView.findViewById(R.id.ly_bankcard);
        ly_bankcard.setOnClickListener(this);
        ly_receivables = (LinearLayout) convertView.findViewById(R.id.ly_receivables);
        ly_receivables.setOnClickListener(this);
        ly_security = (LinearLayout) convertView.findViewById(R.id.ly_security);
        ly_security.setOnClickListener(this);
        ly_newcard = (LinearLayout) convertView.findViewById(R.id.ly_newcard);
        ly_newcard.setOnClickListener(this);
        ly_record = (LinearLayout) convertView.findViewById(R.id.ly_record);
        ly_record.setOnClickListener(this);
        ly_loan = (LinearLayout) convertView.findViewById(R.id.ly_loan);
        ly_loan.setOnClickListener(this);

        ly_Banner = (LinearLayout) convertView.findViewById(R.id.ly_Banner);

        // Pulling down and pulling up both run the same full reload.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Show_AD_Fragment();
                postRequest();
                // onRefreshComplete runs right after the requests are sent, not when they answer.
                // The spinner closes before the new data arrives.
                pullsv_index.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Show_AD_Fragment();
                postRequest();
                pullsv_index.onRefreshComplete();
            }
        });

        // First load, the same steps a pull runs.
        Show_AD_Fragment();
        postRequest();
    }

    /** 显示AD_Fragment **/
    private void Show_AD_Fragment() {
        // A new instance is made on each call. replace removes whatever fragment sat in ly_Banner,
        // so repeated refreshes do not stack banners.
        Index_Banner_Fragment ad_fragment = new Index_Banner_Fragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The target container is found by ly_Banner's id, so that id must be unique in the
        // layout.
        fragmentTransaction.replace(ly_Banner.getId(),ad_fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        //让跑马灯通知文字获取焦点
        tv_notice.requestFocus();
        // A marquee TextView only scrolls while it has focus, so focus is taken again each time
        // the fragment comes back.
        super.onResume();
    }

    /**
     * TargetApi only quiets lint; no version check runs here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_notice://通知
                Notice_Important_Dialog dialog = null;
                // Dims the window to 0.3 before the dialog opens. The dialog gets this fragment as
                // its Dim_Host.
                backgroundAlpha(0.3f);
                // This constructor takes no notice id, unlike the automatic popup in postRequest.
                dialog = new Notice_Important_Dialog(getActivity(), R.style.CustomDialog, this ,noticeTitle,notice);
                dialog.show();
                break;
            case R.id.ly_Help://H5分享
                Valid_Util.ToIncome_Share(getActivity());
                break;
            case R.id.ly_upgrade://费率升级
                ToActivity(UpdateRate_Index_Activity.class);
                break;
            case R.id.ly_service://帮助中心
                ToWeb("http://m.pay-app.example/html/help/help-center.html");
                break;

            case R.id.ly_bankcard://我的银行卡
                ToActivity(Mine_MyCard_Activity.class);
                break;
            case R.id.ly_receivables://收款
                // The target screen depends on the user's data, so the server is asked before any
                // screen opens.
                GetUserInfo();
                break;
            case R.id.ly_security://安心赚
                ToActivity(Income_Index_Activity.class);
                break;

            case R.id.ly_newcard://亿付乾隆卡点击
                ToWeb("http://m.pay-app.example/html/card.html");
                break;
            case R.id.ly_record://我的足迹点击
                ToActivity(Pay_MyPath_Activity.class);
                break;
            case R.id.ly_loan://小企贷点击
                ToActivity(Mine_Service_Activity.class);

                break;
        }

    }

    /** 获取个人信息 **/
    private void GetUserInfo() {
        // For a user id of 42, the path passed to EP_Config.GetUrl is "/user/info/42".
        String url = EP_Config.GetUrl("/user/info"+"/"+EP_Application.getUserId_2());
        Http_Util.Http_Get(url, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // If the fragment has been detached, getActivity is null and the answer is
                // dropped. Otherwise the work is posted to the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");

                            // All three images present and non-empty leads to Pay_Index_Activity.
                            // With downImg "a", upImg "b" and faceImg "", only the face step is
                            // left, so the face activity opens. A missing upImg falls through to
                            // the judge activity.
                            if(!data.isNull("downImg")&&!data.isNull("upImg")&&!data.isNull("faceImg")&&data.getString("downImg").length()>0&&data.getString("upImg").length()>0&&data.getString("faceImg").length()>0){
                                ToActivity(Pay_Index_Activity.class);
                            } else if (!data.isNull("downImg")&&!data.isNull("upImg")&&data.getString("downImg").length()>0&&data.getString("upImg").length()>0&&(data.isNull("faceImg")||data.getString("faceImg").length()==0)) {
                                ToActivity(Mine_Certification_Face_Activity.class);
                            }else{
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            }
                        } catch (JSONException e) {
                            // If "data" is absent or a field read fails, the exception is printed
                            // and no screen opens.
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
                        NetWorkerror();
                    }
                });
            }
        });

    }

    /** 获取活动信息 **/
    private void postRequest() {
        // One response feeds both the notice bar and the entry list.
        String url = EP_Config.GetUrl("/banner");
        Http_Util.Http_Get(url, getActivity(), false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject_version) {
                try {
                    // The outer catch only covers posting the Runnable; parsing errors are caught
                    // inside run.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray data;
                            JSONObject jsonObject_data;
                            Pay_MyPath_Data Data;
                            try {
                                // The bar shows only when "notice" exists, is not JSON null and is
                                // not empty.
                                if(!jsonObject_version.isNull("notice")&&jsonObject_version.getString("notice").length()>0){//通知
                                    ly_notice.setVisibility(View.VISIBLE);
                                    // With a title, the bar reads "title：notice". Without one, the
                                    // dialog title falls back to "通知" and the bar shows only the
                                    // notice.
                                    if(!jsonObject_version.isNull("noticeTitle")){
                                        noticeTitle = jsonObject_version.getString("noticeTitle");
                                        notice = jsonObject_version.getString("notice");
                                        tv_notice.setText(jsonObject_version.getString("noticeTitle") + "：" + jsonObject_version.getString("notice"));
                                    }else{
                                        noticeTitle = "通知";
                                        notice = jsonObject_version.getString("notice");
                                        tv_notice.setText(jsonObject_version.getString("notice"));
                                    }
                                    // The popup needs both a noticeId and a noticeTitle, and the
                                    // id must be greater than the stored one. If 5 is stored, a
                                    // server id of 6 shows the dialog, while 5 or 4 does not.
                                    if (!jsonObject_version.isNull("noticeId")&&!jsonObject_version.isNull("noticeTitle")&&jsonObject_version.getInt("noticeId")>EP_Application.getNoticeNoticeId()) {//比本地记录的通知新才弹窗
                                        Notice_Important_Dialog dialog = null;
                                        backgroundAlpha(0.3f);
                                        // This constructor passes the notice id to the dialog,
                                        // which the tap-opened dialog in onClick does not get.
                                        dialog = new Notice_Important_Dialog(getActivity(), R.style.CustomDialog, Index_Home_Fragment.this ,jsonObject_version.getInt("noticeId"),jsonObject_version.getString("noticeTitle"),jsonObject_version.getString("notice"));
                                        dialog.show();
                                    }
                                }else{
                                    ly_notice.setVisibility(View.GONE);
                                }
                                // The list is cleared before parsing. If the "data" array read
                                // fails, the list stays empty instead of keeping old entries.
                                pay_myPath_datas.clear();
                                pay_myPath_adapter.notifyDataSetChanged();
                                // getJSONArray throws when "data" is missing. That skips the rest
                                // of this block, including the visibility update and the height
                                // fix.
                                data = jsonObject_version.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    jsonObject_data = data.getJSONObject(i);
                                    //只显示type为2的条目
                                    if(jsonObject_data.getString("type").equals("2")){
                                        Data = new Pay_MyPath_Data(jsonObject_data);
                                        pay_myPath_datas.add(Data);
                                    }
                                }
                                Log.d("请求 banner",pay_myPath_datas.size()+"");
                                // The list takes no space when no type-2 entry came back.
                                if(pay_myPath_datas.size()==0){
                                    lv_mypath.setVisibility(View.GONE);
                                }else{
                                    lv_mypath.setVisibility(View.VISIBLE);
                                }
                                pay_myPath_adapter.notifyDataSetChanged();
                                // The list sits inside a scroll view. Its height is recomputed
                                // from its children after each data change.
                                LvHeightUtil.setListViewHeightBasedOnChildren(lv_mypath);
                                //让跑马灯通知文字获取焦点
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
                        // On a network failure the notice bar is hidden. The list keeps its
                        // previous entries.
                        ly_notice.setVisibility(View.GONE);
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * bgAlpha runs from 0.0 to 1.0. Only exactly 1 clears FLAG_DIM_BEHIND, so 0.99 still dims, and
     * undimming needs a call with 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to lp only take effect once they are written back with setAttributes.
        getActivity().getWindow().setAttributes(lp);
    }
}
