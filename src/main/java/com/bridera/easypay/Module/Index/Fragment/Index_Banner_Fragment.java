/*
 * Loads banner entries from the /banner endpoint and shows those whose type is "1" as an
 * auto-scrolling image pager with indicator dots. initView wires the pager and its adapter, then
 * sends the request. The response, applied on the UI thread, rebuilds imgUrl_datas, imageViews and
 * the dots, then notifies MyAdapter. Between onStart and onStop a single-thread scheduler advances
 * currentItem every five seconds and posts to the handler, which moves the pager on the main
 * thread. Each page selection goes through changePointView to recolor the dots and sync
 * currentItem. imageViews and imgUrl_datas share indexes, so page i opens entry i's href.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Data.ImgUrl_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Filter_Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_Banner_Fragment extends Base_Fragment {
    private View view;
    // ------------------轮播------------------
    private ViewPager viewPager1; // 用于广告的ViewPager
    private MyAdapter myAdapter; // ViewPager广告适配器
    /**
     * Replaced with a new list on each response; index i always matches imgUrl_datas entry i.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>(); // 广告图片
    /**
     * Written by ScrollTask on the scheduler thread and by changePointView on the main thread; the
     * handler reads it to choose the page.
     */
    private int currentItem = 0; // 当前页面（图片）的索引
    private ScheduledExecutorService scheduledExecutorService; // 定时任务
    private LinearLayout pointLinear = null;// 指示点布局
    private ArrayList<ImgUrl_Data> imgUrl_datas = new ArrayList<ImgUrl_Data>();
    /**
     * Bound to the looper of the thread that creates the fragment, so the page change requested
     * from ScrollTask's background thread runs there instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem); // 切换当前显示的图片
        }
    };
    /**
     * Index of the dot currently painted blue; changePointView repaints it black before coloring
     * the new one.
     */
    int positon = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ad, container, false);
        initView();
        return view;
    }

    private void initView() {
        pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
        // 设置指示点的间隙
        pointLinear.setDividerPadding(60);

        viewPager1 = (ViewPager) view.findViewById(R.id.vp1);
        myAdapter = new MyAdapter();
        viewPager1.setAdapter(myAdapter);
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());

        // The request is sent once per view creation. Until it answers, getCount is 0 and the
        // pager is empty.
        PostIndexBanner();
    }

    @Override
    public void onStart() {
        // 显示时启动定时任务，1秒后开始，每5秒执行一次
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // A fresh executor is created on each start, because the one shut down in onStop cannot
        // accept tasks again.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // 不可见时停止定时任务
        scheduledExecutorService.shutdown();
        // shutdown lets a task already running finish but schedules no further runs.
        super.onStop();
    }

    // ------------------------Banner----------------------------------------------------
    // 轮播定时任务：切到下一张
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // The guard avoids a modulo by zero before any banner has loaded. With 3 images and
            // currentItem 2, the next value is (2+1)%3 = 0, which wraps back to the first page.
            if (imageViews.size() > 0) {
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries nothing; the handler simply applies the current value of
                // currentItem.
                handler.sendEmptyMessage(0);
            }
        }
    }

    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Fires both for swipes and for timer moves, so the timer continues from whatever page
            // the user last chose.
            changePointView(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Returns unchanged if either index has no dot, for example before the dots are built.
     * Otherwise it turns the old dot black and the new one blue, then sets both positon and
     * currentItem to cur.
     */
    public void changePointView(int cur) {
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);

        if (view == null || curView == null) {
            return;
        }

        ImageView pointView = (ImageView) view;
        ImageView curPointView = (ImageView) curView;

        pointView.setBackgroundResource(R.mipmap.banner_icon_black);
        curPointView.setBackgroundResource(R.mipmap.banner_icon_blue);

        positon = cur;
        currentItem = cur;
    }

    // 填充ViewPager的页面适配器
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            Log.d("Banner", "adapter" + imageViews.size());
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 根据View的索引，获取View的引用
            View view = imageViews.get(position);

            // position is captured as final, so each page's click passes its own entry's href to
            // Filter_Util.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Filter_Util.Filter(getActivity(), imgUrl_datas.get(position).getHref());
                }
            });
            // 取出View在ViewPager中嵌套的子View
            ViewPager viewPager = (ViewPager) container;
            viewPager.addView(view); // 将View添加到ViewPager中
            // The view itself is returned as the page key, and isViewFromObject matches it by
            // identity.
            return imageViews.get(position);
        }

        // 摧毁已经调用过的View
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        // 判断View是不是适配器生成的
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private void PostIndexBanner() {

        // The callback's UI work is posted with runOnUiThread, because the views it touches belong
        // to the main thread.
        Http_Util.Http_Get(EP_Config.GetUrl("/banner"), getActivity(), true, false, new HttpResult_InterFace() {

            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // If getActivity() returns null here, the resulting exception is caught below
                    // and the response is dropped.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");

                                // Cleared first, so a repeated response replaces the entries
                                // instead of appending to them.
                                imgUrl_datas.clear();

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    // Only entries whose type string equals "1" become banners, so
                                    // a data index can differ from a banner index. A missing type
                                    // key throws, which abandons the rest of the update and leaves
                                    // imgUrl_datas partly filled.
                                    if (jsonObject.getString("type").equals("1")) {
                                        ImgUrl_Data imgUrl_data = new ImgUrl_Data(jsonObject);
                                        imgUrl_datas.add(imgUrl_data);
                                    }
                                }

                                // 广告数据
                                imageViews = new ArrayList<ImageView>();
                                // ------------------------------------------------------------------------------
                                SimpleDraweeView imgvProduct;
                                for (int i = 0; i < imgUrl_datas.size(); i++) {
                                    imgvProduct = new SimpleDraweeView(getActivity());
                                    Uri uri = Uri.parse(imgUrl_datas.get(i).getImgUrl());
                                    imgvProduct.setImageURI(uri);
                                    imageViews.add(imgvProduct);
                                }

                                // ------------------------------------------------------------------------------
                                // 初始化指示点
                                pointLinear.removeAllViews();

                                for (int i = 0; i < imageViews.size(); i++) {
                                    ImageView pointView = new ImageView(getActivity());

                                    // Dots are hidden when there is a single banner. Because this
                                    // runs inside the loop, zero banners leave the visibility as
                                    // it was.
                                    if (imageViews.size() == 1) {
                                        pointLinear.setVisibility(View.GONE);
                                    } else {
                                        pointLinear.setVisibility(View.VISIBLE);
                                    }

                                    if (i == 0) {
                                        pointView.setBackgroundResource(R.mipmap.banner_icon_blue);
                                    } else {
                                        pointView.setBackgroundResource(R.mipmap.banner_icon_black);
                                    }

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Margins are in raw pixels, 4 on each side, and set the
                                    // spacing between dots.
                                    layoutParams.setMargins(4, 0, 4, 0);

                                    pointView.setLayoutParams(layoutParams);
                                    pointLinear.addView(pointView);
                                }

                                myAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Returns if the fragment is detached, because runOnUiThread needs the activity.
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
