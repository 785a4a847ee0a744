/*
 * Shows the user's profile page: avatar, masked phone, level, profits, wallet, verification
 * status, bank card count and a menu list sent by the server. The main layout holds a
 * pull-to-refresh scroll view whose content is a second layout, inflated separately; most of the
 * clickable rows live in that second layout. GetUserInfo fills everything from one user-info
 * request, both at creation and on each pull-down. It also stores the ID images, real name and
 * card number in fields that onClick later reads to choose a verification screen. A failed request
 * blanks the page into a "please log in" state.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bridera.easypay.Module.Index.Adapter.Meuns_Adapter;
import com.bridera.easypay.Module.Index.Data.Meuns_Data;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Index_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Success_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Order_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_MyPath_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Fonts_Util;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Util.Valid_Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_Mine_New_Fragment extends Base_Fragment implements View.OnClickListener {
    private View view;

    private View convertView;

    private LinearLayout ly_Income;
    private LinearLayout ly_Wallet;

    private TextView tv_phone;
    private TextView tv_Validate;
    private TextView tv_name;
    private TextView tv_Set;
    private TextView tv_profits;
    private TextView tv_wallet;

    /**
     * These are filled by GetUserInfo and read by onClick for the verification row. They start
     * empty, which onClick treats as not verified, and a JSON null in a later response keeps the
     * previous value.
     */
    private String Username = "";
    private String cardNo = "";
    private String upImg = "";
    private String downImg = "";
    private String faceImg = "";

    private LinearLayout ly_MyPath;
    private LinearLayout ly_MyOrder;

    private LinearLayout ly_MyCard;

    private LinearLayout ly_Invite;

    private LinearLayout ly_Help;

    private LinearLayout ly_Service;

    private TextView tv_bankCount;

    private SimpleDraweeView Sdv_imgUrl;

    private PullToRefreshScrollView pullsv_index;

    private ListView lv_menus;
    private Meuns_Adapter meuns_adapter;
    /**
     * This list is shared with meuns_adapter. GetUserInfo refills it in place, so the adapter sees
     * the new rows after notifyDataSetChanged.
     */
    private ArrayList<Meuns_Data> meuns_datas = new ArrayList<>();

    private LinearLayout ly_meun;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index_mine_new, container, false);

        InitView();

        return view;
    }

    private void InitView() {
        Sdv_imgUrl = (SimpleDraweeView) view.findViewById(R.id.Sdv_imgUrl);
        ly_Income = (LinearLayout) view.findViewById(R.id.ly_Income);
        ly_Income.setOnClickListener(this);

        ly_Wallet = (LinearLayout) view.findViewById(R.id.ly_Wallet);
        ly_Wallet.setOnClickListener(this);

        tv_phone = (TextView) view.findViewById(R.id.tv_phone);

        tv_Validate = (TextView) view.findViewById(R.id.tv_Validate);
        tv_Validate.setOnClickListener(this);

        tv_name = (TextView) view.findViewById(R.id.tv_name);

        tv_Set = (TextView) view.findViewById(R.id.tv_Set);
        tv_Set.setOnClickListener(this);


        tv_profits = (TextView) view.findViewById(R.id.tv_profits);
        tv_profits.setTypeface(Fonts_Util.Get_DINPro_Bold(getActivity()));

        tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
        tv_wallet.setTypeface(Fonts_Util.Get_DINPro_Bold(getActivity()));


        pullsv_index = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_index);


        // Inflated without a parent and later added as the content of pullsv_index. For that
        // reason the rows in this layout are looked up on convertView rather than view.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_mine_view_new, null, false);


        ly_MyPath = (LinearLayout) convertView.findViewById(R.id.ly_MyPath);
        ly_MyPath.setOnClickListener(this);

        ly_MyOrder = (LinearLayout) convertView.findViewById(R.id.ly_MyOrder);
        ly_MyOrder.setOnClickListener(this);

        ly_MyCard = (LinearLayout) convertView.findViewById(R.id.ly_MyCard);
        ly_MyCard.setOnClickListener(this);

        ly_Invite = (LinearLayout) convertView.findViewById(R.id.ly_Invite);
        ly_Invite.setOnClickListener(this);

        ly_Help = (LinearLayout) convertView.findViewById(R.id.ly_Help);
        ly_Help.setOnClickListener(this);

        ly_Service = (LinearLayout) convertView.findViewById(R.id.ly_Service);
        ly_Service.setOnClickListener(this);


        tv_bankCount = (TextView) convertView.findViewById(R.id.tv_bankCount);

        ly_meun = (LinearLayout) convertView.findViewById(R.id.ly_meun);

        lv_menus = (ListView) convertView.findViewById(R.id.lv_menus);
        meuns_adapter = new Meuns_Adapter(getActivity(), meuns_datas);
        lv_menus.setAdapter(meuns_adapter);
        lv_menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the URL of the menu entry at the clicked position. This relies on
                // meuns_datas staying in the same order as the adapter's rows.
                ToWeb(meuns_datas.get(position).getUrl());
            }
        });

        pullsv_index.addView(convertView);
        // Only the pull-down gesture does anything: it reloads the user info. The response
        // handlers call onRefreshComplete to end the gesture.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                GetUserInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // The first load runs here, without any pull gesture.
        GetUserInfo();


    }

    /**
     * Dispatches on the clicked view's id. Rows from both layouts share this listener, and ids
     * without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Income:
                ToActivity(Income_Index_Activity.class);
                break;
            case R.id.ly_Wallet:
                ToActivity(Purse_Index_Activity.class);
                break;
            case R.id.tv_Set:
                ToActivity(Mine_Set_Activity.class);
                break;
            case R.id.tv_Validate:
                // Counts as verified only when all three stored image strings are non-empty.
                // Otherwise the face verification flow opens. When verified, the stored name and
                // card number are passed to the success screen as extras.
                if (!(upImg.length() > 0 && downImg.length() > 0 && faceImg.length() > 0)) {
                    Valid_Util.ToMine_Certification_Face_Activity(getActivity());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Mine_Certification_Success_Activity.class);
                    intent.putExtra("Username", Username);
                    intent.putExtra("cardNo", cardNo);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ly_MyPath:
                ToActivity(Pay_MyPath_Activity.class);
                break;
            case R.id.ly_MyOrder:
                ToActivity(Mall_Order_Activity.class);
                break;
            case R.id.ly_MyCard:
                ToActivity(Mine_MyCard_Activity.class);
                break;
            case R.id.ly_Invite:
                Valid_Util.ToIncome_Share(getActivity());
                break;
            case R.id.ly_Help:
                ToWeb("http://m.help-site.example/html/help/help-center.html");
                break;
            case R.id.ly_Service:
                ToActivity(Mine_Service_Activity.class);
                break;
            default:
                break;
        }
    }


    private void GetUserInfo() {
        // The user id is appended to the path; for example, an id of 42 gives "/user/info/42".
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The callback is off the main thread, and a detached fragment has no activity to
                // post to, so the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject_Date = jsonObject.getJSONObject("data");

                            // Each key is read only when it is present and not JSON null. A
                            // missing key leaves the field or label as it was.
                            if (!jsonObject_Date.isNull("upImg")) {
                                upImg = jsonObject_Date.getString("upImg");
                            }

                            if (!jsonObject_Date.isNull("downImg")) {
                                downImg = jsonObject_Date.getString("downImg");
                            }

                            if (!jsonObject_Date.isNull("faceImg")) {
                                faceImg = jsonObject_Date.getString("faceImg");
                            }

                            if (!jsonObject_Date.isNull("phone")) {
                                // The label shows the number masked by SetInfo, while the
                                // application object keeps the full number.
                                tv_phone.setText(SetInfo(jsonObject_Date.getString("phone")));
                                EP_Application.setPhone(jsonObject_Date.getString("phone"));
                            }

                            if (!jsonObject_Date.isNull("name")) {
                                tv_name.setText("等级：" + jsonObject_Date.getString("name"));
                            }

                            if (!jsonObject_Date.isNull("profits")) {
                                tv_profits.setText("￥" + jsonObject_Date.getString("profits"));
                            }

                            if (!jsonObject_Date.isNull("wallet")) {
                                tv_wallet.setText(jsonObject_Date.getString("wallet"));
                            }

                            // Verification is judged from this response itself, not from the
                            // fields above: all three image keys must be non-null and non-empty.
                            // Only then are realName and idcard read. If either is missing,
                            // getString throws, and everything after it in the try is skipped.
                            if (!jsonObject_Date.isNull("downImg") && !jsonObject_Date.isNull("upImg") && !jsonObject_Date.isNull("faceImg") && jsonObject_Date.getString("downImg").length() > 0 && jsonObject_Date.getString("upImg").length() > 0 && jsonObject_Date.getString("faceImg").length() > 0) {

                                Username = jsonObject_Date.getString("realName");

                                EP_Application.setRealName(jsonObject_Date.getString("realName"));

                                cardNo = jsonObject_Date.getString("idcard");

                                tv_Validate.setText("已认证");
                            } else {
                                tv_Validate.setText("未认证");
                            }

                            if (!jsonObject_Date.isNull("bankCount")) {
                                tv_bankCount.setText(jsonObject_Date.getString("bankCount") + "张");
                            }

                            if (!jsonObject_Date.isNull("imgUrl")) {
                                Uri uri = Uri.parse(jsonObject_Date.getString("imgUrl"));
                                Sdv_imgUrl.setImageURI(uri);
                            }

                            // Cleared before the null check, so a response without menus empties
                            // the list and hides the menu section below.
                            meuns_datas.clear();

                            if (!jsonObject_Date.isNull("menus")) {
                                JSONArray JA_Menus = jsonObject_Date.getJSONArray("menus");
                                for (int i = 0; i < JA_Menus.length(); i++) {
                                    JSONObject jsonObject = JA_Menus.getJSONObject(i);
                                    Meuns_Data meuns_data = new Meuns_Data(jsonObject);
                                    meuns_datas.add(meuns_data);
                                }
                            }

                            meuns_adapter.notifyDataSetChanged();

                            // Called after notifyDataSetChanged so the adapter already holds the
                            // new rows.
                            LvHeightUtil.setListViewHeightBasedOnChildren(lv_menus);

                            // For example, a response with no menus leaves size 0, and the whole
                            // menu block is hidden.
                            if (meuns_datas.size() > 0) {
                                ly_meun.setVisibility(View.VISIBLE);
                            } else {
                                ly_meun.setVisibility(View.GONE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try so the refresh indicator stops even when parsing
                        // fails partway.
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
                        // Stops the pull gesture, then replaces the phone label with "please log
                        // in" (请先登录) and clears the other labels and the avatar before showing the
                        // shared network error.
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
     * Keeps the first three characters and everything from index 7, with four asterisks between
     * them; for example, 12345678901 becomes 123****8901. Input shorter than 11 characters returns
     * null, which the caller passes straight to setText.
     */
    private String SetInfo(String num) {
        if (num.length() < 11) {
            return null;
        } else {
            return num.substring(0, 3) + "****" + num.substring(7, num.length());
        }
    }

}
