/*
 * Fetches the signed-in user's profit summary from the server and fills a pull-to-refresh income
 * dashboard with totals, direct-level figures and summed figures for deeper levels. InitView binds
 * every view, wires the click and refresh listeners, and sends the first request. Pull gestures
 * and the retry link send the same request again. The response handler posts all view updates to
 * the UI thread and stores the "levels" value that later row clicks pass to the record and VIP
 * detail screens. When the response has no "child" object, "levels1" takes the direct-level rows
 * and only levels2 and levels3 are summed.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Valid_Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Handles every click itself through onClick, so each view that InitView registers needs a
 * matching case there, or tapping it does nothing.
 */
public class Income_Index_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Share;

    /**
     * Empty-state panel inside the inflated content; it is shown when a request fails and hidden
     * again on the next successful response.
     */
    private LinearLayout ly_Empty;
    private TextView tv_freshen;
    private PullToRefreshScrollView pullsv_index;
    /**
     * Content inflated from a separate layout and placed inside the pull-to-refresh scroll view.
     * Every dashboard row is looked up from it; only the back button, the share link and the
     * scroll view come from the activity layout.
     */
    private View convertView;

    /**
     * Set from other.url whenever a response carries one, and left as an empty string until then.
     */
    private String Url = "";

    private TextView tv_Commit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_index_income);
        // setContentView must come first because InitView looks up ly_Back, tv_Share and
        // pullsv_index in the activity layout. InitView also sends the first request, so that
        // request goes out before Base_Activity's onCreate runs.
        InitView();
        super.onCreate(savedInstanceState);
    }

    private LinearLayout ly_total;
    private LinearLayout ly_child;
    private LinearLayout ly_broker;
    private TextView tv_broker_name;

    private LinearLayout ly_child_fee;
    private LinearLayout ly_child_user;
    private LinearLayout ly_child_payUser;

    //直属手续费、直属新增人数、直属交易人数
    private TextView tv_child_fee;
    private TextView tv_child_user;
    private TextView tv_child_payUser;


    //一级分润手续费 交易金额
    private TextView tv_total_incomeFee;
    private TextView tv_total_incomeUser;

    //手续费、交易金额 新增人数、交易人数
    private TextView tv_total_fee;
    private TextView tv_total_payFee;
    private TextView tv_total_user;
    private TextView tv_total_payUser;

    private LinearLayout ly_levels1_fee;
    private LinearLayout ly_levels1_user;
    private LinearLayout ly_levels1_payUser;

    //直属拓展手续费、该直属新增人数、该直属人交易人数
    private TextView tv_levels1_fee;
    private TextView tv_levels1_user;
    private TextView tv_levels1_payUser;


    private LinearLayout ly_levels2_fee;
    private LinearLayout ly_levels2_user;
    private LinearLayout ly_levels2_payUser;

    //级间拓展手续费、该级间新增人数、该级间交易人数
    private TextView tv_levels2_fee;
    private TextView tv_levels2_user;
    private TextView tv_levels2_payUser;


    private LinearLayout ly_levels3_fee;
    private LinearLayout ly_levels3_user;
    private LinearLayout ly_levels3_payUser;

    //与下级拓展 手续费、新增人数、交易人数
    private TextView tv_levels3_fee;
    private TextView tv_levels3_user;
    private TextView tv_levels3_payUser;



    //级别
    private String levels;

    /**
     * Runs once from onCreate. It binds views, registers listeners, hides the optional rows and
     * then starts the first load, so every field the response handler touches is assigned before
     * any response can arrive.
     */
    private void InitView() {
        // Inflated with a null parent so nothing is attached yet; pullsv_index.addView below makes
        // it the scrollable content.
        convertView = LayoutInflater.from(this).inflate(R.layout.fragment_index_income_view, null, false);

        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        ly_Empty = convertView.findViewById(R.id.ly_Empty);
        tv_freshen = convertView.findViewById(R.id.tv_freshen);
        tv_freshen.setOnClickListener(this);


        pullsv_index = findViewById(R.id.pullsv_index);
        pullsv_index.addView(convertView);

        // OnRefreshListener2 reports the two gestures separately. Both call the same request, so
        // pulling up reloads the whole dashboard rather than fetching more data.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                Getuserprofitindex();
            }

            // Same call as pull-down; there is no paging state, and each response overwrites the
            // views it covers.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉同样刷新
                Getuserprofitindex();
            }
        });


        tv_Share = findViewById(R.id.tv_Share);
        tv_Share.setOnClickListener(this);

        ly_total = convertView.findViewById(R.id.ly_total);
        ly_total.setOnClickListener(this);

        ly_broker = convertView.findViewById(R.id.ly_broker);
        ly_broker.setOnClickListener(this);
        tv_broker_name = convertView.findViewById(R.id.tv_broker_name);


        ly_child = convertView.findViewById(R.id.ly_child);

        ly_child_fee = convertView.findViewById(R.id.ly_child_fee);
        ly_child_fee.setOnClickListener(this);

        ly_child_user = convertView.findViewById(R.id.ly_child_user);
        ly_child_user.setOnClickListener(this);

        ly_child_payUser = convertView.findViewById(R.id.ly_child_payUser);
        ly_child_payUser.setOnClickListener(this);

        tv_child_fee = convertView.findViewById(R.id.tv_child_fee);
        tv_child_user = convertView.findViewById(R.id.tv_child_user);
        tv_child_payUser = convertView.findViewById(R.id.tv_child_payUser);


        tv_total_incomeFee = convertView.findViewById(R.id.tv_total_incomeFee);
        tv_total_incomeUser = convertView.findViewById(R.id.tv_total_incomeUser);

        tv_total_fee = convertView.findViewById(R.id.tv_total_fee);
        tv_total_payFee = convertView.findViewById(R.id.tv_total_payFee);
        tv_total_user = convertView.findViewById(R.id.tv_total_user);
        tv_total_payUser = convertView.findViewById(R.id.tv_total_payUser);


        ly_levels1_fee = convertView.findViewById(R.id.ly_levels1_fee);
        ly_levels1_fee.setOnClickListener(this);

        ly_levels1_user = convertView.findViewById(R.id.ly_levels1_user);
        ly_levels1_user.setOnClickListener(this);

        ly_levels1_payUser = convertView.findViewById(R.id.ly_levels1_payUser);
        ly_levels1_payUser.setOnClickListener(this);

        tv_levels1_fee = convertView.findViewById(R.id.tv_levels1_fee);
        tv_levels1_user = convertView.findViewById(R.id.tv_levels1_user);
        tv_levels1_payUser = convertView.findViewById(R.id.tv_levels1_payUser);


        ly_levels2_fee = convertView.findViewById(R.id.ly_levels2_fee);
        ly_levels2_fee.setOnClickListener(this);

        ly_levels2_user = convertView.findViewById(R.id.ly_levels2_user);
        ly_levels2_user.setOnClickListener(this);

        ly_levels2_payUser = convertView.findViewById(R.id.ly_levels2_payUser);
        ly_levels2_payUser.setOnClickListener(this);


        tv_levels2_fee = convertView.findViewById(R.id.tv_levels2_fee);
        tv_levels2_user = convertView.findViewById(R.id.tv_levels2_user);
        tv_levels2_payUser = convertView.findViewById(R.id.tv_levels2_payUser);


        ly_levels3_fee = convertView.findViewById(R.id.ly_levels3_fee);
        ly_levels3_fee.setOnClickListener(this);

        ly_levels3_user = convertView.findViewById(R.id.ly_levels3_user);
        ly_levels3_user.setOnClickListener(this);

        ly_levels3_payUser = convertView.findViewById(R.id.ly_levels3_payUser);
        ly_levels3_payUser.setOnClickListener(this);


        tv_levels3_fee = convertView.findViewById(R.id.tv_levels3_fee);
        tv_levels3_user = convertView.findViewById(R.id.tv_levels3_user);
        tv_levels3_payUser = convertView.findViewById(R.id.tv_levels3_payUser);


        tv_Commit = convertView.findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);


        // The broker row and the bottom link start hidden. The response handler shows them only
        // when the JSON holds non-null "broker" or "other" objects.
        ly_broker.setVisibility(View.GONE);

        tv_Commit.setVisibility(View.GONE);


        // First load. Until a response succeeds, levels stays null, and rows that pass it send a
        // null "levels" extra.
        Getuserprofitindex();
    }


    @Override
    public void onClick(View v) {
        // Each dashboard row opens a detail screen with a "levels" and a "type" string extra.
        // Direct-level rows pass the server-supplied levels value, while deeper-level rows pass
        // "-1". On the record screen, fee rows send type "" and user rows send "1" or "2". On the
        // VIP screen, fee rows send "1" and new-user rows send "2".
        switch (v.getId()) {
            // Opens the explanation screen through the single-argument ToActivity inherited from
            // Base_Activity, with no extras.
            case R.id.tv_Commit:
                ToActivity(Income_Explain_Activity.class);
                break;
            case R.id.tv_freshen:
                Getuserprofitindex();
                break;
            case R.id.ly_Back:
                ToActivity(Index_Activity.class);
                break;
            case R.id.tv_Share:
                Valid_Util.ToIncome_Share(this);
                break;
            // Sends empty strings for both extras. This differs from the null levels that other
            // rows send before the first load and from the "-1" of deeper rows.
            case R.id.ly_total:
                ToActivity(Income_Income_Record_Activity.class, "", "");
                break;
            // Only a "type" extra of "broker" is set here; no "levels" extra is added.
            case R.id.ly_broker:
                Intent intent = new Intent();
                intent.setClass(this, UpdateRate_Index_Activity.class);
                intent.putExtra("type", "broker");
                startActivity(intent);
                break;
            // For the three direct rows, type "", "1" and "2" choose the fee, new-user and
            // paying-user views of the record screen for the current levels value.
            case R.id.ly_child_fee:
                ToActivity(Income_Income_Record_Activity.class, levels, "");
                break;
            case R.id.ly_child_user:
                ToActivity(Income_Income_Record_Activity.class, levels, "1");
                break;
            case R.id.ly_child_payUser:
                ToActivity(Income_Income_Record_Activity.class, levels, "2");
                break;
            // The first two levels1 rows go to the VIP screen, while the paying-user row in the
            // same group goes to the record screen with type "2".
            case R.id.ly_levels1_fee:
                ToActivity(Income_Income_Vip_Activity.class, levels, "1");
                break;
            case R.id.ly_levels1_user:
                ToActivity(Income_Income_Vip_Activity.class, levels, "2");
                break;
            case R.id.ly_levels1_payUser:
                ToActivity(Income_Income_Record_Activity.class, levels, "2");
                break;
            // The fixed "-1" replaces the server levels value for every row in the two deeper
            // groups.
            case R.id.ly_levels2_fee:
                ToActivity(Income_Income_Record_Activity.class, "-1", "");
                break;
            case R.id.ly_levels2_user:
                ToActivity(Income_Income_Record_Activity.class, "-1", "1");
                break;
            case R.id.ly_levels2_payUser:
                ToActivity(Income_Income_Record_Activity.class, "-1", "2");
                break;
            case R.id.ly_levels3_fee:
                ToActivity(Income_Income_Vip_Activity.class, "-1", "1");
                break;
            case R.id.ly_levels3_user:
                ToActivity(Income_Income_Vip_Activity.class, "-1", "2");
                break;
            case R.id.ly_levels3_payUser:
                ToActivity(Income_Income_Record_Activity.class, "-1", "2");
                break;

        }
    }

    /**
     * Both extras are put even when null or empty, so the receiving screen always finds both keys
     * in the Intent.
     */
    protected void ToActivity(Class<?> cls, String levels, String type) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra("levels", levels);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * GETs "/user/profit/index/" plus the id from EP_Application.getUserId_2(), made into a full
     * URL by EP_Config.GetUrl. On success it hides the empty view and rewrites the dashboard; on
     * failure it shows the empty view. The refresh indicator is stopped in both cases.
     */
    private void Getuserprofitindex() {

        Http_Util.Http_Get(EP_Config.GetUrl("/user/profit/index/" + EP_Application.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // Views may only be changed on the UI thread, so all parsing and updating is
                    // posted there as one Runnable. The outer try covers only the posting itself.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {


                                // Hidden first, so a successful load after a failure removes the
                                // empty panel even if parsing fails later.
                                ly_Empty.setVisibility(View.GONE);

                                // Stopped before any parsing, so the indicator ends even when a
                                // later getJSONObject throws.
                                pullsv_index.onRefreshComplete();


                                // isNull is true both for a missing key and for JSON null, so
                                // either case hides the broker row. A broker without a name keeps
                                // whatever text the row showed before.
                                if (!jsonObject.isNull("broker")) {
                                    ly_broker.setVisibility(View.VISIBLE);

                                    JSONObject broker = jsonObject.getJSONObject("broker");

                                    if (!broker.isNull("name")) {
                                        //broker中的 name
                                        tv_broker_name.setText("当前服务商：" + broker.getString("name"));
                                    }


                                } else {
                                    ly_broker.setVisibility(View.GONE);
                                }


                                //设置total
                                JSONObject total = jsonObject.getJSONObject("total");


                                // The getJSONObject call above throws if "total" is missing or not
                                // an object. The catch below then skips every later step, so the
                                // child, level and other rows keep their previous values. Each
                                // total field is shown as its string form only when non-null; a
                                // null field leaves the old text.
                                if (!total.isNull("fee")) {
                                    //设置总手续费
                                    tv_total_fee.setText(total.getString("fee"));

                                }

                                if (!total.isNull("payFee")) {
                                    //设置总交易金额
                                    tv_total_payFee.setText(total.getString("payFee"));

                                }

                                if (!total.isNull("user")) {
                                    //设置总新增人数
                                    tv_total_user.setText(total.getString("user"));

                                }

                                if (!total.isNull("payUser")) {
                                    //设置总交易人数
                                    tv_total_payUser.setText(total.getString("payUser"));

                                }

                                if (!total.isNull("incomeFee")) {
                                    //设置总分润手续费
                                    tv_total_incomeFee.setText(total.getString("incomeFee"));

                                }

                                if (!total.isNull("incomeUser")) {
                                    //设置总分润金额
                                    tv_total_incomeUser.setText(total.getString("incomeUser"));

                                }


                                // Both branches fill the same views from different sources. With
                                // "child", child fills the direct rows and levels1 to levels3 are
                                // summed. Without it, levels1 fills the direct rows and levels2
                                // and levels3 are summed. In both branches getString("levels")
                                // throws when that key is missing, which stops everything after
                                // it, including the "other" link.
                                if (!jsonObject.isNull("child")) {
                                    JSONObject child = jsonObject.getJSONObject("child");

                                    //子节点 显示begin
                                    levels = child.getString("levels");

                                    if (!child.isNull("fee")) {
                                        //设置直属手续费
                                        tv_child_fee.setText(child.getString("fee"));

                                    }

                                    // Fields map to views by position: payFee goes to
                                    // tv_child_user, and incomeFee to tv_child_payUser. user,
                                    // payUser and incomeUser go to the three tv_levels1 views. The
                                    // no-child branch repeats this mapping for levels1.
                                    if (!child.isNull("payFee")) {
                                        //设置直属新增人数
                                        tv_child_user.setText(child.getString("payFee"));

                                    }


                                    if (!child.isNull("incomeFee")) {
                                        //设置直属交易人数
                                        tv_child_payUser.setText(child.getString("incomeFee"));

                                    }

                                    if (!child.isNull("user")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计手续费
                                        tv_levels1_fee.setText(child.getString("user"));

                                    }

                                    if (!child.isNull("payUser")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计新增人数
                                        tv_levels1_user.setText(child.getString("payUser"));

                                    }

                                    if (!child.isNull("incomeUser")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计交易人数
                                        tv_levels1_payUser.setText(child.getString("incomeUser"));

                                    }
                                    //子节点 end

                                    //以下为 节点数据拓展 begin

                                    //1级
                                    JSONObject levels1 = jsonObject.getJSONObject("levels1");

                                    //2级
                                    JSONObject levels2 = jsonObject.getJSONObject("levels2");

                                    //3级
                                    JSONObject levels3 = jsonObject.getJSONObject("levels3");

                                    //计算逻辑
                                    Double feeSum = getDouble(levels1, "fee") + getDouble(levels2, "fee") + getDouble(levels3, "fee");
                                    // A missing or unreadable key counts as 0, so one incomplete
                                    // level does not stop the sum. For example, fee 1.5 in
                                    // levels1, 2 in levels2 and none in levels3 gives feeSum 3.5.
                                    // The level objects themselves are required, because
                                    // getJSONObject throws if any of the three is absent.
                                    Double payFeeSum = getDouble(levels1, "payFee") + getDouble(levels2, "payFee") + getDouble(levels3, "payFee");
                                    Double incomeFeeSum = getDouble(levels1, "incomeFee") + getDouble(levels2, "incomeFee") + getDouble(levels3, "incomeFee");

                                    // The int sums of user, payUser and incomeUser fill the
                                    // tv_levels3 views, while the Double sums fill the tv_levels2
                                    // views. Doubles print through Double.toString, so a zero sum
                                    // shows "0.0" and 12345678.0 shows "1.2345678E7". int sums
                                    // show plain digits, for example 3 + 4 + 0 shows "7".
                                    int userSum = getInt(levels1, "user") + getInt(levels2, "user") + getInt(levels3, "user");
                                    int payUserSum = getInt(levels1, "payUser") + getInt(levels2, "payUser") + getInt(levels3, "payUser");
                                    int incomeUserSum = getInt(levels1, "incomeUser") + getInt(levels2, "incomeUser") + getInt(levels3, "incomeUser");


                                    //显示到 数据拓展
                                    //级间拓展手续费
                                    tv_levels2_fee.setText(feeSum + "");

                                    //级间拓展新增人数
                                    tv_levels2_user.setText(payFeeSum + "");

                                    //级间拓展交易人数
                                    tv_levels2_payUser.setText(incomeFeeSum + "");


                                    //与下级拓展 手续费
                                    tv_levels3_fee.setText(userSum + "");

                                    //与下级拓展 新增人数
                                    tv_levels3_user.setText(payUserSum + "");

                                    //与下级拓展 交易人数
                                    tv_levels3_payUser.setText(incomeUserSum + "");


                                    //以下为 节点数据拓展 end

                                } else {
                                    //无child,取levels1 显示即可
                                    JSONObject levels1 = jsonObject.getJSONObject("levels1");
                                    // Without child, levels1 supplies the levels value that the
                                    // direct-level rows pass on when clicked.
                                    levels =  levels1.getString("levels");

                                    if (!levels1.isNull("fee")) {
                                        //设置直属手续费
                                        tv_child_fee.setText(levels1.getString("fee"));

                                    }

                                    if (!levels1.isNull("payFee")) {
                                        //设置直属新增人数
                                        tv_child_user.setText(levels1.getString("payFee"));

                                    }


                                    if (!levels1.isNull("incomeFee")) {
                                        //设置直属交易人数
                                        tv_child_payUser.setText(levels1.getString("incomeFee"));

                                    }

                                    if (!levels1.isNull("user")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计手续费
                                        tv_levels1_fee.setText(levels1.getString("user"));

                                    }

                                    if (!levels1.isNull("payUser")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计新增人数
                                        tv_levels1_user.setText(levels1.getString("payUser"));

                                    }

                                    if (!levels1.isNull("incomeUser")) {
                                        //此节点对应的 数据拓展 累加，参考后续内容
                                        //本直属该直属累计交易人数
                                        tv_levels1_payUser.setText(levels1.getString("incomeUser"));

                                    }


                                    //此处需要注意，levels1 在 child 不存在的情况下变更为json中的 child 数据；
                                    //以下数据拓展相应上移 begin

                                    //2级
                                    JSONObject levels2 = jsonObject.getJSONObject("levels2");

                                    //3级
                                    JSONObject levels3 = jsonObject.getJSONObject("levels3");

                                    //计算逻辑
                                    Double feeSum = getDouble(levels2, "fee") + getDouble(levels3, "fee");
                                    // Same summing as the child branch but with levels1 left out,
                                    // because its figures already fill the direct rows. Fee 2 in
                                    // levels2 and 0.5 in levels3 shows "2.5".
                                    Double payFeeSum = getDouble(levels2, "payFee") + getDouble(levels3, "payFee");
                                    Double incomeFeeSum = getDouble(levels2, "incomeFee") + getDouble(levels3, "incomeFee");

                                    int userSum = getInt(levels2, "user") + getInt(levels3, "user");
                                    int payUserSum = getInt(levels2, "payUser") + getInt(levels3, "payUser");
                                    int incomeUserSum = getInt(levels2, "incomeUser") + getInt(levels3, "incomeUser");


                                    //显示到 数据拓展
                                    //级间拓展手续费
                                    tv_levels2_fee.setText(feeSum + "");

                                    //级间拓展新增人数
                                    tv_levels2_user.setText(payFeeSum + "");

                                    //级间拓展交易人数
                                    tv_levels2_payUser.setText(incomeFeeSum + "");


                                    //与下级拓展 手续费
                                    tv_levels3_fee.setText(userSum + "");

                                    //与下级拓展 新增人数
                                    tv_levels3_user.setText(payUserSum + "");

                                    //与下级拓展 交易人数
                                    tv_levels3_payUser.setText(incomeUserSum + "");

                                    //以下数据拓展相应上移 end


                                }


                                // The bottom link appears only for a non-null "other" object. A
                                // non-null name replaces the link text, and a non-null url is kept
                                // in Url.
                                if (!jsonObject.isNull("other")) {
                                    tv_Commit.setVisibility(View.VISIBLE);
                                    JSONObject other = jsonObject.getJSONObject("other");

                                    if (!other.isNull("name")) {
                                        tv_Commit.setText(other.getString("name"));

                                    }

                                    if (!other.isNull("url")) {
                                        Url = other.getString("url");

                                    }


                                } else {
                                    tv_Commit.setVisibility(View.GONE);
                                }


                            } catch (Exception e) {
                                // A JSON error lands here after some views may already hold new
                                // values, so the dashboard can show a mix of new and previous
                                // figures, and the user gets no message.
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
                // Failure runs on the UI thread as well, because it changes the refresh indicator
                // and the empty panel.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the refresh indicator and reveals ly_Empty, whose tv_freshen link
                        // sends the request again; figures from an earlier load are not cleared.
                        pullsv_index.onRefreshComplete();
                        ly_Empty.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

    }


    /**
     * Returns the key's value as a double, or 0 when JSONObject.getDouble throws because the key
     * is missing, null or not numeric. The exception is discarded, so the sums above never fail on
     * a single field.
     */
    private double getDouble(JSONObject jsonObject, String key) {
        Double Values = 0.00;
        try {
            Values = jsonObject.getDouble(key);

        } catch (Exception e) {
            //缺失或无法解析时取 0
        }
        return Values;
    }

    /**
     * Integer counterpart of getDouble with the same rule: any exception from JSONObject.getInt
     * leaves the default of 0.
     */
    private int getInt(JSONObject jsonObject, String key) {
        int Values = 0;
        try {
            Values = jsonObject.getInt(key);

        } catch (Exception e) {
            //缺失或无法解析时取 0
        }
        return Values;
    }

}
