/*
 * Lists the user's rate orders page by page and shows their total amount. Each fetch requests
 * /rateorder/order/list/<userId>/<page> and appends the returned "data" items to
 * bill_bill_record_datas, which the adapter renders. Callers reset page and clear the list first
 * when they want a fresh start. Pull-down, the refresh text and the first load restart from page
 * 1, pull-up asks for the next page, and a failed fetch steps page back. When no rows are held,
 * the list is swapped for a pull-to-refresh empty view, and tapping a row opens
 * Bill_Bill_Record_Info_Activity with that row's order number.
 */
package com.bridera.easypay.Module.Index_Bill.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index_Bill.Adapter.Bill_Bill_Record_Adapter;
import com.bridera.easypay.Module.Index_Bill.Data.Bill_Bill_Record_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bill_Index_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;

    private TextView tv_totalFee;
    private TextView tv_freshen;

    private PullToRefreshListView lv_Record;
    private LinearLayout ly_Empty;
    /**
     * Empty-state view that replaces the list when nothing is held; pulling it in either direction
     * reloads page 1.
     */
    private PullToRefreshScrollView pullsv_Empty;
    private View convertView;
    private View convertView_listhead;
    /**
     * Holds the inflated convertView with the empty text; it is separate from ly_Empty, which is
     * shown on network failure.
     */
    private LinearLayout ly_empty;
    private TextView tv_text;

    private Bill_Bill_Record_Adapter bill_bill_record_adapter;
    /**
     * Shared with the adapter, so every change here needs notifyDataSetChanged before the list
     * matches it.
     */
    private ArrayList<Bill_Bill_Record_Data> bill_bill_record_datas = new ArrayList<>();

    /**
     * Page number sent with the next request; starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_index);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("账单");

        ly_empty= (LinearLayout) findViewById(R.id.ly_empty);

        pullsv_Empty= (PullToRefreshScrollView) findViewById(R.id.pullsv_Empty);
        // Hidden until a response shows that there are no rows at all.
        pullsv_Empty.setVisibility(View.INVISIBLE);
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar = false;
                page = 1;
                bill_bill_record_datas.clear();
                Getrateorderorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar = false;
                // Pull-up on the empty view also restarts at page 1 rather than advancing the
                // page.
                page = 1;
                bill_bill_record_datas.clear();
                Getrateorderorderlist();
            }
        });

        convertView=LayoutInflater.from(this).inflate(R.layout.view_empity_bankcard_noadd,null,false);
        convertView_listhead = LayoutInflater.from(this).inflate(R.layout.fragment_index_bill_header_view,null,false);

        ly_Empty = (LinearLayout) findViewById(R.id.ly_Empty);

        tv_freshen = (TextView) findViewById(R.id.tv_freshen);
        tv_freshen.setOnClickListener(this);

        tv_totalFee = (TextView) findViewById(R.id.tv_totalFee);

        tv_text = (TextView)convertView.findViewById(R.id.tv_text);
        tv_text.setText("暂无收款账单");

        ly_empty.addView(convertView);


        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before the adapter is set, which older ListView versions require.
        lv_Record.getRefreshableView().addHeaderView(convertView_listhead);
        bill_bill_record_adapter = new Bill_Bill_Record_Adapter(this,bill_bill_record_datas);
        lv_Record.setAdapter(bill_bill_record_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows, so the data index is position
                // minus 2; for example, a tap on position 5 opens item 3.
                if (position < 2) return;
                ToActivity(Bill_Bill_Record_Info_Activity.class,bill_bill_record_datas.get(position-2).getOrderNo());
            }
        });

        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // ShowBar is inherited state passed to every request; pull gestures set it false,
                // while the first load and the refresh text set it true.
                ShowBar = false;
                page = 1;
                bill_bill_record_datas.clear();
                // Notifying before the fetch clears the old rows from the screen at once instead
                // of waiting for the response.
                bill_bill_record_adapter.notifyDataSetChanged();
                Getrateorderorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Advanced before the request is sent; onFailure steps it back if the request
                // fails.
                page = page + 1;
                Getrateorderorderlist();
            }
        });
        // First load, with ShowBar on and an empty list.
        ShowBar = true;
        page = 1;
        bill_bill_record_datas.clear();
        Getrateorderorderlist();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_Back:
                // Back opens Index_Activity through ToActivity rather than finishing this screen.
                ToActivity(Index_Activity.class);
                break;
            case R.id.tv_freshen:
                ShowBar = true;
                page = 1;
                bill_bill_record_datas.clear();
                bill_bill_record_adapter.notifyDataSetChanged();
                Getrateorderorderlist();
                break;
        }
    }

    /**
     * Requests the current page for the user id and appends the results. It never clears the list
     * itself, so callers clear the list before a page-1 reload.
     */
    private void Getrateorderorderlist(){
        Http_Util.Http_Get(EP_Config.GetUrl("/rateorder/order/list/"+ EP_Application.getUserId_2()+"/"+page), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any response hides the failure banner ly_Empty.
                                ly_Empty.setVisibility(View.GONE);
                                if (!jsonObject.isNull("totalFee")) {
                                    tv_totalFee.setText( jsonObject.getString("totalFee")) ;
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The list stays visible if either this page or earlier pages had
                                // rows. For example, page 3 returning [] with 20 rows held keeps
                                // those 20 rows showing, while page 1 returning [] with nothing
                                // held shows the empty view.
                                if(jsonArray.length() > 0 || bill_bill_record_datas.size() > 0){
                                    Log.d("请求","有数据");
                                    pullsv_Empty.setVisibility(View.GONE);
                                    lv_Record.setVisibility(View.VISIBLE);
                                    for(int i =0;i < jsonArray.length() ; i++){
                                        JSONObject  jsonObject1 = jsonArray.getJSONObject(i);
                                        Bill_Bill_Record_Data bill_bill_record_data = new Bill_Bill_Record_Data(jsonObject1);
                                        bill_bill_record_datas.add(bill_bill_record_data);
                                    }
                                    bill_bill_record_adapter.notifyDataSetChanged();
                                    // Ends the pull animation on the list; the else branch does
                                    // the same for the empty view.
                                    lv_Record.onRefreshComplete();
                                }else{
                                    Log.d("请求","空数据");
                                    pullsv_Empty.setVisibility(View.VISIBLE);
                                    lv_Record.setVisibility(View.GONE);
                                    pullsv_Empty.onRefreshComplete();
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
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again. For example, a failed page 3 leaves page at 2, and the next
                        // pull-up retries 3. Page 1 is never decremented.
                        if (page > 1) page--;
                        // Both views end their refresh, since either one could have started the
                        // request.
                        lv_Record.onRefreshComplete();
                        pullsv_Empty.onRefreshComplete();
                        ly_Empty.setVisibility(View.VISIBLE);
                        NetWorkerror();
                    }
                });
            }
        });
    }

    //传输id参数
    protected void ToActivity(Class<?> cls,String Id) {
        // The value goes into the "Id" extra, which Bill_Bill_Record_Info_Activity reads to build
        // its detail request; the item click passes the row's order number.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra("Id", Id);
        startActivity(intent);
    }

}
