/*
 * Shows the mall as a row of category tabs above a swipeable pager. Creating the view finds the
 * pager and the tab strip, then requests the goods-type list. When the response arrives, each
 * category object becomes both a data entry and a child fragment, and the two lists go to one
 * adapter in matching order. The tab strip is then bound to the pager and styled last. A failed
 * request falls back to the base class's network error handling.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Mall.Adapter.MyPagerAdapter;
import com.bridera.easypay.Module.Mall.Data.Mall_GoodsTypes_Data;
import com.bridera.easypay.R;
import com.gxz.PagerSlidingTabStrip;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index_Mall_Fragment extends Base_Fragment {
    private View view;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private DisplayMetrics dm;
    private MyPagerAdapter myPagerAdapter;

    /**
     * Parallel to base_fragments: index i here describes the page at index i there, so both are
     * cleared and filled together.
     */
    private ArrayList<Mall_GoodsTypes_Data> mall_goodsTypes_datas = new ArrayList<>();
    private ArrayList<Base_Fragment> base_fragments = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index_mall, container, false);

        InitView();

        return view;
    }

    /**
     * 初始化页面
     */
    private void InitView() {

        setOverflowShowingAlways();

        dm = getResources().getDisplayMetrics();

        pager = (ViewPager) view.findViewById(R.id.pager);

        // This is only a starting value, set before any adapter exists. The fetch callback
        // replaces it with the number of categories.
        pager.setOffscreenPageLimit(0);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        // The pager and tabs stay empty until this asynchronous request answers, because nothing
        // else fills them.
        goodstypelist();

    }

    /**
     * Runs after setViewPager so the styling lands on a strip that already has its tabs. The dp
     * sizes are converted to pixels with the dm captured in InitView, so that field must already
     * be set.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);

        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);

        // 设置Tab底部线的高度  设置Tab Indicator的高度 设置Tab标题文字的大小
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#28c263"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        tabs.setTextSize(12);
        tabs.setTextColor(Color.parseColor("#333333"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#28c263"));
    }


    /**
     * Uses reflection to set the platform's private sHasPermanentMenuKey flag to false on the
     * parent fragment's activity configuration, so the device is treated as having no hardware
     * menu key. Any failure, such as a missing field or no parent fragment, is printed and
     * ignored.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(getParentFragment().getActivity());
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void goodstypelist() {
        Http_Util.Http_Get(EP_Config.GetUrl("/goods/type/list"), getActivity(), true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The response arrives off the main thread. If the fragment has already lost its
                // activity there is nowhere to post the work, so the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray data = jsonObject.getJSONArray("data");
                            mall_goodsTypes_datas.clear();
                            base_fragments.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                Mall_GoodsTypes_Data mall_goodsTypes_data = new Mall_GoodsTypes_Data(jsonObject);
                                mall_goodsTypes_datas.add(mall_goodsTypes_data);
                                // If an id fails to parse as an integer, the catch below ends the
                                // loop. The adapter setup that follows is then skipped.
                                base_fragments.add(Index_Mall_Child_Fragment.newInstance(Integer.valueOf(mall_goodsTypes_data.getId()), mall_goodsTypes_data.getImgUrl()));
                            }

                            // For example, 5 categories give a limit of 5, so no category page is
                            // destroyed while the user swipes between them.
                            pager.setOffscreenPageLimit(data.length());
                            myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), getActivity(), mall_goodsTypes_datas, base_fragments);
                            pager.setAdapter(myPagerAdapter);

                            // Must come after setAdapter, because the strip builds its tabs from
                            // the pager's current adapter.
                            tabs.setViewPager(pager);

                            setTabsValue();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
