/*
 * Dialog listing repayment modes fetched from /repay/model/list; tapping one hands its id and
 * description to the owning Repay_Plan_Set_Activity and closes the dialog. The list is loaded when
 * the dialog builds its view. The response replaces the contents of the single list the adapter
 * was built with, then notifies the adapter so the rows redraw. Network callbacks move onto the
 * activity's UI thread before touching that list or showing a toast.
 */
package com.bridera.easypay.Module.RePay.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.RePay.Activity.Repay_Plan_Set_Activity;
import com.bridera.easypay.Module.RePay.Adapter.Repay_RepayModel_Adapter;
import com.bridera.easypay.Module.RePay.Data.Repay_RepayModel_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 说明：自定义定制时选择代还模式，选中后把模式ID和说明交给 Repay_Plan_Set_Activity
 */
public class RepayModel_Dialog extends Dialog {
    private Context context;
    /**
     * Receives the chosen mode and supplies runOnUiThread for the network callbacks.
     */
    private Repay_Plan_Set_Activity repay_plan_set_activity;
    private ListView lv_RepayModel;
    private Repay_RepayModel_Adapter repay_repayModel_adapter;
    /**
     * Created once and filled in place; the adapter is built with this object and only notified
     * afterwards, so the data must change inside it rather than by assigning a new list.
     */
    private ArrayList<Repay_RepayModel_Data> repay_repayModel_datas = new ArrayList<>();

    public RepayModel_Dialog(Context context, Repay_Plan_Set_Activity repay_plan_set_activity) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.repay_plan_set_activity = repay_plan_set_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before InitView, because findViewById there looks up the
        // list in this layout.
        setContentView(R.layout.dialog_repay_repaymodel);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        lv_RepayModel = (ListView) findViewById(R.id.lv_RepayModel);
        repay_repayModel_adapter = new Repay_RepayModel_Adapter(context, repay_repayModel_datas);
        lv_RepayModel.setAdapter(repay_repayModel_adapter);
        lv_RepayModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes repay_repayModel_datas directly, which matches the tapped row
                // because the adapter was built on that same list.
                repay_plan_set_activity.SetrepayModelId(repay_repayModel_datas.get(position).getId(), repay_repayModel_datas.get(position).getDescription());
                dismiss();
            }
        });
        // Called from InitView, so the request goes out once per onCreate, when the dialog is
        // first built.
        repaymodellist();
    }

    //代还模式列表
    private void repaymodellist() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/model/list"), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                repay_plan_set_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Clearing first makes a repeated response replace the entries instead
                            // of appending; a reply without a data array throws before this line
                            // and leaves the old entries in place.
                            repay_repayModel_datas.clear();
                            for (int i = 0; i < data.length(); i++) {
                                repay_repayModel_datas.add(new Repay_RepayModel_Data(data.getJSONObject(i)));
                            }
                            repay_repayModel_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                repay_plan_set_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The only failure shown to the user; a parse error is just printed.
                        Util_Toast.ToastShow_NetWorkerror(context);
                    }
                });
            }
        });
    }
}
