/*
 * Pages a ViewPager through the user's cards for the repay screens. Each entry with an id is drawn
 * as a card showing the bank name, the type, a masked number and a bank-specific background and
 * icon. An entry with a null id is drawn as an "add card" page instead. Tapping that page requests
 * the user's info and opens a different screen depending on which identity images the response
 * holds. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all
 * pages from the shared list.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Credit_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_MyCard_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Valid_Util;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_Card_PagerAdapter extends PagerAdapter {

    /**
     * The context is cast to Activity in the network callbacks to reach runOnUiThread, so it must
     * be an Activity.
     */
    private Context mContext;
    /**
     * The caller's list is held by reference, so changes to it show after the caller calls
     * notifyDataSetChanged.
     */
    private ArrayList<Mine_MyCard_Data> mine_myCard_datas;
    /**
     * ly_background and imgv_ico hold the views of the page being built at that moment; Set_Ico
     * writes to them, so it is only valid right after instantiateItem assigns them.
     */
    private LinearLayout ly_background;
    private ImageView imgv_ico;

    public Repay_Card_PagerAdapter(Context context, ArrayList<Mine_MyCard_Data> mine_myCard_datas) {
        this.mContext = context;
        this.mine_myCard_datas = mine_myCard_datas;
    }

    @Override
    public int getCount() {
        return mine_myCard_datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate;
        // A null id marks the placeholder entry that becomes the add-card page.
        if (mine_myCard_datas.get(position).getId() != null) {
            inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mine_mycard_repay, container, false);
            TextView tv_bankname = (TextView) inflate.findViewById(R.id.tv_bankname);
            TextView tv_type = (TextView) inflate.findViewById(R.id.tv_type);
            TextView tv_cardNo = (TextView) inflate.findViewById(R.id.tv_cardNo);
            tv_bankname.setText(mine_myCard_datas.get(position).getBankname());
            tv_type.setText(mine_myCard_datas.get(position).getType());
            // Only the last four characters of the number are kept; for example,
            // "6222020200112233" shows as "**** **** **** 2233". A number shorter than four
            // characters would make substring throw.
            tv_cardNo.setText("**** **** **** " + mine_myCard_datas.get(position).getCardNo().substring(mine_myCard_datas.get(position).getCardNo().length() - 4, mine_myCard_datas.get(position).getCardNo().length()));
            ly_background = (LinearLayout) inflate.findViewById(R.id.ly_background);
            // The generic background and a hidden icon are the defaults; a matching bank name
            // below replaces them.
            ly_background.setBackgroundResource(R.drawable.bank_other);
            imgv_ico = (ImageView) inflate.findViewById(R.id.imgv_ico);
            imgv_ico.setVisibility(View.INVISIBLE);
            // Each bank name is compared on its own against a fixed string, so at most one branch
            // can match, and a name not in the table keeps the defaults set above.
            if (mine_myCard_datas.get(position).getBankname().equals("农业银行")) {
                Set_Ico(R.drawable.bank_abc, R.mipmap.bankcard_img_abc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("交通银行")) {
                Set_Ico(R.drawable.bank_bc, R.mipmap.bankcard_img_bc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("中国银行")) {
                Set_Ico(R.drawable.bank_boc, R.mipmap.bankcard_img_boc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("建设银行")) {
                Set_Ico(R.drawable.bank_ccb, R.mipmap.bankcard_img_ccb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("光大银行")) {
                Set_Ico(R.drawable.bank_ceb, R.mipmap.bankcard_img_ceb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("招商银行")) {
                Set_Ico(R.drawable.bank_cmb, R.mipmap.bankcard_img_cmb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("民生银行")) {
                Set_Ico(R.drawable.bank_cmbc, R.mipmap.bankcard_img_cmbc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("中国邮政")) {
                Set_Ico(R.drawable.bank_cp, R.mipmap.bankcard_img_cp);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("兴业银行")) {
                Set_Ico(R.drawable.bank_ibc, R.mipmap.bankcard_img_ibc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("工商银行")) {
                Set_Ico(R.drawable.bank_icbc, R.mipmap.bankcard_img_icbc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("广发银行")) {
                Set_Ico(R.drawable.bank_cgb, R.mipmap.bankcard_img_cgb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("浦发银行")) {
                Set_Ico(R.drawable.bank_spdb, R.mipmap.bankcard_img_spdb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("中信银行")) {
                Set_Ico(R.drawable.bank_citic, R.mipmap.bankcard_img_citic);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("平安银行")) {
                Set_Ico(R.drawable.bank_pingan, R.mipmap.bankcard_img_pingan);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("华夏银行")) {
                Set_Ico(R.drawable.bank_hxb, R.mipmap.bankcard_img_hxb);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("北京银行")) {
                Set_Ico(R.drawable.bank_bob, R.mipmap.bankcard_img_bob);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("上海银行")) {
                Set_Ico(R.drawable.bank_bos, R.mipmap.bankcard_img_bos);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("恒丰银行")) {
                Set_Ico(R.drawable.bank_hengfeng, R.mipmap.bankcard_img_hengfeng);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("汇丰银行")) {
                Set_Ico(R.drawable.bank_hsbc, R.mipmap.bankcard_img_hsbc);
            }
            if (mine_myCard_datas.get(position).getBankname().equals("渣打银行")) {
                Set_Ico(R.drawable.bank_sc, R.mipmap.bankcard_img_sc);
            }
        } else {
            // Placeholder page: only the add-card area gets a click listener.
            inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mine_mycard_repay_addcard, container, false);
            LinearLayout ly_AddCard = (LinearLayout) inflate.findViewById(R.id.ly_AddCard);
            ly_AddCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCard();
                }
            });
        }
        // The view must be added to the container and also returned, because isViewFromObject
        // matches pages by that same object.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * ly is the drawable for the card background and imgv is the icon resource; the icon was
     * hidden by default, so it is made visible here.
     */
    private void Set_Ico(int ly, int imgv) {
        imgv_ico.setVisibility(View.VISIBLE);
        ly_background.setBackgroundResource(ly);
        imgv_ico.setBackgroundResource(imgv);
    }

    private void AddCard() {
        GetUserInfo();
    }

    private void GetUserInfo() {
        // The user's profile is fetched to decide where adding a card should lead; on failure only
        // an error toast is shown.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), mContext, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Routing depends on the three image fields, where a null field and an
                            // empty string count the same. If all three are non-empty, the
                            // credit-card add screen opens. If downImg and upImg are present but
                            // faceImg is missing or empty, the face certification screen opens.
                            // Any other combination goes to the certification judge screen. For
                            // example, downImg "a", upImg "b" and faceImg "" take the second path.
                            if (!data.isNull("downImg") && !data.isNull("upImg") && !data.isNull("faceImg") && data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && data.getString("faceImg").length() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, Mine_AddCard_Valid_Credit_Activity.class);
                                mContext.startActivity(intent);
                            } else {
                                if (!data.isNull("downImg") && !data.isNull("upImg") && data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)) {
                                    Valid_Util.ToMine_Certification_Face_Activity(mContext);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, Mine_Certification_Judge_Activity.class);
                                    mContext.startActivity(intent);
                                }
                            }

                            // realName is cached whichever screen was opened, and only when the
                            // field is present and not null.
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
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error toast is posted through runOnUiThread because the failure
                        // callback is handled off the main thread here.
                        Util_Toast.ToastShow_Error(mContext, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, so each
        // notifyDataSetChanged destroys and re-creates every page; this lets an added card or a
        // removed placeholder show up.
        return POSITION_NONE;
    }

}
