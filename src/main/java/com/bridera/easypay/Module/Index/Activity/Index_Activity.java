/*
 * Hosts the app's main screen with four bottom tabs (home, income, bill and mine), each backed by
 * a fragment created once in InitView. A tab click calls Show_Fragment, which hides the current
 * fragment and adds or shows the chosen one, so each fragment stays alive. SetTabBg then resets
 * all four tab icons and text colors, and the click handler marks the selected one. Pressing back
 * twice within 2 seconds kills the process.
 */
package com.bridera.easypay.Module.Index.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Bill_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Home_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Income_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mine_Fragment;
import com.bridera.easypay.Module.Index.Yun.Fragment.Index_AllStores_Fragment;
import com.bridera.easypay.Module.Index.Yun.Fragment.Index_Home_Yun_Fragment;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

public class Index_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_home,ly_pay,ly_business,ly_mine;
    private ImageView imgv_home,imgv_pay,imgv_business,imgv_mine;
    private TextView tv_home,tv_pay,tv_business,tv_mine;
    /**
     * The fragment currently on screen. It is null only before the first Show_Fragment call, which
     * picks the replace path.
     */
    private Base_Fragment fragment_From;
    private Index_Home_Fragment index_home_fragment;
    private Index_Income_Fragment index_income_fragment;
    private Index_Bill_Fragment index_bill_fragment;
    private Index_Mine_Fragment index_mine_fragment;
    private Index_Home_Yun_Fragment index_home_yun_fragment;
    private  Index_AllStores_Fragment index_allStores_fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0, the first press
     * always shows the toast.
     */
    private long clickTime=0;
    private static final int MY_PERMISSIONS_WRITE = 3;
    private String url="";
    private String newVersion="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_home=(LinearLayout)findViewById(R.id.ly_home);
        ly_home.setOnClickListener(this);
        ly_pay=(LinearLayout)findViewById(R.id.ly_pay);
        ly_pay.setOnClickListener(this);
        ly_business=(LinearLayout)findViewById(R.id.ly_business);
        ly_business.setOnClickListener(this);
        ly_mine=(LinearLayout)findViewById(R.id.ly_mine);
        ly_mine.setOnClickListener(this);

        imgv_home=(ImageView)findViewById(R.id.imgv_home);
        imgv_pay=(ImageView)findViewById(R.id.imgv_pay);
        imgv_business=(ImageView)findViewById(R.id.imgv_business);
        imgv_mine=(ImageView)findViewById(R.id.imgv_mine);

        tv_home=(TextView)findViewById(R.id.tv_home);
        tv_pay=(TextView)findViewById(R.id.tv_pay);
        tv_business=(TextView)findViewById(R.id.tv_business);
        tv_mine=(TextView)findViewById(R.id.tv_mine);

        index_home_fragment=new Index_Home_Fragment();
        index_income_fragment=new Index_Income_Fragment();
        index_bill_fragment=new Index_Bill_Fragment();
        index_mine_fragment=new Index_Mine_Fragment();
        index_home_yun_fragment=new Index_Home_Yun_Fragment();
        index_allStores_fragment=new Index_AllStores_Fragment();
        // Only the fragment is shown here; the home tab's highlight is left to the layout, since
        // SetTabBg is not called.
        Show_Fragment(index_home_fragment);




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_home:
                Show_Fragment(index_home_fragment);
                // SetTabBg resets every icon to its unselected image, so the selected icon has to
                // be set after it, or it would be overwritten.
                SetTabBg(tv_home);
                imgv_home.setBackgroundResource(R.mipmap.tab_ico_home_selected);
                break;
            case R.id.ly_pay:
                Show_Fragment(index_income_fragment);
                SetTabBg(tv_pay);
                imgv_pay.setBackgroundResource(R.mipmap.tab_ico_income_select);

                break;
            case R.id.ly_business:
                Show_Fragment(index_bill_fragment);
                SetTabBg(tv_business);
                imgv_business.setBackgroundResource(R.mipmap.tab_ico_transaction_selected);
                break;
            case R.id.ly_mine:
                Show_Fragment(index_mine_fragment);
                SetTabBg(tv_mine);
                imgv_mine.setBackgroundResource(R.mipmap.tab_ico_mine_selected);
                break;
        }
    }

    /**
     * Only the selected tab's text color is set here; each caller sets the matching selected icon
     * itself.
     */
    private void SetTabBg(TextView tv_Selected){
        imgv_home.setBackgroundResource(R.mipmap.tab_ico_home);
        imgv_pay.setBackgroundResource(R.mipmap.tab_ico_income);
        imgv_business.setBackgroundResource(R.mipmap.tab_ico_transaction);
        imgv_mine.setBackgroundResource(R.mipmap.tab_ico_mine);
        tv_home.setTextColor(Color.parseColor("#A3B4CC"));
        tv_pay.setTextColor(Color.parseColor("#A3B4CC"));
        tv_business.setTextColor(Color.parseColor("#A3B4CC"));
        tv_mine.setTextColor(Color.parseColor("#A3B4CC"));
        tv_Selected.setTextColor(Color.parseColor("#2051D9"));
    }

    private void Show_Fragment(Base_Fragment to){
        // The first call replaces the container's contents. Later calls hide the previous fragment
        // and add the target if it is not yet added, or show it otherwise, so fragments are never
        // destroyed on a tab switch.
        fragmentManager=getFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        if (fragment_From != null) {
            if (!to.isAdded()) {
                fragmentTransaction.hide(fragment_From).add(R.id.ly_Fragment, to).commit();
            } else {
                fragmentTransaction.hide(fragment_From).show(to).commit();
            }
        }else{
            fragmentTransaction.replace(R.id.ly_Fragment, to).commit();
        }
        // Recorded after commit, so the next switch hides this fragment.
        fragment_From=to;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the toast. A second press at t+1500 ms kills the process,
        // while one at t+2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis()-clickTime>2000){
            Util_Toast.ToastShowText(this,"再次点击返回退出应用");
            clickTime=System.currentTimeMillis();
        }else{
            // Kills the whole app process rather than just finishing this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
