/*
 * Lists the signed-in user's bank cards page by page in a pull-to-refresh list, and lets the user
 * add or delete a card, or pick one and hand it back to the caller. Whether the Intent carries a
 * "type" extra decides the mode, which is checked on each use rather than stored. With "type", the
 * list asks for debit cards only and a tap returns the chosen card. Without it, a long press
 * offers deletion. onResume, pull-down and a successful delete all reset to page 1 and clear the
 * shared list before calling GetUserBankList, which appends each page's rows and flips the pull
 * mode on the server's "next" flag.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Adapter.Mine_MyCard_Adapter;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_MyCard_Data;
import com.bridera.easypay.Module.Purse.Activity.Purse_Takeout_Money_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_MyCard_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Action;
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private PullToRefreshListView lv_BankCard;
    /**
     * Rows from every page loaded so far, in order. The adapter reads this same list, so it must
     * be cleared or appended on the UI thread and followed by notifyDataSetChanged.
     */
    private ArrayList<Mine_MyCard_Data> mine_myCard_datas = new ArrayList<>();
    private Mine_MyCard_Adapter mine_myCard_adapter;
    private Intent intent;
    /**
     * One-based page number placed in the list URL path.
     */
    private int page = 1;
    private LinearLayout ly_empty;
    /**
     * Empty-state view inflated here and added into ly_empty; its label changes with the mode.
     */
    private View convertView;
    private TextView tv_Empty_add_bankCard;
    private TextView tv_CardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound before the base class's onCreate runs.
        setContentView(R.layout.activity_mine_mycard);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_empty = findViewById(R.id.ly_empty);
        // Inflated with a null parent and added to ly_empty by hand just below.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_empty_bankcard, null, false);
        tv_CardType = convertView.findViewById(R.id.tv_CardType);
        tv_Empty_add_bankCard = convertView.findViewById(R.id.tv_Empty_add_bankCard);
        tv_Empty_add_bankCard.setOnClickListener(this);
        ly_empty.addView(convertView);
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        ly_Action = findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        // A "type" extra of any value selects picker mode; only its presence is tested.
        if (intent.getStringExtra("type") != null) {
            tv_Title.setText("选择储蓄卡");
            tv_CardType.setText("暂无储蓄卡");
        } else {
            tv_Title.setText("我的银行卡");
            tv_CardType.setText("暂无银行卡");
        }

        lv_BankCard = findViewById(R.id.lv_BankCard);
        mine_myCard_adapter = new Mine_MyCard_Adapter(this, mine_myCard_datas);
        lv_BankCard.setAdapter(mine_myCard_adapter);
        lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
        lv_BankCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull gestures pass ShowBar=false to the request helper, while onResume passes
                // true.
                ShowBar = false;
                page = 1;
                // Clearing before the request stops page 1 from being appended to old rows.
                mine_myCard_datas.clear();
                mine_myCard_adapter.notifyDataSetChanged();
                GetUserBankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Pull-up asks for the next page, and its rows are appended to what is already
                // loaded. A failed load steps it back.
                page++;
                GetUserBankList();
            }
        });
        // Deletion is offered only outside picker mode, so a card being picked cannot be removed
        // from here.
        if (intent.getStringExtra("type") == null) {
            lv_BankCard.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    Normal_Dialog.showNormalDialog(Mine_MyCard_Activity.this, "确定删除该卡", "确定删除", "再想想",
                            new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    // The list's positions run one ahead of the data list, so
                                    // position 1 is index 0.
                                    GetUserBankDelete(mine_myCard_datas.get(position - 1).getId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
        if (intent.getStringExtra("type") != null) {
            lv_BankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent();
                    intent.setClass(Mine_MyCard_Activity.this, Purse_Takeout_Money_Activity.class);
                    intent.putExtra("id", mine_myCard_datas.get(position - 1).getId());
                    intent.putExtra("bankname", mine_myCard_datas.get(position - 1).getBankname());
                    intent.putExtra("type", mine_myCard_datas.get(position - 1).getType());
                    intent.putExtra("cardNo", mine_myCard_datas.get(position - 1).getCardNo());
                    // Result code 100 carries the card's id, bank name, type and number to the
                    // caller, and finish() closes the screen at once.
                    setResult(100, intent);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier empty state is cleared before reloading, so a card added on another screen
        // shows up on return.
        ly_empty.setVisibility(View.GONE);
        lv_BankCard.setVisibility(View.VISIBLE);
        ShowBar = true;
        page = 1;
        mine_myCard_datas.clear();
        mine_myCard_adapter.notifyDataSetChanged();
        GetUserBankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Action:
                AddCard();
                break;
            case R.id.tv_Empty_add_bankCard:
                AddCard();
                break;
        }
    }

    //添加银行卡
    private void AddCard() {
        GetUserInfo();
    }

    /**
     * Fetches one page for the current page value and appends it to mine_myCard_datas. Callers
     * reset page and the list first when they want a fresh load.
     */
    private void GetUserBankList() {
        Map<String, String> param = new HashMap<>();
        if (intent.getStringExtra("type") != null) {
            // In picker mode the request adds type=1, and the server narrows the list with it.
            param.put("type", "1");
        }
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/bank/list/" + EP_Application.getUserId_2() + "/" + page),
                param, Mine_MyCard_Activity.this, true, ShowBar,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // When "next" is false, pull-up is turned off
                                        // (PULL_FROM_START), so no request is sent for a page past
                                        // the end.
                                        if (jsonObject.getBoolean("next")) {//Page
                                            lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
                                        } else {
                                            lv_BankCard.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                        }

                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The empty view is shown only when this page and
                                        // everything loaded before it are both empty. If page 2
                                        // returns no rows after 10 loaded ones, the else branch
                                        // runs, adds nothing and keeps the list.
                                        if (data.length() <= 0 &&
                                                mine_myCard_datas.size() <= 0) {

                                            ly_empty.setVisibility(View.VISIBLE);
                                            lv_BankCard.setVisibility(View.GONE);
                                            // Each branch ends the refresh animation itself.
                                            lv_BankCard.onRefreshComplete();
                                        } else {
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject jsonObject1 = data.getJSONObject(i);
                                                Mine_MyCard_Data mine_myCard_data = new Mine_MyCard_Data(jsonObject1);
                                                mine_myCard_datas.add(mine_myCard_data);
                                            }

                                            mine_myCard_adapter.notifyDataSetChanged();
                                            lv_BankCard.onRefreshComplete();
                                        }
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NetWorkerror();
                                lv_BankCard.onRefreshComplete();
                                // A failed page 3 steps page back to 2, so the next pull-up asks
                                // for 3 again. Page 1 is never lowered below 1.
                                if (page > 1) page--;
                            }
                        });
                    }
                });
    }

    /**
     * Adding a card first reads the user profile and picks the next screen from the three identity
     * images it holds.
     */
    private void GetUserInfo() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()),
                Mine_MyCard_Activity.this, true, false,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Each image counts as present only when it is non-null and
                                    // non-empty. With all three present, card entry opens. With
                                    // downImg and upImg present but faceImg missing or empty, the
                                    // face step opens. Anything else, such as upImg "", goes to
                                    // the ID step.
                                    if (!data.isNull("downImg")
                                            && !data.isNull("upImg")
                                            && !data.isNull("faceImg") &&
                                            data.getString("downImg").length() > 0 &&
                                            data.getString("upImg").length() > 0
                                            && data.getString("faceImg").length() > 0) {
                                        //实名认证
                                        ToActivity(Mine_AddCard_One_Activity.class);

                                    } else if (!data.isNull("downImg")
                                            && !data.isNull("upImg") && data.getString("downImg").length() > 0 &&
                                            data.getString("upImg").length() > 0
                                            && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)) {

                                        //人脸识别
                                        ToActivity(Mine_Certification_Face_Activity.class);
                                    } else {
                                        //身份证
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
     * Sends the card id in the URL path.
     */
    private void GetUserBankDelete(String bankId) {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/bank/delete/" + bankId),
                Mine_MyCard_Activity.this, true, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The response body is not read here. Any response reloads
                                    // from page 1, so the removed card drops out and the pull mode
                                    // is set again from the new "next" flag.
                                    page = 1;
                                    mine_myCard_datas.clear();
                                    mine_myCard_adapter.notifyDataSetChanged();
                                    GetUserBankList();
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

}
