/*
 * Shows one mall product's detail page and lets the user start a purchase. The product id comes
 * from the launching Intent's "id" extra, and the page fetches the product's detail JSON with that
 * id. On success the response fills the header views, turns the buy button on or off by stock,
 * lists purchase conditions, and builds the description area view by view from a typed "content"
 * array. addStrategyChildView chooses a builder for each content entry by its type string; the
 * setTagTitleView, setTypeContentView, setImageText and setCenterView helpers build the views. The
 * Buy button opens Mall_Goods_Buy_Dialog with the same id and the last response kept in
 * jsonObjectdata.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Mall.Adapter.Mall_Goods_Conditions_Adapter;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Conditions_Data;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Content_Data;
import com.bridera.easypay.Module.Mall.Dialog.Mall_Goods_Buy_Dialog;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;
import com.bridera.easypay.Widget.IconView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * goods界面
 */
public class Mall_Goods_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Set in InitView before any request is sent, because goodsdetail and the Buy click both read
     * its "id" extra from here.
     */
    private Intent intent;

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private SimpleDraweeView sdv_imgUrl;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_original_price;
    private TextView tv_saleNum;

    private TextView tv_conditions_title;
    private ListView lv_conditions;
    /**
     * Backs the conditions adapter. Responses only append to this list and nothing clears it, so
     * the adapter shows every entry added so far.
     */
    private ArrayList<Mall_Goods_Conditions_Data> mall_goods_conditions_datas = new ArrayList<>();
    private Mall_Goods_Conditions_Adapter mall_goods_conditions_adapter;

    private LinearLayout ly_content;
    /**
     * Declared alongside the conditions list but never filled: content entries are turned straight
     * into views in ly_content instead.
     */
    private ArrayList<Mall_Goods_Content_Data> mall_goods_content_datas = new ArrayList<>();
    /**
     * Hidden at start-up and shown only when the response reports saleNum at or above stock.
     */
    private TextView tv_Sale_over;

    /**
     * The buy button, whose enabled state and alpha are set together from the stock check in the
     * response handler.
     */
    private LinearLayout ly_Buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because InitView looks up every view by id right
        // after this call.
        setContentView(R.layout.activity_mall_goods);
        // InitView also starts the detail request, so the network call is already under way before
        // super.onCreate runs.
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("产品详情");

        sdv_imgUrl = (SimpleDraweeView) findViewById(R.id.sdv_imgUrl);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        tv_saleNum = (TextView) findViewById(R.id.tv_saleNum);

        tv_conditions_title = (TextView) findViewById(R.id.tv_conditions_title);
        lv_conditions = (ListView) findViewById(R.id.lv_conditions);
        // The adapter is given the list object itself, so later additions to that list only need
        // notifyDataSetChanged to appear.
        mall_goods_conditions_adapter = new Mall_Goods_Conditions_Adapter(this, mall_goods_conditions_datas);
        lv_conditions.setAdapter(mall_goods_conditions_adapter);

        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_Sale_over = (TextView) findViewById(R.id.tv_Sale_over);
        // Hidden first so the sold-out label never shows before the response has been checked.
        tv_Sale_over.setVisibility(View.GONE);

        ly_Buy = (LinearLayout) findViewById(R.id.ly_Buy);
        ly_Buy.setOnClickListener(this);
        goodsdetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Buy:
                // jsonObjectdata stays null until the first successful detail response, so a Buy
                // tap before then hands null to the dialog.
                Mall_Goods_Buy_Dialog mall_goods_buy_dialog = new Mall_Goods_Buy_Dialog(this, intent.getStringExtra("id"), jsonObjectdata);
                mall_goods_buy_dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the whole response object, not just its "data" part. It is assigned before any
     * parsing, so it keeps the response even when later parsing throws.
     */
    private JSONObject jsonObjectdata;

    /**
     * 请求商品详情
     */
    private void goodsdetail() {
        // The id extra is joined straight onto the path. If the extra is missing, getStringExtra
        // gives null and the path ends in "/goods/detail/null".
        Http_Util.Http_Get(EP_Config.GetUrl("/goods/detail/" + intent.getStringExtra("id")),
                this, true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        // The view updates are posted to the main thread so they run there
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    jsonObjectdata = jsonObject;
                                    // A response without a "data" object throws here and goes to
                                    // the catch below, so no view is changed in that case.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (!data.isNull("name")) {//商品名字
                                        tv_name.setText(data.getString("name"));
                                    }
                                    if (!data.isNull("imgUrl")) {//商品图片
                                        Uri uri = Uri.parse(data.getString("imgUrl"));
                                        sdv_imgUrl.setImageURI(uri);
                                    }
                                    if (!data.isNull("sellingPrice")) {// 售价
                                        tv_price.setText("￥" + data.getString("sellingPrice"));
                                    }
                                    if (!data.isNull("originalPrice")) {//原价
                                        tv_original_price.setText("￥" + data.getString("originalPrice"));
                                    }
                                    if (!data.isNull("saleNum")) {//已售数量
                                        tv_saleNum.setText("已售" + data.getString("saleNum"));
                                    }
                                    // Both fields must be present for the check to run. For
                                    // example, saleNum 100 and stock 100 gives 100 >= 100: the
                                    // label shows and the button is disabled at half alpha. If
                                    // either field is null, the button keeps whatever state it
                                    // already had.
                                    if (!data.isNull("saleNum") && !data.isNull("stock")) {//售完
                                        if (data.getInt("saleNum") >= data.getInt("stock")) {
                                            tv_Sale_over.setVisibility(View.VISIBLE);
                                            ly_Buy.setEnabled(false);
                                            ly_Buy.setAlpha(0.5f);
                                        } else {
                                            tv_Sale_over.setVisibility(View.GONE);
                                            ly_Buy.setEnabled(true);
                                            ly_Buy.setAlpha(1);
                                        }
                                    }

                                    if (!data.isNull("conditions")) {// 购买条件
                                        tv_conditions_title.setText("购买须知");
                                        JSONArray conditions = data.getJSONArray("conditions");
                                        for (int i = 0; i < conditions.length(); i++) {
                                            JSONObject jsonObject1 = conditions.getJSONObject(i);
                                            Mall_Goods_Conditions_Data mall_goods_conditions_data = new Mall_Goods_Conditions_Data(jsonObject1);
                                            mall_goods_conditions_datas.add(mall_goods_conditions_data);
                                        }
                                        // The adapter is told about the new entries before the
                                        // list height is recomputed, so the height comes from the
                                        // updated rows.
                                        mall_goods_conditions_adapter.notifyDataSetChanged();
                                        // The helper receives the ListView after its data is
                                        // refreshed, so the height it sets matches the new rows.
                                        LvHeightUtil.setListViewHeightBasedOnChildren(lv_conditions);
                                    }

                                    if (!data.isNull("content")) {// 商品的具体描述
                                        JSONArray content = data.getJSONArray("content");
                                        // Each entry is turned into views as it is parsed. An
                                        // exception on one entry stops the loop, but the views
                                        // already added for earlier entries stay.
                                        for (int i = 0; i < content.length(); i++) {
                                            JSONObject jsonObject1 = content.getJSONObject(i);
                                            Mall_Goods_Content_Data mall_goods_content_data = new Mall_Goods_Content_Data(jsonObject1);
                                            // light is always true here, which is the only value
                                            // for which a "text" entry produces a view.
                                            addStrategyChildView(ly_content, true, mall_goods_content_data.getType(), mall_goods_content_data.getContent(), mall_goods_content_data.getTitle(), mall_goods_content_data.getImageUrl());
                                            Log.d("请求添加布局", "第" + i + "个");
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any JSON or cast error ends up here. Updates done before the
                                    // failing step stay on screen, and the rest of the response is
                                    // skipped.
                                    Log.d("请求添加布局", "错误" + e);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failures produce no partial UI. They are handed to NetWorkerror
                                // on the main thread.
                                NetWorkerror();
                            }
                        });

                    }
                });
    }


    /**
     * 动态添加攻略对象内容
     */

    private void addStrategyChildView(LinearLayout lyGroup, boolean light, String Type, Object content, String ImageTitle, String ImageUrl) {
        // Builds the views for one content entry and appends them to lyGroup. Entries of type
        // title, detail, tag, dot, center, gif, img, star and text read content; fresh, pack,
        // transport and ensure read ImageTitle and ImageUrl instead. Unknown types add nothing.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The image height is worked out in integer arithmetic and then stored as a float. For a
        // 1080 px wide screen: (1080 - 72) * 200 / 375 = 201600 / 375 = 537, so the height is
        // 537.0 and the fraction is lost.
        float height = ((screenWidth - 72) * 200 / 375);
        Log.d("请求height", height + "==" + screenWidth);
        if ("title".equals(Type)) {//标题
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0, 20, 0, 28);
            textView.setLayoutParams(txtParams);
            textView.setTextSize(18);
            // Single-line mode shortens long titles to one line instead of wrapping them.
            textView.setSingleLine();
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_black_c5));
            textView.setText(content.toString());
            textView.setGravity(Gravity.CENTER);
            lyGroup.addView(textView);
        } else if ("detail".equals(Type)) {//作品描述

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0, 0, 0, 20);
            textView.setLayoutParams(txtParams);
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_gray_c79));
            textView.setText(content.toString());
            textView.setGravity(Gravity.CENTER);
            lyGroup.addView(textView);
        } else if ("tag".equals(Type)) {//设置标签
            // The tag text is trimmed so that surrounding whitespace from the data does not widen
            // the wrap-content tag.
            TextView textView = setTagTitleView(content.toString().trim());
            lyGroup.addView(textView);
        } else if ("dot".equals(Type)) {//设置绿色圆点文字信息
            // The cast is unchecked. If the data class gives back something other than a list of
            // strings, the error appears when the list is used and ends the whole content loop.
            List<String> strings = (List<String>) content;
            LinearLayout ly = setTypeContentView(strings, 0);
            lyGroup.addView(ly);
        } else if ("center".equals(Type)) {//设置多个居中文字文字信息
            List<String> strings = (List<String>) content;
            LinearLayout ly = setCenterView(strings);
            lyGroup.addView(ly);
        } else if ("gif".equals(Type)) {//动态图片
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) height);
            imgParams.setMargins(0, 20, 0, 20);
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The GIF is loaded only while the activity is not finishing, but the empty ImageView
            // is still added either way.
            if (!isFinishing()) {
                Log.d("请求gif", content.toString().trim());
                Glide.with(this).load(content.toString()).into(imageView);
            }
            lyGroup.addView(imageView);
        } else if ("img".equals(Type)) {//设置图片
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) height);
            imgParams.setMargins(0, 20, 0, 20);
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Static images use ImageLoader instead of Glide and are not checked with isFinishing.
            ImageLoader.getInstance().displayImage(content.toString(), imageView);
            lyGroup.addView(imageView);
        } else if ("star".equals(Type)) {
            List<String> strings = (List<String>) content;
            LinearLayout ly = setTypeContentView(strings, 1);
            lyGroup.addView(ly);
        } else if ("fresh".equals(Type)) {
            // The four labelled info rows share setImageText and differ only in the type code 1 to
            // 4, which picks the prefix character and icon.
            View view = setImageText(ImageTitle, ImageUrl, 1);
            lyGroup.addView(view);
        } else if ("pack".equals(Type)) {
            View view = setImageText(ImageTitle, ImageUrl, 2);
            lyGroup.addView(view);
        } else if ("transport".equals(Type)) {
            View view = setImageText(ImageTitle, ImageUrl, 3);
            lyGroup.addView(view);
        } else if ("ensure".equals(Type)) {
            View view = setImageText(ImageTitle, ImageUrl, 4);
            lyGroup.addView(view);
        } else if ("text".equals(Type)) {//文字正文说明
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0, 8, 0, 8);
            textView.setLayoutParams(txtParams);
            textView.setGravity(Gravity.LEFT);
            // A "text" entry builds a view only when light is true; with false the TextView is
            // made and then left unused.
            if (light) {
                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                IconView imageView = new IconView(this);
                imageView.setText(getResources().getString(R.string.if_ciclr_point));
                imageView.setPadding(0, 3, 0, 0);
                imageView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_black_c5));
                imageView.setTextSize(8);
                linearLayout.addView(imageView);
                textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_gray_c79));
                textView.setTextSize(12);
                textView.setLineSpacing(10, 1);
                // The cast to String throws if content is not a string, which ends parsing in the
                // caller.
                textView.setText((String) content);
                linearLayout.addView(textView);
                lyGroup.addView(linearLayout);
            }
        }
    }

    /**
     * 添加TextView标题
     */

    public TextView setTagTitleView(String title) {
        // Builds a fixed 77 px high tag label with a background drawable. Layout gravity centers
        // it across the width, and the 20 px bottom padding lifts the text inside the background.
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.title_bg);
        textView.setPadding(15, 0, 15, 20);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 77);
        txtParams.setMargins(0, 0, 0, 0);
        txtParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(txtParams);
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_green));
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        return textView;
    }

    /**
     * 添加圆点或星标文字列表
     */
    public LinearLayout setTypeContentView(List<String> data, int type) {
        // Returns a vertical list with one row per string; an empty list gives an empty container.
        // Type 0 puts a green point icon before each row and type 1 a red star at 12sp. Any other
        // type leaves the icon empty.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The container was just created, so clearing it removes nothing.
        linearLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            LinearLayout contentLinear = new LinearLayout(this);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER_VERTICAL;
            contentLinear.setLayoutParams(contentParams);
            contentLinear.setOrientation(LinearLayout.HORIZONTAL);
            IconView imageView = new IconView(this);
            imageView.setPadding(0, 3, 0, 0);
            imageView.setTextSize(8);
            if (type == 0) {
                imageView.setText(getResources().getString(R.string.if_ciclr_point));
                imageView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_green));
            } else if (type == 1) {
                imageView.setText(getResources().getString(R.string.if_star));
                imageView.setTextSize(12);
                imageView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_red_cff));
            }
            contentLinear.addView(imageView);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 12 px left margin spaces the text away from the icon before it in the same
            // horizontal row.
            txtParams.setMargins(12, 4, 0, 4);
            textView.setLayoutParams(txtParams);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_black_c5));
            textView.setLineSpacing(15, 1);
            // Each string is trimmed, so leading and trailing whitespace from the data is not
            // shown.
            textView.setText(data.get(i).trim());
            contentLinear.addView(textView);
            linearLayout.addView(contentLinear);
        }
        return linearLayout;
    }

    /**
     * 添加新鲜包运送说明
     */
    public View setImageText(String title, String imageUrl, int type) {
        // Inflated with no parent, so the root's layout_ attributes are not applied, and the
        // container gives the view its default params when it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.view_mall_goods_content,
                null);
        IconView ivFlag = (IconView) view.findViewById(R.id.iv_flag);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_occupied1);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        // Only types 1 to 4 give content. With any other type it stays empty, and the span over
        // characters 0 to 2 below would throw because the text is shorter than the span.
        String content = "";
        if (type == 1) {
            //新鲜
            content = "鲜: " + title;
            ivFlag.setText(getResources().getString(R.string.if_fresh));
        } else if (type == 2) {
            //包装
            content = "包: " + title;
            ivFlag.setText(getResources().getString(R.string.if_pack));
        } else if (type == 3) {
            //运送
            content = "运: " + title;
            ivFlag.setText(getResources().getString(R.string.if_transport));
        } else if (type == 4) {
            //安全保障
            content = "保: " + title;
            ivFlag.setText(getResources().getString(R.string.if_ensure));
        }
        // Each prefix is one character followed by a colon, so characters 0 to 2 cover just the
        // label and its colon. For "鲜: abc" only "鲜:" is green.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_tv_green)), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(style);
        // The picture is loaded asynchronously into the inflated ImageView after the view has been
        // built and returned.
        ImageLoader.getInstance().displayImage(imageUrl, ivPic);
        return view;
    }

    /**
     * 添加多个居中文字信息
     */

    public LinearLayout setCenterView(List<String> data) {
        // Returns a vertical block of centered, trimmed strings, one TextView each.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 20, 0, 20);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LinearLayout does not merge neighbouring margins, so consecutive lines are 40 px
            // apart, and the container's own 20 px margins are added at the edges.
            txtParams.setMargins(0, 20, 0, 20);
            textView.setLayoutParams(txtParams);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_tv_black_c5));
            textView.setGravity(Gravity.CENTER);
            textView.setText(data.get(i).trim());
            linearLayout.addView(textView);
        }
        return linearLayout;
    }
}
