/*
 * Shows a list of image URLs as a swipeable pager that also advances on its own. The caller hands
 * over the URL list with Set_Data before the view is created. initView then builds one
 * SimpleDraweeView per URL, and MyAdapter serves those prebuilt views as pages. Between onStart
 * and onStop, a single background thread runs ScrollTask, which picks the next index and posts to
 * a main-thread Handler that moves the pager. Swipes report back through MyPageChangeListener, so
 * the counter, the dots and the auto-advance index follow the user.
 */
package com.bridera.easypay.Module.Index.Yun.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 显示商家图片
 */

public class Stores_imgUrls_Fragment extends Base_Fragment {

    private View view;
    private ViewPager viewPager1;
    private TextView tv_position;
    private TextView tv_imgurls_size;
    private List<ImageView> imageViews;
    private int currentItem = 0;
    /**
     * 小圆点
     */
    private LinearLayout pointLinear = null;

    private ArrayList<String> imgeurls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局
        view = inflater.inflate(R.layout.fragment_stores_imgurls, container, false);
        // 找出控件
        initView();
        return view;
    }

    public void Set_Data(ArrayList<String> imgeurls) {
        this.imgeurls = imgeurls;
    }

    private void initView() {
        pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        tv_imgurls_size = (TextView) view.findViewById(R.id.tv_imgurls_size);
        // Needs Set_Data to have run, or imgeurls is null here. The total is shown as "/N" beside
        // the current page number that onPageSelected writes.
        tv_imgurls_size.setText("/" + imgeurls.size());
        imageViews = new ArrayList<ImageView>();
        //添加普通图片
        for (int i = 0; i < imgeurls.size(); i++) {
            SimpleDraweeView img_imgUrls = new SimpleDraweeView(getActivity());
            Uri uri = Uri.parse(imgeurls.get(i));
            img_imgUrls.setImageURI(uri);
            imageViews.add(img_imgUrls);
        }
        viewPager1 = (ViewPager) view.findViewById(R.id.vp1);
        viewPager1.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());

    }
    /**
     * A new executor is created on every start because onStop shuts the previous one down and a
     * shut-down executor cannot be reused. The first advance comes 1 second after start, then one
     * every 5 seconds.
     */
    @Override
    public void onStart() {
        //定义一个ScheduledExecutorService线程池对象
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //设置这个对象执行的内容
        //并且在1秒后开始执行，每隔5秒执行一次
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Created when the fragment is constructed, which the activity does on the UI thread, so
     * handleMessage runs there and may move the pager.
     */
    private Handler handler = new Handler(){
        //接收子线程的消息,修改UI
        //被UI线程执行
        @Override
        public void handleMessage(Message msg) {
            //把当前图片的下标设置出去
            viewPager1.setCurrentItem(currentItem);
        }
    };

    //定义一个Runnable对象，用于指定执行内容
    //被自定义的线程执行
    private class ScrollTask implements Runnable{
        @Override
        public void run() {
            // Example: with 3 images and currentItem 2, (2+1)%3 gives 0 and wraps to the first
            // page. With no images the modulo throws, and the scheduled task stops running.
            synchronized(viewPager1){
                //修改当前图片的下标
                currentItem = (currentItem + 1)%imageViews.size();
                //发消息给UI线程
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        // 页面正在滑动时调用
        // 第一个参数：当前页的索引值
        // 第二个参数：百分比
        // 第三个参数：偏移量
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 页面滑动状态改变时触发
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        private int oldPosition = 0;

        // 某个页面被选择了
        // 参数：position --> 页面索引
        @Override
        public void onPageSelected(int position) {
            // Keeps the dots and auto-advance index in step with manual swipes; the counter is
            // 1-based, so position 0 shows "1".
            changePointView(position);
            tv_position.setText(position + 1 + "");
        }
    }

    /**
     * 填 充 ViewPager页面的适配器 ：
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 返回图片的个数
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // 判断页面视图是否对应该对象
            return arg0 == arg1;
        }

        /**
         * Each page is the prebuilt view for its position. It is added to the pager and returned
         * as its own key, which the identity check in isViewFromObject and the removeView in
         * destroyItem rely on.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 给ViewPager添加内容
            View view = imageViews.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ViewPager viewPager = (ViewPager) container;
            viewPager.addView(view);
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * Index of the dot currently drawn as focused.
     */
    int positon = 0;

    // 改变圆点位置
    public void changePointView(int cur) {
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        // Dots are recoloured and currentItem is synced only when both dot views exist. Without
        // children in gallery_point_linear, a manual swipe leaves currentItem unchanged, and
        // auto-advance continues from the previous index.
        if (view != null && curView != null) {
            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            pointView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            curPointView.setBackgroundResource(R.drawable.page_indicator_focused);
            positon = cur;
            currentItem=cur;
        }
    }
}
