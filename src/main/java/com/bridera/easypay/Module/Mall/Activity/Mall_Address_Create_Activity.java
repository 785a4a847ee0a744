/*
 * Lets the user create or edit a shipping address: the name, phone and detail fields plus a
 * province/city/district picker feed a POST to the address edit endpoint. On start, the picker is
 * filled from a bundled JSON asset. The user's current address is then fetched, and if one exists
 * the form is pre-filled and retitled for editing. Every text change, picker choice and pre-fill
 * runs Judge, which enables the commit button only when the required values are present. Network
 * callbacks post their view work through runOnUiThread.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.PickView.JsonFileReader;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mall_Address_Create_Activity extends Base_Activity implements View.OnClickListener{


    private TextView tv_Title,tv_Commit,tv_Address;
    private LinearLayout ly_Back,ly_Address;

    private EditText edt_name,edt_phone,edt_detail;

    /**
     * Three parallel lists filled by parseJson: index i in provinceBeanList matches
     * cityList.get(i) and districtList.get(i), and city j of that province matches
     * districtList.get(i).get(j). The picker relies on this alignment.
     */
    ArrayList<String> provinceBeanList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<List<List<String>>> districtList = new ArrayList<>();

    OptionsPickerView pvOptions;
    /**
     * Scratch lists that parseJson rebuilds for each province or city before adding them to the
     * outer lists.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district;

    /**
     * Start empty so Judge keeps the button disabled until the picker or the fetched address sets
     * them.
     */
    private String province = "";
    private String city = "";
    private String county = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Views are bound before the base class onCreate runs.
        setContentView(R.layout.activity_mall_create_address);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = findViewById(R.id.tv_Title);
        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        ly_Address = findViewById(R.id.ly_Address);
        ly_Address.setOnClickListener(this);

        tv_Address = findViewById(R.id.tv_Address);

        edt_name = findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(textWatcher);
        edt_phone = findViewById(R.id.edt_phone);
        edt_phone.addTextChangedListener(textWatcher);
        edt_detail = findViewById(R.id.edt_detail);
        edt_detail.addTextChangedListener(textWatcher);

        InitPickView();

        // Runs once with empty fields, so the commit button starts disabled and dimmed.
        Judge();
        // Network load of the existing address; the form stays usable as a new address until it
        // answers.
        useraddressdetail();
    }

    /**
     * Created at construction time, so it already exists when InitView attaches it to the three
     * edit texts.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-checks the form after each edit in any of the three fields.
            Judge();
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Address:
                // The soft keyboard is hidden first so it does not sit over the picker dialog.
                View view = getWindow().peekDecorView();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                pvOptions.show();
                break;
            case R.id.tv_Commit:
                // Judge only checks that the phone is non-empty; this adds the exact check that
                // the trimmed text has 11 characters before sending.
                if (edt_phone.getText().toString().trim().length() != 11){
                    Toast.makeText(this, "电话格式不正确", Toast.LENGTH_LONG).show();
                }else{
                    useraddrupsert();
                }
                break;
        }
    }

    private void InitPickView(){

        // The asset must already be parsed here, because setPicker below reads the three lists as
        // they stand.
        String province_data_json = JsonFileReader.getJson(this, "province_data.json");
        parseJson(province_data_json);

        //条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinceBeanList.get(options1);
                // The three picker indexes select through the parallel lists; for example 0, 1, 2
                // gives province 0, city 1 of that province, and district 2 of that city. The
                // results are joined with spaces for display.
                String tx2 = provinceBeanList.get(options1)
                        + " "
                        + cityList.get(options1).get(option2)
                        + " "
                        + districtList.get(options1).get(option2).get(options3);
                province = provinceBeanList.get(options1);
                city = cityList.get(options1).get(option2);
                county = districtList.get(options1).get(option2).get(options3);
                tv_Address.setText(tx2);
                // A picker choice can be the last missing value, so the button state is
                // re-checked.
                Judge();
            }
        }).build();
        //三级选择器
        pvOptions.setPicker(provinceBeanList, cityList, districtList);

    }


    /**
     * Expects a JSON array of provinces, each with a "name" and a "city" array. Each city holds a
     * "name" and an "area" array of district name strings.
     */
    public void parseJson(String str){
        try {
            JSONArray jsonArray = new JSONArray(str);
            for(int i = 0 ;i < jsonArray.length();i++){

                JSONObject jsonP = jsonArray.optJSONObject(i);
                String pName = jsonP.getString("name");//获取二级标签的name值
                provinceBeanList.add(pName);

                JSONArray jsonCs = jsonP.optJSONArray("city");

                // New lists for each province, so each outer entry holds its own lists rather than
                // shared ones.
                cities = new ArrayList<>();
                districts = new ArrayList<>();

                for(int j = 0 ; j < jsonCs.length() ; j++){
                    JSONObject jsonP2 = jsonCs.optJSONObject(j);
                    String cName = jsonP2.optString("name");//获取三级标签的name值

                    cities.add(cName);//将三级标签的name值保存
                    district = new ArrayList<>();

                    JSONArray jsonAs = jsonP2.optJSONArray("area");
                    for(int k = 0 ; k < jsonAs.length() ; k++){
                        String aName = jsonAs.getString(k);//获取四级标签的name值
                        district.add(aName);
                    }

                    districts.add(district);

                }
                // These adds happen only after the province's whole city loop finishes.
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void useraddressdetail(){

        // Fetches the current user's address by id.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/address/detail/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // A non-null "id" in "data" means an address already exists, so the
                            // screen switches to edit mode. Otherwise it stays a new-address form.
                            if (!object.isNull("id")){
                                tv_Title.setText("编辑收货人");
                                if (!object.isNull("name")){
                                    edt_name.setText(object.getString("name"));
                                }
                                if (!object.isNull("phone")){
                                    edt_phone.setText(object.getString("phone"));
                                }
                                // The displayed region is joined without separators, unlike the
                                // space-separated picker text. The province, city and county
                                // fields are also set here, so a later save resends them
                                // unchanged.
                                String Address = "";
                                if (!object.isNull("province")){
                                    Address += object.getString("province");
                                    province = object.getString("province");
                                }
                                if (!object.isNull("city")){
                                    Address += object.getString("city");
                                    city = object.getString("city");
                                }
                                if (!object.isNull("county")){
                                    Address += object.getString("county");
                                    county = object.getString("county");
                                }
                                tv_Address.setText(Address);
                                if (!object.isNull("detail")){
                                    // Because province and county are already assigned above, the
                                    // watcher's Judge call triggered by this setText sees all
                                    // fetched values and can enable the button.
                                    edt_detail.setText(object.getString("detail"));
                                }
                            }else {
                                tv_Title.setText("新建地址");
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
                        // Error handling is left to the inherited NetWorkerror.
                        NetWorkerror();
                    }
                });

            }
        });
    }

    /**
     * Sends the form as one map. The region comes from the province/city/county fields, not from
     * the text shown in tv_Address.
     */
    private void useraddrupsert(){

        Map<String, String> param = new HashMap<>();
        param.put("userId",EP_Application.getUserId_2());
        param.put("name",edt_name.getText().toString());
        param.put("phone",edt_phone.getText().toString());
        param.put("province",province);
        param.put("city",city);
        param.put("county",county);
        param.put("detail",edt_detail.getText().toString());

        Http_Util.Http_Post(EP_Config.GetUrl("/user/address/edit"), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                // Any response that reaches onResponse is treated as success: a toast is shown and
                // the screen closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShowText(Mall_Address_Create_Activity.this, "保存成功");
                        finish();
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On transport failure the screen stays open, so the user can retry.
                        Util_Toast.ToastShowText(Mall_Address_Create_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Requires non-empty name, phone, detail, province and county; city is not part of the check.
     * When not satisfied, the button is disabled and drawn at half opacity.
     */
    private void Judge(){

        if (edt_name.getText().toString().length() > 0 && edt_phone.getText().toString().length() > 0 && edt_detail.getText().toString().length() > 0 && province.length() > 0 && county.length() > 0){
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        }else{
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

}
