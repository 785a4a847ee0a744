/*
 * Shows an income summary screen. onCreateView inflates the outer layout, and InitView inflates a
 * second content layout, puts it inside the pull-to-refresh scroll view, binds its views and sends
 * the first GET request. Getuserprofitindex is the only loading path: the first load, both pull
 * gestures and the retry control on the empty view all call it, and its callback rewrites the
 * views on the UI thread. The response also sets the shared levels field. onClick later passes
 * that field as an extra when a row is tapped, so those rows send null until a response has set
 * it.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Explain_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_Record_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_Vip_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Valid_Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The fragment is the click listener for every view wired in InitView, so one switch in onClick
 * routes each tap by view id.
 */
public class Index_Income_Fragment extends Base_Fragment implements View.OnClickListener {

    /**
     * Root of fragment_index_income. Only the back bar, the share control and the scroll view are
     * looked up in it; every other view lives in convertView.
     */
    private View view;
    private LinearLayout ly_Back;

    private TextView tv_Commit;
    /**
     * Filled from other.url in a response. A response without that key leaves the earlier value in
     * place across refreshes.
     */
    private String Url = "";
    /**
     * Content layout inflated without a parent and added to pullsv_index. All rows and value text
     * views are found in it, so they scroll and refresh together.
     */
    private View convertView;
    private PullToRefreshScrollView pullsv_index;
    /**
     * Made visible only by the failure callback, and hidden again by the next successful response.
     */
    private LinearLayout ly_Empty;
    private TextView tv_freshen;
    private TextView tv_Share;

    private LinearLayout ly_total;
    private LinearLayout ly_broker;
    private TextView tv_broker_name;

    private LinearLayout ly_child;


    private LinearLayout ly_child_fee;
    private LinearLayout ly_child_user;
    private LinearLayout ly_child_payUser;


    private TextView tv_child_fee;
    private TextView tv_child_user;
    private TextView tv_child_payUser;


    private TextView tv_total_incomeFee;
    private TextView tv_total_incomeUser;

    private TextView tv_total_fee;
    private TextView tv_total_payFee;
    private TextView tv_total_user;
    private TextView tv_total_payUser;


    private LinearLayout ly_levels1_fee;
    private LinearLayout ly_levels1_user;
    private LinearLayout ly_levels1_payUser;


    private TextView tv_levels1_fee;
    private TextView tv_levels1_user;
    private TextView tv_levels1_payUser;


    private LinearLayout ly_levels2_fee;
    private LinearLayout ly_levels2_user;
    private LinearLayout ly_levels2_payUser;


    private TextView tv_levels2_fee;
    private TextView tv_levels2_user;
    private TextView tv_levels2_payUser;


    private LinearLayout ly_levels3_fee;
    private LinearLayout ly_levels3_user;
    private LinearLayout ly_levels3_payUser;


    private TextView tv_levels3_fee;
    private TextView tv_levels3_user;
    private TextView tv_levels3_payUser;


    /**
     * Set from child.levels when the response has a child object, otherwise from levels1.levels.
     * It stays null until a response sets it, and onClick forwards it for the child and
     * first-level rows.
     */
    private String levels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_index_income, container, false);
        // InitView reads from view, so it has to run after the inflate above.
        InitView();
        return view;
    }

    private void InitView() {
        // Inflated with no parent, so it is attached only by the addView call further down.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_income_view, null, false);

        ly_Back = (LinearLayout) view.findViewById(R.id.ly_Back);
        // The back control from the outer layout is hidden on this screen.
        ly_Back.setVisibility(View.GONE);
        ly_Empty = (LinearLayout) convertView.findViewById(R.id.ly_Empty);

        tv_freshen = (TextView) convertView.findViewById(R.id.tv_freshen);
        tv_freshen.setOnClickListener(this);

        pullsv_index = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_index);
        // PullToRefreshScrollView passes addView on to its inner ScrollView, so convertView
        // becomes the content that is pulled.
        pullsv_index.addView(convertView);
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks. Both run the same
        // full reload, so either gesture refreshes the whole page rather than loading more.
        pullsv_index.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Getuserprofitindex();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Getuserprofitindex();
            }
        });

        tv_Share = (TextView) view.findViewById(R.id.tv_Share);
        tv_Share.setOnClickListener(this);


        ly_total = (LinearLayout) convertView.findViewById(R.id.ly_total);
        ly_total.setOnClickListener(this);

        ly_broker = (LinearLayout) convertView.findViewById(R.id.ly_broker);
        ly_broker.setOnClickListener(this);
        tv_broker_name = (TextView) convertView.findViewById(R.id.tv_broker_name);


        ly_child = (LinearLayout) convertView.findViewById(R.id.ly_child);


        ly_child_fee = (LinearLayout) convertView.findViewById(R.id.ly_child_fee);
        ly_child_fee.setOnClickListener(this);
        ly_child_user = (LinearLayout) convertView.findViewById(R.id.ly_child_user);
        ly_child_user.setOnClickListener(this);
        ly_child_payUser = (LinearLayout) convertView.findViewById(R.id.ly_child_payUser);
        ly_child_payUser.setOnClickListener(this);


        tv_child_fee = (TextView) convertView.findViewById(R.id.tv_child_fee);
        tv_child_user = (TextView) convertView.findViewById(R.id.tv_child_user);
        tv_child_payUser = (TextView) convertView.findViewById(R.id.tv_child_payUser);


        tv_total_incomeFee = (TextView) convertView.findViewById(R.id.tv_total_incomeFee);
        tv_total_incomeUser = (TextView) convertView.findViewById(R.id.tv_total_incomeUser);

        tv_total_fee = (TextView) convertView.findViewById(R.id.tv_total_fee);
        tv_total_payFee = (TextView) convertView.findViewById(R.id.tv_total_payFee);
        tv_total_user = (TextView) convertView.findViewById(R.id.tv_total_user);
        tv_total_payUser = (TextView) convertView.findViewById(R.id.tv_total_payUser);

        ly_levels1_fee = (LinearLayout) convertView.findViewById(R.id.ly_levels1_fee);
        ly_levels1_fee.setOnClickListener(this);
        ly_levels1_user = (LinearLayout) convertView.findViewById(R.id.ly_levels1_user);
        ly_levels1_user.setOnClickListener(this);
        ly_levels1_payUser = (LinearLayout) convertView.findViewById(R.id.ly_levels1_payUser);
        ly_levels1_payUser.setOnClickListener(this);

        tv_levels1_fee = (TextView) convertView.findViewById(R.id.tv_levels1_fee);
        tv_levels1_user = (TextView) convertView.findViewById(R.id.tv_levels1_user);
        tv_levels1_payUser = (TextView) convertView.findViewById(R.id.tv_levels1_payUser);


        ly_levels2_fee = (LinearLayout) convertView.findViewById(R.id.ly_levels2_fee);
        ly_levels2_fee.setOnClickListener(this);
        ly_levels2_user = (LinearLayout) convertView.findViewById(R.id.ly_levels2_user);
        ly_levels2_user.setOnClickListener(this);
        ly_levels2_payUser = (LinearLayout) convertView.findViewById(R.id.ly_levels2_payUser);
        ly_levels2_payUser.setOnClickListener(this);


        tv_levels2_fee = (TextView) convertView.findViewById(R.id.tv_levels2_fee);
        tv_levels2_user = (TextView) convertView.findViewById(R.id.tv_levels2_user);
        tv_levels2_payUser = (TextView) convertView.findViewById(R.id.tv_levels2_payUser);

        ly_levels3_fee = (LinearLayout) convertView.findViewById(R.id.ly_levels3_fee);
        ly_levels3_fee.setOnClickListener(this);
        ly_levels3_user = (LinearLayout) convertView.findViewById(R.id.ly_levels3_user);
        ly_levels3_user.setOnClickListener(this);
        ly_levels3_payUser = (LinearLayout) convertView.findViewById(R.id.ly_levels3_payUser);
        ly_levels3_payUser.setOnClickListener(this);


        tv_levels3_fee = (TextView) convertView.findViewById(R.id.tv_levels3_fee);
        tv_levels3_user = (TextView) convertView.findViewById(R.id.tv_levels3_user);
        tv_levels3_payUser = (TextView) convertView.findViewById(R.id.tv_levels3_payUser);


        tv_Commit = (TextView) convertView.findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);


        // The broker row and the explain button start hidden. The response shows them only when it
        // carries a broker or an other object.
        ly_broker.setVisibility(View.GONE);
        tv_Commit.setVisibility(View.GONE);

        // The first load starts while the view is still being created. Every view it writes to has
        // been bound above, so this call must stay last.
        Getuserprofitindex();
    }


    @Override
    public void onClick(View v) {
        // Record rows send type "" for fee and "1" or "2" for the other columns. Member rows send
        // "1" or "2".
        switch (v.getId()) {
            case R.id.tv_Commit:
                ToActivity(Income_Explain_Activity.class);
                break;
            case R.id.tv_freshen:
                Getuserprofitindex();
                break;
            case R.id.tv_Share:
                Valid_Util.ToIncome_Share(getActivity());
                break;
            case R.id.ly_total:

                // Both extras are empty here, unlike the level rows.
                ToActivity(Income_Income_Record_Activity.class, "", "");

                break;
            case R.id.ly_broker:
                // The broker row builds its own intent because it sends only a type extra,
                // "broker", and no levels extra.
                Intent intent = new Intent();

                intent.setClass(getActivity(), UpdateRate_Index_Activity.class);
                intent.putExtra("type", "broker");
                getActivity().startActivity(intent);
                break;
            // Child and first-level rows pass the levels value from the last successful response.
            // Before one has arrived, that value is null.
            case R.id.ly_child_fee:
                ToActivity(Income_Income_Record_Activity.class, levels, "");
                break;
            case R.id.ly_child_user:
                ToActivity(Income_Income_Record_Activity.class, levels, "1");
                break;
            case R.id.ly_child_payUser:
                ToActivity(Income_Income_Record_Activity.class, levels, "2");
                break;
            case R.id.ly_levels1_fee:
                ToActivity(Income_Income_Vip_Activity.class, levels, "1");
                break;
            case R.id.ly_levels1_user:
                ToActivity(Income_Income_Vip_Activity.class, levels, "2");
                break;
            // Opens the same screen with the same type as the child payUser row, so the two taps
            // differ only in the view that was tapped.
            case R.id.ly_levels1_payUser:
                ToActivity(Income_Income_Record_Activity.class, levels, "2");
                break;
            // Second- and third-level rows always pass "-1" in place of the levels value from the
            // response.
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
     * Both extras are always put, even when they are empty or null, so the started activity always
     * gets the keys levels and type.
     */
    protected void ToActivity(Class<?> cls, String levels, String type) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("levels", levels);
        intent.putExtra("type", type);
        getActivity().startActivity(intent);
    }

    /**
     * 获取 收益首页 信息
     */
    private void Getuserprofitindex() {
        // The request URL ends with the id from EP_Application.getUserId_2(). A success updates
        // the views, and a failure shows ly_Empty and ends the refresh.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/profit/index/" + EP_Application.getUserId_2()), getActivity(), true, true,
                new HttpResult_InterFace() {
                    // All view work is posted to the UI thread through runOnUiThread. The JSON
                    // object is final so the Runnable can read it.
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        // If the fragment has been detached, getActivity() returns null. The
                        // resulting exception is caught and printed here, and no view is touched.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // There are two separate try blocks, so a parse error in the
                                    // main figures does not stop the later block from updating
                                    // tv_Commit.
                                    try {

                                        // These run first, so even when a later getJSONObject
                                        // throws, the refresh spinner stops and the empty view
                                        // goes away.
                                        ly_Empty.setVisibility(View.GONE);
                                        pullsv_index.onRefreshComplete();


                                        // The broker row is shown whenever the key is present. If
                                        // name is null, the row keeps whatever text it had before.
                                        if (!jsonObject.isNull("broker")) {
                                            ly_broker.setVisibility(View.VISIBLE);
                                            JSONObject broker = jsonObject.getJSONObject("broker");
                                            if (!broker.isNull("name")) {

                                                // The broker name is shown after a fixed label.
                                                tv_broker_name.setText("当前服务商：" + broker.getString("name"));
                                            }
                                        } else {
                                            ly_broker.setVisibility(View.GONE);
                                        }

                                        // total is required. getJSONObject throws if it is
                                        // missing, and that skips everything below in this block,
                                        // including the child and level figures.
                                        JSONObject total = jsonObject.getJSONObject("total");

                                        // Each field is written only when present and non-null. A
                                        // missing field keeps what the view showed before, so a
                                        // value from an earlier refresh can stay on screen.
                                        if (!total.isNull("fee")) {
                                            tv_total_fee.setText(total.getString("fee"));
                                        }

                                        if (!total.isNull("payFee")) {
                                            tv_total_payFee.setText(total.getString("payFee"));
                                        }

                                        if (!total.isNull("user")) {
                                            tv_total_user.setText(total.getString("user"));
                                        }

                                        if (!total.isNull("payUser")) {
                                            tv_total_payUser.setText(total.getString("payUser"));
                                        }


                                        if (!total.isNull("incomeFee")) {
                                            tv_total_incomeFee.setText(total.getString("incomeFee"));
                                        }

                                        if (!total.isNull("incomeUser")) {
                                            tv_total_incomeUser.setText(total.getString("incomeUser"));
                                        }


                                        // With a child object, the child figures fill the first
                                        // two rows and all three level objects are summed into the
                                        // last two. Without it, levels1 fills the first two rows
                                        // and only levels2 and levels3 are summed.
                                        if (!jsonObject.isNull("child")) {
                                            JSONObject child = jsonObject.getJSONObject("child");
                                            // getString throws when levels is missing, which ends
                                            // the block before any child figure is shown.
                                            levels = child.getString("levels");

                                            // The six child values are spread over two rows. fee,
                                            // payFee and incomeFee go into the tv_child views,
                                            // then user, payUser and incomeUser go into the
                                            // tv_levels1 views, in that order.
                                            if (!child.isNull("fee")) {
                                                tv_child_fee.setText(child.getString("fee"));
                                            }

                                            if (!child.isNull("payFee")) {
                                                tv_child_user.setText(child.getString("payFee"));
                                            }

                                            if (!child.isNull("incomeFee")) {
                                                tv_child_payUser.setText(child.getString("incomeFee"));
                                            }

                                            if (!child.isNull("user")) {
                                                tv_levels1_fee.setText(child.getString("user"));
                                            }

                                            if (!child.isNull("payUser")) {
                                                tv_levels1_user.setText(child.getString("payUser"));
                                            }

                                            if (!child.isNull("incomeUser")) {
                                                tv_levels1_payUser.setText(child.getString("incomeUser"));
                                            }

                                            // All three level objects must be present. If one is
                                            // missing, getJSONObject throws before any sum is
                                            // shown.
                                            JSONObject levels1 = jsonObject.getJSONObject("levels1");
                                            JSONObject levels2 = jsonObject.getJSONObject("levels2");
                                            JSONObject levels3 = jsonObject.getJSONObject("levels3");

                                            // Missing or non-numeric keys add 0 through getDouble.
                                            // Example: fee values 12.5, 3 and a missing one give
                                            // 15.5.
                                            double fee = getDouble(levels1, "fee")
                                                    + getDouble(levels2, "fee")
                                                    + getDouble(levels3, "fee");


                                            double payFee = getDouble(levels1, "payFee")
                                                    + getDouble(levels2, "payFee")
                                                    + getDouble(levels3, "payFee");

                                            double incomeFee = getDouble(levels1, "incomeFee")
                                                    + getDouble(levels2, "incomeFee")
                                                    + getDouble(levels3, "incomeFee");


                                            // Counts are summed as ints through getInt. Example:
                                            // user values 4, 2 and 1 give 7.
                                            int user = getInt(levels1, "user")
                                                    + getInt(levels2, "user")
                                                    + getInt(levels3, "user");

                                            int payUser = getInt(levels1, "payUser")
                                                    + getInt(levels2, "payUser")
                                                    + getInt(levels3, "payUser");

                                            int incomeUser = getInt(levels1, "incomeUser")
                                                    + getInt(levels2, "incomeUser")
                                                    + getInt(levels3, "incomeUser");


                                            // Doubles are turned into text by string
                                            // concatenation, with no rounding or fixed scale. So
                                            // 15 shows as 15.0, 0.1 plus 0.2 shows as
                                            // 0.30000000000000004, and a sum of 10000000 or more
                                            // appears in exponent form, such as 1.0E7.
                                            tv_levels2_fee.setText(fee + "");
                                            tv_levels2_user.setText(payFee + "");
                                            tv_levels2_payUser.setText(incomeFee + "");


                                            // The three fee sums go to the levels2 row and the
                                            // three count sums go to the levels3 row, in the same
                                            // order as in the child rows above.
                                            tv_levels3_fee.setText(user + "");
                                            tv_levels3_user.setText(payUser + "");
                                            tv_levels3_payUser.setText(incomeUser + "");

                                        } else {

                                            // Without a child object, levels1 takes its place. Its
                                            // levels string becomes the value that onClick
                                            // forwards, and getString throws here if the key is
                                            // missing.
                                            JSONObject levels1 = jsonObject.getJSONObject("levels1");
                                            levels = levels1.getString("levels");

                                            // The same mapping as the child branch: the three fee
                                            // values fill the tv_child views and the three count
                                            // values fill the tv_levels1 views.
                                            if (!levels1.isNull("fee")) {
                                                tv_child_fee.setText(levels1.getString("fee"));
                                            }

                                            if (!levels1.isNull("payFee")) {
                                                tv_child_user.setText(levels1.getString("payFee"));
                                            }

                                            if (!levels1.isNull("incomeFee")) {
                                                tv_child_payUser.setText(levels1.getString("incomeFee"));
                                            }

                                            if (!levels1.isNull("user")) {
                                                tv_levels1_fee.setText(levels1.getString("user"));
                                            }

                                            if (!levels1.isNull("payUser")) {
                                                tv_levels1_user.setText(levels1.getString("payUser"));
                                            }

                                            if (!levels1.isNull("incomeUser")) {
                                                tv_levels1_payUser.setText(levels1.getString("incomeUser"));
                                            }


                                            // Only the two lower levels are summed, because
                                            // levels1 is already shown above. Example: user values
                                            // 3 and 5 give 8 in tv_levels3_fee.
                                            JSONObject levels2 = jsonObject.getJSONObject("levels2");
                                            JSONObject levels3 = jsonObject.getJSONObject("levels3");

                                            double fee = getDouble(levels2, "fee")
                                                    + getDouble(levels3, "fee");


                                            double payFee = getDouble(levels2, "payFee")
                                                    + getDouble(levels3, "payFee");

                                            double incomeFee = getDouble(levels2, "incomeFee")
                                                    + getDouble(levels3, "incomeFee");


                                            int user = getInt(levels2, "user")
                                                    + getInt(levels3, "user");

                                            int payUser = getInt(levels2, "payUser")
                                                    + getInt(levels3, "payUser");

                                            int incomeUser = getInt(levels2, "incomeUser")
                                                    + getInt(levels3, "incomeUser");


                                            tv_levels2_fee.setText(fee + "");
                                            tv_levels2_user.setText(payFee + "");
                                            tv_levels2_payUser.setText(incomeFee + "");


                                            tv_levels3_fee.setText(user + "");
                                            tv_levels3_user.setText(payUser + "");
                                            tv_levels3_payUser.setText(incomeUser + "");

                                        }


                                    } catch (Exception e) {
                                        // Any parse error is only printed. Views already written
                                        // keep their new values, and the rest keep their old ones.
                                        e.printStackTrace();
                                    }


                                    try {
                                        // other controls the explain button: if present, the
                                        // button is shown; if absent, it is hidden.
                                        if (!jsonObject.isNull("other")) {
                                            tv_Commit.setVisibility(View.VISIBLE);

                                            JSONObject other = jsonObject.getJSONObject("other");
                                            if (!other.isNull("name")) {
                                                // If name is null, the button is shown with its
                                                // previous or default text.
                                                tv_Commit.setText(other.getString("name"));

                                            }
                                            if (!other.isNull("url")) {
                                                // Stored in the field only when present, so an
                                                // earlier url stays when this key is null.
                                                Url = other.getString("url");
                                            }
                                        } else {
                                            tv_Commit.setVisibility(View.GONE);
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
                        // A detached fragment has no activity to post to, so the failure is
                        // dropped without touching any view.
                        if (getActivity() == null) return;
                        // The scroll view's refresh state is ended and the empty view is shown;
                        // its tv_freshen control retries the same request.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The empty view covers the content until a later request succeeds
                                // and hides it again.
                                ly_Empty.setVisibility(View.VISIBLE);
                                pullsv_index.onRefreshComplete();
                            }
                        });

                    }
                });
    }


    // A missing or non-numeric value counts as 0
    private double getDouble(JSONObject jsonObject, String key) {
        // Starts at 0, so any exception leaves the fallback in place. Android's
        // JSONObject.getDouble also accepts numeric strings, so "7.5" gives 7.5.
        double aDouble = 0;
        try {
            aDouble = jsonObject.getDouble(key);
        } catch (Exception e) {
        }
        return aDouble;
    }

    // A missing or non-numeric value counts as 0
    private int getInt(JSONObject jsonObject, String key) {
        // Starts at 0 in the same way as getDouble. JSONObject.getInt accepts numeric strings too,
        // and it truncates doubles toward zero, so 3.9 becomes 3.
        int aInt = 0;
        try {
            aInt = jsonObject.getInt(key);
        } catch (Exception e) {
        }
        return aInt;
    }

}
