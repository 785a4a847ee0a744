/*
 * Shows a bottom-sheet product picker built from a goods JSON object: it draws the image, name and
 * prices, adds one radio button per spec, and sends the chosen spec and quantity to the order
 * screen. onCreate binds the views, and InitData then fills the spec list, preselecting the first
 * spec with stock left. Choosing a spec runs onCheckedChanged, which sets the shared sellingPrice,
 * maxStock and specId and resets the quantity to 1. The minus and plus taps and typed digits all
 * end in setLimitNumView, which colours and enables the two step buttons against maxStock. Submit
 * reads the shared state and starts Mall_Goods_Buy_Order_Activity.
 */
package com.bridera.easypay.Module.Mall.Dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Buy_Order_Activity;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Specs_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.String_Util;
import com.bridera.easypay.Widget.IconView;
import com.bridera.easypay.Widget.MyAutoRadioGroup;
import com.bridera.easypay.Widget.Util_Toast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 商品选择
 */
public class Mall_Goods_Buy_Dialog extends BottomSheetDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher {
    private Context context;
    private IconView iv_back;
    private SimpleDraweeView iv_pic;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_other;
    private TextView tv_option;
    private MyAutoRadioGroup rg_occupied2;
    private TextView tvMinus;
    private TextView tvAdd;
    private EditText etNum;
    private Button btn_submit;

    public Mall_Goods_Buy_Dialog(@NonNull Context context,String Id,JSONObject jsonObject) {
        super(context, R.style.BottomSheetDialog);
        this.context=context;
        this.Id=Id;
        this.jsonObject=jsonObject;
    }
    private String Id;
    /**
     * Stays empty until a spec is selected, and submit refuses to go on while it is empty.
     */
    private String specId="";
    /**
     * Holds specs in JSON order, so each spec's position matches the id given to its radio button.
     */
    private ArrayList<Mall_Goods_Specs_Data> mall_goods_specs_datas=new ArrayList<>();
    private int maxStock = 0;//最大可购买数
    /**
     * Starts as the goods-level price from the JSON and is replaced by the chosen spec's price.
     * The order screen receives this value.
     */
    private String sellingPrice="";

    private JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_mall_goods_buy);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView() {
        iv_pic=(SimpleDraweeView)findViewById(R.id.iv_pic);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_other=(TextView)findViewById(R.id.tv_other);
        tv_other.setVisibility(View.GONE);
        tv_option=(TextView)findViewById(R.id.tv_option);

        iv_back=(IconView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rg_occupied2=(MyAutoRadioGroup)findViewById(R.id.rg_occupied2);
        rg_occupied2.setOnCheckedChangeListener(this);

        tvMinus=(TextView)findViewById(R.id.tv_del);
        tvMinus.setOnClickListener(this);
        tvAdd=(TextView)findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this);
        etNum=(EditText) findViewById(R.id.et_content);
        etNum.addTextChangedListener(this);


        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        InitData();
    }

    @SuppressLint("ResourceType")
    private void InitData() {
        try {
            boolean ChickEnable = true;
            // A missing "data" or "specs" key throws JSONException. Views filled before that point
            // keep their values, and no spec buttons are added after it.
            JSONObject data = jsonObject.getJSONObject("data");

            if (!data.isNull("imgUrl"))
            {
                Uri uri = Uri.parse(data.getString("imgUrl"));
                iv_pic.setImageURI(uri);
            }
            if (!data.isNull("name")) {
                tv_name.setText(data.getString("name"));
            }

            if (!data.isNull("sellingPrice")) {
                sellingPrice=data.getString("sellingPrice");
                tv_price.setText("￥"+data.getString("sellingPrice"));
            }
            if (!data.isNull("originalPrice")) {
                tv_other.setVisibility(View.VISIBLE);
                tv_other.setText("￥"+data.getString("originalPrice"));
            }
            JSONArray specs = data.getJSONArray("specs");
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 30, 30);
            mall_goods_specs_datas.clear();
            // Each spec gets a RadioButton whose id is its index i, the same index used into
            // mall_goods_specs_datas. onCheckedChanged relies on that match to look up the spec.
            for(int i=0;i<specs.length();i++)
            {
                JSONObject jsonObject =specs.getJSONObject(i);
                Mall_Goods_Specs_Data mall_goods_specs_data =new Mall_Goods_Specs_Data(jsonObject);
                mall_goods_specs_datas.add(mall_goods_specs_data);
                RadioButton rButton = new RadioButton(context);
                rButton.setId(i);
                rButton.setBackgroundResource(R.drawable.shape_rb_green_to_gray_bg);
                rButton.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
                rButton.setGravity(Gravity.CENTER);
                rButton.setChecked(false);
                // A spec is selectable only when stock exceeds saleNum. For example, stock 10 with
                // saleNum 10 leaves 0, so the button is disabled. ChickEnable makes only the first
                // selectable spec start checked, so the dialog opens with it selected.
                if(mall_goods_specs_data.getStock()>mall_goods_specs_data.getSaleNum()) {
                    rButton.setEnabled(true);
                    if (ChickEnable) {
                        ChickEnable = false;
                        rButton.setChecked(true);
                        rButton.performClick();
                    }
                }
                else
                {
                    rButton.setEnabled(false);
                }
                rButton.setTextColor(this.context.getResources().getColorStateList(R.drawable.white_to_black_change));
                rButton.setTextSize(12);
                rButton.setText(mall_goods_specs_data.getName());
                rg_occupied2.addView(rButton,i,params);
            }
            rg_occupied2.requestLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in order: a spec must be chosen, the quantity field must not be
                // blank, and the option label must differ from the placeholder string. Each
                // failure shows a warning and returns.
                if (specId.length()==0) {
                    Util_Toast.ToastShow_Warn(context, "请先选择产品规格");
                    return;
                }
                String et_Content = etNum.getText().toString().trim();

                if (String_Util.isEmpty(et_Content)) {
                    Util_Toast.ToastShow_Warn(context, "请选择套餐数");
                    return;
                }
                //判断套餐名称
                if (tv_option.getText().toString()
                        .equals(this.context.getResources().getString(R.string.meal_select_nuit))) {
                    Util_Toast.ToastShow_Warn(context, "请选择套餐规格");
                    return;
                }
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Intent intent = new Intent();
                    // Passes goods and spec ids, price, option label and quantity as extras.
                    // Image, name and freight are added only when present in the data. The dialog
                    // dismisses after starting the order screen.
                    intent.setClass(context,Mall_Goods_Buy_Order_Activity.class);
                    intent.putExtra("goodsId",Id);
                    intent.putExtra("specId",specId);
                    if (!data.isNull("imgUrl"))
                        intent.putExtra("imgUrl",data.getString("imgUrl"));
                    if (!data.isNull("name"))
                        intent.putExtra("name",data.getString("name"));
                    intent.putExtra("sellingPrice",sellingPrice);
                    intent.putExtra("specs",tv_option.getText().toString());
                    intent.putExtra("saleNum",etNum.getText().toString());
                    if (!data.isNull("freight"))
                        intent.putExtra("freight",data.getString("freight"));
                    context.startActivity(intent);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:

                dismiss();
                break;
            case R.id.tv_del: // 减
                // An empty field is treated as 1. Otherwise the value drops by one but never below
                // 1, so 3 becomes 2 and 1 stays 1.
                int minusNum = 1;
                if (!TextUtils.isEmpty(etNum.getText().toString().trim())) {

                    minusNum=Integer.valueOf(etNum.getText().toString().trim());

                    if (minusNum>1)//当大于1时 才可以减

                    {
                        minusNum--;
                    }
                }
                // isEdit false makes setLimitNumView write the number back into the field, which
                // fires onTextChanged with the new text.
                setLimitNumView(minusNum,false);
                break;
            case R.id.tv_add: // 加
                // An empty field is treated as 1. Otherwise the value rises by one only while it
                // is below maxStock: with maxStock 5, 4 becomes 5 and 5 stays 5.
                int addNum = 1;
                if (!TextUtils.isEmpty(etNum.getText().toString())) {
                    addNum = Integer.valueOf(etNum.getText().toString());
                    if (addNum < maxStock) {
                        addNum++;
                    }
                }
                setLimitNumView(addNum,false);
                break;

        }
    }

    private void Judge() {
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d("请求onCheckedChanged","开始");
        // checkedId is the button id set in InitData, so it serves directly as the list index.
        sellingPrice=mall_goods_specs_datas.get(checkedId).getSellingPrice();
        tv_price.setText("￥"+mall_goods_specs_datas.get(checkedId).getSellingPrice());
        // A null original price hides the second price line instead of showing a stale one from
        // another spec.
        if(mall_goods_specs_datas.get(checkedId).getOriginal_price()!=null)
        {
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText("￥"+mall_goods_specs_datas.get(checkedId).getOriginal_price());
        }
        else
            tv_other.setVisibility(View.GONE);

        // The label shows remaining stock, stock minus saleNum. For example, stock 10 and saleNum
        // 3 gives "name(库存7)". This same text is sent as the "specs" extra on submit.
        tv_option.setText(mall_goods_specs_datas.get(checkedId).getName()+"(库存"+(mall_goods_specs_datas.get(checkedId).getStock()-mall_goods_specs_datas.get(checkedId).getSaleNum())+")");
        maxStock = mall_goods_specs_datas.get(checkedId).getStock()-mall_goods_specs_datas.get(checkedId).getSaleNum();
        specId = mall_goods_specs_datas.get(checkedId).getId();
        // Switching spec always resets the quantity to 1, so a count from the previous spec never
        // exceeds the new maxStock.
        setLimitNumView(1,false);
        etNum.setText("1");

    }

    /**
     * Enables plus and colours it dark at the start, then adjusts both buttons. With maxStock 5:
     * num 1 disables minus; num 3 leaves both enabled; num 5 disables plus. When isEdit is false
     * the field text is also rewritten to num. Typing passes true so the field is not rewritten
     * mid-edit.
     */
    public void setLimitNumView(int num,boolean isEdit){
        tvAdd.setEnabled(true);
        tvAdd.setTextColor(ContextCompat.getColor(context, R.color.color_tv_black_c5));
        if (num <= 1) { // 设置数量
            tvMinus.setEnabled(false);
            if(!isEdit)
            {
                etNum.setText("1");
            }
            // When the only allowed quantity is 1, plus is greyed as well as minus.
            if(num==maxStock)
            {
                tvAdd.setTextColor(ContextCompat.getColor(context, R.color.color_tv_gray));
            }
            tvMinus.setTextColor(ContextCompat.getColor(context, R.color.color_tv_gray));
        } else if(num==maxStock)
        {
            if (maxStock==1){
                tvMinus.setEnabled(false);
                tvMinus.setTextColor(ContextCompat.getColor(context, R.color.color_tv_gray));
            }else {
                tvMinus.setTextColor(ContextCompat.getColor(context, R.color.color_tv_black_c5));
            }
            tvMinus.setEnabled(true);
            if(!isEdit)
            {
                etNum.setText(String.valueOf(num));
            }
            tvAdd.setEnabled(false);
            tvAdd.setTextColor(ContextCompat.getColor(context, R.color.color_tv_gray));
        }
        else// 设置数量
        {
            tvMinus.setEnabled(true);
            if(!isEdit)
            {
                etNum.setText(String.valueOf(num));
            }
            tvMinus.setTextColor(ContextCompat.getColor(context, R.color.color_tv_black_c5));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        // Casting to Spannable lets the cursor be moved to the end after each change, including
        // the programmatic setText calls below.
        Spannable sp = (Spannable) s;
        Selection.setSelection(sp, s.length());//光标移动到内容的最新位置,不设置则会光标移动到头
        if (s.length() > 0 ) {
            // Clamps typed input to 1..maxStock, e.g. with maxStock 5 typing 8 becomes 5 and 0
            // becomes 1; a number beyond an int counts as the largest int, so it too becomes 5.
            // Each setText re-enters this method with the corrected value.
            int count = new BigInteger(s.toString()).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
            if(count==0)
            {
                count=1;
                etNum.setText(String.valueOf(count));
            }
            // While maxStock is still 0, no upper limit is applied to typed numbers.
            if(count>maxStock&&maxStock>0)
            {
                count = maxStock;
                etNum.setText(String.valueOf(count));
            }
            // Passes isEdit true, so this call only restyles the buttons and does not set the text
            // again.
            setLimitNumView(count,true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
