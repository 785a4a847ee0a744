/*
 * Fragment that shows the user's failed repayment plans as rows in a LinearLayout, one row per
 * entry of /repay/plan/error/list/ followed by the user id. The request is sent each time the view
 * is created, and the reply rebuilds all rows on the UI thread. Rows are inflated by hand rather
 * than through an adapter, and each one opens Repay_Error_Info_Activity for its plan.
 */
package com.bridera.easypay.Module.RePay.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.RePay.Activity.Repay_Error_Info_Activity;
import com.bridera.easypay.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 说明：智能还款首页的异常计划，每行一个计划，点开看异常详情
 */
public class Reapy_Error_Fragment extends Fragment {
    private View view;
    private LinearLayout ly_ErrorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_repay_error, container, false);
        // Stored in a field because the response callback and AddRow add rows to it later.
        ly_ErrorList = (LinearLayout) view.findViewById(R.id.ly_ErrorList);
        repayplanerrorlist();
        return view;
    }

    //异常计划列表
    private void repayplanerrorlist() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/error/list/" + EP_Application.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The activity replaces this fragment on every resume, so an older one may be
                // detached by the time its reply arrives.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Old rows are removed first so a second response replaces the list
                            // rather than duplicating it; if data is missing, the exception comes
                            // before this line and the old rows stay.
                            ly_ErrorList.removeAllViews();
                            for (int i = 0; i < data.length(); i++) {
                                AddRow(data.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Repay_Index_Activity loads the same list and reports the network error itself.
            }
        });
    }

    private void AddRow(JSONObject item) {
        // Inflating against ly_ErrorList with attach false gives the row that parent's layout
        // params without adding it yet; it is added only at the end of AddRow, after its text and
        // click handler are set.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_repay_error, ly_ErrorList, false);
        TextView tv_bank = (TextView) row.findViewById(R.id.tv_bank);
        TextView tv_errorMessage = (TextView) row.findViewById(R.id.tv_errorMessage);
        // Starts empty so a row whose item lacks an id still gets a click handler, which then
        // passes "" as the plan id.
        String id = "";
        try {
            id = item.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each field has its own try, so a missing bank or errorMessage leaves only that TextView
        // with its layout text.
        try {
            tv_bank.setText(item.getString("bank"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tv_errorMessage.setText(item.getString("errorMessage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A final copy is needed because id is reassigned in the try above, and the anonymous
        // listener can only capture a final or effectively final variable.
        final String planId = id;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen takes the plan id under "orderNo".
                Intent intent = new Intent(getActivity(), Repay_Error_Info_Activity.class);
                intent.putExtra("orderNo", planId);
                startActivity(intent);
            }
        });
        ly_ErrorList.addView(row);
    }
}
