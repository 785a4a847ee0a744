/*
 * Backs a ViewPager whose pages are caller-built fragments, titled by the names in a parallel list
 * of goods types. The page count comes from the types list while the pages come from the fragment
 * list. Both lists must therefore match in length and order, or a position can fall outside the
 * fragment list.
 */
package com.bridera.easypay.Module.Mall.Adapter;

import android.content.Context;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.Module.Mall.Data.Mall_GoodsTypes_Data;

import java.util.ArrayList;

/**
 * ViewPager分页Adapter
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Base_Fragment> base_fragments;
    private ArrayList<Mall_GoodsTypes_Data> mall_goodsTypes_datas;

    public MyPagerAdapter(FragmentManager fm, Context context,ArrayList<Mall_GoodsTypes_Data> mall_goodsTypes_datas, ArrayList<Base_Fragment> base_fragments) {
        super(fm);
        this.context = context;
        this.mall_goodsTypes_datas = mall_goodsTypes_datas;
        this.base_fragments = base_fragments;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mall_goodsTypes_datas.get(position).getName();
    }

    @Override
    public int getCount() {
        return mall_goodsTypes_datas.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // returning the same prebuilt instance fits how the pager works.
        return base_fragments.get(position);
    }
}
