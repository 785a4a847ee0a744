/*
 * Fills card rows with the bank name, card type and a masked number that keeps only the last four
 * characters. The row background and icon are picked by exact match of the bank name against a
 * fixed set of names. When no name matches, the row gets a generic background and a hidden icon.
 * getView stores the row's background layout and icon in fields, and Set_Ico then writes to those
 * fields. The fields must therefore be set before any Set_Ico call, and they hold only the row
 * currently being bound.
 */
package com.bridera.easypay.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Mine.Data.Mine_MyCard_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Mine_MyCard_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch fields filled by getView and read by Set_Ico, valid only during a single getView
     * call.
     */
    private LinearLayout ly_background;
    private ImageView imgv_ico;
    private ArrayList<Mine_MyCard_Data> mine_myCard_datas;
    public Mine_MyCard_Adapter(Context context,ArrayList<Mine_MyCard_Data> mine_myCard_datas){
        this.context = context;
        this.mine_myCard_datas = mine_myCard_datas;
    }

    @Override
    public int getCount() {
        return mine_myCard_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_myCard_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // Inflating against parent without attaching gives the row the parent's layout params,
            // while the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_mycard,parent,false);
        }
        TextView tv_bankname = (TextView)convertView.findViewById(R.id.tv_bankname);
        TextView tv_type = (TextView)convertView.findViewById(R.id.tv_type);
        TextView tv_cardNo = (TextView)convertView.findViewById(R.id.tv_cardNo);
        tv_bankname.setText(mine_myCard_datas.get(position).getBankname());
        tv_type.setText(mine_myCard_datas.get(position).getType());
        // Masks all but the last four characters: "6222020200001234" has length 16, so
        // substring(12,16) yields "1234" and the row shows "**** **** **** 1234". cardNo must be
        // non-null and at least four characters long, or substring throws.
        tv_cardNo.setText("**** **** **** "+mine_myCard_datas.get(position).getCardNo().substring((mine_myCard_datas.get(position).getCardNo().length()-4),mine_myCard_datas.get(position).getCardNo().length()));
        // This field must be assigned before the bank checks below, because Set_Ico writes to it.
        ly_background = (LinearLayout)convertView.findViewById(R.id.ly_background);
        // The generic background and hidden icon are reset on every bind so a recycled row does
        // not keep the previous bank's look. They stay in place when no name below matches.
        ly_background.setBackgroundResource(R.drawable.bank_other);
        imgv_ico = (ImageView)convertView.findViewById(R.id.imgv_ico);
        imgv_ico.setVisibility(View.INVISIBLE);
        // The checks are independent ifs rather than else-if. Because the names are all distinct,
        // at most one of them matches. Each check calls getBankname, which must be non-null or
        // equals throws NullPointerException.
        if (mine_myCard_datas.get(position).getBankname().equals("农业银行")){
            Set_Ico(R.drawable.bank_abc,R.mipmap.bankcard_img_abc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("交通银行")){
            Set_Ico(R.drawable.bank_bc,R.mipmap.bankcard_img_bc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("中国银行")){
            Set_Ico(R.drawable.bank_boc,R.mipmap.bankcard_img_boc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("建设银行")){
            Set_Ico(R.drawable.bank_ccb,R.mipmap.bankcard_img_ccb);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("光大银行")){
            Set_Ico(R.drawable.bank_ceb,R.mipmap.bankcard_img_ceb);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("招商银行")){
            Set_Ico(R.drawable.bank_cmb,R.mipmap.bankcard_img_cmb);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("民生银行")){
            Set_Ico(R.drawable.bank_cmbc,R.mipmap.bankcard_img_cmbc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("中国邮政")){
            Set_Ico(R.drawable.bank_cp,R.mipmap.bankcard_img_cp);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("兴业银行")){
            Set_Ico(R.drawable.bank_ibc,R.mipmap.bankcard_img_ibc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("工商银行")){
            Set_Ico(R.drawable.bank_icbc,R.mipmap.bankcard_img_icbc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("广发银行")){
            Set_Ico(R.drawable.bank_cgb,R.mipmap.bankcard_img_cgb);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("浦发银行")){
            Set_Ico(R.drawable.bank_spdb,R.mipmap.bankcard_img_spdb);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("中信银行")){
            Set_Ico(R.drawable.bank_citic,R.mipmap.bankcard_img_citic);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("平安银行")){
            Set_Ico(R.drawable.bank_pingan,R.mipmap.bankcard_img_pingan);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("华夏银行")){
            Set_Ico(R.drawable.bank_hxb,R.mipmap.bankcard_img_hxb);
        }

        // Same exact-match rule as above; an added bank needs its own check with a background
        // drawable and an icon mipmap.
        if (mine_myCard_datas.get(position).getBankname().equals("北京银行")){
            Set_Ico(R.drawable.bank_bob,R.mipmap.bankcard_img_bob);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("上海银行")){
            Set_Ico(R.drawable.bank_bos,R.mipmap.bankcard_img_bos);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("恒丰银行")){
            Set_Ico(R.drawable.bank_hengfeng,R.mipmap.bankcard_img_hengfeng);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("汇丰银行")){
            Set_Ico(R.drawable.bank_hsbc,R.mipmap.bankcard_img_hsbc);
        }
        if (mine_myCard_datas.get(position).getBankname().equals("渣打银行")){
            Set_Ico(R.drawable.bank_sc,R.mipmap.bankcard_img_sc);
        }

        return convertView;
    }

    /**
     * Shows the icon and applies both resources to the current row. The first resource becomes the
     * layout background. The second is set as the icon's background rather than its image source.
     */
    private void Set_Ico(int background,int ico){
        imgv_ico.setVisibility(View.VISIBLE);
        ly_background.setBackgroundResource(background);
        imgv_ico.setBackgroundResource(ico);
    }
}
