/*
 * Shows the user's bank cards in a swipeable pager and, under the selected card, that card's
 * repayment plans, with a trailing blank page that stands for "add a card". onResume hides the
 * plan sections, asks for the failed-plan list, and then either reloads the current card's plans
 * or fetches the card list. The card-list response restores the page saved in
 * EP_Application.markposition. Selecting a page copies that card's fields into the Bank* strings,
 * which the plan buttons pass on as Intent extras. Every network callback switches to the UI
 * thread with runOnUiThread before it touches any view.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_AppCompatActivity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Credit_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_MyCard_Data;
import com.bridera.easypay.Module.RePay.Adapter.Repay_Card_PagerAdapter;
import com.bridera.easypay.Module.RePay.Adapter.Repay_History_New_Adapter;
import com.bridera.easypay.Module.RePay.Data.Repay_History_New_Data;
import com.bridera.easypay.Module.RePay.Fragment.Reapy_Error_Fragment;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Util.Valid_Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ocnyang.pagetransformerhelp.cardtransformer.AlphaAndScalePageTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, add-card, both plan buttons and "more plans" views, and
 * onClick dispatches on the view id.
 */
public class Repay_Index_Activity extends Base_AppCompatActivity implements View.OnClickListener {

    private LinearLayout ly_Back;                           //返回
    private TextView tv_Title;                              //标题

    private LinearLayout ly_AddCard;                        //添加卡
    private TextView tv_RePayPlan;                          //还款计划
    private TextView tv_RePayPlan_2;                        //还款计划
    private LinearLayout ly_AlreadySet;
    private LinearLayout ly_RePayPlan;                      //还款
    private ListView lv_AlreadySet;                         //已经设置
    private Repay_History_New_Adapter repay_history_new_adapter;
    /**
     * Backs repay_history_new_adapter and holds at most three plans; repayplanhistorylist clears
     * and refills it, and item clicks index into it by position.
     */
    private ArrayList<Repay_History_New_Data> repay_history_new_datas = new ArrayList<>();                     //数据
    private TextView tv_More_Plan;                          //更多计划
    private LinearLayout ly_Error_Parent;                   //失败父布局
    private LinearLayout ly_Error;

    private Repay_Card_PagerAdapter repayCardPagerAdapter;  //卡
    private PullToRefreshScrollView pullsv_parent;
    private ViewPager mViewPager;
    /**
     * Once a non-empty card list has loaded, holds the server's cards followed by one blank card,
     * so its size is BankCount + 1 and the last index is the add-card page. With two cards the
     * size is 3 and index 2 is the blank page.
     */
    private ArrayList<Mine_MyCard_Data> mine_myCard_datas = new ArrayList<>();
    /**
     * An empty BankId means no real card is selected, either because the blank page is showing or
     * because the user has no cards; onResume, repayplanhistorylist and GetUserBankList all branch
     * on its length.
     */
    private String BankId = "";                             //卡的ID
    private String BankNumber = "";                         //银行卡号
    private String BankName = "";
    private String cvn2 = "";
    private String expdate = "";
    /**
     * billDate and repayDate are filled only by repayplanlist and are forwarded unchanged to
     * Repay_Plan_Activity.
     */
    private String billDate = "";                       //账单日
    private String repayDate = "";                      //还款日

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Card count from the last card-list response; it detects a change between loads and decides
     * whether an empty history shows the "set a plan" prompt.
     */
    private int BankCount = 0;
    /**
     * Stays true until the first non-empty card list has been handled, so that first load triggers
     * a history request.
     */
    private boolean First = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because every findViewById lookup there needs
        // it.
        setContentView(R.layout.activity_repay_index);

        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up and wires all views and sets the initial hidden states; only the title and the
     * pull-to-refresh container start out visible from here.
     */
    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("智能还款");

        pullsv_parent = (PullToRefreshScrollView) findViewById(R.id.pullsv_parent);
        pullsv_parent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears ShowBar, which GetUserBankList passes to Http_Get_Map, and then reloads
                // plans and history for whichever BankId is current.
                ShowBar = false;
                repayplanhistorylist();
            }
        });

        lv_AlreadySet = (ListView) findViewById(R.id.lv_AlreadySet);
        lv_AlreadySet.setFocusable(false);
        repay_history_new_adapter = new Repay_History_New_Adapter(this, this, repay_history_new_datas);
        lv_AlreadySet.setAdapter(repay_history_new_adapter);
        lv_AlreadySet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Repay_Index_Activity.this, Repay_Plan_Info_Activity.class);
                // The position indexes repay_history_new_datas, which holds exactly the rows the
                // adapter shows, so the clicked row's id is the plan that opens.
                intent.putExtra("planId", repay_history_new_datas.get(position).getId());
                startActivity(intent);
            }
        });
        // The list's height is set from its children here and set again after every history load,
        // so the list grows with the number of rows.
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_AlreadySet);
        tv_More_Plan = (TextView) findViewById(R.id.tv_More_Plan);
        tv_More_Plan.setOnClickListener(this);
        ly_Error_Parent = (LinearLayout) findViewById(R.id.ly_Error_Parent);
        ly_Error_Parent.setVisibility(View.GONE);
        ly_Error = (LinearLayout) findViewById(R.id.ly_Error);
        ly_AddCard = (LinearLayout) findViewById(R.id.ly_AddCard);
        ly_AddCard.setOnClickListener(this);
        ly_RePayPlan = (LinearLayout) findViewById(R.id.ly_RePayPlan);
        ly_RePayPlan.setVisibility(View.GONE);
        tv_RePayPlan = (TextView) findViewById(R.id.tv_RePayPlan);
        tv_RePayPlan.setOnClickListener(this);
        ly_AlreadySet = (LinearLayout) findViewById(R.id.ly_AlreadySet);
        ly_AlreadySet.setVisibility(View.GONE);
        tv_RePayPlan_2 = (TextView) findViewById(R.id.tv_RePayPlan_2);
        tv_RePayPlan_2.setOnClickListener(this);
        tv_RePayPlan_2.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.cardViewPager);
        // Keeps up to three pages on each side of the current card alive, so neighbouring cards
        // stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setPageMargin(16);
        mViewPager.setPageTransformer(true, new AlphaAndScalePageTransformer());

        repayCardPagerAdapter = new Repay_Card_PagerAdapter(this,mine_myCard_datas);
        mViewPager.setAdapter(repayCardPagerAdapter);
        mViewPager.setVisibility(View.GONE);
        // Each page change hides all four plan sections and then either clears BankId for the
        // blank page or loads the chosen card and its history. The history response then decides
        // which sections come back.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ly_AddCard.setVisibility(View.GONE);
                ly_RePayPlan.setVisibility(View.GONE);
                ly_AlreadySet.setVisibility(View.GONE);
                tv_RePayPlan_2.setVisibility(View.GONE);
                // Stored application-wide so GetUserBankList can return to this page after the
                // list reloads, for example when coming back from another screen.
                EP_Application.markposition = position;
                Log.d("请求markposition", "" + EP_Application.markposition);
                //最后一页是添加卡的空卡
                if (position == mine_myCard_datas.size() - 1) {
                    // Only BankId is cleared here; BankNumber, BankName, cvn2 and expdate keep the
                    // previous card's values, and no history request is made, so the plan sections
                    // stay hidden.
                    BankId = "";
                    Log.d("请求BankId", "清空BankId=" + BankId);
                } else {
                    // Copies the selected card's fields for use as Intent extras, then reloads
                    // that card's plan dates and history.
                    BankId = mine_myCard_datas.get(position).getId();
                    BankNumber = mine_myCard_datas.get(position).getCardNo();
                    BankName = mine_myCard_datas.get(position).getBankname();
                    cvn2 = mine_myCard_datas.get(position).getCvn2();
                    expdate = mine_myCard_datas.get(position).getExpdate();
                    repayplanhistorylist();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        // All four sections are hidden first, so whichever response arrives later decides what
        // shows, instead of showing leftovers from the previous visit.
        Log.d("请求BankId", "BankId=" + BankId);
        ly_AddCard.setVisibility(View.GONE);
        ly_RePayPlan.setVisibility(View.GONE);
        ly_AlreadySet.setVisibility(View.GONE);
        tv_RePayPlan_2.setVisibility(View.GONE);

        // The failed-plan banner is refreshed on every resume, independently of which card is
        // selected.
        repayplanerrorlist();
        // A selected card only reloads its history. The card list is fetched only when BankId is
        // empty, for example on first resume or after leaving from the blank page, which is how a
        // newly added card gets picked up.
        if (BankId.length() > 0) {
            repayplanhistorylist();
        } else {
            GetUserBankList();
        }
        // Replaces the fragment in ly_Error on each resume.
        Show_AD_Fragment();
        super.onResume();
    }

    /**
     * Public entry that reloads the plan dates and history for the current BankId.
     */
    public void Refu(){
        repayplanhistorylist();
    }

    /**
     * Each call builds a new Reapy_Error_Fragment, and replace() removes any fragment already in
     * the ly_Error container; commit() schedules the change instead of running it at once.
     */
    private void Show_AD_Fragment() {
        Reapy_Error_Fragment reapy_error_fragment = new Reapy_Error_Fragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ly_Error.getId(), reapy_error_fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_AddCard:
                AddCard();
                break;
            // Registers this activity with AppManager and then opens the plan screen with the
            // selected card and the dates from repayplanlist. tv_RePayPlan_2 below sends the same
            // extras.
            case R.id.tv_RePayPlan:
                AppManager.addActivity(this);
                Intent intent_add = new Intent();
                intent_add.setClass(this, Repay_Plan_Activity.class);
                intent_add.putExtra("BankId", BankId);
                intent_add.putExtra("BankNumber", BankNumber);
                intent_add.putExtra("BankName", BankName);
                intent_add.putExtra("cvn2", cvn2);
                intent_add.putExtra("expdate", expdate);
                intent_add.putExtra("billDate", billDate);
                intent_add.putExtra("repayDate", repayDate);
                startActivity(intent_add);
                break;
            case R.id.tv_More_Plan:
                Intent intent_more = new Intent();
                intent_more.setClass(this, Repay_RepayHostory_Activity.class);
                // BankId here is empty when the blank page is selected.
                intent_more.putExtra("BankId", BankId);
                startActivity(intent_more);
                break;
            case R.id.tv_RePayPlan_2:
                AppManager.addActivity(this);
                Intent intent_add2 = new Intent();
                intent_add2.setClass(this, Repay_Plan_Activity.class);
                intent_add2.putExtra("BankId", BankId);
                intent_add2.putExtra("BankNumber", BankNumber);
                intent_add2.putExtra("BankName", BankName);
                intent_add2.putExtra("cvn2", cvn2);
                intent_add2.putExtra("expdate", expdate);
                intent_add2.putExtra("billDate", billDate);
                intent_add2.putExtra("repayDate", repayDate);
                startActivity(intent_add2);
                break;
        }
    }

    /**
     * Fetches the user's cards with type "2" and a trailing 1 in the path, rebuilds the pager
     * list, restores the saved page and, when needed, loads that card's history. Zero cards switch
     * the screen to the add-card view only.
     */
    private void GetUserBankList() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "2");
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/bank/list/" + EP_Application.getUserId_2() + "/" + 1), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array = jsonObject.getJSONArray("data");
                            mine_myCard_datas.clear();
                            // Compared before BankCount is overwritten. For example, a stored
                            // count of 2 and a response of 3 cards gives true.
                            boolean CountChanged = BankCount != array.length();
                            BankCount = array.length();
                            if (array.length() > 0) {
                                ly_AddCard.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.VISIBLE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Mine_MyCard_Data cardData = new Mine_MyCard_Data(object);
                                    mine_myCard_datas.add(cardData);
                                }
                                //末尾加一张空卡作为添加卡页
                                Mine_MyCard_Data data = new Mine_MyCard_Data(new JSONObject());
                                mine_myCard_datas.add(data);
                                repayCardPagerAdapter.notifyDataSetChanged();
                                // A saved position below the card count is a real card. With two
                                // cards, positions 0 and 1 restore a card, while position 2, the
                                // blank page, falls to the else branch and empties BankId. The
                                // card fields are copied here by hand because calling
                                // setCurrentItem on the page that is already current fires no
                                // onPageSelected.
                                if (EP_Application.markposition < array.length()) {
                                    Log.d("请求定位ViewPager","开始"+ EP_Application.markposition);
                                    mViewPager.setCurrentItem(EP_Application.markposition);
                                    Log.d("请求定位ViewPager","完成");
                                    BankId = mine_myCard_datas.get(EP_Application.markposition).getId();
                                    BankNumber = mine_myCard_datas.get(EP_Application.markposition).getCardNo();
                                    BankName = mine_myCard_datas.get(EP_Application.markposition).getBankname();
                                    cvn2 = mine_myCard_datas.get(EP_Application.markposition).getCvn2();
                                    expdate = mine_myCard_datas.get(EP_Application.markposition).getExpdate();
                                } else {
                                    BankId = "";
                                }
                                // History is loaded here on the first list load and when the
                                // card count changed (a card added meanwhile): restoring the page
                                // that is already current fires no onPageSelected.
                                if (First || CountChanged) {
                                    First = false;
                                    BankCount = array.length();
                                    if (BankId.length() > 0) {
                                        repayplanhistorylist();
                                    }
                                }

                            } else {
                                // With no cards only the add-card view shows; the pager list stays
                                // empty with no blank page, and BankCount is 0.
                                ly_RePayPlan.setVisibility(View.GONE);
                                ly_AlreadySet.setVisibility(View.GONE);
                                ly_AddCard.setVisibility(View.VISIBLE);
                                mViewPager.setVisibility(View.GONE);
                                tv_RePayPlan_2.setVisibility(View.GONE);
                            }
                            // Ends the pull-to-refresh spinner once the list has been applied.
                            pullsv_parent.onRefreshComplete();
                        } catch (Exception e) {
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
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Adding a card first checks the user's certification state through GetUserInfo, which picks
     * the next screen.
     */
    private void AddCard() {
        GetUserInfo();
    }

    /**
     * Routes on three image fields of the user info. All three present and non-empty opens the
     * credit-card add screen. downImg and upImg present with faceImg null or empty opens face
     * certification. Any other case opens Mine_Certification_Judge_Activity.
     */
    private void GetUserInfo() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // For example, non-empty downImg and upImg with an empty faceImg fail
                            // this test and match the next one; a missing upImg fails both and
                            // ends in the judge screen.
                            if (!data.isNull("downImg") && !data.isNull("upImg") && !data.isNull("faceImg") && data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && data.getString("faceImg").length() > 0) {
                                ToActivity(Mine_AddCard_Valid_Credit_Activity.class);
                            } else if (!data.isNull("downImg") && !data.isNull("upImg") &&
                                    data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)) {
                                Valid_Util.ToMine_Certification_Face_Activity(Repay_Index_Activity.this);
                            } else {
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            }
                            // realName is saved after routing, and only when the field is not
                            // null.
                            if (!data.isNull("realName")) {
                                EP_Application.setRealName(data.getString("realName"));
                            }
                        } catch (JSONException e) {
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
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Shows the failed-plan banner when the server returns a non-empty data array and hides it
     * otherwise. A network failure also hides it, after reporting the error.
     */
    private void repayplanerrorlist() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/error/list/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() > 0) {
                                ly_Error_Parent.setVisibility(View.VISIBLE);
                            } else {
                                ly_Error_Parent.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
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
                        NetWorkerror();
                        ly_Error_Parent.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Always starts by requesting the plan dates for the current BankId. Without a card it only
     * ends the refresh spinner; with a card it fetches the first page of plan history.
     */
    private void repayplanhistorylist() {
        repayplanlist();
        if (BankId.length() == 0) {
            pullsv_parent.onRefreshComplete();
        } else {
            Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/history/list/" + EP_Application.getUserId_2() + "/" + BankId + "/" + 1), this, false, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Existing plans show the list and the second plan button. An
                                // empty history shows the "set a plan" prompt only when the user
                                // has at least one card, so with zero cards the add-card view
                                // stays alone.
                                if (array.length() > 0) {
                                    ly_RePayPlan.setVisibility(View.GONE);
                                    ly_AlreadySet.setVisibility(View.VISIBLE);
                                    tv_RePayPlan_2.setVisibility(View.VISIBLE);
                                } else {
                                    if (BankCount > 0) {
                                        ly_RePayPlan.setVisibility(View.VISIBLE);
                                        ly_AlreadySet.setVisibility(View.GONE);
                                    }
                                }
                                //最多显示3条
                                int show_count = 0;
                                // Shows at most three rows. Five plans show three and the "more"
                                // link, exactly three also shows the link, and two plans show both
                                // rows with the link hidden.
                                if (array.length() >= 3) {
                                    tv_More_Plan.setVisibility(View.VISIBLE);
                                    show_count = 3;
                                } else {
                                    tv_More_Plan.setVisibility(View.GONE);
                                    show_count = array.length();
                                }
                                // Clearing before refilling keeps the list from accumulating rows
                                // over repeated refreshes or card switches.
                                repay_history_new_datas.clear();
                                for (int i = 0; i < show_count; i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Repay_History_New_Data repay_history_new_data = new Repay_History_New_Data(object);
                                    repay_history_new_datas.add(repay_history_new_data);
                                }
                                repay_history_new_adapter.notifyDataSetChanged();
                                // The list is re-measured after the data change so its height
                                // matches the new row count.
                                LvHeightUtil.setListViewHeightBasedOnChildren(lv_AlreadySet);
                                // Moves focus to the card pager once the list has been resized.
                                Location(mViewPager);
                                pullsv_parent.onRefreshComplete();
                            } catch (JSONException e) {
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
                            // A failed history request still ends the refresh spinner before
                            // reporting the network error.
                            pullsv_parent.onRefreshComplete();
                            NetWorkerror();
                        }
                    });
                }
            });
        }
    }

    /**
     * Gives the passed view focus and makes it focusable, including in touch mode; it is only
     * called with the card pager.
     */
    private void Location(View view) {
        view.requestFocus();
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    /**
     * Fetches the plan summary for the current BankId and keeps only billDate and repayDate. It
     * also ends the pull-to-refresh spinner when the response arrives.
     */
    private void repayplanlist() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/list/" + EP_Application.getUserId_2() + "/" + BankId), this, false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pullsv_parent.onRefreshComplete();
                            // Both dates are reset before parsing, so a card whose response lacks
                            // them does not carry over the previous card's dates to the plan
                            // screen.
                            billDate = "";
                            repayDate = "";
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (!object.isNull("billDate")) {
                                billDate = object.getString("billDate");
                            }
                            if (!object.isNull("repayDate")) {
                                repayDate = object.getString("repayDate");
                            }
                        } catch (JSONException e) {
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
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
